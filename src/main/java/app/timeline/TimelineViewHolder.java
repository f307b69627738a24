package app.timeline;

import android.view.View;

import androidx.recyclerview.widget.I0_2;

public abstract class TimelineViewHolder extends I0_2 {
    public TimelineViewHolder(
            View itemView) {
        super(itemView);
    }
    
    /**
     * Subclasses fill the view for the given adapter position.
     */
    public abstract void bindItem(int position);
    
}
