/*
 * Abstract LinearLayout holding what the editor panels share: back and ok buttons, the editor type
 * that panels set in initView, and an editing flag, false by default, that refresh checks.
 */
package timeline.view.editor;

import timeline.callbacks.EditorViewContract;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obsavel.videoeditor.timelineview.listener.ITimeLineEditorFragmentListener;

public abstract class TimeLineEditorLayout extends LinearLayout implements EditorViewContract {

    public ImageView backView;
    public ImageView okView;

    public ITimeLineEditorFragmentListener.EditorFragmentType editorType;
    public boolean editing = false;

    public TimeLineEditorLayout(Context context) {
        super(context);
    }
}
