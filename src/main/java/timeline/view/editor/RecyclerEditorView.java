/*
 * Base for editor panels built on a RecyclerView and its adapter; its initView and loadData do
 * nothing, leaving subclasses to set recyclerView and adapter.
 */
package timeline.view.editor;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerEditorView<T extends RecyclerView.Adapter> extends BaseEditorFragmentView {

    public RecyclerView.Adapter adapter;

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
