/*
 * Click handler for time line items that acts only in the editor category: it reads the clicked
 * item's Integer position tag and passes the entries of viewGroup.videoFragments to u_2.x one
 * after another.
 */
package timeline.listeners;

import android.view.View;

import androidx.fragment.app.u_2;

import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.widget.TimeLineViewGroup;
import com.obsavel.videoeditor.timelineview.widget.effectshow.BaseEffectViewGroup;

public final class EffectClickListener implements View.OnClickListener {
    public final TimeLineViewGroup viewGroup;

    public EffectClickListener(TimeLineViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public final void onClick(View view) {
        if (viewGroup.dataManager.category == BaseEffectViewGroup.Category.EDITOR) {
            // A missing position tag unboxes null and throws.
            int checkPos = (Integer) view.getTag(R.id.position);
            for (Object fragment : viewGroup.videoFragments) {
                u_2.x(fragment);
                viewGroup.dataManager.getClass();
            }
        }
    }
}
