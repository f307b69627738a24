/*
 * Binds a horizontal font picker in which each row is one string key from list. The key
 * "more_font" shows an add-more button. The add-local-fonts label shows as plain text. Numeric
 * keys are either built-in default fonts or downloadable font materials. Any other key is treated
 * as a font name. Clicks go to DefaultFontLisenter. A click on a downloadable font that is not yet
 * downloaded starts a download through DownloadUtils and may ask the listener to auto-load fonts.
 * Material data comes from the cached font list in MaterialPref and from the downloader's
 * database.
 */
package com.beldarex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.EditorApp;
import com.beldarex.gsonentity.FontListResponse;
import com.beldarex.gsonentity.Material;
import com.beldarex.gsonentity.SiteInfoBean;
import com.beldarex.manager.Constants;
import com.beldarex.manager.VidFileManager;
import com.beldarex.tool.EdToast;
import com.beldarex.tool.MaterialPref;
import com.beldarex.tool.MySharePreference;
import com.beldarex.utils.NetWorkUtils;
import com.beldarex.utils.DownloadUtils;
import com.lornelio.colorpicker.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obsavel.libenjoyvideoeditor.util.MathUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyFontRecyclerViewHorizontalAdapter extends RecyclerView.Adapter<MyFontRecyclerViewHorizontalAdapter.MyViewHolder> {

    /**
     * Row keys, bound by position; the constructor sets this and setList replaces it, so it is
     * never null.
     */
    private List<String> list;
    private Context context;
    private LayoutInflater mInflater;
    private List<Material> materialList;
    /**
     * Display names indexed by numeric key, so keys 0 through 3 count as built-in fonts and need
     * no download.
     */
    private final String[] defaultFontTextArr;
    /**
     * Read in parallel with localFontIds: the id at index i in localFontIds maps to the preview
     * drawable at index i here.
     */
    private static final int[] localFontDrawableId = {R.drawable.font_zkklt, R.drawable.font_syst, R.drawable.font_zkqkhyt};
    DefaultFontLisenter defaultFontLisenter = null;
    /**
     * 判断是否显示默认字体
     */
    private boolean showDefaultFonts = true;
    /**
     * Number of locally added fonts saved in preferences. Numeric keys in the last localFontSize
     * positions of list do not get the numeric-font handling.
     */
    private int localFontSize;
    private int selPosition = -1;
    /**
     * When true, no row gets the selected background, even the one at selPosition.
     */
    private boolean notifyItemFlag; //是否更新item刷新标志位
    /**
     * Sized from Constants.localFontName and filled with zeros until setLocalFontIds replaces it.
     * Read by hasDownloadingFont and getDrawableById.
     */
    private int[] localFontIds;
    /**
     * 是否是从选择本地字体界面跳转过来的
     */
    private boolean fromChooseLocal;
    
    /**
     * Materials from the cached font list JSON, looked up by id to get download data and display
     * names.
     */
    private List<Material>  fontsList;

    public MyFontRecyclerViewHorizontalAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
        defaultFontTextArr = new String[]{"Pointy", "Finished", "Birth", "Default"};
        mInflater = LayoutInflater.from(context);
        FontListResponse  response = null;
        try {
            // If the JSON cannot be parsed, response stays null and fontsList falls back to an
            // empty list; getMaterialById parses it again later while the list is empty.
            response = new Gson().fromJson(MaterialPref.getFontList(), FontListResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if(response != null){
            fontsList = response.getMateriallist();
        }else {
            fontsList = new ArrayList<>();
        }
        localFontIds = new int[Constants.localFontName.length];
        // Must run after the fields above are set up, because bind decisions depend on
        // localFontSize from the first bind onward.
        changeLocalFontSize();
    }

    public MyFontRecyclerViewHorizontalAdapter(Context context, boolean showDefaultFonts) {
        // The chained constructor does all the setup first; only the flag is changed after it.
        this(context);
        this.showDefaultFonts = showDefaultFonts;
    }

    public void changeLocalFontSize() {
        String temp = MySharePreference.getLocalFontList();
        // An empty preference leaves localFontSize at its previous value, which is 0 for a new
        // adapter.
        if (!TextUtils.isEmpty(temp)) {
            Type type = new TypeToken<List<Material>>() {
            }.getType();
            ArrayList<Material> localFontList = new Gson().fromJson(temp, type);
            if (localFontList != null) {
                localFontSize = localFontList.size();
            } else {
                localFontSize = 0;
            }
        }
    }

    public List<Material> getMaterialList() {
        return materialList;
    }

    public void setMaterialList(List<Material> materialList) {
        this.materialList = materialList;
    }

    public int[] getLocalFontIds() {
        return localFontIds;
    }

    public void setLocalFontIds(int[] localFontIds) {
        this.localFontIds = localFontIds;
    }

    public List<String> getList() {
        return list;
    }

    /**
     * The entries are copied into a fresh list, so later changes to the caller's list do not show
     * here. A null or empty argument leaves the adapter with no rows.
     */
    public void setList(List<String> list) {
        if (this.list != null) {
            this.list = new ArrayList<>();
        }
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list; the flag takes effect on the next bind.
     */
    public void setNotifyItemFlag(boolean notifyItemFlag) {
        this.notifyItemFlag = notifyItemFlag;
    }

    public void setSelPosition(int selPosition) {
        this.selPosition = selPosition;
    }

    public int getSelPosition() {
        return selPosition;
    }

    /**
     * @param flag 是否是从选择本地字体界面跳转过来的
     */
    public void setFromChooseLocal(boolean flag) {
        fromChooseLocal = flag;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.adapter_my_font, null);
        MyViewHolder holder = new MyViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The progress and download-icon tags join a fixed prefix with the row key, so each key
        // gets its own tag strings for finding those views.
        holder.itemView.setTag(holder);
        holder.mItemImageBack.setTag(position);
        holder.tv_progress.setTag("tv_process" + list.get(position));
        holder.iv_text_download.setTag("iv_text_download" + list.get(position));

        final String fontType = list.get(position);

            // Holders are recycled, so the preview image and download icon are hidden on every
            // bind and shown again only by the branch that needs them.
            holder.iv_font.setVisibility(View.GONE);
            holder.iv_text_download.setVisibility(View.GONE);
            // The checks run in order: the "more_font" key, then the add-local label, then
            // eligible numeric keys, then any other key, which is treated as a font name.
            if (!TextUtils.isEmpty(fontType) && fontType.equals("more_font")) {
            holder.mBtn_add_more_font.setVisibility(View.VISIBLE);
            holder.mBtn_add_more_font.setTag("btn_add_more_font");
            holder.iv_vip.setVisibility(View.GONE);
            holder.mItemType.setVisibility(View.GONE);
            holder.mBtn_add_more_font.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (defaultFontLisenter != null) {
                        defaultFontLisenter.onDefaultFont(position, fontType);
                    }
                }
            });
        } else if (!TextUtils.isEmpty(fontType) && fontType.equals(context.getResources().getString(R.string.add_local_fonts))) {
            holder.mBtn_add_more_font.setVisibility(View.GONE);
            holder.mItemType.setVisibility(View.VISIBLE);
            // The click listener here is empty, so tapping the add-local item does nothing in this
            // adapter.
            holder.mItemType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holder.mItemType.setTypeface(EditorApp.Companion.getApp().getFontTypeFace(fontType));
            holder.mItemType.setText(fontType);
        } else if (MathUtil.isInteger(fontType)
                && !fromChooseLocal
                && position < (list.size() - localFontSize)) {
            holder.mBtn_add_more_font.setVisibility(View.GONE);
            holder.mItemType.setVisibility(View.VISIBLE);
            holder.iv_vip.setVisibility(View.GONE);
            String text;
            // Built-in font: key "2" gives index 2, so the row shows "Birth" in that font's
            // typeface.
            if (Integer.valueOf(fontType) <= defaultFontTextArr.length - 1) {
                text = defaultFontTextArr[Integer.valueOf(fontType)];
                holder.mItemType.setTypeface(EditorApp.Companion.getApp().getFontTypeFace(fontType));
                holder.mItemType.setText(text);
            } else if (isDownloadFont(fontType) && EditorApp.Companion.getApp().getFontTypeFace(fontType) != null) {
                holder.mItemType.setTypeface(EditorApp.Companion.getApp().getFontTypeFace(fontType));
                holder.mItemType.setText(getFontTextById(fontType));
            } else {
                // Font not yet available: the text is cleared and the row shows a preview drawable
                // plus the download icon. getDrawableById returns 0 when the id is not in
                // localFontIds.
                holder.mItemType.setText("");
                holder.iv_font.setImageResource(getDrawableById(Integer.parseInt(fontType)));
                holder.iv_font.setVisibility(View.VISIBLE);
                holder.iv_text_download.setVisibility(View.VISIBLE);
            }
            holder.mItemType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A download starts only for ids above the built-in range that are not in the
                    // downloaded-material database; every other numeric key is reported as a
                    // selection.
                    if (Integer.valueOf(fontType) > defaultFontTextArr.length - 1 && !isDownloadFont(fontType)) {
                        if (NetWorkUtils.netWorkConnection(context)) {
                            Material material = getMaterialById(fontType);
                            // If the id is not in fontsList, even after it is parsed again, the
                            // click is ignored.
                            if (material == null) {
                                return;
                            }
                            // holder.state is passed as the download state; download marks state 4
                            // as an update.
                            download(material, holder.state, 0);
                            holder.tv_progress.setVisibility(View.VISIBLE);
                            //如果没有正在下载中的字体, 则通知自动加载字体
                            if (!hasDownloadingFont(Integer.parseInt(fontType))) {
                                if (defaultFontLisenter != null) {
                                    defaultFontLisenter.notifyAutoLoadFont(true);
                                }
                            }
                        } else {
                            EdToast.showToast(context.getString(R.string.network_is_unavailable));
                        }
                    } else {
                        if (defaultFontLisenter != null) {
                            defaultFontLisenter.onDefaultFont(position, fontType);
                        }
                    }
                }
            });
        } else {
            holder.mBtn_add_more_font.setVisibility(View.GONE);
            holder.mItemType.setVisibility(View.VISIBLE);
            holder.iv_vip.setVisibility(View.GONE);
            holder.mItemType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (defaultFontLisenter != null) {
                        defaultFontLisenter.onDefaultFont(position, fontType);
                    }
                }
            });
            // A non-empty materialList takes priority as the typeface source, matched by font
            // name; otherwise the app resolves the typeface from the key.
            if ((materialList != null) && (materialList.size() > 0)) {
                holder.mItemType.setTypeface(getTypeFaceFromMaterialList(fontType));
            } else {
                holder.mItemType.setTypeface(EditorApp.Companion.getApp().getFontTypeFace(fontType));
            }
            holder.mItemType.setText(fontType);
        }
        //设置选中背景
        if (position == selPosition && !notifyItemFlag) {
            holder.mItemImageBack.setBackgroundResource(R.drawable.bg_gray);
        } else {
            holder.mItemImageBack.setBackgroundColor(context.getResources().getColor(R.color.music_download_bg));
        }
    }

    /**
     * 通过字体名称返回该字体的Typeface
     */
    private Typeface getTypeFaceFromMaterialList(String name) {
        // The first material whose font name equals name wins. A file that fails to load, a null
        // typeface, or no match at all gives SANS_SERIF.
        for (Material material : materialList) {
            if (material != null && !TextUtils.isEmpty(material.getFont_name()) && material.getFont_name().equals(name)) {
                Typeface typeface;
                try {
                    typeface = Typeface.createFromFile(material.getSave_path());
                } catch (Exception e) {
                    return Typeface.SANS_SERIF;
                }
                if (typeface == null) {
                    typeface = Typeface.SANS_SERIF;
                }
                return typeface;
            }
        }
        return Typeface.SANS_SERIF;
    }

    /**
     * @param state    当前下载状态
     */
    private boolean download(final Material material, int state, int downSource) {
        // The font save path comes from VidFileManager, and the material id is used as the task
        // key in the SiteInfoBean. A state of 4 adds the "supdate" marker as the last argument.
        final String url = material.getDown_zip_url();

            final String fileName = VidFileManager.getVideoShowFontPath();
            SiteInfoBean siteInfo = new SiteInfoBean(0, "", url, fileName, "" + material.getId(),
                    0, material.getFont_name(),
                    material.getMaterial_icon(),
                    "" + material.getId(), material.getMusic_id(),
                    material.getMaterial_type(),
                    downSource, material.getVer_code(), material.getPrice(),
                    material.getMaterial_paper(), "", material.getMaterial_detail(), material.getPub_time()
                    , material.getIs_new(),
                    material.getMaterial_pic(), material.getMaterial_sort(),
                    material.getMusic_timeStamp(),
                    "[]", material.getFile_size(), state, "", "", 1, null, null, null,
                    state == 4 ? "supdate" : "");
        // "0" in the second slot: the download started
        return "0".equals(DownloadUtils.download(siteInfo, context)[1]);
    }

    /**
     * 判断是否有正在下载的默认字体
     */
    private boolean hasDownloadingFont(int downId) {
        // Tasks are looked up in the app's task list by the id turned into a string. Any other
        // tracked id with a task whose state is not 3 counts as downloading.
        for (int i = 0; i < localFontIds.length; i++) {
            SiteInfoBean info = EditorApp.Companion.getApp().getTaskList().get("" + localFontIds[i]);
            if (downId != localFontIds[i] && info != null && info.state != 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否已下载该字体
     */
    private boolean isDownloadFont(String fontId) {
        // Queries the downloader database for materials of type 25 on every call and compares ids
        // as strings.
        List<Material> downFontList = EditorApp.Companion.getApp().getDownloader().downDb.queryMaterialView(25);
        for (int i = 0; i < downFontList.size(); i++) {
            if (fontId.equals(String.valueOf(downFontList.get(i).getId()))) {
                return true;
            }
        }
        return false;
    }

    private int getDrawableById(int id) {
        for (int i = 0; i < localFontIds.length; i++) {
            if (id == localFontIds[i]) {
                return localFontDrawableId[i];
            }
        }
        return 0;
    }

    private String getFontTextById(String id) {
        // The downloaded material's name is used first. If there is none, the font name from
        // fontsList is used, and if that is missing too, the result is an empty string.
        List<Material> downFontList = EditorApp.Companion.getApp().getDownloader().downDb.queryMaterialView(25);
        for (int i = 0; i < downFontList.size(); i++) {
            if (id.equals(String.valueOf(downFontList.get(i).getId()))) {
                return downFontList.get(i).getMaterial_name();
            }
        }

        if(fontsList != null)
        for (int i = 0; i < fontsList.size(); i++) {
            if (id.equals(String.valueOf(fontsList.get(i).getId()))) {
                return fontsList.get(i).getFont_name();
            }
        }
        return "";
    }

    private Material getMaterialById(String id) {
        if(fontsList != null) {
            // Parses the cached list again when it is empty, so a list cached after this adapter
            // was built can still be found.
            if (fontsList.size() == 0) {
                FontListResponse response = new Gson().fromJson(MaterialPref.getFontList(), FontListResponse.class);
                if (response != null) {
                    fontsList = response.getMateriallist();
                }
            }
            for (int i = 0; i < fontsList.size(); i++) {
                if (id.equals(String.valueOf(fontsList.get(i).getId()))) {
                    return fontsList.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        if (list != null)
            return list.size();
        else {
            return 0;
        }
    }

    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Download state passed to download on click. In this adapter it is only ever 0.
         */
        public int state = 0;
        private ImageView mItemImageBack;
        private TextView mItemType;
        private ImageView mItem_user_red;
        private Button mBtn_add_more_font;
        private ImageView iv_font;
        private ImageView iv_text_download;
        private ImageView iv_vip;
        private TextView tv_progress;

        public MyViewHolder(View view) {
            super(view);
            mItemImageBack = view.findViewById(R.id.itemImageBack);
            mItemType = view.findViewById(R.id.itemType);
            mItem_user_red = view.findViewById(R.id.item_user_red);
            mBtn_add_more_font = view.findViewById(R.id.btn_add_more_font);
            iv_font = view.findViewById(R.id.iv_font);
            tv_progress = view.findViewById(R.id.tv_progress);
            iv_text_download = view.findViewById(R.id.iv_text_download);
            iv_vip = view.findViewById(R.id.iv_vip);
        }
    }

    /**
     * 默认字体操作回调接口
     */
    public interface DefaultFontLisenter {
        void onDefaultFont(int pos, String name);

        void notifyAutoLoadFont(boolean isAutoDown);
    }

    /**
     * Only one listener is kept; passing null turns off every click callback that checks for it.
     */
    public void setOnDefaultFont(DefaultFontLisenter lisenter) {
        this.defaultFontLisenter = lisenter;
    }

    public void selectPress(int position) {
        // Redraws every row so that the old highlight is cleared along with setting the new one.
        selPosition = position;
        notifyDataSetChanged();
    }

}
