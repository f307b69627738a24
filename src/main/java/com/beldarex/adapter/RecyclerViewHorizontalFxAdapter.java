/*
 * Binds a horizontal strip of effect items. Each FxTypeReMaterial shows either its bundled
 * drawable or an icon loaded from the network. An indicator marks the selected item, chosen either
 * by list position or by effect id through the toogle methods. When a listener is set, clicks
 * report the row's current layout position to it. The data list is held by reference, so setList
 * changes the caller's list directly.
 */
package com.beldarex.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldarex.gsonentity.FxTypeReMaterial;
import com.beldarex.gsonentity.Material;
import com.beldarex.utils.NetWorkUtils;
import com.lornelio.colorpicker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 特效工具栏Adapter
 */
public class RecyclerViewHorizontalFxAdapter extends RecyclerView.Adapter<RecyclerViewHorizontalFxAdapter.MyViewHolder> {
    private static final String TAG = "RecyclerViewHorizontalFxAdapter";
    private Context mContext;
    private LayoutInflater mInflater;
    private List<FxTypeReMaterial> data;
    /**
     * selectPosition or selectFxId drives the indicator.
     */
    private int selectPosition = -1, selectFxId = -1;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Set from the constructor's isSelectable argument.
     */
    private boolean isSelectable = true;
    private int type;
    public static Dialog mAdDialog;

    public RecyclerViewHorizontalFxAdapter(Context mContext, List<FxTypeReMaterial> data,
                                           boolean isSelectable, int type) {
        this.mContext = mContext;
        this.data = data;
        this.isSelectable = isSelectable;
        this.type = type;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(
            OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setData(List<FxTypeReMaterial> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public FxTypeReMaterial getItem(int pos) {
        // Returns null when data is null or pos is at or past the end.
        if (data != null && data.size() > pos) {
            return data.get(pos);
        }
        return null;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against parent without attaching it, so the row's layout parameters
        // come from the RecyclerView.
        View v = mInflater.inflate(R.layout.conf_sticker_emoji_top_item, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        v.setTag(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder vh, int i) {
        FxTypeReMaterial o = data.get(i);
        vh.text.setTag(o);
        // Runs on every bind. The listener reads the holder's position when clicked, so it stays
        // right after items move.
        setUpItemEvent(vh);
        vh.image.setTag(R.id.tagid, vh);
        vh.itemView.setTag(vh);
        // drawable 0 means no bundled image. Non-URL or null icon_url leaves the placeholder
        // shown.
        if (o.drawable == 0) {
            vh.image.setImageResource(R.drawable.ic_load_bg);
            if (o.icon_url != null) {
                if (NetWorkUtils.isNetworkURL(o.icon_url)) {
                    NetWorkUtils.display(mContext, o.icon_url, vh.image,
                            R.drawable.ic_load_bg);
                }
            }
        } else {
            vh.image.setImageResource(o.drawable);
        }
        // The marker and download icon are hidden on every bind; no branch in this adapter shows
        // them again.
        vh.marker.setVisibility(View.GONE);

        vh.iv_down.setVisibility(View.GONE);
        if (isSelectable) {
            // Either the position or the effect id can match. The -1 check stops items whose id is
            // -1 from matching when no id is selected.
            if (selectPosition == i || (selectFxId != -1 && o.id == selectFxId)) {
                vh.view_indicator.setVisibility(View.VISIBLE);
            } else {
                vh.view_indicator.setVisibility(View.GONE);
            }
        } else {
            vh.view_indicator.setVisibility(View.GONE);
        }
    }

    protected void setUpItemEvent(final MyViewHolder holder) {
        // Rows bound while no listener is set get no click handler until they are bound again.
        if (mOnItemClickListener != null) {
            // 为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClickListener(holder.itemView,
                            position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    /**
     * Returns the first index whose id matches. A null list or no match also returns 0, which is
     * the same value as the first item.
     */
    public int getPosition(int id) {
        if (data == null) {
            return 0;
        }
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).id == id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Mutates the caller's list passed to the constructor or setData. A null or empty argument
     * clears data.
     */
    public void setList(List<FxTypeReMaterial> list) {
        if (data != null) {
            data.clear();
        } else {
            data = new ArrayList<>();
        }
        if ((list != null) && (list.size() > 0)) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public Material item;
        public ImageView image, marker, iv_down, iv_lock;
        public TextView text, tv_process;
        public RelativeLayout ll_item;
        public View view_indicator;
        public String zipUrl;
        public int state = 0;
        public View view_down_cover;

        public MyViewHolder(View view) {
            super(view);
            ll_item = view.findViewById(R.id.ll_item);
            image = view.findViewById(R.id.itemImage);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            marker = view.findViewById(R.id.iv_marker);
            text = view.findViewById(R.id.itemText);
            iv_down = view.findViewById(R.id.itemDown);
            iv_lock = view.findViewById(R.id.itemLock);
            view_down_cover = view.findViewById(R.id.view_down_cover);
            view_indicator = view.findViewById(R.id.view_indicator);
            tv_process = view.findViewById(R.id.tv_process);
        }
    }

    /**
     * Selects by position, clears any id selection and redraws all rows.
     */
    public void toogleSelectPosition(int position) {
        this.selectPosition = position;
        this.selectFxId = -1;
        notifyDataSetChanged();
    }

    /**
     * Sets the selection without a refresh, so the indicator changes only on the next bind or
     * notify call.
     */
    public void toogleSelectFxId(int fxId) {
        this.selectPosition = -1;
        this.selectFxId = fxId;
    }

    /**
     * Same as toogleSelectFxId, but redraws all rows at once.
     */
    public void toogleSelectFxIdRefresh(int fxId) {
        this.selectPosition = -1;
        this.selectFxId = fxId;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return selectPosition;
    }
}
