package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sysalor.quickart.ui.dialog.ModerationRewriteTextScrollView;

/**
 * View binding of the moderation rewrite dialog (layout dialog_moderation_rewrite); the dialog looks
 * its views up itself and hands them in.
 */
public final class DialogModerationRewriteBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final TextView tvOriginalContent;
    @NonNull
    public final TextView btnRegenerate;
    @NonNull
    public final TextView tvRevisedContent;
    @NonNull
    public final ModerationRewriteTextScrollView scrollView;
    @NonNull
    public final FrameLayout dialogRoot;
    @NonNull
    public final FrameLayout sheet;

    public DialogModerationRewriteBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivClose,
            @NonNull TextView tvOriginalContent, @NonNull TextView btnRegenerate,
            @NonNull TextView tvRevisedContent, @NonNull ModerationRewriteTextScrollView scrollView,
            @NonNull FrameLayout dialogRoot, @NonNull FrameLayout sheet) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.tvOriginalContent = tvOriginalContent;
        this.btnRegenerate = btnRegenerate;
        this.tvRevisedContent = tvRevisedContent;
        this.scrollView = scrollView;
        this.dialogRoot = dialogRoot;
        this.sheet = sheet;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }
}
