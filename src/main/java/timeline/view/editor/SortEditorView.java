/*
 * Reorder panel that shows the clips in a horizontal list whose items can be dragged. initView,
 * run from the base constructor, inflates the layout, shows the tip, hides the delete area and
 * records the screen width; loadData, run by each setData, builds a fresh VideoSortAdapter over
 * the items and attaches a drag helper driven by EffectDragCallback. The drag callback, the
 * spacing decoration and the back-button listener all receive this view.
 */
package timeline.view.editor;

import android.content.Context;
import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.TimeLineClickListener;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.timeline.editor.EffectDragCallback;

import com.sysalor.quickart.ui.adapter.SpacingItemDecoration;
import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineEditorFragmentListener;
import com.obsavel.videoeditor.timelineview.widget.TimeLineViewGroup;
import com.obsavel.videoeditor.timelineview.widget.effectshow.BaseEffectViewGroup;

import timeline.listeners.TimeLineStateCallbackImpl;
import timelineadapter.VideoSortAdapter;

import java.util.ArrayList;

/**
 * 排序编辑控件
 */
public class SortEditorView extends RecyclerEditorView<VideoSortAdapter> {

    public ImageView deleteArea;
    public TextView tipView;
    public int screenWidth;
    public int height;
    public RelativeLayout topLayout;
    public boolean sorting = false;
    private ItemTouchHelper itemTouchHelper;

    public SortEditorView(Context context) {
        super(context);
    }

    /**
     * Unlike the base version, this ignores editing and, whenever a listener is set, hides the
     * fragment editor group and shows the timeline layout.
     */
    @Override
    public final void refresh() {
        if (this.listener != null) {
            ITimeLineEditorFragmentListener.EditorFragmentType type = ITimeLineEditorFragmentListener.EditorFragmentType.ADD;
            TimeLineViewGroup viewGroup = ((TimeLineStateCallbackImpl) this.listener).viewGroup;
            viewGroup.videoFragmentEditorViewGroup.setVisibility(View.GONE);
            viewGroup.timeLineLayout.setVisibility(View.VISIBLE);
            BaseEffectViewGroup.Category category = BaseEffectViewGroup.Category.SOUND;
            BaseEffectViewGroup.Category category2 = viewGroup.dataManager.category;


        }
    }

    @Override
    public final void initView() {
        View inflate = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R
                .layout.time_line_layout_video_fragment_sort, this);

        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.videoSortRecyclerView);

        this.deleteArea = (ImageView) inflate.findViewById(R.id.deleteAreaImageView);

        this.topLayout = (RelativeLayout) inflate.findViewById(R.id.top);
        this.backView = (ImageView) inflate.findViewById(R.id.back);

        // The back press goes to the shared TimeLineClickListener with code 3.
        this.backView.setOnClickListener(new TimeLineClickListener(this, 3));

        this.tipView = (TextView) inflate.findViewById(R.id.timelineSortTip);
        // The panel opens with the tip visible and the delete area hidden.
        this.tipView.setVisibility(View.VISIBLE);
        this.deleteArea.setVisibility(View.GONE);

        // Screen width in pixels, taken from the display metrics.
        this.screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;

        this.recyclerView.addItemDecoration(new SpacingItemDecoration(this, 2));
    }

    @Override
    public final void loadData() {

        Context context = this.context;
        VideoSortAdapter adapter = new VideoSortAdapter();
        // The adapter holds the same list object as items, so changes to that list show in the
        // adapter.
        adapter.items = items;
        adapter.context = context;
        this.adapter = adapter;

        // Horizontal and not reversed, so the first item sits at the start edge.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
        this.recyclerView.setAdapter(this.adapter);


        // Attaches a drag helper to the recycler view. If it was attached to another view earlier,
        // it is detached from that one first (ItemTouchHelper.attachToRecyclerView does both).
        if (this.itemTouchHelper != null) {
            this.itemTouchHelper.attachToRecyclerView(null);
        }
        // A fresh callback and helper are built on each load; the old helper was detached above,
        // so only one helper handles drags on this list.
        EffectDragCallback effectDragCallback = new EffectDragCallback(this);
        this.itemTouchHelper = new ItemTouchHelper(effectDragCallback);
        this.itemTouchHelper.attachToRecyclerView(this.recyclerView);
    }

    /**
     * Records the new height for drag handling.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // h is the new height in pixels; super runs first so View's own size handling still
        // happens.
        this.height = h;
    }

}
