package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import callback.EffectCallback;
import callback.TrackCallback;

import java.util.List;

import model.EffectData;

/**
 * The time line list's adapter (TimeLineViewGroup.timeLineAdapter): one row per effect item, each
 * timeLineHeight pixels high.
 */
public final class TimeLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public TrackCallback trackCallback;
    public EffectCallback effectCallback;
    public List<EffectData> items;
    public int timeLineHeight;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = new View(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, timeLineHeight));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
