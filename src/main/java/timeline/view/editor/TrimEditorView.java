/*
 * Trim panel with a strip of frame thumbnails under a trim indicator, plus start, end and total
 * time labels. initView inflates the layout and sets the editor type; loadData, run by setData,
 * builds the thumbnail adapter over trimFrames and a TaskList over items, then wires the buttons
 * and the indicator. showEditor stops the indicator's playback before closing back to the
 * timeline.
 */
package timeline.view.editor;

import callback.FragmentTrimListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.u_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tasks2.TaskList;
import app.timeline.editor.PlayClickListener;
import app.timeline.editor.TrimListener;

import com.obsavel.videoeditor.timelineview.listener.ITimeLineEditorFragmentListener;
import com.obsavel.videoeditor.timelineview.widget.editor.TrimIndicatorView;

import timelineadapter.VideoTrimAdapter;

import java.util.ArrayList;

/**
 * 裁剪编辑控件
 */
public class TrimEditorView extends RecyclerEditorView<VideoTrimAdapter> {


    public TrimIndicatorView trimIndicator;


    public TextView totalTimeView;
    public TextView startTimeView;
    public TextView endTimeView;


    /**
     * Final and filled by its initializer only after the base constructor returns, so it is still
     * null while initView runs there; the adapter below shares this list object.
     */
    public final ArrayList trimFrames = new ArrayList();
    public FragmentTrimListener trimListener;
    public TaskList frameLoader;

    public boolean dragging = false;
    public boolean playing = false;

    public TrimEditorView(Context context) {
        super(context);
        this.context = context;
        this.editing = false;
        // Guards against a second inflation, since the base constructor has already called
        // initView.
        if (this.getChildCount() == 0) {
            this.initView();
        }
    }

    public void setIVideoFragmentTrimListener(FragmentTrimListener callback) {
        this.trimListener = callback;
    }


    @Override
    public final void initView() {
        View inflate = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(com.obsavel.videoeditor.timelineview.R.layout.time_line_layout_video_fragment_trim, this);

        this.recyclerView = (RecyclerView) inflate.findViewById(com.obsavel.videoeditor.timelineview.R.id.videoTrimRecyclerView);
        this.trimIndicator = (TrimIndicatorView) inflate.findViewById(com.obsavel.videoeditor.timelineview.R.id.trimIndicatorView);
        this.okView = (ImageView) inflate.findViewById(com.obsavel.videoeditor.timelineview.R.id.ok);
        this.backView = (ImageView) inflate.findViewById(com.obsavel.videoeditor.timelineview.R.id.back);
        this.startTimeView = (TextView) inflate.findViewById(com.obsavel.videoeditor.timelineview.R.id.startTime);
        this.endTimeView = (TextView) inflate.findViewById(com.obsavel.videoeditor.timelineview.R.id.endTime);
        this.totalTimeView = (TextView) inflate.findViewById(com.obsavel.videoeditor.timelineview.R.id.totalTime);

        this.editorType = ITimeLineEditorFragmentListener.EditorFragmentType.TRIM;

    }

    @Override
    public final void loadData() {
        Context context = this.context;
        VideoTrimAdapter adapter = new VideoTrimAdapter();
        adapter.itemWidth = 0;
        adapter.itemHeight = 0;
        adapter.context = context;
        // Thumbnails come from trimFrames, not items; clearing trimFrames empties what the adapter
        // shows.
        adapter.items = trimFrames;
        // Five frames fill the width left after two margins and two paddings, rounded down: with a
        // 1080 px screen, 40 px margin and 10 px padding, (1080 - 80 - 20) / 5 = 196 px.
        adapter.itemWidth = (context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelSize(com.obsavel.videoeditor.timelineview.R.dimen.time_line_trim_margin) * 2 - context.getResources().getDimensionPixelSize(com.obsavel.videoeditor.timelineview.R.dimen.time_line_trim_padding) * 2) / 5;
        adapter.itemHeight = context.getResources().getDimensionPixelSize(com.obsavel.videoeditor.timelineview.R.dimen.time_line_trim_frame_height);
        this.adapter = adapter;
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
        this.recyclerView.setAdapter(this.adapter);


        TaskList taskList = new TaskList(this.context);
        taskList.items = items;
        this.context.getResources().getDisplayMetrics();
        // frameLoader keeps a TaskList over the same items list.
        this.frameLoader = taskList;


        // Listeners are attached here, not in initView, so back and ok respond only after the
        // first setData; codes 0 and 1 mark back and ok.
        this.backView.setOnClickListener(new PlayClickListener(this, 0));
        this.okView.setOnClickListener(new PlayClickListener(this, 1));
        this.trimIndicator.setIVideoTimeTrimListener(new TrimListener(this));
    }

    @Override
    public final void showEditor() {
        // Playback on the indicator is stopped before the base method hides the editor and shows
        // the timeline.
        this.trimIndicator.setPlay(false);
        super.showEditor();
    }

    @Override
    public void setCheckPosition(int position) {
        super.setCheckPosition(position);
        u_2.x(items.get(position));

        trimFrames.clear();
        frameLoader
                .getClass();
        new ArrayList<>();
        throw null;
    }



}
