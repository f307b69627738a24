package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sysalor.quickart.ui.widget.AIEditorTrimTimelineView
import hl.productor.aveditor.AmLiveWindow

/**
 * View binding of the trim page (layout activity_ai_editor_trim); AIEditorTrimActivity looks the
 * views up and hands them in.
 */
class AIEditorTrimBinding(
    val root: LinearLayout,
    val bottomBar: View,
    val closeButton: View,
    val playButton: ImageView,
    val liveWindow: AmLiveWindow,
    val playerContainer: FrameLayout,
    val timeline: AIEditorTrimTimelineView,
    val topBar: View,
    val confirmButton: TextView,
    val durationLabel: TextView,
    val endLabel: TextView,
    val tailView: View,
    val startLabel: TextView,
)
