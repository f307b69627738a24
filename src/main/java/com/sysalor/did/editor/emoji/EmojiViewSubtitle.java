/*
 * Builds the subtitle-effect picker panel. It has a four-tab tool bar. The first tab holds a
 * horizontal strip of effect categories above a ViewPager with one GridView per category, and the
 * other tabs hold page views passed in by the caller. init() reads downloaded materials from the
 * download database, the built-in 3D effects and a recommendation JSON from preferences, groups
 * them into per-category lists, and binds each list to an EmojiGridAdapter. Taps on ready items go
 * to the caller's click listener; taps on remote items start, resume or retry a download, with
 * this view registered as the app's download listener. Progress, failure and finish events are
 * posted to a Handler that redraws the grid named by the task's page_position and finds cells by
 * tag strings built from the material id.
 */
package com.sysalor.did.editor.emoji;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.EditorApp;
import com.bumptech.glide.Glide;
import com.beldarex.adapter.LayoutManagerCompact;
import com.beldarex.adapter.RecyclerViewHorizontalFxAdapter;
import com.beldarex.emoji.StickerPagerSlidingTabStrip;
import com.beldarex.gsonentity.FxTypeReMaterial;
import com.beldarex.gsonentity.Material;
import com.beldarex.gsonentity.SimpleInf;
import com.beldarex.gsonentity.SiteInfoBean;
import com.beldarex.manager.SubtitleEffectManager;
import com.beldarex.manager.VidFileManager;
import com.beldarex.materialdownload.DownloadListener;
import com.beldarex.materialdownload.ServiceUtils;
import com.beldarex.tool.EdLog;
import com.beldarex.tool.EdToast;
import com.beldarex.tool.EmojiPref;
import com.beldarex.tool.Prefs;
import com.beldarex.utils.DownloadUtils;
import com.beldarex.utils.NetWorkUtils;
import com.beldarex.view.MyRadioButton;
import com.sysalor.did.R;
import com.sysalor.did.editor.activity.ConfigTextActivity;
import com.google.gson.Gson;
import com.obsavel.libenjoyvideoeditor.util.DensityTools;
import com.obsavel.libenjoyvideoeditor.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both the strip's item-click callback and the downloader's listener, so category taps
 * and download events for every page arrive at this one view.
 */
public class EmojiViewSubtitle extends LinearLayout implements RecyclerViewHorizontalFxAdapter.OnItemClickListener, DownloadListener {

    private final String TAG = EmojiViewSubtitle.class.getSimpleName();
    private boolean longClickFlag;

    /**
     * Material id of the selected effect, shared by the adapters of all pages; 0 also matches the
     * built-in none item, whose id is 0, so when nothing else is chosen that cell is the one
     * highlighted.
     */
    private int selectMaterialId = 0;

    /**
     * Per-cell view cache. getView stores it as the cell's tag and downloadmethod reads it back
     * from the tapped view, so its state, item and position always describe the cell's latest
     * bind.
     */
    public static class ViewHolder {
        public RelativeLayout ll_item;
        public ImageView image;
        public TextView text;
        public ImageView marker;
        public ImageView iv_down;
        public ImageView iv_lock;
        public View view_down_cover;
        public TextView tv_process;
        /**
         * Download state of the bound item as last seen by getView or a tap: 0 when the id is
         * absent from the material map, otherwise the map's status 1, 2, 3, 4 or 5, with 3 also
         * stored for any other status.
         */
        public int state = 0;
        public String zipUrl;
        public Material item;
        public int position;
        public View itemView;
        public ImageView itemImage_circle;
    }

    /**
     * Adapter for one category page. Its list and type come from a map with the keys type and
     * itemList, and its page_position is copied into each download task so the callbacks can find
     * this page again.
     */
    class EmojiGridAdapter extends BaseAdapter {
        private int type;
        private int page_position;
        private List<SimpleInf> itemList;
        private Map<String, Object> mEmojis;
        private Context context;
        private LayoutInflater mInflater;
        private int item_width;
        private int margin_bottom;
        private int margin_top;
        private Dialog mAdDialog;
        public Dialog getmAdDialog() {
            return mAdDialog;
        }
        private boolean isTabShowAd = false; //默认没有开启该Tab的广告
        private String[] emojiArr;
        private int selectPosition = -1;
        private int selectFxId = -1;

        public EmojiGridAdapter(Context context, Map<String, Object> emojis, int page_position) {
            mInflater = LayoutInflater.from(context);
            mEmojis = emojis;
            this.context = context;
            type = (Integer) emojis.get("type");
            this.page_position = page_position;
            itemList = (List) mEmojis.get("itemList");

            // Four cells share a row. The screen width minus eight dp_10 paddings and one dp_7 is
            // split four ways, e.g. 1080 px with dp_10 = 30 and dp_7 = 21 gives (1080 - 240 - 21)
            // / 4 = 204 px by integer division.
            int padding = this.context.getResources().getDimensionPixelSize(R.dimen.dp_10);
            int iconLeftAndRight = this.context.getResources().getDimensionPixelSize(R.dimen.dp_7);
            item_width = (EditorApp.Companion.getApp().getWidth() - (padding * 8) - iconLeftAndRight) / 4;

            int margin = 5;
            // The top margin is dp_10 + dp_7 less 5 px, e.g. 30 + 21 - 5 = 46, and the bottom
            // margin is the 5 px taken off.
            margin_top = (padding + iconLeftAndRight) - margin;
            margin_bottom = margin;
        }

        /**
         * Swaps in a new category map when refresh() rebuilds the data but keeps this adapter and
         * its GridView; it does not notify the grid itself.
         */
        public void setEmoji(Map<String, Object> emojis) {
            mEmojis = emojis;
            this.type = (Integer) emojis.get("type");
            this.itemList = (List) mEmojis.get("itemList");
        }

        @Override
        public int getCount() {
            if (itemList != null) {
                return itemList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return mEmojis.get("itemList");
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View v;

            // A cell is inflated and sized only when no view is recycled, so a recycled view keeps
            // the size, scale type and holder from its first bind.
            if (convertView == null) {
                holder = new ViewHolder();
                v = mInflater.inflate(R.layout.emoji_item_subtitle, parent, false);
                holder.ll_item = v.findViewById(R.id.ll_item);
                holder.image = v.findViewById(R.id.itemImage);
                holder.itemImage_circle = v.findViewById(R.id.itemImage_circle);
                LayoutParams gvParams = new LayoutParams(item_width, item_width);
                gvParams.topMargin = margin_top;
                gvParams.bottomMargin = margin_bottom;
                holder.ll_item.setLayoutParams(gvParams);
                // Resource type 7 stretches the icon to fill the square cell; every other type
                // keeps the icon's aspect ratio.
                if (resource_type == 7) {
                    holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                holder.marker = v.findViewById(R.id.iv_marker);
                holder.text = v.findViewById(R.id.itemText);
                holder.iv_down = v.findViewById(R.id.itemDown);
                holder.iv_lock = v.findViewById(R.id.itemLock);
                holder.view_down_cover = v.findViewById(R.id.view_down_cover);
                holder.tv_process = v.findViewById(R.id.tv_process);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                v = convertView;
            }

            // Holder fields and tags are reset on each bind because recycled cells move between
            // items; the outer handler searches for the tag strings iv_down, iv_lock,
            // view_down_cover and tv_process followed by the id with findViewWithTag.
            holder.position = position;
            holder.itemView = v;
            SimpleInf item = itemList.get(position);
            holder.item = item.getMaterial();
            holder.iv_down.setTag("iv_down" + item.getId());
            holder.iv_lock.setTag("iv_lock" + item.getId());
            holder.view_down_cover.setTag("view_down_cover" + item.getId());
            holder.tv_process.setTag("tv_process" + item.getId());
            holder.text.setTag(item);
            // itemView is the view tagged at inflation, so this tag again points at the holder
            // that downloadmethod reads from the tapped view.
            holder.itemView.setTag(holder);

            //处理文字位置的视觉调整，最后一项字距离下面要大一些
            if (position == itemList.size() - 1) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.text.getLayoutParams();
                params.bottomMargin = DensityTools.dp2px(context, 6);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.text.getLayoutParams();
                params.bottomMargin = 0;
            }

            // A drawable of 0 marks a downloaded or remote material whose icon is a path;
            // otherwise the icon is a drawable resource.
            if (item.drawable == 0) {
                // A network editpath is loaded through Glide, as a GIF when it ends in .gif, and
                // only while CommonUtil.isActivityClose(context) is false. Anything else is taken
                // as a local folder whose icon.png is shown, with the none icon given to
                // NetWorkUtils.display as the resource.
                if (NetWorkUtils.isNetworkURL(item.editpath) && !CommonUtil.isActivityClose(context)) {
                    if (item.editpath.endsWith(".gif")) {
                        Glide.with(context).asGif().load(item.editpath).into(holder.image);
                    } else {
                        Glide.with(context).load(item.editpath).into(holder.image);
                    }
                } else {
                    NetWorkUtils.display(mContext, item.path + "icon.png", holder.image, R.drawable.icon__subtitle_effect_none);
                }
            } else {
                // Resource icons after the first cell are played as GIFs through Glide; the first
                // cell, and every cell once isActivityClose is true, gets the plain resource.
                if (position > 0 && !CommonUtil.isActivityClose(context)) {
                    Glide.with(context).asGif().load(item.drawable).into(holder.image);
                } else {
                    holder.image.setImageResource(item.drawable);
                }

            }

            // The click handler is bound before the state checks below; the finished case binds it
            // again after clearing isDown.
            setUpItemEvent(holder, item);

            holder.text.setText(item.text);

            if (item.is_pro == 1) {
                holder.marker.setVisibility(VISIBLE);
            } else {
                holder.marker.setVisibility(GONE);
            }

            holder.marker.setTag(item.getId());

            // Matching by id makes the highlight follow the material across pages, so an effect
            // selected in the all category also shows as selected in its own category.
            if (selectPosition == position || selectMaterialId == item.id) {
                holder.ll_item.setSelected(true);
                holder.text.setSelected(true);
            } else {
                holder.ll_item.setSelected(false);
                holder.text.setSelected(false);
            }


            // Download UI appears only for resource types 6 and 7 when the item is still remote
            // (isDown 1). For type 0, isLock 1 shows just the lock icon, and everything else hides
            // all four overlays.
            if ((resource_type != 7 && resource_type != 6) || item.isDown != 1) {
                if (resource_type == 0 && item.isLock == 1) {
                    holder.view_down_cover.setVisibility(GONE);
                    holder.iv_down.setVisibility(GONE);
                    holder.iv_lock.setVisibility(VISIBLE);
                    holder.tv_process.setVisibility(GONE);
                } else {
                    holder.iv_down.setVisibility(GONE);
                    holder.iv_lock.setVisibility(GONE);
                    holder.view_down_cover.setVisibility(GONE);
                    holder.tv_process.setVisibility(GONE);
                }
            } else {
                holder.iv_down.setVisibility(VISIBLE);
                holder.iv_lock.setVisibility(GONE);
                holder.view_down_cover.setVisibility(VISIBLE);

                holder.state = 0; // 默认值

                //判断Id在不在任务列表里面
                int taskStats = 0;
                // The app-wide material map holds a status per material id under a string key; a
                // missing key leaves taskStats at 0, which this method treats as not downloaded.
                if (EditorApp.Companion.getApp().getMaterialMap().get("" + item.getId()) != null) {
                    taskStats = EditorApp.Companion.getApp().getMaterialMap().get("" + item.getId());
                    if (taskStats == 3) {
                        // After the stale record is dropped, a task entry already in state 3 is
                        // removed too, and the status falls back to 0 so the cell offers the
                        // download again.
                        if (!NetWorkUtils.isNetworkURL(item.path) && !FileUtil.isFile(item.path + "config.json")) { //没有config.json说明文件不存在，则在数据库里面删除该记录
                            EditorApp.Companion.getApp().getDownloader().downDb.delete(item.getId());
                            SiteInfoBean downloadTask = EditorApp.Companion.getApp().getTaskList().get("" + item.getId());
                            if (downloadTask != null) {
                                if (downloadTask.state == 3) {
                                    EditorApp.Companion.getApp().getTaskList().remove("" + item.getId());
                                }
                            }
                            taskStats = 0;
                        }
                    }
                }
                if (taskStats != 0) {
                    switch (taskStats) {
                        case 1:
                            SiteInfoBean taskInfo = EditorApp.Companion.getApp().getTaskList().get("" + item.getId());
                            // State 6 is written on the task by the failure callback, so a failed
                            // task shows the download button again instead of a stuck percentage.
                            if (taskInfo != null && taskInfo.state == 6) {
                                EdLog.i(TAG, "taskList state=6");
                                holder.iv_down.setVisibility(VISIBLE);
                                holder.view_down_cover.setVisibility(VISIBLE);
                                holder.tv_process.setVisibility(GONE);
                            } else {
                                holder.state = 1;
                                holder.tv_process.setVisibility(VISIBLE);

                                holder.iv_down.setVisibility(GONE);
                                holder.view_down_cover.setVisibility(VISIBLE);

                                SiteInfoBean taskInfoBean = EditorApp.Companion.getApp().getTaskList().get("" + item.getId());
                                if (taskInfoBean != null) {
                                    File file = new File(taskInfoBean.sFilePath + File.separator + taskInfoBean.sFileName);
                                    long fileLength;
                                    if (file.isFile()) { //优先使用文件实际长度, 数据库中内容可能和文件内容不同步
                                        fileLength = file.length();
                                    } else {
                                        fileLength = taskInfoBean.downloadLength;
                                    }
                                    // The percent is truncated to an integer: 333 of 1000 bytes
                                    // gives floor(333.0) = 333, and the int division by 10 gives
                                    // 33.
                                    int process = (int) Math.floor((float) fileLength / taskInfoBean.fileSize * 1000) / 10;
                                    holder.tv_process.setText(process + "%");
                                } else {
                                    holder.tv_process.setText(0 + "%");
                                }

                            }
                            break;
                        // A finished download is shown as local. Setting isDown to 0 means the
                        // next bind and the click handler treat the item as ready. The click
                        // listener is bound again here, so the cell reacts to taps at once.
                        case 3:
                            // This finished branch keeps the item and the list entry in step,
                            // since both refer to the element at this position.
                            holder.state = 3;
                            holder.iv_down.setVisibility(GONE);
                            holder.view_down_cover.setVisibility(GONE);
                            holder.tv_process.setVisibility(GONE);
                            item.isDown = 0;
                            itemList.get(position).isDown = 0;
                            setUpItemEvent(holder, item);
                            break;
                        case 2:
                            EdLog.i(TAG, "case1   View.GONE holder.state = 2  itemposition为" + position);
                            holder.state = 2;
                            holder.iv_down.setVisibility(GONE);
                            holder.view_down_cover.setVisibility(GONE);
                            holder.tv_process.setVisibility(VISIBLE);
                            break;
                        case 5:
                            holder.state = 5;
                            holder.iv_down.setVisibility(VISIBLE);
                            holder.view_down_cover.setVisibility(VISIBLE);
                            holder.tv_process.setVisibility(GONE);
                            break;
                        // State 4 keeps the download icon and cover that were set above; a tap
                        // then starts a download that carries the stored version code and the
                        // supdate tag.
                        case 4:
                            holder.state = 4;
                            break;
                        // Any status other than 1 to 5 is stored as state 3 but still shows the
                        // download icon and cover.
                        default:
                            EdLog.i(TAG, "default  View.GONE    holder.state = 3    itemposition为" + position);
                            holder.state = 3;
                            holder.iv_down.setVisibility(VISIBLE);
                            holder.view_down_cover.setVisibility(VISIBLE);
                            holder.tv_process.setVisibility(GONE);
                            break;
                    }
                } else {
                    holder.iv_down.setVisibility(VISIBLE);
                    holder.view_down_cover.setVisibility(VISIBLE);
                    holder.tv_process.setVisibility(GONE);

                    holder.state = 0;
                }
            }

            return v;
        }

        /**
         * The argument is stored as the shared selected material id, with zero or a negative value
         * stored as 0, and then only this page redraws; setSelectEffect notifies the neighbouring
         * pages itself.
         */
        public void toogleSelectPosition(int position) {
            if (position > 0)
                selectMaterialId = position;
            else
                selectMaterialId = 0;
            notifyDataSetChanged();
        }

        /**
         * Ready items, and all items when the resource type is not 6 or 7, go to the caller's
         * listener with the cell view, whose tag is this holder; remote items of type 6 or 7 go to
         * downloadmethod. isDown is read at tap time, so clearing it changes the route without a
         * new listener.
         */
        public void setUpItemEvent(final ViewHolder holder, final SimpleInf item) {
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((resource_type != 7 && resource_type != 6) || item.isDown != 1) {
                        itemClickListener.onClick(v);
                    } else {
                        downloadmethod(v, item);
                    }
                }
            });
        }

        /**
         * The download is deferred to a message so that the cell first shows 0% and hides the
         * download button. It acts on clickedHolder, which is the last cell clicked, so a second click
         * before the message runs redirects it to the new cell.
         */
        private Handler myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1 && clickedHolder != null && clickedHolder.item != null && msg.getData() != null) {
                    EdLog.i(TAG, "holder1.state" + clickedHolder.state);
                    // A true result from download marks the cell as downloading; the redraw that
                    // follows binds it again from the material map.
                    if (download(clickedHolder.item, clickedHolder.item.getMaterial_name(), clickedHolder.state, msg.getData().getInt("oldVerCode", 0))) {
                        clickedHolder.state = 1;
                    }
                    notifyDataSetChanged();
                }
            }
        };

        private ViewHolder clickedHolder;
        /**
         * Zip URL of the last tapped item; download() uses it for type 7, while type 6 reads the
         * URL from the item itself.
         */
        private String path_zip = "";

        /**
         * Acts on the tapped cell's state. A failed task (task state 6) is queued again at once
         * unless the cell is in state 3. States 0 and 4 start a new download through the deferred
         * message, state 1 only redraws, and state 5 resumes the existing task. Every branch that
         * needs the network shows the network toast instead when there is no connection.
         */
        private void downloadmethod(View v, SimpleInf item) {
            clickedHolder = (ViewHolder) v.getTag();

            if (clickedHolder == null || clickedHolder.item == null) {
                return;
            }
            if (resource_type == 7) {
                path_zip = clickedHolder.item.getDown_zip_url();
            } else if (resource_type == 6) {
                path_zip = clickedHolder.item.getDown_zip_url();
            }

            if (EditorApp.Companion.getApp().getTaskList().get("" + clickedHolder.item.getId()) != null) {
                EdLog.i(TAG, "EditorApp.Companion.getApp().getTaskList().get(clickedHolder.item.getId()).state" + EditorApp.Companion.getApp().getTaskList().get("" + clickedHolder.item.getId()).state);
            }
            SiteInfoBean siteInfoBean = EditorApp.Companion.getApp().getTaskList().get("" + clickedHolder.item.getId());
            if (siteInfoBean != null && EditorApp.Companion.getApp().getTaskList().get("" + clickedHolder.item.getId()).state == 6) {
                if (clickedHolder.state != 3) {
                    EdLog.i(TAG, "clickedHolder.item.getId()" + clickedHolder.item.getId());
                    EdLog.i(TAG, "holder1.state" + clickedHolder.state);
                    EdLog.i(TAG, "state == 6");
                    if (!NetWorkUtils.netWorkConnection(mContext)) {
                        EdToast.showToast(R.string.network_bad, -1, 0);
                    } else {
                        SiteInfoBean taskInfo = EditorApp.Companion.getApp().getTaskList().get("" + clickedHolder.item.getId());
                        // The status is set to 1 before the task is queued, so the next bind shows
                        // the cell as downloading.
                        EditorApp.Companion.getApp().getMaterialMap().put(taskInfo.materialID, 1);
                        DownloadUtils.addDownloadTask(taskInfo, mContext);
                        clickedHolder.state = 1;
                        clickedHolder.tv_process.setText(taskInfo.getProgress() / 10 + "%");
                        clickedHolder.iv_down.setVisibility(GONE);
                        clickedHolder.view_down_cover.setVisibility(VISIBLE);
                    }
                    return;
                }
            }
            if (clickedHolder.state == 0) {
                if (!NetWorkUtils.netWorkConnection(mContext)) {
                    EdToast.showToast(R.string.network_bad, -1, 0);
                } else {
                    if (clickedHolder.item == null || myHandler == null) {
                        return;
                    }

                    clickedHolder.iv_down.setVisibility(GONE);
                    clickedHolder.view_down_cover.setVisibility(VISIBLE);
                    clickedHolder.tv_process.setVisibility(VISIBLE);
                    clickedHolder.tv_process.setText(0 + "%");

                    Message msg = Message.obtain();
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    // A fresh download carries an old version code of 0; the state-4 branch below
                    // passes the stored one instead.
                    bundle.putInt("oldVerCode", 0);
                    msg.setData(bundle);
                    myHandler.sendMessage(msg);
                    return;
                }
            } else if (clickedHolder.state == 4) {
                if (!NetWorkUtils.netWorkConnection(mContext)) {
                    EdToast.showToast(R.string.network_bad, -1, 0);
                } else {
                    if (clickedHolder.item == null) {
                        return;
                    }

                    clickedHolder.iv_down.setVisibility(GONE);
                    clickedHolder.view_down_cover.setVisibility(VISIBLE);
                    clickedHolder.tv_process.setVisibility(VISIBLE);
                    clickedHolder.tv_process.setText(0 + "%");
                    EdLog.i(TAG, "clickedHolder.item.getId()" + clickedHolder.item.getId());
                    // The old version code comes from the saved download record, or stays 0 when
                    // there is no record.
                    SiteInfoBean downTask = EditorApp.Companion.getApp().getDownloader().downDb.query(clickedHolder.item.getId());
                    int oldVerCodeTemp = 0;
                    if (downTask != null) {
                        oldVerCodeTemp = downTask.materialVerCode;
                    }
                    if (myHandler != null) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putInt("oldVerCode", oldVerCodeTemp);
                        msg.setData(bundle);
                        myHandler.sendMessage(msg);
                    }
                    return;
                }
            } else if (clickedHolder.state == 1) {
                notifyDataSetChanged();
                return;
            } else if (clickedHolder.state == 5) {
                if (!NetWorkUtils.netWorkConnection(mContext)) {
                    EdToast.showToast(R.string.network_bad, -1, 0);
                } else {
                    // When no task exists for the id, nothing happens and the cell keeps state 5.
                    if (EditorApp.Companion.getApp().getTaskList().get("" + clickedHolder.item.getId()) == null) {
                        //当前任务不存在
                    } else {
                        clickedHolder.state = 1;
                        SiteInfoBean taskInfo = EditorApp.Companion.getApp().getTaskList().get("" + clickedHolder.item.getId());
                        clickedHolder.tv_process.setVisibility(VISIBLE);
                        clickedHolder.tv_process.setText(taskInfo.getProgress() / 10 + "%");
                        clickedHolder.iv_down.setVisibility(VISIBLE);
                        clickedHolder.view_down_cover.setVisibility(GONE);
                        EditorApp.Companion.getApp().getMaterialMap().put("" + clickedHolder.item.getId(), 1);
                        DownloadUtils.addDownloadTask(EditorApp.Companion.getApp().getTaskList().get("" + clickedHolder.item.getId()), mContext);
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        }

        /**
         * Registers this view as the app's download listener, builds a task for the material and
         * hands it to DownloadUtils; it returns true only when the second element of the result is
         * "0". Type 6 saves into the subtitle style folder using the item's own zip URL. Every
         * other type uses path_zip and the effect sound folder.
         */
        private boolean download(Material item, String musicName, int state, int oldVerCode) {
            EditorApp.Companion.getApp().setDownloadlistener(EmojiViewSubtitle.this);

            String path = path_zip;
            String staticDirPath = VidFileManager.getFxSoundDir();

            if (resource_type == 7) {
                staticDirPath = VidFileManager.getFxSoundDir();
            } else if (resource_type == 6) {
                path = item.getDown_zip_url();
                staticDirPath = VidFileManager.getSubtitleStyleDir();

            }

            // A state of 4 puts the supdate tag in the last argument and every other state an
            // empty string; the old and current version codes and the file size are passed in as
            // well.
            SiteInfoBean infoBean = new SiteInfoBean(0, "", path,
                    staticDirPath, "" + item.getId(),
                    0, item.getMaterial_name(), item.getMaterial_icon(), "" + item.getId(), item.music_id,
                    item.getMaterial_type(), oldVerCode, item.getVer_code(), item.getPrice(), item.getMaterial_paper()
                    , "", item.getMaterial_detail(), item.getPub_time(),
                    item.getIs_new(), item.getMaterial_pic(), item.getMaterial_sort(), item.getMusic_timeStamp(),
                    "[]", item.getFile_size(), state,
                    "", "", 1, null, null, null, state == 4 ? "supdate" : "");
            // page_position and type_id are set after construction; the callbacks use
            // page_position to pick this page's GridView out of mGridViews.
            infoBean.page_position = page_position;
            infoBean.type_id = item.getType_id();
            infoBean.setEdit_icon(item.getEdit_icon());
            String[] result = DownloadUtils.download(infoBean, mContext);

            if (result[1] != null && result[1].equals("0")) {
                return true;
            }
            return false;
        }
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };
    private int mScreenWidth;
    /**
     * Page index to category map with the keys typeId, itemList and type. It is filled in step
     * with mIconList, so every page index below mIconList.size() has an entry.
     */
    private Map<Integer, Map<String, Object>> emojiMap;
    private RecyclerView mTabs;
    private View mEmptyView;
    /**
     * One GridView per category page. They are built once and reused by refresh(), and both the
     * pager adapter and the download handler index them by page position.
     */
    private ArrayList<GridView> mGridViews;
    private EmojiPagerAdapter mPagerAdapter;
    private ViewPager mPager;
    private Context mContext;
    /**
     * Page shown in the pager, updated by onPageSelected and read by setSelectEffect.
     */
    private int item_position;
    private ArrayList<Object> mIconList; // 底部图标
    private int[] mIcons; // 图标资源
    private RecyclerViewHorizontalFxAdapter adapter_sticker_top;
    /**
     * Chooses cell behaviour: 6 and 7 allow downloads, 7 also stretches icons, and 0 shows lock
     * icons.
     */
    private int resource_type;
    /**
     * Caller's handler for taps on ready items; it receives the cell view, whose tag is the
     * ViewHolder.
     */
    private OnClickListener itemClickListener;
    /**
     * Caller-owned map from material id to item, filled by init(); the none item and the built-in
     * effects are added as well as the downloaded ones.
     */
    private Map<Integer, SimpleInf> mFxSoundU3dPathMap;
    private View root;
    private View mPage1;
    private View mPage2;
    private View mPage3;
    /**
     * Caller-owned map from item path to material id, filled alongside mFxSoundU3dPathMap.
     */
    private Map<String, Integer> mSelectFxPathMap;
    private ConfigTextActivity configTextActivity;
    private boolean isClickSttText;
    private RadioGroup toolboxGroup;
    private ImageView navIndicator;
    LayoutInflater inflater;
    /**
     * Type value stored in every category map built by init().
     */
    private static final int DOWNLOAD_STICKER_TYPE = 1;
    private RelativeLayout rl_tab_1;
    private LinearLayout rl_tab_2;
    private LinearLayout rl_tab_3;
    private RelativeLayout rl_tab_4;
    /**
     * Set at the end of init(), so a later init() from refresh() skips inflation and the tool-tab
     * setup.
     */
    private boolean isNotFirstView;

    /**
     * The context must be a ConfigTextActivity because it is cast for the font and setting tabs;
     * any other context throws ClassCastException here. init() runs at once and writes into both
     * lookup maps, so they must already exist.
     */
    public EmojiViewSubtitle(Context context, int resource_type, OnClickListener itemClick, Map<Integer, SimpleInf> mFxSoundU3dPathMap, View pager1, View pager2, View pager3, Map<String, Integer> selectFxPathMap, boolean isClickSttText) {
        super(context);
        this.mContext = context;
        this.configTextActivity = (ConfigTextActivity) mContext;
        this.resource_type = resource_type;
        this.itemClickListener = itemClick;
        this.mFxSoundU3dPathMap = mFxSoundU3dPathMap;
        this.mPage1 = pager1;
        this.mPage2 = pager2;
        this.mPage3 = pager3;
        this.mSelectFxPathMap = selectFxPathMap;
        this.isClickSttText = isClickSttText;
        this.isNotFirstView = false;

        init();
    }

    /**
     * Left edge where the indicator animation last ended. setFillAfter only draws the view at its
     * end point, so the next animation has to start from this stored value.
     */
    private int currentIndicatorLeft = 0;

    /**
     * Slides the indicator from its last end point to the left edge of radio child index, e.g.
     * from 0 to 270 px when that child starts at 270.
     */
    private void startSliderAnamation(int index) {
        TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, toolboxGroup.getChildAt(index).getLeft(), 0f, 0f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        //用户获取传入的整型值,在values里面定义
        animation.setDuration(getResources().getInteger(R.integer.slider_anim_duration));
        animation.setFillAfter(true);
        navIndicator.startAnimation(animation);
        currentIndicatorLeft = toolboxGroup.getChildAt(index).getLeft();
    }

    /**
     * Shows one of the four containers and hides the rest. Tabs two to four remove and re-add
     * their page view on each switch, so that container stays the view's only parent; the font and
     * setting tabs also tell the activity which tab is open.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.toolbox_effect) {//特效
                rl_tab_1.setVisibility(View.VISIBLE);
                rl_tab_2.setVisibility(View.GONE);
                rl_tab_3.setVisibility(View.GONE);
                rl_tab_4.setVisibility(View.GONE);
                startSliderAnamation(0);
            } else if (checkedId == R.id.toolbox_color) {//气质
                rl_tab_1.setVisibility(View.GONE);
                rl_tab_2.setVisibility(View.VISIBLE);
                rl_tab_3.setVisibility(View.GONE);
                rl_tab_4.setVisibility(View.GONE);
                rl_tab_2.removeAllViews();
                rl_tab_2.addView(mPage1);
                startSliderAnamation(1);
            } else if (checkedId == R.id.toolbox_font) {//字体
                rl_tab_1.setVisibility(View.GONE);
                rl_tab_2.setVisibility(View.GONE);
                rl_tab_3.setVisibility(View.VISIBLE);
                rl_tab_4.setVisibility(View.GONE);
                rl_tab_3.removeAllViews();
                rl_tab_3.addView(mPage2);
                configTextActivity.selectTab(2, true);
                startSliderAnamation(2);
            } else if (checkedId == R.id.toolbox_setting) {
                rl_tab_1.setVisibility(View.GONE);
                rl_tab_2.setVisibility(View.GONE);
                rl_tab_3.setVisibility(View.GONE);
                rl_tab_4.setVisibility(View.VISIBLE);
                rl_tab_4.removeAllViews();
                rl_tab_4.addView(mPage3);
                configTextActivity.selectTab(3, true);
                startSliderAnamation(3);
            }
        }
    };

    /**
     * The first call inflates the layout and sets up the tool tabs. Every call then rebuilds the
     * categories from the database and preferences, creates or rebinds the grids, replaces the
     * pager and strip adapters, and restores the last page.
     */
    private void init() {
        if (!isNotFirstView) {
            inflater = LayoutInflater.from(getContext());
            root = inflater.inflate(R.layout.emoji_sticker_layout_subtitle, this);
            mTabs = root.findViewById(R.id.emojis_tab);
            mTabs.setLayoutManager(LayoutManagerCompact.newLinear(mContext, LinearLayoutManager.HORIZONTAL, false));
            mEmptyView = root.findViewById(R.id.no_recent_emoji);
            mPager = root.findViewById(R.id.emojis_pager);

            rl_tab_1 = root.findViewById(R.id.rl_tab_1);
            rl_tab_2 = root.findViewById(R.id.rl_tab_2);
            rl_tab_3 = root.findViewById(R.id.rl_tab_3);
            rl_tab_4 = root.findViewById(R.id.rl_tab_4);

            toolboxGroup = root.findViewById(R.id.toolbox_group_config_text);
            navIndicator = root.findViewById(R.id.editor_nav_indicator);

            DisplayMetrics dm = getResources().getDisplayMetrics();
            // The indicator spans a quarter of the screen for four tool tabs, or a third when
            // isClickSttText hides the effect tab, e.g. 1080 / 3 = 360 px.
            int margin = dm.widthPixels / 4;
            if (isClickSttText) {
                margin = dm.widthPixels / 3;
            }

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(margin, getResources().getDimensionPixelSize(R.dimen.slider_height));
            navIndicator.setLayoutParams(llp);

            toolboxGroup.setOnCheckedChangeListener(onCheckedChangeListener);

            View toolBoxEffect = findViewById(R.id.toolbox_effect);
            MyRadioButton toolBoxColor = findViewById(R.id.toolbox_color);

            //第一个tab特效、色彩(气质)
            if (!isClickSttText) {
                rl_tab_1.setVisibility(View.VISIBLE);
                rl_tab_2.setVisibility(View.GONE);
                rl_tab_3.setVisibility(View.GONE);
                rl_tab_4.setVisibility(View.GONE);
                toolBoxEffect.setVisibility(View.VISIBLE);
            } else {
                // Here the color container is shown directly with mPage1, and the effect tab
                // button is hidden.
                rl_tab_1.setVisibility(View.GONE);
                rl_tab_2.setVisibility(View.VISIBLE);
                rl_tab_3.setVisibility(View.GONE);
                rl_tab_4.setVisibility(View.GONE);
                rl_tab_2.removeAllViews();
                rl_tab_2.addView(mPage1);
                toolBoxEffect.setVisibility(View.GONE);
                toolBoxColor.setChecked(true);
            }

            rl_tab_3.setVisibility(View.GONE);
            rl_tab_4.setVisibility(View.GONE);
        }

        emojiMap = new HashMap<Integer, Map<String, Object>>();

        mIconList = new ArrayList<Object>();

        List<FxTypeReMaterial> typeList = new ArrayList<FxTypeReMaterial>();

        FxTypeReMaterial fxTypeReMaterial = new FxTypeReMaterial();
        fxTypeReMaterial.drawable = R.drawable.ic_effects_download;
        // Downloaded rows of material type 8, the same type given to remote items later, each
        // become a SimpleInf with drawable 0. Each path ends in a separator, e.g. /a/b becomes
        // /a/b/, so icon.png and config.json can be appended.
        List<Material> fxTypeList = EditorApp.Companion.getApp().getDownloader().downDb.queryMaterialView(8);
        Gson mgson = new Gson();

        Map<Integer, List<SimpleInf>> materialTypeMaps = new HashMap<Integer, List<SimpleInf>>();
        Map<Integer, SimpleInf> materialMaps = new HashMap<Integer, SimpleInf>();

        List<SimpleInf> materials = new ArrayList<SimpleInf>();

        for (Material fxMaterial : fxTypeList) {
            SimpleInf simpleInf = new SimpleInf();
            simpleInf.id = fxMaterial.getId();
            simpleInf.drawable = 0;
            simpleInf.path = fxMaterial.getSave_path();

            if (!simpleInf.path.endsWith(File.separator)) {
                simpleInf.path = simpleInf.path + File.separator;
            }

            simpleInf.text = fxMaterial.getMaterial_name();
            simpleInf.verCode = fxMaterial.getVer_code();
            simpleInf.editpath = fxMaterial.getEdit_icon();
            simpleInf.setMaterial(fxMaterial);

            materials.add(simpleInf);
            materialMaps.put(simpleInf.id, simpleInf);

            int type_id = fxMaterial.getType_id();

            // Items are also grouped by type_id, so the recommended category with the same id can
            // take the ones it does not list.
            if (materialTypeMaps.containsKey(type_id)) {
                materialTypeMaps.get(type_id).add(simpleInf);
            } else {
                List<SimpleInf> typeMaterialList = new ArrayList<SimpleInf>();
                typeMaterialList.add(simpleInf);
                materialTypeMaps.put(type_id, typeMaterialList);
            }

            mFxSoundU3dPathMap.put(simpleInf.id, simpleInf);
            mSelectFxPathMap.put(simpleInf.path, simpleInf.id);
        }

        mIcons = new int[]{R.drawable.emoji_face_navigation, R.drawable.emoji_text_navigation};
        // The list starts with the all category from getRecommendTypeList, followed by one
        // category per recommendation entry.
        List<FxTypeReMaterial> recommendList = getRecommendTypeList(materialTypeMaps, materialMaps, materials);
        if (recommendList != null && recommendList.size() > 0) {
            typeList.addAll(recommendList);
        }

        int realPosition = 0;
        // The first category's tab icon is a drawable resource and the others use their icon_url;
        // each category's list goes into emojiMap under the same index.
        for (int i = 0; i < recommendList.size(); i++) {
            FxTypeReMaterial itemType = recommendList.get(i);
            if (i == 0) {
                mIconList.add(itemType.drawable);
            } else {
                mIconList.add(itemType.icon_url);
            }

            Map<String, Object> typeMap1 = new HashMap<String, Object>();
            typeMap1.put("typeId", itemType.id);
            typeMap1.put("itemList", itemType.materiallist);
            typeMap1.put("type", DOWNLOAD_STICKER_TYPE);
            emojiMap.put(realPosition, typeMap1);
            realPosition++;
        }

        // Grids are created only on the first run. Later runs pass the new lists to the existing
        // adapters by index, so the page count stays that of the first run.
        if (mGridViews == null) {
            mGridViews = new ArrayList<GridView>();

            for (int i = 0; i < mIconList.size(); i++) {
                EmojiGridAdapter emojiGridAdapter = new EmojiGridAdapter(getContext(), emojiMap.get(i), i);
                GridView emojiGridView = (GridView) inflater.inflate(R.layout.emoji_gridview_fx, null);
                emojiGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//透明选择器,去掉点击后的灰色背景
                emojiGridView.setAdapter(emojiGridAdapter);
                mGridViews.add(emojiGridView);
                emojiGridView.setOnItemClickListener(mItemClickListener);
            }
        } else {
            for (int i = 0; i < mGridViews.size(); i++) {
                EmojiGridAdapter adapter = (EmojiGridAdapter) mGridViews.get(i).getAdapter();
                adapter.setEmoji(emojiMap.get(i));
            }

        }
        // The pager's old child views are removed before the new adapter is set, so the same
        // GridViews can be added again.
        if (mPager != null) {
            mPager.removeAllViews();
        }
        mPagerAdapter = new EmojiPagerAdapter();
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(mOnPageChangeListener);
        adapter_sticker_top = new RecyclerViewHorizontalFxAdapter(mContext, typeList, true, 12);
        mTabs.setAdapter(adapter_sticker_top);
        adapter_sticker_top.setOnItemClickListener(this);

        mPager.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        // The last tab is restored from preferences. selectTab() and this method both mark the top
        // tab as lastTab.
        int lastTab = EmojiPref.getLastSubtitleTab();
        // ViewPager clamps an index past the end to its last page, so a saved tab beyond the
        // current count lands on the last page.
        mPager.setCurrentItem(lastTab);
        if (adapter_sticker_top != null) {
            adapter_sticker_top.toogleSelectPosition(lastTab);
        }
        isNotFirstView = true;
    }

    //获取推荐的数据
    private List<FxTypeReMaterial> getRecommendTypeList(Map<Integer, List<SimpleInf>> materialTypeMaps, Map<Integer, SimpleInf> materialMaps
            , List<SimpleInf> materials) {

        // Builds the category list. Entry 0 is the all category with id 0: the none item, 15
        // built-in effects, then every recommended item. Each preference entry adds a category
        // holding the none item and its recommended items, reusing local ones from materialMaps
        // and creating remote ones with isDown 1. Local items that are not recommended go at the
        // front, ahead of the none item, in their type's category or, for the rest, in the all
        // category.
        List<FxTypeReMaterial> localtypelist = new ArrayList<FxTypeReMaterial>();
        List<SimpleInf> recommendMaterialList = new ArrayList<SimpleInf>();

        FxTypeReMaterial recommand = new FxTypeReMaterial();
        recommand.id = 0;
        recommand.drawable = R.drawable.ic_main_interface_all_n;
        recommand.materiallist = recommendMaterialList;
        localtypelist.add(recommand);

        // The none item has id 0 and a null path, and this one object is placed in every category
        // list.
        SimpleInf noSticker = new SimpleInf();
        noSticker.id = 0;
        noSticker.drawable = SubtitleEffectManager.getIntBySubtitle3DStaticId(0, 1);
        noSticker.text = getResources().getString(SubtitleEffectManager.getIntBySubtitle3DStaticId(0, 2));
        recommendMaterialList.add(noSticker);


        mFxSoundU3dPathMap.put(noSticker.id, noSticker);
        mSelectFxPathMap.put(noSticker.path, noSticker.id);

        // Built-in 3D effects at positions 1 to 15. Each takes its id, icon, name and path from
        // SubtitleEffectManager and is marked local and unlocked.
        for (int i = 0; i < 15; i++) {
            SimpleInf fxSound = new SimpleInf();

            int fxId = SubtitleEffectManager.getSubtitle3DFxIdByPos(i + 1);
            fxSound.id = fxId;

            int drawableId = SubtitleEffectManager.getIntBySubtitle3DStaticId(fxId, 1);
            fxSound.drawable = drawableId;
            int textId = SubtitleEffectManager.getIntBySubtitle3DStaticId(fxId, 2);
            fxSound.text = getResources().getString(textId);
            String fxPaht = SubtitleEffectManager.getStrBySubtitle3DStaticId(fxId, 6);
            fxSound.isLock = 0;
            fxSound.isDown = 0;
            fxSound.path = fxPaht;
            recommendMaterialList.add(fxSound);
            mFxSoundU3dPathMap.put(fxSound.id, fxSound);
            mSelectFxPathMap.put(fxSound.path, fxSound.id);
        }

        // Recommendations come from a JSON array string in preferences; any parse error is printed
        // and the categories built so far are returned.
        String fxmaterialList = Prefs.getSubtitleTypeRecommendMaterialListStr();
        if (!TextUtils.isEmpty(fxmaterialList)) {
            try {
                JSONArray jsonArray = new JSONArray(fxmaterialList);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject typeInfoObj = jsonArray.getJSONObject(i);

                        FxTypeReMaterial typeMaterial = new FxTypeReMaterial();
                        List<SimpleInf> materiallist = new ArrayList<SimpleInf>();
                        typeMaterial.drawable = 0;
                        typeMaterial.id = typeInfoObj.getInt("id");
                        typeMaterial.icon_url = typeInfoObj.getString("icon_url");

                        List<SimpleInf> materiallistold = new ArrayList<SimpleInf>();

                        // materiallistold is the list stored in materialTypeMaps, so removing
                        // recommended items from it also changes that map's list.
                        if (materialTypeMaps.containsKey(typeMaterial.id)) {
                            materiallistold = materialTypeMaps.get(typeMaterial.id);
                        }
                        materiallist.add(noSticker);
                        String materialListStr = typeInfoObj.getString("materiallist");
                        if (!TextUtils.isEmpty(materialListStr)) {
                            JSONArray materialListArr = new JSONArray(materialListStr);
                            for (int r = 0; r < materialListArr.length(); r++) {
                                JSONObject itemMaterialJson = materialListArr.getJSONObject(r);
                                int id = itemMaterialJson.getInt("id");

                                SimpleInf item = null;

                                // An id that is not downloaded becomes a remote item with isDown 1
                                // and a new Material of type 8 carrying the zip URL the download
                                // path reads. A downloaded id reuses its local item and is taken
                                // out of both leftover lists.
                                if (!materialMaps.containsKey(id)) {
                                    item = new SimpleInf();
                                    item.id = id;
                                    item.music_id = itemMaterialJson.getString("music_id");
                                    item.drawable = 0;
                                    item.path = itemMaterialJson.getString("material_icon");
                                    item.text = itemMaterialJson.getString("material_name");
                                    item.verCode = itemMaterialJson.getInt("ver_code");
                                    item.is_pro = itemMaterialJson.getInt("is_pro");
                                    item.setDown_zip_url(itemMaterialJson.getString("down_zip_url"));
                                    item.type_id = itemMaterialJson.getInt("type_id");
                                    item.ver_update_lmt = itemMaterialJson.getString("ver_update_lmt");
                                    item.isDown = 1; //先设置状态为远程下载

                                    Material material = new Material();
                                    material.setId(item.id);
                                    material.setMaterial_name(item.text);
                                    material.setMaterial_icon(item.path);
                                    material.setMaterial_type(8);
                                    material.setMusic_id(item.music_id);
                                    material.setIs_pro(item.is_pro);
                                    material.setDown_zip_url(item.getDown_zip_url());
                                    material.setType_id(item.type_id);
                                    material.setVer_update_lmt(item.ver_update_lmt);
                                    item.setMaterial(material);
                                } else {
                                    item = materialMaps.get(id);
                                    materials.remove(item);
                                    materiallistold.remove(item);
                                }

                                if (item != null) {
                                    item.editpath = itemMaterialJson.getString("recommand_dynamic_icon_name");
                                    // "".endsWith(x) is true only for an empty x, so an empty
                                    // dynamic icon name falls back to the item's path.
                                    if (item.editpath == null || "".endsWith(item.editpath)) {
                                        item.editpath = item.path;
                                    }
                                    item.getMaterial().setEdit_icon(item.editpath);
                                    materiallist.add(item);
                                    recommendMaterialList.add(item);
                                }

                            }
                        }

                        // Local items of this type that were not recommended go first, ahead of
                        // the none item, e.g. leftovers [A, B] and recommended [C] give [A, B,
                        // none, C].
                        if (materiallistold.size() > 0) {
                            materiallist.addAll(0, materiallistold);
                        }

                        typeMaterial.materiallist = materiallist;
                        localtypelist.add(typeMaterial);
                    }

                    // After all entries are read, downloaded materials that no entry listed are
                    // put at the front of the all category.
                    if (materials.size() > 0) {
                        recommendMaterialList.addAll(0, materials);
                    }
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }

        return localtypelist;
    }

    public void setScreenWidth(int screenWidth) {
        mScreenWidth = screenWidth;
    }

    /**
     * Replaces only the context used for network checks, download calls and local icons; inflation
     * and the adapters keep the context they were built with.
     */
    public void setContext(Context c) {
        mContext = c;
    }

    /**
     * Rebuilds the data through init() while keeping the layout; init() replaces emojiMap and
     * refills the cleared mIconList.
     */
    public void refresh() {
        emojiMap.clear();
        mIconList.clear();

        init();
    }

    /**
     * Restores the saved page only when it is below the page count, and marks the matching tab in
     * the strip.
     */
    public void selectTab() {
        int lastTab = EmojiPref.getLastSubtitleTab();

        if (mPagerAdapter != null && mPager != null && lastTab < mPagerAdapter.getCount()) {
            mPager.setCurrentItem(lastTab);

            if (adapter_sticker_top != null) {
                adapter_sticker_top.toogleSelectPosition(lastTab);
            }
        }
    }

    /**
     * Drops the page and icon at position + 4, then moves the saved tab. Removing the current page
     * sends the pager to 0, and removing a page before it shifts the saved index down by one, e.g.
     * position 1 removes index 5 and a saved tab of 7 becomes 6.
     */
    public void deleteEmoji(int position) {
        mGridViews.remove(position + 4);
        mIconList.remove(position + 4);
        mPagerAdapter.notifyDataSetChanged();
        adapter_sticker_top.notifyDataSetChanged();

        int lastTab = EmojiPref.getLastSubtitleTab();

        if (position + 4 == lastTab) {
            mPager.setCurrentItem(0);
            EmojiPref.setLastSubtitleTab(0);
        } else if (position + 4 < lastTab) {
            int newLast = (lastTab == 0) ? 1 : lastTab - 1;
            EmojiPref.setLastSubtitleTab(newLast);
            mPager.setCurrentItem(newLast);
        }
    }

    /**
     * Performs the same page removal and saved-tab shift as deleteEmoji.
     */
    public void addEmoji(int position) {
        mGridViews.remove(position + 4);
        mIconList.remove(position + 4);
        mPagerAdapter.notifyDataSetChanged();
        adapter_sticker_top.notifyDataSetChanged();

        int lastTab = EmojiPref.getLastSubtitleTab();

        if (position + 4 == lastTab) {
            mPager.setCurrentItem(0);
            EmojiPref.setLastSubtitleTab(0);
        } else if (position + 4 < lastTab) {
            int newLast = (lastTab == 0) ? 1 : lastTab - 1;
            EmojiPref.setLastSubtitleTab(newLast);
            mPager.setCurrentItem(newLast);
        }
    }

    public void onDestory() {
        clean();
    }

    private void clean() {
    }

    /**
     * The pages are the prebuilt GridViews in mGridViews, so the pager never creates views and its
     * count follows that list.
     */
    private class EmojiPagerAdapter extends PagerAdapter implements StickerPagerSlidingTabStrip.IconTabProvider {

        public Object instantiateItem(ViewGroup paramViewGroup, int paramInt) {
            EdLog.e("instantiateItem", "position为" + paramInt);
            View localView1 = (View) mGridViews.get(paramInt);
            ViewGroup localParent = (ViewGroup) localView1.getParent();

            // A GridView still attached to an old parent is detached first, because addView throws
            // IllegalStateException for a child that already has a parent; removeAllViews also
            // drops any other children of that parent.
            if (localParent != null) {
                EdLog.e("instantiateItem", "parent不为空");
                localParent.removeAllViews();
            }

            paramViewGroup.addView(localView1);
            return localView1;
        }

        public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject) {
            EdLog.e("destroyItem", "paramInt为" + paramInt);

            // The index is checked because deleteEmoji can shrink mGridViews before the pager
            // destroys a page.
            if (paramInt < mGridViews.size()) {
                paramViewGroup.removeView((View) mGridViews.get(paramInt));
            } else {
                EdLog.e("destroyItem", "paramInt=mGridViews.size()为" + paramInt);
                EdLog.e("destroyItem", "mGridViews.size()为" + paramInt);
            }
        }

        public int getCount() {
            return mGridViews.size();
        }

        public boolean isViewFromObject(View paramView, Object paramObject) {
            return paramView == paramObject;
        }

        @Override
        public int getPageIconResId(int paramInt) {
            // mIcons holds two entries, so only indexes 0 and 1 can be asked for.
            return mIcons[paramInt];
        }

        @Override
        public Object getPageIcon(int position) {
            // The tab icon is an Integer drawable for index 0 and an icon URL string for the other
            // indexes.
            return mIconList.get(position);
        }

        @Override
        public Object getPageIconPress(int position) {
            return mIconList.get(position);
        }
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        // Saves the page so init() and selectTab() restore it, scrolls the strip to its tab and
        // highlights it; item_position tells setSelectEffect which adapter holds the current page.
        public void onPageSelected(int position) {
            item_position = position;
            EmojiPref.setLastSubtitleTab(position);
            mTabs.smoothScrollToPosition(position);

            adapter_sticker_top.toogleSelectPosition(position);
        }

        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onItemClickListener(View v, int position) {
        adapter_sticker_top.toogleSelectPosition(position);
        mPager.setVisibility(View.VISIBLE);
        mPager.setCurrentItem(position);
        if (adapter_sticker_top != null) {
            adapter_sticker_top.toogleSelectPosition(position);
        }
        mEmptyView.setVisibility(View.GONE);
    }

    private void onDownloadCancel() {
        mPagerAdapter.notifyDataSetChanged();
        adapter_sticker_top.notifyDataSetChanged();
    }

    /**
     * Applies download events on the looper of the thread that built this view. Message 3 is a
     * failure, 4 a finish and 5 a progress update, each aimed at the page in the task's
     * page_position. This is a separate handler from the adapter's own myHandler field with the
     * same name.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    SiteInfoBean item = (SiteInfoBean) msg.getData().getSerializable("item");

                    if (item == null) {
                        return false;
                    }

                    // Redrawing binds the cells again, and the task's state 6 then brings back the
                    // download button.
                    EmojiGridAdapter itemadapter = (EmojiGridAdapter) mGridViews.get(item.page_position).getAdapter();
                    if (itemadapter != null) {
                        itemadapter.notifyDataSetChanged();
                    }

                    // Free space below the bytes still to fetch gives the storage toast, e.g. 4 MB
                    // free against a 10 MB file with 3 MB done leaves 7 MB needed. With enough
                    // space, a lost connection gives the network toast; otherwise no toast is
                    // shown.
                    if (ServiceUtils.readSdCardAvailableSpace() < (item.fileSize - item.downloadLength)) {
                        EdToast.showToast(R.string.download_sd_full_fail, -1, 0);
                    } else if (!NetWorkUtils.netWorkConnection(mContext)) {
                        EdToast.showToast(R.string.network_bad, -1, 0);
                    }

                    break;
                case 4:
                    // The finish event redraws the page, which binds the cell as done through the
                    // material map, and hides the download icon found by its tag right away, since
                    // the redraw happens on a later layout pass.
                    String materialID = msg.getData().getInt("materialID") + "";
                    int page_position = msg.getData().getInt("page_position");

                    GridView gridView = mGridViews.get(page_position);
                    EmojiGridAdapter itemadapter1 = (EmojiGridAdapter) gridView.getAdapter();
                    if (itemadapter1 != null) {
                        itemadapter1.notifyDataSetChanged();
                    }
                    if (gridView != null) {
                        ImageView view = (ImageView) gridView.findViewWithTag("iv_down" + materialID);
                        if (view != null) {
                            if (view.getVisibility() != View.GONE) {
                                view.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                case 5:
                    String materialID2 = msg.getData().getInt("materialID") + "";
                    int process = msg.getData().getInt("process");
                    int page_position2 = msg.getData().getInt("page_position");

                    GridView gridView2 = mGridViews.get(page_position2);

                    // A progress of 0 is skipped, so the 0% set on the tap stays. Otherwise the
                    // icon is hidden and the percent text is shown on the cell tagged with this
                    // id; findViewWithTag finds only cells bound at that moment, so an off-screen
                    // cell picks up its progress on its next bind.
                    if (gridView2 != null && process != 0) {
                        ImageView view = (ImageView) gridView2.findViewWithTag("iv_down" + materialID2);
                        if (view != null) {
                            if (view.getVisibility() != View.GONE) {
                                view.setVisibility(View.GONE);
                            }
                        }

                        TextView textView = (TextView) gridView2.findViewWithTag("tv_process" + materialID2);

                        if (textView != null) {
                            if (textView.getVisibility() != View.VISIBLE) {
                                textView.setVisibility(View.VISIBLE);
                            }
                            textView.setText(process + "%");
                        }


                    }
                    break;
            }

            return false;
        }
    });

    @Override
    public void updateProcess(Object object) {
        SiteInfoBean siteInfoBean = (SiteInfoBean) object;
        if (siteInfoBean == null || myHandler == null) {
            return;
        }

        int process = siteInfoBean.getProgress() / 10;

        Message msg = myHandler.obtainMessage();
        msg.getData().putInt("materialID", Integer.parseInt(siteInfoBean.materialID));
        msg.getData().putInt("process", process);
        msg.getData().putInt("page_position", siteInfoBean.page_position);
        msg.what = 5;
        myHandler.sendMessage(msg);
    }

    @Override
    public synchronized void updateProcess(Exception e, String msg, Object object) {
        SiteInfoBean item = (SiteInfoBean) object;
        if (item == null || myHandler == null) {
            return;
        }

        item.state = 6;
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putSerializable("item", item);
        Message m = Message.obtain();
        m.setData(bundle);
        m.what = 3;
        myHandler.sendMessage(m);
    }

    @Override
    public void updateFinish(Object object) {
        if (myHandler == null) {
            return;
        }

        SiteInfoBean item = (SiteInfoBean) object;

        item.downloadLength = 0;

        Bundle bundle = new Bundle();
        bundle.putInt("materialID", Integer.parseInt(item.materialID));
        bundle.putInt("page_position", item.page_position);
        Message m = Message.obtain();
        m.setData(bundle);
        m.what = 4;
        myHandler.sendMessage(m);
    }

    public void setSelectEffect(int selectEffectId) {


        // The new selection is applied to the current page, and the pages on either side are
        // redrawn because the selected id is shared. Neighbours outside the page range are
        // skipped.
        if (item_position < mGridViews.size()) {
            // The id goes to the current page's adapter, which stores it in the shared
            // selectMaterialId and redraws, e.g. id 0 highlights the none item on every page.
            EmojiGridAdapter emojiGridAdapter = (EmojiGridAdapter) mGridViews.get(item_position).getAdapter();
            emojiGridAdapter.toogleSelectPosition(selectEffectId);


            if (item_position - 1 >= 0 && item_position - 1 < mGridViews.size()) {

                EmojiGridAdapter emojiGridAdapter2 = (EmojiGridAdapter) mGridViews.get(item_position - 1)
                        .getAdapter();
                emojiGridAdapter2.notifyDataSetChanged();
            }

            if (item_position + 1 > 0 && item_position + 1 < mGridViews.size()) {

                EmojiGridAdapter emojiGridAdapter2 = (EmojiGridAdapter) mGridViews
                        .get(item_position + 1).getAdapter();
                emojiGridAdapter2.notifyDataSetChanged();
            }

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending messages on this view's handler are dropped on detach, so no queued download
        // event touches the grids after the view leaves the window.
        super.onDetachedFromWindow();

        if (null != myHandler) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }
}
