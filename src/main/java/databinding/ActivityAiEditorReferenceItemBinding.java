package databinding;

import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * View binding of one inspiration sample card (layout activity_ai_editor_reference_item); the AI
 * editor's SampleAdapter looks the views up and hands them in.
 */
public final class ActivityAiEditorReferenceItemBinding {
    public final FrameLayout root;
    public final AppCompatImageView cover;
    public final AppCompatTextView text;

    public ActivityAiEditorReferenceItemBinding(FrameLayout root, AppCompatImageView cover, AppCompatTextView text) {
        this.root = root;
        this.cover = cover;
        this.text = text;
    }
}
