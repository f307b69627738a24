/*
 * Abstract editor panel that builds itself in its constructor and reloads when given new data. The
 * constructor stores the context, clears editing and calls initView; setData stores the list and
 * calls loadData, so subclasses build views in initView and adapters in loadData. The listener set
 * through setVideoFragmentEditorCallBack links the panel to the timeline: refresh and showEditor
 * cast it to TimeLineStateCallbackImpl to reach its view group.
 */
package timeline.view.editor;

import callback.EditorCallback;

import android.content.Context;
import android.view.View;

import app.timeline.TimelineScale;

import com.obsavel.videoeditor.timelineview.listener.ITimeLineEditorFragmentListener;
import com.obsavel.videoeditor.timelineview.widget.TimeLineViewGroup;
import com.obsavel.videoeditor.timelineview.widget.effectshow.BaseEffectViewGroup;

import timeline.listeners.TimeLineStateCallbackImpl;

import java.util.List;
import java.util.Objects;

/**
 * 视频片段编辑控件
 */
public abstract class BaseEditorFragmentView extends TimeLineEditorLayout {


    public Context context;

    public List items;

    public BaseEditorFragmentView(Context context) {
        super(context);
        this.context = context;

        this.editing = false;

        // initView runs before subclass field initializers, so it must not rely on values those
        // initializers assign.
        this.initView();
    }

    public abstract void initView();

    /**
     * 加载数据
     */
    public abstract void loadData();

    @Override
    public void refresh() {
        if (this.editing) {
            EditorCallback editorCallback = this.listener;
            if (editorCallback != null) {
                ITimeLineEditorFragmentListener.EditorFragmentType type = this.editorType;
                TimeLineStateCallbackImpl stateCallback = (TimeLineStateCallbackImpl) editorCallback;
                Objects.toString(type);
                stateCallback.viewGroup.getClass();
            }
        } else {
            // When not editing, refreshing closes the panel back to the timeline.
            showEditor();
        }

    }

    public void showEditor() {
        EditorCallback editorCallback = this.listener;
        if (editorCallback != null) {
            // Any EditorCallback other than a TimeLineStateCallbackImpl makes this cast throw
            // ClassCastException; a null listener skips the whole step.
            TimeLineViewGroup viewGroup = ((TimeLineStateCallbackImpl) editorCallback).viewGroup;

            viewGroup.videoFragmentEditorViewGroup.setVisibility(View.GONE);
            viewGroup.timeLineLayout.setVisibility(View.VISIBLE);

            if (BaseEffectViewGroup.Category.EDITOR == viewGroup.dataManager.category) {
                ITimeLineEditorFragmentListener.EditorFragmentType type = ITimeLineEditorFragmentListener.EditorFragmentType.ADD;
            }
        }

    }

    public void setCheckPosition(int position) {
    }


    public void setData(List<TimelineScale> mTimeScaleList) {
        this.items = mTimeScaleList;
        loadData();
    }


    public EditorCallback listener;

    public void setVideoFragmentEditorCallBack(EditorCallback callback) {
        this.listener = callback;

    }


}
