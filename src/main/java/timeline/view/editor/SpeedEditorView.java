/*
 * Speed panel with a seek bar and back, ok and apply-to-all buttons. initView, run from the base
 * constructor, inflates the layout, sets the toggle icon and the editor type, and routes the three
 * buttons to one ToggleClickListener by codes 0, 1 and 2. loadData, run by each setData, wraps the
 * items in a TaskList adapter and hooks the seek bar through EditorAdapterWrapper.
 */
package timeline.view.editor;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.u_2;

import app.tasks2.TaskList;
import app.timeline.editor.EditorAdapterWrapper;
import app.timeline.editor.ToggleClickListener;

import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineEditorFragmentListener;
import com.obsavel.videoeditor.timelineview.view.SpeedFrameView;
import com.obsavel.videoeditor.timelineview.widget.editor.SpeedControlSeekBarView;

import java.util.ArrayList;

public class SpeedEditorView extends BaseEditorFragmentView {

    public TaskList speedAdapter;
    public SpeedControlSeekBarView speedSeekBar;
    public ImageView allToggle;

    /**
     * Speed values start at 1.0f; speedValue and originalSpeed also begin there, so a new panel
     * starts unchanged.
     */
    public final float defaultSpeed = 1.0f;
    /**
     * These initializers run after initView has returned, so any value initView gave these fields
     * would be overwritten.
     */
    public boolean allSelected = false;
    public float speedValue = 1.0f;
    /** The speed the panel opened with; speedChanged says whether speedValue differs from it or forceChanged is set. */
    public float originalSpeed = 1.0f;
    public boolean speedChanged = false;
    public boolean forceChanged = false;


    public SpeedEditorView(Context context) {
        super(context);
        new ArrayList<>();
    }


    @Override
    public final void loadData() {
        Context context = this.context;
        TaskList adapter = new TaskList(context);
        adapter.items = items;


        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float speedFrameWidth = context.getResources().getDimension(R.dimen.time_line_speed_width);
        int speedFramePixelWidth = context.getResources().getDimensionPixelSize(R.dimen.time_line_speed_width);


        // A new adapter replaces the old one on each setData; it shares the items list object.
        this.speedAdapter = adapter;
        // speedSeekBar is set by initView during construction, so loadData needs the layout to
        // contain it; each call installs a new listener wrapping this view.
        this.speedSeekBar.setSpeedControlListener(new EditorAdapterWrapper(this));
    }

    @Override
    public final void initView() {
        View inflate = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R
                .layout.time_line_layout_video_fragment_speed, this);


        SpeedFrameView speedItemView = (SpeedFrameView) inflate.findViewById(R.id.videoSpeedFrameView);
        LinearLayout speedTimeLayout = (LinearLayout) inflate.findViewById(R.id.showLayout);
        this.backView = (ImageView) inflate.findViewById(R.id.back);
        this.okView = (ImageView) inflate.findViewById(R.id.ok);//确定
        this.allToggle = (ImageView) inflate.findViewById(R.id.isAllImage);//全部添加
        TextView startTime = (TextView) inflate.findViewById(R.id.startTime);
        TextView endTime = (TextView) inflate.findViewById(R.id.endTime);


        this.speedSeekBar = (SpeedControlSeekBarView) inflate.findViewById(R.id.speedSeekBar);


        // The icon follows allSelected, which is still false during construction, so the
        // unselected switch drawable shows first.
        this.allToggle.setImageDrawable(
                this.context.getResources().getDrawable(
                        this.allSelected ? R.drawable.ic_timeline_switch_s
                                : R.drawable.ic_timeline_switch_n));

        this.editorType = ITimeLineEditorFragmentListener.EditorFragmentType.SPEED;


        // Codes 0, 1 and 2 mark back, ok and the toggle.
        this.backView.setOnClickListener(new ToggleClickListener(this, 0));
        this.okView.setOnClickListener(new ToggleClickListener(this, 1));
        this.allToggle.setOnClickListener(new ToggleClickListener(this, 2));
    }

    @Override
    public void setCheckPosition(int position) {
        super.setCheckPosition(position);
        u_2.x(items.get(position));
        throw null;
    }
}
