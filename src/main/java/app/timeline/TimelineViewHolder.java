/*
 * Base RecyclerView holder whose subclasses fill their view for an adapter position through
 * bindItem.
 */
package app.timeline;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class TimelineViewHolder extends RecyclerView.ViewHolder {
    public TimelineViewHolder(
            View itemView) {
        super(itemView);
    }
    
    public abstract void bindItem(int position);
    
}
