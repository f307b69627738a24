/*
 * A Runnable that carries two untyped operands and an integer kind. When it runs, it casts the
 * operands to the types that kind expects and calls a static method. Kinds 0 to 5 call editor
 * code: a data refresh, the unexpected-exception dispatch of three exporters, a reverse-export job
 * event and an image-cache update. Kind 6 and every other value hand off to two library classes.
 */
package com.obsavel.libenjoyvideoeditor;

import android.view.View;

import com.facebook.appevents.aam.MetadataViewObserver;
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase;

import org.greenrobot.eventbus.util.AsyncExecutor;

public final class MediaOperationTask implements Runnable {
    public final Object first;

    public final Object second;

    public final int kind;

    /**
     * Fixes kind 5 and stores the database in second and the text in first, the reverse of the
     * argument order, to match the casts in case 5.
     */
    public MediaOperationTask(MediaDatabase mediaDatabase, String text) {
        this.kind = 5;
        this.second = mediaDatabase;
        this.first = text;
    }

    @Override
    public final void run() {
        // The operands must match the kind: a wrong pairing throws ClassCastException only when
        // the task runs, not when it is built.
        switch (this.kind) {
            case 0:
                EnMediaDateOperateKt.runRefreshAllData((EnMediaController) this.first, (MediaDatabase) this.second);
                return;
            case 1:
                EnVideoExport.runExportUnException((EnVideoExport) this.first, (String) this.second);
                return;
            case 2:
                EnVideoExportAETheme.dispatchExportUnException((EnVideoExportAETheme) this.first, (String) this.second);
                return;
            case 3:
                EnVideoReverseExport.dispatchJobEvent((EnVideoReverseExport) this.first, (String) this.second);
                return;
            case 4:
                EnVideoToolsExport.dispatchExportUnException((EnVideoToolsExport) this.first, (String) this.second);
                return;
            case 5:
                MediaDatabase.runCacheImageUpdate((MediaDatabase) this.second, (String) this.first);
                return;
            case 6:
                MetadataViewObserver.a((View) this.first, (MetadataViewObserver) this.second);
                return;
            default:
                // Reached by kind 7 and by any value outside 0 to 6, negatives included.
                AsyncExecutor.a((AsyncExecutor) this.first, (AsyncExecutor.RunnableEx) this.second);
                return;
        }
    }

    /**
     * General form: the caller picks the kind and must order first and second the way the matching
     * case casts them.
     */
    public MediaOperationTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
