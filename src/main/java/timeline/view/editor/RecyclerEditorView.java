package timeline.view.editor;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.c0_2;

/**
 * Editor panel backed by a RecyclerView. Subclasses create the adapter and the recyclerView.
 */
public class RecyclerEditorView<T extends c0_2> extends BaseEditorFragmentView {

    public c0_2 adapter;

    public RecyclerView recyclerView;

    public RecyclerEditorView(Context context) {
        super(context);
    }


    @Override
    public void initView() {

    }

    @Override
    public void loadData() {

    }
}
