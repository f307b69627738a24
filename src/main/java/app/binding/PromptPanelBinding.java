package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import com.sysalor.quickart.R;

/**
 * View binding of the prompt panel (layout layout_prompt_panel): a is the prompt field, b clear,
 * c redo, d undo, e the undo/redo row, f the character count.
 */
public final class PromptPanelBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final AppCompatEditText a;
    @NonNull
    public final ImageView b;
    @NonNull
    public final ImageView c;
    @NonNull
    public final ImageView d;
    @NonNull
    public final LinearLayout e;
    @NonNull
    public final TextView f;

    private PromptPanelBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        a = rootView.findViewById(R.id.etPrompt);
        b = rootView.findViewById(R.id.ivPromptClear);
        c = rootView.findViewById(R.id.ivPromptRedo);
        d = rootView.findViewById(R.id.ivPromptUndo);
        e = rootView.findViewById(R.id.llUndoRedo);
        f = rootView.findViewById(R.id.tvPromptCount);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PromptPanelBinding bind(@NonNull View rootView) {
        return new PromptPanelBinding((LinearLayout) rootView);
    }
}
