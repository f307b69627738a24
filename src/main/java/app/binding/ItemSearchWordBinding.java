package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.sysalor.quickart.R;

/** Binding of item_search_word: one search word, the layout's root text view. */
public final class ItemSearchWordBinding {
    @NonNull
    public final AppCompatTextView root;

    @NonNull
    public final AppCompatTextView text;

    public ItemSearchWordBinding(@NonNull AppCompatTextView root) {
        this.root = root;
        this.text = root;
    }

    @NonNull
    public static ItemSearchWordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(R.layout.item_search_word, parent, attachToParent);
        return new ItemSearchWordBinding((AppCompatTextView) rootView);
    }
}
