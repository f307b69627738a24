/*
 * Binds one row of EffectShowAdapter. It sets the row's width from the adapter's timeline group,
 * empties the drag container, then shows the row's map of entries in one of two ways chosen by the
 * adapter's category. For SOUND or EFFECT it builds a new EffectShowViewGroup, giving it the
 * entries and a SparseTaskHolder that shares the adapter's task info. For every other category it
 * flattens the entries' values into one list for the EditorShowView, then shows that view and
 * hides the scroll view. Every input comes from the adapter's public fields at bind time, so those
 * fields must be set before binding.
 */
package timelineadapter;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.u_2;

import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.view.EditorShowView;
import com.obsavel.videoeditor.timelineview.widget.TimeLineViewGroup;
import com.obsavel.videoeditor.timelineview.widget.effectshow.BaseEffectViewGroup;
import com.obsavel.videoeditor.timelineview.widget.effectshow.EffectShowViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kotlin.reflect.AppStatics;

import cn.thinkingdata.strategy.task.a_2;
import component.DefaultComponentFactory;
import app.tasks2.SparseTaskHolder;
import helper.SwipeLayoutHelper;
import listener.EffectShowEvents;
import app.timeline.MapBackedItem;
import app.timeline.TimelineViewHolder;

public final class EffectContentViewHolder extends TimelineViewHolder {
    public final EffectShowAdapter adapter;
    public final EditorShowView editorShowView;
    public final RelativeLayout dragContainer;
    public final ScrollView scrollView;

    /**
     * Looks up the three child views once per holder. The inflated layout must contain
     * dragScrollView, dragViewGroup and editorShowView, or these fields stay null and bindItem
     * fails on them.
     */
    public EffectContentViewHolder(final EffectShowAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        scrollView = itemView.findViewById(R.id.dragScrollView);
        dragContainer = itemView.findViewById(R.id.dragViewGroup);
        editorShowView = itemView.findViewById(R.id.editorShowView);
    }

    @Override
    public void bindItem(int position) {

        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        EffectShowAdapter effectShowAdapter = adapter;
        TimeLineViewGroup timeLineViewGroup = (TimeLineViewGroup) effectShowAdapter.mTaskInfo.a;
        Iterator iterator = timeLineViewGroup.videoFragments.iterator();
        while (iterator.hasNext()) {
            u_2.x(iterator.next());
            throw null;
        }
        int time = (int) AppStatics.a(timeLineViewGroup.context, 0);
        // The width in pixels is the int result of the AppStatics call plus the time_line_height
        // dimension. For example, a result of 500 with a 40 px dimension gives a 540 px row.
        layoutParams.width = time + timeLineViewGroup.context.getResources().getDimensionPixelSize(R.dimen.time_line_height);
        itemView.setLayoutParams(layoutParams);

        // Throws IndexOutOfBoundsException when position is outside adapter.items, so the list
        // must still match what getItemCount reported.
        MapBackedItem dragItem = adapter.items.get(position);

        // Cleared on every bind so that views left by an earlier binding of this recycled holder
        // do not pile up.
        dragContainer.removeAllViews();

        Map entries = dragItem.entries;
        BaseEffectViewGroup.Category category = effectShowAdapter.mCategory;

        // A null category fails both comparisons without error and takes the EditorShowView
        // branch, as does every category other than SOUND and EFFECT.
        if ((category == BaseEffectViewGroup.Category.SOUND) || category == BaseEffectViewGroup.Category.EFFECT) {
            Context context = itemView.getContext();
            a_2 taskInfo = effectShowAdapter.mTaskInfo;
            BaseEffectViewGroup.Category category1 = effectShowAdapter.mCategory;
            EffectShowViewGroup effectShowViewGroup = new EffectShowViewGroup(context);
            effectShowViewGroup.effectViews = new ArrayList();
            DefaultComponentFactory dataSource = effectShowAdapter.dataSource;
            effectShowViewGroup.effectData = effectShowAdapter.effectData;
            EffectShowEvents eventListener = effectShowAdapter.eventListener;
            effectShowViewGroup.removeAllViews();
            new ArrayList();
            effectShowViewGroup.setCategory(category1);
            SparseTaskHolder sparseTaskHolder = new SparseTaskHolder(context);
            new ArrayList();
            int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
            new Handler();
            context.getResources().getDimensionPixelSize(R.dimen.time_line_sliding_speed);
            // The task holder gets fresh, empty lists and a fresh sparse array, but the same task
            // info object the adapter holds, so it shares that object with the adapter.
            sparseTaskHolder.taskInfo = taskInfo;
            sparseTaskHolder.taskList = new ArrayList();
            sparseTaskHolder.extraTaskList = new ArrayList();
            sparseTaskHolder.taskArray = new SparseArray();
            effectShowViewGroup.taskHolder = sparseTaskHolder;
            effectShowViewGroup.entries = entries;
            effectShowViewGroup.initViews();
            throw null;
        } else {
            Context context = editorShowView.context;
            SwipeLayoutHelper swipeLayoutHelper = new SwipeLayoutHelper(context);
            swipeLayoutHelper.entries = new ArrayList();
            // The helper is installed as dataProvider before the loop, so the later read of
            // dataProvider.entries sees the filled list.
            editorShowView.dataProvider = swipeLayoutHelper;
            swipeLayoutHelper.entries.clear();
            // flatten every entry's values into one list
            for (Map.Entry entry : (Set<Map.Entry>) entries.entrySet()) {
                // Each map value must be a Collection, or the cast throws ClassCastException. The
                // order follows the map's iteration order: {A:[x, y], B:[z]} gives [x, y, z] when
                // A comes first.
                swipeLayoutHelper.entries.addAll((Collection) entry.getValue());
            }
            // items refers to the same list object as the helper's entries, so a later change to
            // one is seen through the other.
            editorShowView.items = editorShowView.dataProvider.entries;

            // The scroll view that holds the drag container is hidden and the editor view is shown
            // in its place.
            scrollView.setVisibility(View.GONE);
            editorShowView.setVisibility(View.VISIBLE);
        }
    }
}
