/*
 * Duration panel with a seek bar and close, confirm and apply-to-all buttons. initView inflates
 * the layout and routes the three buttons to one ActionClickListener, told apart by codes 0, 1 and
 * 2; setting the editor callback also forwards seek-bar changes through EditorListenerWrapper.
 * Unlike the base class, setData only stores the list and never calls loadData, which is empty
 * here.
 */
package timeline.view.editor;

import callback.EditorCallback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.u_2;

import app.timeline.TimelineScale;
import app.timeline.editor.ActionClickListener;
import app.timeline.editor.EditorListenerWrapper;

import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.listener.ITimeLineEditorFragmentListener;
import com.obsavel.videoeditor.timelineview.widget.editor.DurationControlSeekBarView;

import java.util.List;

/**
 * 时长编辑控件
 */
public class DurationEditorView extends BaseEditorFragmentView {

    /**
     * 时长进度条
     */
    public DurationControlSeekBarView seekBarView;

    /**
     * 返回按钮
     */
    public ImageView closeButton;
    /**
     * 确认按钮
     */
    public ImageView confirmButton;


    public ImageView allToggle;

    public boolean allSelected = false;
    public int selectedIndex = 0;


    public DurationEditorView(Context context) {
        super(context);
        this.context = context;
        this.editing = false;
        if (this.getChildCount() == 0) {
            this.initView();
        }
    }

    /**
     * Called from the base constructor; this constructor calls it again only if nothing was
     * inflated yet, so the layout is inflated into this view once.
     */
    @Override
    public final void initView() {
        // With this view as root, inflate attaches the layout to it and returns this view, so the
        // lookups below search this panel.
        View inflate =
                ((LayoutInflater) this.context.getSystemService("layout_inflater")).
                        inflate(R.layout.time_line_layout_video_fragment_duration, this);

        this.seekBarView = (DurationControlSeekBarView) inflate.findViewById(R.id
                .durationControlView);
        this.closeButton = (ImageView) inflate.findViewById(R.id.back);
        this.confirmButton = (ImageView) inflate.findViewById(R.id.ok);
        this.allToggle = (ImageView) inflate.findViewById(R.id.isAllImage);


        // The icon follows allSelected; during construction it is still false, so the unselected
        // switch drawable is shown first.
        allToggle.setImageDrawable(
                this.context.getResources().getDrawable(
                        this.allSelected ? R.drawable.ic_timeline_switch_s
                                : R.drawable.ic_timeline_switch_n));


        // One listener class serves all three buttons; the second argument differs per button: 0
        // for close, 1 for confirm, 2 for the toggle.
        this.closeButton.setOnClickListener(new ActionClickListener(this, 0));
        this.confirmButton.setOnClickListener(new ActionClickListener(this, 1));
        this.allToggle.setOnClickListener(new ActionClickListener(this, 2));

        this.editorType = ITimeLineEditorFragmentListener.EditorFragmentType.DURATION;
    }


    @Override
    public void setVideoFragmentEditorCallBack(EditorCallback editorCallback) {
        this.listener = editorCallback;
        // The seek bar is set by initView during construction; if the layout lacks it, no seek
        // listener is installed and only the callback is stored.
        if (this.seekBarView != null) {
            this.seekBarView.setOnSeekBarChangeListener(new EditorListenerWrapper(this));
        }
    }

    @Override
    public final void loadData() {
    }

    @Override
    public void setCheckPosition(int position) {
        List list = this.items;
        u_2.x(list.get(position));
        throw null;
    }

    @Override
    public void setData(List<TimelineScale> timeScales) {
        this.items = timeScales;
    }
}
