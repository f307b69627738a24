/*
 * On a long press over a fragment item in the editor category, swaps the time line for a sort
 * editor. The pressed position becomes the checked one and the time line layout is hidden. A fresh
 * SortEditorView then gets the fragments, that position and the editor callback, is placed in
 * contentView, and has its adapter refreshed. TimeLineStateCallbackImpl.resetEditor later hides
 * the editor group and shows the time line layout again. The handler returns false, so the long
 * click is never reported as consumed.
 */
package timeline.listeners;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineEditorFragmentListener;
import com.obsavel.videoeditor.timelineview.widget.TimeLineViewGroup;
import com.obsavel.videoeditor.timelineview.widget.editor.VideoFragmentEditorViewGroup;
import com.obsavel.videoeditor.timelineview.widget.effectshow.BaseEffectViewGroup;

import timeline.view.editor.SortEditorView;

import java.util.ArrayList;

public final class EditorLongClickListener implements View.OnLongClickListener {
    public final TimeLineViewGroup viewGroup;

    public EditorLongClickListener(TimeLineViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (viewGroup.dataManager.category == BaseEffectViewGroup.Category.EDITOR) {
            ArrayList videoFragments = viewGroup.videoFragments;
            // Needs at least two fragments; a null list or a single fragment leaves the view
            // unchanged.
            if (videoFragments != null && videoFragments.size() > 1) {
                // The position tag must be an Integer; a missing tag unboxes null and throws.
                viewGroup.videoFragmentEditorViewGroup.setCheckPosition((Integer) view.getTag(R.id.position));
                VideoFragmentEditorViewGroup editorViewGroup = viewGroup.videoFragmentEditorViewGroup;
                ITimeLineEditorFragmentListener.EditorFragmentType type = ITimeLineEditorFragmentListener.EditorFragmentType.ADD;
                View timeLineLayout = viewGroup.timeLineLayout;
                // Show the sort editor in place of the time line
                editorViewGroup.setVisibility(View.VISIBLE);
                if (timeLineLayout != null) {
                    timeLineLayout.setVisibility(View.INVISIBLE);
                }
                // A new SortEditorView is built on every long press; contentView is cleared
                // below so only one is ever attached.
                SortEditorView sortEditorView = new SortEditorView(editorViewGroup.context);
                // Both fields point at the same new view, so they change together.
                editorViewGroup.fragmentAdapter = sortEditorView;
                editorViewGroup.fragmentType = sortEditorView;
                sortEditorView.setData(editorViewGroup.videoFragments);
                editorViewGroup.fragmentAdapter.setCheckPosition(editorViewGroup.checkPosition);
                editorViewGroup.fragmentAdapter.setVideoFragmentEditorCallBack(editorViewGroup.callBack);
                editorViewGroup.contentView.removeAllViews();
                // -1 is MATCH_PARENT, so the sort editor fills contentView in both directions.
                editorViewGroup.contentView.addView(editorViewGroup.fragmentAdapter, new LinearLayout.LayoutParams(-1, -1));
                RecyclerView.Adapter adapter = editorViewGroup.fragmentAdapter.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        return false;
    }

}
