/*
 * Shows a list of music materials in a RecyclerView where each row can preview the track, download
 * it with pause and resume, and hand the material back through an add button. Taps on a row send
 * intents to PlayService to play or seek. Player and download callbacks come in through the two
 * implemented listener interfaces and are posted as Messages to a main-looper Handler, which finds
 * the matching row by its view tag and updates it. Download state per material is kept in the
 * application's material map and task list, and setStatus turns that integer state into each row's
 * icons. Items of music type 5 first fetch a playable URL through HFMusicControl, and a second
 * Handler then starts either the download or playback, with the playback result cached in
 * hfMusicInfoBean.
 */
package com.beldarex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.EditorApp;
import com.beldarex.activity.MusicActivity;
import com.beldarex.gsonentity.ItemsStationsEntity;
import com.beldarex.gsonentity.Material;
import com.beldarex.gsonentity.MusicEntity;
import com.beldarex.gsonentity.MusicInfoBean;
import com.beldarex.gsonentity.SiteInfoBean;
import com.beldarex.manager.VidFileManager;
import com.beldarex.materialdownload.DownloadListener;
import com.beldarex.materialdownload.ServiceUtils;
import com.beldarex.music.OnPlayerEventListener;
import com.beldarex.music.PlayService;
import com.beldarex.tool.EdToast;
import com.beldarex.tool.music.ATDownloadMusicInfoUtils;
import com.beldarex.tool.music.ATDownloadUtils;
import com.beldarex.tool.music.HFMusicControl;
import com.beldarex.utils.DownloadUtils;
import com.beldarex.utils.NetWorkUtils;
import com.beldarex.view.CircleProgressBar;
import com.lornelio.colorpicker.R;
import com.obsavel.libenjoyvideoeditor.util.SystemUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Each player and download callback that has a body posts a Message to myHandler rather than
 * touching views, so row widgets are changed on the main looper.
 */
public class MusicFragmentAdapter extends RecyclerView.Adapter<MusicFragmentAdapter.MusicViewHolder>
        implements DownloadListener, OnPlayerEventListener {


    /**
     * Serves as the Context for inflating rows, network checks and starting PlayService. When it
     * is a MusicActivity it also receives the material chosen with the add button.
     */
    private final Activity activity;

    /**
     * Searched with findViewWithTag from the Handlers, so a callback can reach a row's views from
     * a material id without knowing its adapter position; rows scrolled off screen are simply not
     * found.
     */
    private final RecyclerView recyclerView;

    /**
     * Backing list. setList and addAll append to it, and clear empties it in place.
     */
    private List<Material> materialLst;

    /**
     * Copied together with musicCategoryName into every SiteInfoBean built by download(Material,
     * int, int).
     */
    private final String tagName;

    private final String musicCategoryName;

    /**
     * Row last tapped through play(). hfHandler's preview case reads its state and item after the
     * URL lookup finishes.
     */
    private MusicViewHolder listenHolder;

    /**
     * Row whose download control was tapped last. myHandler case 1 and hfHandler case 2 act on
     * whatever row this holds when their message runs, so a second tap before then redirects them
     * to the newer row.
     */
    private MusicViewHolder viewHolder; // 记录正在下载音乐item

    private final String AudioFormat = "mp3";  // 音频输出格式
    private final String AudioRate = "320";

    /**
     * Last resolved online track. play() and seeking reuse it only while its itemID equals the
     * row's item_id and the current time is not past expiresTime; otherwise the URL is fetched
     * again.
     */
    private MusicInfoBean hfMusicInfoBean;

    private Dialog mAdDialog;

    public Dialog getAdDialog() {
        return mAdDialog;
    }

    public MusicFragmentAdapter(Activity activity,
                                String tagName,
                                String musicCategoryName,
                                RecyclerView recyclerView) {
        this.activity = activity;
        this.tagName = tagName;
        this.musicCategoryName = musicCategoryName;
        this.recyclerView = recyclerView;
        materialLst = new ArrayList<>();
    }

    /**
     * Appends rather than replaces; a null or empty list is ignored. The notify flag lets a caller
     * add several batches and redraw once.
     */
    public void setList(ArrayList<Material> materials, boolean notifyChange) {
        if (materials != null && materials.size() > 0) {
            materialLst.addAll(materials);
            if (notifyChange) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * A null list is ignored. Otherwise the materials are appended, or become the backing list if
     * none exists, and the whole list is redrawn either way.
     */
    public void addAll(ArrayList<Material> materials) {
        if (materials == null) {
            return;
        }
        if (this.materialLst == null) {
            materialLst = materials;
            notifyDataSetChanged();
        } else {
            this.materialLst.addAll(materials);
            notifyDataSetChanged();
        }
    }

    /**
     * Sends no notification, so the RecyclerView keeps its old rows until a later notify, for
     * example setList with notifyChange true.
     */
    public void clear() {
        materialLst.clear();
    }

    /**
     * Besides the view references, state holds the row's download code as set by setStatus.
     * Besides the codes in the comment below, 0 means not downloaded and 5 means paused.
     */
    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public ImageView ivMusic;
        public ImageView ivPlay;
        public TextView tvMusicName;
        public SeekBar seekBar;
        public ImageView ivVip;
        public TextView tvTime;
        public ImageView ivDownload;
        public CircleProgressBar progressPieView;
        public View ivAdd;
        /**
         * item and position are rewritten by setStatus on every bind, so click handlers that read
         * the holder from a view tag always see the material currently shown by this recycled row.
         */
        public Material item;
        public int position;

        // 1:正在下载 2:下载错误 3:已下载 4:需要更新
        public int state = 0;

        /**
         * Looks up each child once per holder, so binding only changes content and visibility.
         */
        public MusicViewHolder(View view) {
            super(view);
            layout =  view.findViewById(R.id.layout);
            ivMusic = view.findViewById(R.id.iv_music);
            ivPlay = view.findViewById(R.id.iv_play);
            tvMusicName = view.findViewById(R.id.tv_music_name);
            seekBar = view.findViewById(R.id.seek_bar);
            ivVip = view.findViewById(R.id.iv_vip);
            tvTime = view.findViewById(R.id.tv_time);
            ivDownload = view.findViewById(R.id.iv_download);
            progressPieView = view.findViewById(R.id.progress_pie_view);
            ivAdd = view.findViewById(R.id.iv_add);
        }
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; inflating
        // against parent still applies its layout params.
        return new MusicViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.list_single_music, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MusicViewHolder holder, int position) {
        final Material item = materialLst.get(position);

        // Runs first so holder.state, holder.item and the view tags are current before any of the
        // listeners below can fire.
        setStatus(holder, position, item);

        // The icon, the play indicator and the name all call play(), which recovers the holder
        // from the view's plain tag set in setStatus.
        holder.ivMusic.setOnClickListener(this::play);

        holder.ivPlay.setOnClickListener(this::play);

        holder.tvMusicName.setOnClickListener(this::play);

        // Only releasing the thumb does anything: the bar's progress at that moment is sent to
        // PlayService as a seek.
        holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                Intent intent = new Intent(activity, PlayService.class);
                // Only a downloaded item (state 3) seeks a local file. The check reads
                // the row whose seek bar moved.
                if (holder.state == 3) {
                    String musicPath;
                    if (item.getMaterial_type() == 4) {//视频配乐
                        musicPath = item.getMusicAudioPath();
                    } else { //普通音乐
                        if(item.getMusic_type() == 5){ //在线音乐
                            musicPath = VidFileManager.getKaDianMusicPath(item.getItem_id());
                        }else {
                            musicPath = item.getMusicPath();
                        }
                    }
                    // Without a resolvable local path no seek intent is sent.
                    if (TextUtils.isEmpty(musicPath)) {
                        return;
                    }
                    MusicInfoBean musicInfoBean = new MusicInfoBean(item.getId(), false, musicPath,
                            progress, 0, 0);
                    musicInfoBean.setItemID(item.getItem_id());
                    intent.putExtra("musicInfoBean", musicInfoBean);
                } else {
                    // An online track that is not downloaded can only seek inside the cached bean.
                    // If the cache belongs to another item or has expired, a preview URL lookup
                    // starts instead and this seek is dropped.
                    if (item.getMusic_type() == 5) { //在线音乐
                        if (hfMusicInfoBean == null || hfMusicInfoBean.itemID == null || !hfMusicInfoBean.itemID.equals(item.getItem_id())
                                || System.currentTimeMillis() > hfMusicInfoBean.expiresTime) {
                            checkOnlineMusic(item, false);
                            return;
                        }
                        // Writes the position into the shared cached bean, so it stays in that
                        // bean for any later intent that reuses it.
                        hfMusicInfoBean.music_progress = progress;
                        intent.putExtra("musicInfoBean", hfMusicInfoBean);
                    } else {
                        // Other items that are not downloaded pass getMaterial_pic as the source
                        // with the second argument true, instead of a local path with false.
                        MusicInfoBean musicInfoBean = new MusicInfoBean(item.getId(), true, item.getMaterial_pic(),
                                progress, 0, 0);
                        intent.putExtra("musicInfoBean", musicInfoBean);
                    }
                }
                // PlayService is started again for every seek; the action string alone tells it to
                // seek rather than play.
                intent.setAction("com.obsavel.videoeditor.ACTION_MEDIA_MUSIC_SEEK");
                activity.startService(intent);
            }
        });

        // The download icon and the progress pie both toggle the download. download() reads the
        // pie's holder from the R.id.tagid slot because the pie's plain tag is its lookup string.
        holder.ivDownload.setOnClickListener(this::download);

        holder.progressPieView.setOnClickListener(this::download);

        // add() reads the Material stored under R.id.tagid on this view.
        holder.ivAdd.setOnClickListener(this::add);
    }

    @Override
    public int getItemCount() {
        return materialLst == null ? 0 : materialLst.size();
    }

    /**
     * Returns the position, so an item's id changes whenever items before it are inserted or
     * removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The state comes from the application's material map under the material id as a string, with
     * 0 when absent. For music type 5 it is then overridden by whether the track is in the cached
     * list of downloaded online tracks.
     */
    private void setStatus(MusicViewHolder holder, int position, Material item) {
        if (item == null) {
            return;
        }
        // 1.Display Material info
        NetWorkUtils.display(activity, item.getMaterial_icon(), holder.ivMusic,
                R.drawable.ic_localmusic_default);
        holder.tvMusicName.setText(item.getMaterial_name());

        holder.ivVip.setVisibility(item.getIs_pro() == 1 ? View.VISIBLE : View.GONE);

        // Holders are recycled, so the previous row's state is cleared before the new one is
        // computed.
        holder.state = 0;
        Integer stateInteger = EditorApp.Companion.getApp().getMaterialMap().get("" + item.getId());
        int state = stateInteger != null ? stateInteger : 0;

        state = getAtMusicDownState(item, state);

        switch (state) {
            case 1:
                // A task that is in progress but marked 6 (updateProcess sets 6 when a download
                // fails) is shown as paused, state 5, so the next tap takes the resume path in
                // download().
                SiteInfoBean temp = EditorApp.Companion.getApp().getTaskList().get("" + item.getId());
                if (temp != null && temp.state == 6) {
                    holder.state = 5;
                    holder.ivDownload.setVisibility(View.VISIBLE);
                    holder.ivDownload.setImageResource(R.drawable.btn_material_download_stop);
                    holder.progressPieView.setVisibility(View.GONE);
                    holder.ivAdd.setVisibility(View.GONE);
                } else {
                    holder.state = 1;
                    holder.ivDownload.setVisibility(View.GONE);
                    holder.progressPieView.setVisibility(View.VISIBLE);
                    holder.ivAdd.setVisibility(View.GONE);

                    SiteInfoBean item1 = EditorApp.Companion.getApp().getTaskList().
                            get("" + item.getId());
                    // Without a task or with a zero file size the pie shows 0, which avoids
                    // dividing by zero.
                    if (item1 == null || item1.fileSize == 0) {
                        holder.progressPieView.setProgress(0);
                    } else {
                        File file = new File(item1.sFilePath + File.separator + item1.sFileName);
                        // The on-disk length is preferred over the task's counter when the file
                        // exists.
                        long downloadLength = file.isFile() ? file.length() : item1.downloadLength;
                        // The (int) cast applies to the floored value and is then integer-divided
                        // by 10. For example, 3456 of 10000 bytes gives 345.6, floored to 345,
                        // then 34, so the pie shows whole percent.
                        int progress = (int) Math.floor((float) downloadLength / item1.fileSize * 1000f) / 10;
                        holder.progressPieView.setProgress(progress);
                    }
                }
                break;
            // A failed install (2) shows the add button, like a finished download.
            case 2:
                holder.state = 2;
                holder.ivDownload.setVisibility(View.GONE);
                holder.progressPieView.setVisibility(View.GONE);
                holder.ivAdd.setVisibility(View.VISIBLE);
                break;
            // Update needed (4) shows the plain download icon, so a tap goes to download()'s
            // re-download branch.
            case 4:
                holder.state = 4;
                holder.ivDownload.setVisibility(View.VISIBLE);
                holder.ivDownload.setImageResource(R.drawable.ic_music_download);
                holder.progressPieView.setVisibility(View.GONE);
                holder.ivAdd.setVisibility(View.GONE);
                break;
            case 5:
                holder.state = 5;
                holder.ivDownload.setVisibility(View.VISIBLE);
                holder.ivDownload.setImageResource(R.drawable.btn_material_download_stop);
                holder.progressPieView.setVisibility(View.GONE);
                holder.ivAdd.setVisibility(View.GONE);
                break;
            case 0:
                holder.state = 0;
                holder.ivDownload.setVisibility(View.VISIBLE);
                holder.ivDownload.setImageResource(R.drawable.ic_music_download);
                holder.progressPieView.setVisibility(View.GONE);
                holder.ivAdd.setVisibility(View.GONE);
                break;
            // Code 3 and any value not listed above are shown as downloaded, with only the add
            // button visible.
            case 3:
            default:
                holder.state = 3;
                holder.ivDownload.setVisibility(View.GONE);
                holder.progressPieView.setVisibility(View.GONE);
                holder.ivAdd.setVisibility(View.VISIBLE);
                break;
        }

        holder.position = position;
        holder.item = item;

        // Online tracks are tagged by item_id and the rest by id. updateProgress and myHandler
        // case 5 search for "layout" and "process" plus the id reported by the service, so these
        // keys must match those ids.
        if(item.getMusic_type() == 5){
            holder.layout.setTag("layout"+item.getItem_id());
            holder.progressPieView.setTag("process"+item.getItem_id());
        }else{
            holder.layout.setTag("layout"+item.getId());
            holder.progressPieView.setTag("process"+item.getId());
        }

        // The tap views carry the holder as their plain tag. The pie stores it under R.id.tagid
        // because its plain tag is the lookup string, and the add view stores the Material itself.
        holder.ivMusic.setTag(holder);
        holder.ivPlay.setTag(holder);
        holder.tvMusicName.setTag(holder);
        holder.ivDownload.setTag(holder);
        holder.progressPieView.setTag(R.id.tagid,holder);
        holder.ivAdd.setTag(R.id.tagid,item);
    }

    /**
     * Toggles the row's play indicator, seek bar and time before any other check. When the method
     * returns early below, the row therefore stays toggled until a player callback resets it.
     */
    private void play(View view) {
        MusicViewHolder holder = (MusicViewHolder) view.getTag();
        listenHolder = holder;
        Material item = holder.item;
        // The cast assumes the layout gives iv_play an AnimationDrawable; another drawable type
        // throws a ClassCastException here.
        AnimationDrawable animationDrawable = (AnimationDrawable) holder.ivPlay.getDrawable();
        if (holder.ivPlay.getVisibility() == View.GONE) {
            holder.ivPlay.setVisibility(View.VISIBLE);
            holder.seekBar.setVisibility(View.VISIBLE);
            holder.tvTime.setVisibility(View.VISIBLE);
            animationDrawable.start();
        } else {
            holder.ivPlay.setVisibility(View.GONE);
            holder.seekBar.setVisibility(View.GONE);
            holder.tvTime.setVisibility(View.GONE);
            animationDrawable.stop();
            // Hiding the controls also rewinds the bar, so a later start shows 0.
            holder.seekBar.setProgress(0);
        }

        Intent intent = new Intent(activity, PlayService.class);
        // A downloaded row plays a local file. For music type 5 the local file keyed by item_id
        // overrides the path chosen by material type.
        if (holder.state == 3) {

            String musicPath = "";
            if (item.getMaterial_type() == 4) {//视频配乐
                musicPath = item.getMusicAudioPath();
            } else { //普通音乐
                musicPath = item.getMusicPath();
            }

            if(item.getMusic_type() == 5){ //在线音乐
                musicPath = VidFileManager.getKaDianMusicPath(holder.item.getItem_id());
            }

            if (TextUtils.isEmpty(musicPath)) {
                return;
            }

            MusicInfoBean musicInfoBean = new MusicInfoBean(item.getId(), false, musicPath, 0, 0, 0);
            musicInfoBean.setItemID(item.getItem_id());
            intent.putExtra("musicInfoBean", musicInfoBean);
        } else {
            // An online track that is not downloaded plays from the cached bean if it is still
            // valid. Otherwise checkOnlineMusic with isDown false resolves the URL, and hfHandler
            // case 3 starts playback later.
            if (item.getMusic_type() == 5) { //在线音乐
                if (hfMusicInfoBean == null || hfMusicInfoBean.itemID == null || !hfMusicInfoBean.itemID.equals(item.getItem_id())
                        || System.currentTimeMillis() > hfMusicInfoBean.expiresTime) {
                    checkOnlineMusic(item, false);
                    return;
                }
                intent.putExtra("musicInfoBean", hfMusicInfoBean);
            }else{
                // Other items that are not downloaded pass getMaterial_pic with the second
                // argument true.
                MusicInfoBean musicInfoBean = new MusicInfoBean(item.getId(), true, item.getMaterial_pic(), 0, 0, 0);
                intent.putExtra("musicInfoBean", musicInfoBean);
            }
        }
        // The same play action is sent whether this tap showed or hid the row's controls.
        intent.setAction("com.obsavel.videoeditor.ACTION_MEDIA_MUSIC_PLAY");
        activity.startService(intent);
    }

    private void download(View view) {
        /**触发下载
         * 0 ：未下载
         * 1  正在下载
         * 2  安装失败
         * 3 安装成功
         * 4 重新下载
         * 5 停止下载
         */
        viewHolder = (MusicViewHolder) (view.getId() == R.id.progress_pie_view ?
                view.getTag(R.id.tagid) : view.getTag());
        // Only used to carry oldVerCode into the case 1 message of myHandler.
        Bundle bundle = new Bundle();
        // Creates the task list lazily so the lookup below cannot fail on a null table.
        if (EditorApp.Companion.getApp().getTaskList() == null) { // 下载列表未初始化
            EditorApp.Companion.getApp().setTaskList(new Hashtable<>());
        }
        //如果下载列表有该项任务，直接恢复下载
        SiteInfoBean task = EditorApp.Companion.getApp().getTaskList().get("" + viewHolder.item.getId());
        // Stays 0 for a fresh download. The update branch replaces it with the version code
        // recorded by the downloader's database.
        int oldVerCode = 0;
        // A failed task (6) on a row that is not downloaded is re-queued directly. The material
        // map is set to 1 under the task's own materialID so rebinding shows the progress pie.
        if (task != null && task.state == 6 && viewHolder.state != 3) {
            if (NetWorkUtils.netWorkConnection(activity)) {
                EditorApp.Companion.getApp().getMaterialMap().put(task.materialID, 1);
                DownloadUtils.addDownloadTask(task, activity);
                viewHolder.state = 1;
                viewHolder.ivDownload.setVisibility(View.GONE);
                viewHolder.progressPieView.setVisibility(View.VISIBLE);
                viewHolder.ivAdd.setVisibility(View.GONE);
                viewHolder.progressPieView.setProgress(task.getProgressText());
            } else {
                EdToast.showToast(R.string.network_connect_error, -1, Toast.LENGTH_SHORT);
            }
        } else {
            // Fresh download. Online tracks first resolve a download URL, which ends in hfHandler
            // case 2; other items post message 1 so myHandler builds and queues the SiteInfoBean.
            if (viewHolder.state == 0) {
                if (NetWorkUtils.netWorkConnection(activity)) {

                    if(viewHolder.item.getMusic_type() == 5){//下载在线音乐
                        checkOnlineMusic(viewHolder.item, true);
                    }else{
                        Message message = Message.obtain();
                        message.what = 1;
                        bundle.putInt("oldVerCode", oldVerCode);
                        message.setData(bundle);
                        myHandler.sendMessage(message);
                    }

                } else {
                    EdToast.showToast(R.string.network_bad, -1, Toast.LENGTH_SHORT);
                }
            } else if (viewHolder.state == 4) {
                if (NetWorkUtils.netWorkConnection(activity)) {

                    if(viewHolder.item.getMusic_type() == 5){//下载在线音乐
                        checkOnlineMusic(viewHolder.item, true);
                    }else {
                        // Re-download keeps the installed version code. Because myHandler passes
                        // the holder's state 4 as mFormType, the SiteInfoBean built for it is also
                        // marked "supdate".
                        SiteInfoBean info = EditorApp.Companion.getApp().getDownloader().downDb.query(viewHolder.item.getId());
                        if (info != null) {
                            oldVerCode = info.materialVerCode;
                        }
                        Message message = Message.obtain();
                        message.what = 1;
                        bundle.putInt("oldVerCode", oldVerCode);
                        message.setData(bundle);
                        myHandler.sendMessage(message);
                    }

                } else {
                    EdToast.showToast(R.string.network_bad, -1, Toast.LENGTH_SHORT);
                }
            } else if (viewHolder.state == 1) { //暂停
                // Pausing sets the row to 5 and stores 5 in the material map, so a rebind keeps
                // the paused icon instead of the pie.
                viewHolder.state = 5;
                viewHolder.ivDownload.setVisibility(View.VISIBLE);
                viewHolder.ivDownload.setImageResource(R.drawable.btn_material_download_stop);
                viewHolder.progressPieView.setVisibility(View.GONE);
                viewHolder.ivAdd.setVisibility(View.GONE);
                EditorApp.Companion.getApp().getDownloader().pauseTask(task);
                EditorApp.Companion.getApp().getMaterialMap().put("" + viewHolder.item.getId(), 5);
            } else if (viewHolder.state == 5) { //继续下载
                if (NetWorkUtils.netWorkConnection(activity)) {
                    // Resuming needs an existing task in the task list; without one nothing
                    // happens even when the network is up.
                    if (task != null) {
                        viewHolder.state = 1;
                        viewHolder.ivDownload.setVisibility(View.GONE);
                        viewHolder.progressPieView.setVisibility(View.VISIBLE);
                        viewHolder.ivAdd.setVisibility(View.GONE);
                        viewHolder.progressPieView.setProgress(task.getProgressText());
                        EditorApp.Companion.getApp().getMaterialMap().put("" + viewHolder.item.getId(), 1);
                        DownloadUtils.addDownloadTask(task, activity);
                    }
                } else {
                    EdToast.showToast(R.string.network_connect_error, -1, Toast.LENGTH_SHORT);
                }
            } else {
                // Only states 2 and 3 can reach this switch, and both do nothing.
                switch (viewHolder.state) {
                    case 0: // 触发下载
                    case 4: // 重新下载

                    case 2:
                    case 3:
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Builds a SiteInfoBean for the material, saved under the music material directory with its id
     * as the file name, and passes it to DownloadUtils. mFormType is the holder's state at call
     * time, 0 or 4, and 4 adds "supdate".
     */
    private boolean download(Material item, int mFormType, int oldVerCode) {
        String[] strResult = DownloadUtils.download(
                new SiteInfoBean(
                        0,
                        "",
                        item.getDown_zip_url(),
                        VidFileManager.getMusicMaterialPath(),
                        "" + item.getId(),
                        0,
                        item.getMaterial_name(),
                        item.getMaterial_icon(),
                        "" + item.getId(),
                        item.music_id,
                        item.getMaterial_type(),
                        oldVerCode,
                        item.getVer_code(),
                        item.getPrice(),
                        item.getMaterial_paper(),
                        item.getTag_name_merge(),
                        item.getMaterial_detail(),
                        item.getPub_time(),
                        item.getIs_new(),
                        item.getMaterial_pic(),
                        item.getMaterial_sort(),
                        item.getMusic_timeStamp(),
                        "[]",
                        item.getFile_size(),
                        mFormType,
                        tagName,
                        musicCategoryName,
                        1,
                        null,
                        null,
                        null,
                        mFormType == 4 ? "supdate" : ""), activity);
        // Success means the second element of the returned array equals "0"; any other value,
        // including null, counts as not started.
        return strResult[1] != null && strResult[1].equals("0");
    }

    /**
     * Finds the row by its "layout" tag: by the bean's itemID when present, else by the bean's
     * materialID, and by materialId only when the bean is null. It returns when the row is not
     * currently attached.
     */
    private void updateProgress(int what, MusicInfoBean musicInfoBean, int materialId) {
        if (recyclerView == null) {
            return;
        }
        View viewTag;
        if(musicInfoBean == null){
            viewTag = recyclerView.findViewWithTag("layout" + materialId);
        }else{
            if(musicInfoBean.itemID != null ){
                viewTag = recyclerView.findViewWithTag("layout" + musicInfoBean.itemID);
            }else{
                viewTag = recyclerView.findViewWithTag("layout" + musicInfoBean.getMaterialID());
            }
        }

        if(viewTag == null){
            return;
        }

        ImageView ivPlay = viewTag.findViewById(R.id.iv_play);
        SeekBar seekBar = viewTag.findViewById(R.id.seek_bar);
        TextView tvTime = viewTag.findViewById(R.id.tv_time);
        switch (what) {
            // Buffering updates show the indicator and set the secondary progress only when the
            // value lies in 0 to 100.
            case 6: // 准备完毕
                if(musicInfoBean == null){
                    return;
                }
                if (ivPlay != null) {
                    ivPlay.setVisibility(View.VISIBLE);
                    AnimationDrawable drawable = (AnimationDrawable) ivPlay.getDrawable();
                    drawable.start();
                }
                if (seekBar != null) {
                    seekBar.setVisibility(View.VISIBLE);
                    if (musicInfoBean.getMusic_buffering_progress() >= 0 &&
                            musicInfoBean.getMusic_buffering_progress() <= 100) {
                        seekBar.setSecondaryProgress(musicInfoBean.getMusic_buffering_progress());
                    }
                }
                if (tvTime != null) {
                    tvTime.setVisibility(View.VISIBLE);
                }
                break;
            case 7: // 播放进度
                if(musicInfoBean == null){
                    return;
                }
                // A progress of 0 is ignored, so the start of playback does not overwrite what the
                // row already shows.
                if (musicInfoBean.getMusic_progress() == 0) {
                    return;
                }
                if (ivPlay != null) {
                    ivPlay.setVisibility(View.VISIBLE);
                    AnimationDrawable drawable = (AnimationDrawable) ivPlay.getDrawable();
                    drawable.start();
                }
                if (seekBar != null) {
                    seekBar.setVisibility(View.VISIBLE);
                    seekBar.setProgress(musicInfoBean.getMusic_progress());
                }
                if (tvTime != null) {
                    tvTime.setVisibility(View.VISIBLE);
                    // Elapsed time is duration times progress over 100. For example, 200000 ms at
                    // 25 gives 50000 ms; multiplying first keeps integer division from losing the
                    // fraction.
                    tvTime.setText(SystemUtility.formatMsecToMinuteAndMsec(
                            musicInfoBean.getMusic_duration() * musicInfoBean.getMusic_progress() / 100
                    ));
                }
                break;
            // Completion and pause both hide the row's controls and rewind them.
            case 8: // 播放完成
            case 9: // 播放暂停
                if (ivPlay != null) {
                    ivPlay.setVisibility(View.GONE);
                    AnimationDrawable drawable = (AnimationDrawable) ivPlay.getDrawable();
                    drawable.stop();
                }
                if (seekBar != null) {
                    seekBar.setVisibility(View.GONE);
                    seekBar.setProgress(0);
                }
                if (tvTime != null) {
                    tvTime.setVisibility(View.GONE);
                    tvTime.setText("00:00");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The view is disabled during the call to block repeated taps. Only a MusicActivity receives
     * the material; any other activity gets nothing.
     */
    private void add(View view) {
        view.setEnabled(false);
        Material tag = (Material) view.getTag(R.id.tagid);
        if (activity instanceof MusicActivity) {
            ((MusicActivity) activity).resultCodeAdd(tag);
        }
        view.setEnabled(true);
    }

    /**
     * Runs on the main looper. Codes 1 start a download, 3 to 5 report download failure, finish
     * and progress, and 6 to 9 report player events.
     */
    private final Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1: // 开始下载
                    // Reads viewHolder when the message runs, not when it was posted. The row
                    // switches to the pie only if the download was accepted.
                    if (download(viewHolder.item, viewHolder.state,
                            msg.getData().getInt("oldVerCode", 0))) {
                        viewHolder.state = 1;
                        viewHolder.ivDownload.setVisibility(View.GONE);
                        viewHolder.progressPieView.setVisibility(View.VISIBLE);
                        viewHolder.ivAdd.setVisibility(View.GONE);
                        viewHolder.progressPieView.setProgress(0);
                    }
                    break;
                case 6: // 准备完毕
                case 7: //播放进度
                    MusicInfoBean musicInfoBean = (MusicInfoBean) msg.getData().
                            getSerializable("musicInfoBean");
                    updateProgress(msg.what, musicInfoBean,0);
                    break;
                case 8: //播放完成
                case 9: //播放暂停
                    int material_id = msg.getData().getInt("material_id", 0);
                    MusicInfoBean musicInfoBean2 = (MusicInfoBean) msg.getData().
                            getSerializable("musicInfoBean");
                    updateProgress(msg.what, musicInfoBean2,material_id);
                    break;
                // Progress is capped at 100 and a value of 0 is skipped. The pie is found by its
                // "process" tag, so a row off screen is not updated.
                case 5: //更新进度
                    if (recyclerView == null) {
                        return;
                    }
                    String materialId5 = String.valueOf(msg.getData().getString("materialID"));
                    int process5 = msg.getData().getInt("process");
                    if (process5 > 100) {
                        process5 = 100;
                    }
                    if (process5 != 0) {
                        CircleProgressBar progressBar = recyclerView
                                .findViewWithTag("process" + materialId5);
                        if (progressBar != null) {
                            progressBar.setProgress(process5);
                        }
                    }
                    break;
                case 3: //下载异常

                    // Online downloads compare free space with the whole file size, others with
                    // the bytes still missing. When space is short a toast appears and the list is
                    // not refreshed; otherwise the network is checked and all rows are rebound.
                    if(msg.getData().getBoolean("fromAtMusic")){
                        ItemsStationsEntity item = (ItemsStationsEntity) msg.getData().getSerializable("item");
                        if (item == null) {
                            return;
                        }

                        if (ServiceUtils.readSdCardAvailableSpace()
                                < item.getMusicEntity().getFileSize()) {
                            EdToast.showToast(R.string.download_sd_full_fail, -1, Toast.LENGTH_SHORT);
                            return;
                        }

                        if (!NetWorkUtils.netWorkConnection(activity)) {
                            EdToast.showToast(R.string.network_bad, -1, Toast.LENGTH_SHORT);
                        }

                    } else {
                        SiteInfoBean item = (SiteInfoBean) msg.getData().getSerializable("item");
                        if (item == null) {
                            return;
                        }

                        if (ServiceUtils.readSdCardAvailableSpace()
                                < item.fileSize - item.downloadLength) {
                            EdToast.showToast(R.string.download_sd_full_fail, -1, Toast.LENGTH_SHORT);
                            return;
                        }

                        if (!NetWorkUtils.netWorkConnection(activity)) {
                            EdToast.showToast(R.string.network_bad, -1, Toast.LENGTH_SHORT);
                        }

                    }

                    notifyDataSetChanged();
                    break;
                // A finished online track is appended to the cached list of downloaded tracks with
                // state 3 and saved. The refresh then lets getAtMusicDownState show it as
                // downloaded.
                case 4: //下载完毕
                    String materialId4;
                    if(msg.getData().getBoolean("fromAtMusic")){
                        materialId4 = msg.getData().getString("materialID");
                        ItemsStationsEntity bean = (ItemsStationsEntity) msg.getData().getSerializable("itembean");

                        List<ItemsStationsEntity> musicData ;

                        if(getDownLoadAtMusicData() != null){
                            musicData = getDownLoadAtMusicData();
                        }else{
                            musicData = new ArrayList<>();
                        }

                        if(bean != null ){

                            if(musicData == null){
                                musicData = new ArrayList<>();
                            }
                            bean.state = 3;

                            musicData.add(bean);

                            //添加到缓存
                            setDownLoadAtMusicData(activity,musicData);

                        }

                    }else{
                        materialId4 = String.valueOf(msg.getData().getString("materialID"));
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("material_id", "" + materialId4);
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posted as 9, which hides and rewinds the row.
     */
    @Override
    public void onPlayerPause(MusicInfoBean musicInfoBean) {
        if (myHandler == null) {
            return;
        }
        Message message = Message.obtain();
        message.getData().putSerializable("musicInfoBean", musicInfoBean);
        message.what = 9;
        myHandler.sendMessage(message);
    }

    /**
     * Also posted as 9. The material id is included as well, but updateProgress only uses it when
     * no bean arrives.
     */
    @Override
    public void onPlayerStop(MusicInfoBean musicInfoBean) {
        if (myHandler == null) {
            return;
        }
        Message message = Message.obtain();
        message.getData().putInt("material_id",musicInfoBean.getMaterialID());
        message.getData().putSerializable("musicInfoBean", musicInfoBean);
        message.what = 9;
        myHandler.sendMessage(message);
    }

    /**
     * Resume has no row update of its own; later progress callbacks make the row visible again.
     */
    @Override
    public void onPlayerResume(MusicInfoBean musicInfoBean) {
    }

    /**
     * Posted as 8; updateProgress treats completion the same as pause.
     */
    @Override
    public void onPlayerComplete(MusicInfoBean musicInfoBean) {
        if (myHandler == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = 8;
        message.getData().putInt("material_id",musicInfoBean.getMaterialID());
        message.getData().putSerializable("musicInfoBean", musicInfoBean);
        myHandler.sendMessage(message);
    }

    /**
     * Posted as 6 with the bean, whose buffering value becomes the seek bar's secondary progress.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, MusicInfoBean musicInfoBean) {
        Handler handler = myHandler;
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage();
        message.getData().putSerializable("musicInfoBean", musicInfoBean);
        message.what = 6;
        myHandler.sendMessage(message);

    }

    /**
     * Posted as 7 with the bean, whose progress and duration drive the bar and the time text.
     */
    @Override
    public void onPlayerPublish(MusicInfoBean musicInfoBean) {
        Handler handler = myHandler;
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage();
        message.getData().putSerializable("musicInfoBean", musicInfoBean);
        message.what = 7;
        myHandler.sendMessage(message);
    }


    /**
     * Both entity types report progress divided by 10. For example, 345 becomes 34, which
     * myHandler case 5 caps at 100. The key is the item id for online tracks and the materialID
     * otherwise, matching the "process" tags.
     */
    @Override
    public void updateProcess(Object object) {

        Message message = myHandler.obtainMessage();

        if(object instanceof ItemsStationsEntity){

            ItemsStationsEntity item = (ItemsStationsEntity) object;
            if (item == null || myHandler == null) {
                return;
            }
            int progress = item.getProgress() / 10;
            message.getData().putString("materialID", "" + item.getItemID());
            message.getData().putInt("process", progress);

        }else{
            SiteInfoBean item = (SiteInfoBean) object;
            if (item == null || myHandler == null) {
                return;
            }
            int progress = item.getProgress() / 10;
            message.getData().putString("materialID", "" + item.materialID);
            message.getData().putInt("process", progress);

        }

        message.what = 5;
        myHandler.sendMessage(message);
    }

    /**
     * Marks the entity 6. setStatus and download() treat a task in that state as paused and
     * resumable.
     */
    @Override
    public synchronized void updateProcess(Exception e, String error, Object object) {
        Bundle bundle = new Bundle();

        if(object instanceof  ItemsStationsEntity){
            ItemsStationsEntity item = (ItemsStationsEntity) object;
            if (item == null || myHandler == null) {
                return;
            }
            bundle.putString("msg", error);
            item.state = 6; //下载失败
            bundle.putBoolean("fromAtMusic",true);
            bundle.putSerializable("item", item);
        }else{
            SiteInfoBean item = (SiteInfoBean) object;
            if (item == null || myHandler == null) {
                return;
            }
            item.state = 6; //下载失败
            bundle.putString("msg", error);
            bundle.putSerializable("item", item);
            bundle.putBoolean("fromAtMusic",false);
        }
        Message message = Message.obtain();
        message.setData(bundle);
        message.what = 3;
        myHandler.sendMessage(message);
    }

    /**
     * An online track is reset to progress 0 and state 3, and a play report is sent. A site item
     * has its downloadLength zeroed. Both then post message 4.
     */
    @Override
    public void updateFinish(Object object) {
        if (myHandler == null) {
            return;
        }
        Bundle bundle = new Bundle();

        if(object instanceof ItemsStationsEntity){
            ItemsStationsEntity item = (ItemsStationsEntity) object;
            if (item == null || myHandler == null) {
                return;
            }
            item.setProgress(0);
            item.setState(3);
            bundle.putBoolean("fromAtMusic",true);
            bundle.putString("materialID", item.getItemID());
            bundle.putSerializable("itembean", item);

            // The audition end is passed as both the current and the total time, but
            // reportAtDataUtil forwards only the item id and the current time.
            int timeMillis = item.musicEntity.getAuditionEnd();

            reportAtDataUtil(item.getItemID(),null, 1,timeMillis,timeMillis,"1");

        }else{
            SiteInfoBean item = (SiteInfoBean) object;
            item.downloadLength = 0;
            bundle.putString("materialID", "" + item.materialID);
        }

        Message message = Message.obtain();
        message.setData(bundle);
        message.what = 4;
        myHandler.sendMessage(message);
    }

    /**
     * 检测在线歌曲资源
     */
    private void checkOnlineMusic(Material item, boolean isDown) {

        // With a connection, the URL lookup's result arrives on hfHandler; without one only a
        // toast is shown.
        if (NetWorkUtils.netWorkConnection(activity)) {

            String musicId = item.getItem_id();

            getAtMusicUrl(musicId, hfHandler, isDown);

        } else {
            EdToast.showToast(R.string.network_bad, -1, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Created without an explicit Looper, so it runs on the thread that built the adapter. Case 2
     * downloads for viewHolder and case 3 previews for listenHolder.
     */
    private Handler hfHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {

            Bundle bundle = msg.getData();
            MusicEntity musicEntity = null;
            if (bundle != null) {
                musicEntity = (MusicEntity) bundle.getSerializable("musicEntity");
            }
            super.handleMessage(msg);

            switch (msg.what) {
                case 2: // 下载
                    try {
                        // Wraps the resolved entity with the row's item_id. downAtMusic registers
                        // this adapter as the listener, so progress and finish come back through
                        // updateProcess and updateFinish.
                        ItemsStationsEntity atData = new ItemsStationsEntity();
                        atData.setItemID(viewHolder.item.getItem_id());
                        atData.setMusicEntity(musicEntity);
                        if (downAtMusic(atData)) {
                            viewHolder.state = 1;
                            viewHolder.ivDownload.setVisibility(View.GONE);
                            viewHolder.progressPieView.setVisibility(View.VISIBLE);
                            viewHolder.ivAdd.setVisibility(View.GONE);
                            viewHolder.progressPieView.setProgress(0);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3: // 试听
                    Intent intent = new Intent();
                    intent.setClass(activity, PlayService.class);
                    // A downloaded online track plays its local file and the cache is rebuilt
                    // without setting expiresTime. Otherwise the entity's URL streams with an
                    // audition window, and expiresTime comes from getMusicEntityTime.
                    if (listenHolder.state == 3) { //已下载
                        if (musicEntity == null) { //当歌曲不存在时，不进行操作(因为为在线歌曲)
                            return;
                        }
                        //设置缓存
                        hfMusicInfoBean = new MusicInfoBean((int) musicEntity.getMusicEntityTime(),
                                false, VidFileManager.getKaDianMusicPath(listenHolder.item.getItem_id()),
                                0, 0, 0, listenHolder.item.getItem_id(),false, listenHolder.item.getCategoryID());
                    } else {
                        // The audition flag is true only when the end is after the begin. For
                        // example, 30000 to 60000 gives a duration of 30000 and the flag is true.
                        int duration = musicEntity.getAuditionEnd() - musicEntity.getAuditionBegin();
                        boolean isAudition = duration > 0 ? true : false;
                        hfMusicInfoBean = new MusicInfoBean((int) musicEntity.getMusicEntityTime(),
                                true, musicEntity.getUrl(), 0, 0, 0, listenHolder.item.getItem_id(),isAudition,
                                musicEntity.getAuditionBegin(),musicEntity.getAuditionEnd(),duration, listenHolder.item.getCategoryID());
                        hfMusicInfoBean.expiresTime = musicEntity.getMusicEntityTime();
                    }
                    intent.putExtra("musicInfoBean", hfMusicInfoBean);
                    intent.setAction("com.obsavel.videoeditor.ACTION_MEDIA_MUSIC_PLAY");
                    // Marks this start as coming from the lookup rather than a direct row tap.
                    intent.putExtra("isItemClick", false);
                    activity.startService(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Applies only to music type 5 when a cached list exists. Presence of the item_id forces 3 and
     * absence forces 0, so any in-progress value from the material map is replaced for online
     * tracks.
     */
    private int getAtMusicDownState(Material item, int state) {
        List<ItemsStationsEntity> downLoadMusicData = getDownLoadAtMusicData();
        if (downLoadMusicData != null) {
            boolean isDown = false;

            if (item.getMusic_type() == 5 ) {//云点唱

                for (ItemsStationsEntity atItem : downLoadMusicData) {
                    if (atItem.getItemID().equals(item.getItem_id())) {
                        isDown = true;
                        break;
                    }
                }

                if (isDown) { //下载过
                    state = 3;
                } else { //没有下载过
                    state = 0;
                }
            }
        }
        return state;
    }

    /**
     * Posts to the given handler only when a non-null entity arrives. isDown picks code 2 for
     * download or 3 for preview.
     */
    private void getAtMusicUrl(String music_id, Handler handler, boolean isDown) {
        HFMusicControl.getHFMusicUrl(music_id, isDown, new HFMusicControl.HFMusicCallBack() {
            @Override
            public void onSuccess(MusicEntity musicEntity) {
                if (musicEntity != null) {
                    Message message = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("musicEntity", musicEntity);
                    message.setData(bundle);
                    if (!isDown) { //试听
                        message.what = 3;
                    } else {
                        message.what = 2; //下载
                    }
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Hands the entity to ATDownloadUtils with this adapter as the listener. Success means the
     * second element of the result equals "0".
     */
    private boolean downAtMusic(ItemsStationsEntity item) {

        String[] strResult = ATDownloadUtils.download(item, activity, this);

        return strResult[1] != null && strResult[1].equals("0");
    }

    /**
     * Saves the list of downloaded online tracks that getAtMusicDownState and message 4 read back.
     */
    protected void setDownLoadAtMusicData(Context context, List<ItemsStationsEntity> downLoadData) {
        ATDownloadMusicInfoUtils.setDownLoadMusicData(context, downLoadData);
    }

    /**
     * Of its arguments, only itemID and currentTime reach HFMusicControl.
     */
    protected void reportAtDataUtil(String itemID, String action, int loadEnd, int currentTime, int lastTotalTime, String cacheInfo) {
        HFMusicControl.reportHFDataUtil(itemID,currentTime);
    }

    /**
     * Read on every bind through getAtMusicDownState, and again when an online download finishes.
     */
    protected List<ItemsStationsEntity> getDownLoadAtMusicData() {
        return ATDownloadMusicInfoUtils.getDownLoadMusicData(activity);
    }

}
