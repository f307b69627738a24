package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.BillingUtils;
import click.TimeLineClickListener;
import com.obsavel.videoeditor.timelineview.widget.effectshow.BaseEffectViewGroup;

import java.util.List;

import model.EffectListItem;

/**
 * The time line's effect list adapter (TimeLineViewGroup.effectShowAdapter): one row per item,
 * with the callbacks the view group hands it.
 */
public final class EffectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<EffectListItem> items;
    public Context context;
    public BillingUtils billingUtils;
    public cn.thinkingdata.remoteconfig.task.b_2 configTaskCallback;
    public TimeLineClickListener clickListener;
    public cn.thinkingdata.strategy.task.a_2 strategyTaskCallback;
    public BaseEffectViewGroup.Category category;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(context)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
