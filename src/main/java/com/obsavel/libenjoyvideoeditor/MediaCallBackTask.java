/*
 * A Runnable that hands one EditorMediaCallBack event to a static dispatcher chosen by the branch
 * given at construction: 0 dispatches play-stop, and any other value dispatches
 * all-refresh-complete.
 */
package com.obsavel.libenjoyvideoeditor;

public final class MediaCallBackTask implements Runnable {
    public final int branch;

    public final EditorMediaCallBack target;

    public MediaCallBackTask(EditorMediaCallBack editorMediaCallBack, int branch) {
        this.branch = branch;
        this.target = editorMediaCallBack;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.branch) {
            case 0:
                EditorMediaCallBack.dispatchPlayStop(this.target);
                return;
            default:
                EditorMediaCallBack.dispatchAllRefreshComplete(this.target);
                return;
        }
    }
}
