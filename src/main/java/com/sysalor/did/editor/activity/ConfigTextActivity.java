/*
 * Drives a screen that adds static text captions to a video, changes their timing and style, and
 * sets background music and a watermark before export. onCreate builds a one-clip MediaDatabase
 * from a "videoPath" extra or takes a serialized one from the Intent, then wires the text
 * timeline, the draggable overlay (FreePuzzleView), the music row and the menu. The render
 * controller is set up only on the first window focus; after that, timeline callbacks seek it and
 * store the caption under the playhead in findText. The style popup, the dialogs and the font list
 * all edit findText through ConfigTextManagerKt helpers or overridable protected methods. Download
 * callbacks arrive off the main thread and are turned into Messages for a main-looper handler that
 * updates the font grid. onActivityResult handles the music, membership and export screens and
 * re-arms the one-time setup when the preview has to be rebuilt.
 */
package com.sysalor.did.editor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.EditorApp;
import com.arialyy.aria.util.CommonUtil;
import com.beldarex.activity.MusicActivity;
import com.beldarex.activity.BaseEditorActivity;
import com.beldarex.activity.ConfigTextCompanion;
import com.beldarex.adapter.LayoutManagerCompact;
import com.beldarex.adapter.MyFontRecyclerViewHorizontalAdapter;
import com.beldarex.adapter.TextColorAdapter;
import com.beldarex.api.VSApiInterFace;
import com.beldarex.control.CommunityControl;
import com.beldarex.control.MaterialUpdateControl;
import com.beldarex.control.VSCommunityRequest;
import com.beldarex.gsonentity.FontListResponse;
import com.beldarex.gsonentity.Material;
import com.beldarex.gsonentity.SimpleInf;
import com.beldarex.gsonentity.SiteInfoBean;
import com.beldarex.gsonentity.ThemeRequestParam;
import com.beldarex.manager.Constants;
import com.beldarex.manager.SubtitleEffectManager;
import com.beldarex.materialdownload.DownloadListener;
import com.beldarex.materialdownload.ServiceUtils;
import com.beldarex.msg.IMsgListener;
import com.beldarex.msg.Msg;
import com.beldarex.msg.MsgMan;
import com.beldarex.tool.EdLog;
import com.beldarex.tool.EdToast;
import com.beldarex.tool.MaterialPref;
import com.beldarex.tool.MySharePreference;
import com.beldarex.tool.Prefs;
import com.beldarex.tool.ThreadUtil;
import com.beldarex.utils.CommonDialog;
import com.beldarex.utils.DeviceUtil;
import com.beldarex.utils.DialogUtils;
import com.beldarex.utils.NetWorkUtils;
import com.beldarex.utils.VSCommunityUtils;
import com.beldarex.view.SeekVolume;
import com.beldarex.view.SttLinearLayout;
import com.beldarex.view.timeline.TextTimelineViewNew;
import com.sysalor.aiservice.extensions.AiServiceExtKt;
import com.sysalor.did.App;
import com.sysalor.did.R;
import com.sysalor.did.editor.EnDialogUtils;
import com.sysalor.did.editor.emoji.EmojiViewSubtitle;
import com.sysalor.did.mvvm.ui.activity.vip.VipMainActivity;
import com.lornelio.colorpicker.ColorPickerListPopup;
import com.lornelio.colorpicker.ColorPickerPopup;
import com.lornelio.colorpicker.utils.ColorItemBean;
import com.lornelio.colorpicker.utils.ColorPickerUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavel.libenjoyvideoeditor.database.MediaClip;
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase;
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity;
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity;
import com.obsavel.libenjoyvideoeditor.database.mediamanager.MusicManagerKt;
import com.obsavel.libenjoyvideoeditor.database.mediamanager.RenderViewManagerKt;
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType;
import com.obsavel.libenjoyvideoeditor.tool.VideoEditData;
import com.obsavel.libenjoyvideoeditor.util.DensityTools;
import com.obsavel.libenjoyvideoeditor.util.MathUtil;
import com.obsavel.libenjoyvideoeditor.util.SystemUtility;
import com.obsavel.libenjoyvideoeditor.view.FreeCell;
import com.obsavel.libenjoyvideoeditor.view.FreePuzzleView;

import hl.productor.aveditor.AmLiveWindow;
import hl.productor.fxlib.FxConfig;
import hl.productor.fxlib.Utility;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigTextActivity extends BaseEditorActivity implements
        TextTimelineViewNew.OnTimelineListener, DownloadListener {

    private final String TAG = ConfigTextActivity.class.getSimpleName();
    /**
     * Static, so all instances share it. Each onCreate resets it to false, then sets it true when
     * the app language string begins with "ar-" or "fa-".
     */
    public static boolean isArLang = false;
    /**
     * Total duration in milliseconds. It stays 0 until the runnable posted from
     * onWindowFocusChanged fills it, and seekVideoRender ignores every seek while it is 0.
     */
    public int videoMsecDuration;
    /**
     * A PreviewHandler on the main looper. Its handleMessage only calls super, so it is used just
     * for post and postDelayed runnables. onDestroy clears it and sets it to null.
     */
    public Handler handler;
    /**
     * Becomes true when the user accepts the free-use dialog behind the watermark button. It then
     * keeps the watermark hidden in onResume and initWatermarkView, and it is sent to the export
     * screen and back to the caller.
     */
    private boolean isConsume;
    protected boolean isFirstText;
    /**
     * Same value as videoMsecDuration, held as a float. onTouchThumbMv uses it to keep the right
     * handle's render time inside the video.
     */
    float totalDuration = 0;
    protected Context context;
    /**
     * A HandlerImpl that receives the download messages built by updateProcess and updateFinish
     * (what 3, 4 and 5) plus what 20. The download callbacks check it for null, so after onDestroy
     * nulls it, late callbacks send nothing.
     */
    private Handler myHandler;
    private RelativeLayout rl_music_item;
    /**
     * Free uses left, from the "times" extra. At 0 or below, the watermark button opens the
     * membership screen instead of the free-use dialog.
     */
    private int times;
    protected String scrollTextTitle;
    protected SttLinearLayout sttLinearLayout;
    List<String> listfont_default;
    List<String> listfont_mine;
    private boolean isLoadLocalFontList;
    private int[] localFontIds;
    protected LinearLayout llStt;
    protected RelativeLayout rlStt;
    private String mEditor_type;
    private Button btn_delete_music;
    private LinearLayout ll_add_music_conf_text;
    private TextView tv_music_name;
    private Button bt_watermark;
    /**
     * The alignment handlers append findText.subtitleTextPath here each time they change the
     * alignment of a caption whose effectMode is 1.
     */
    List<String> textPicAddList = new ArrayList<>();
    int tag = 0;
    boolean isPlaying = false;
    boolean initMediaController = true;
    private String videoPath;
    /**
     * The font of the current selection, as a material id or a font name. "3" matches the entry
     * that loadFontListDataSetChanged always puts first.
     */
    private String font_type = "3";

    /**
     * Boxed Boolean set to true after a handle release, a duration edit or an effect change on a
     * caption. It is never reset in this class.
     */
    public Boolean isUserOperated = false;
    public Boolean isSttOperated = false;

    /**
     * Set by result codes 11 and 12 so that the onResume that follows skips loadCustomFont once.
     * onResume clears it every time.
     */
    private boolean isLoadOnActivityResult = false;
    /**
     * Read by onPrepareOptionsMenu to show or hide the export item; the popup's dismiss listener
     * sets it back to true.
     */
    private boolean isShowNextTick = true;
    /**
     * True while onItemFxMaterial is previewing the caption's current effect. The next effect
     * click pauses that preview before doing anything else.
     */
    protected boolean previewStatus = false;
    protected Button bt_duration_selection;
    protected Button bt_text_setting;
    protected FreePuzzleView freePuzzleView;
    protected Handler mEventHandler;
    protected TextTimelineViewNew mTimelineView;
    private LinearLayout btnAddText;
    protected Button btnPreview;
    /**
     * Set by onTimeline when the playhead leaves every caption, or leaves findText's range.
     * checkStatus reads it to keep the setting buttons hidden, and onTouchTimelineUp resets it
     * after each gesture.
     */
    protected boolean isDragOutTimenline = false;
    /**
     * The caption being edited. Almost every style, font, duration and effect handler does nothing
     * while it is null.
     */
    protected TextEntity findText;
    private EmojiViewSubtitle mEmojiView;
    public boolean isShadow = true;
    /**
     * Text opacity from 0 to 255, matching the alpha seek bar's maximum.
     */
    public int textAlpha = 255;
    /**
     * Outline width from 0 to 24, matching the outline seek bar's maximum. It is applied only when
     * the user lifts their finger from the bar.
     */
    private int textOutlineWidth = 7;
    /**
     * Mutable holder for the text color. updateColor syncs it with the chosen item, and the color
     * list uses it to mark the current selection.
     */
    private ColorItemBean textColorItem = new ColorItemBean(Color.WHITE);
    private ColorItemBean textColorBorderItem = new ColorItemBean(Color.BLACK);
    private RecyclerView rv_text_color;
    private RecyclerView rv_text_border_color;
    List<ColorItemBean> colorItems = new ArrayList<>();
    List<ColorItemBean> colorBorderItems = new ArrayList<>();
    /**
     * When true, a font whose download finishes is selected and applied to findText. It turns
     * false once the user taps a numeric font entry, and the adapter can set it through
     * notifyAutoLoadFont.
     */
    private boolean autoLoadFont = true;
    /**
     * Ids of recommended fonts that hasDownloadingFont found still downloading. Completion
     * messages for these ids are not auto-selected. The list only ever grows.
     */
    private ArrayList<Integer> fontsIdList = new ArrayList<>();
    private ImageView iv_text_bold, iv_text_skew, iv_text_shadow, iv_text_align_left, iv_text_align_center, iv_text_align_right;
    private SeekBar seekbar_text_alpha, seekbar_text_outline;
    private TextView tv_text_alpha, tv_text_outline;
    private TextColorAdapter adapter_text_color;
    private TextColorAdapter adapter_text_border_color;
    public ArrayList<TextEntity> textEntities = new ArrayList<>();
    protected boolean ai_subtitle_is_from_home_page = false;
    private int exportVideoQuality = 0;
    //adapter
    private MyFontRecyclerViewHorizontalAdapter mMyFontRecyclerViewHorizontalAdapter;
    private RecyclerView mRv_effect;

    /**
     * 是否第三方传过mp4文件路径过来
     */
    protected boolean mIsfromclickeditorvideo;

    /**
     * Holds the activity only weakly, so pending work does not keep a finished screen in memory.
     * It adds no message handling of its own.
     */
    private static class PreviewHandler extends Handler {
        private final WeakReference<ConfigTextActivity> activityWeakReference;

        public PreviewHandler(Looper looper, ConfigTextActivity activity) {
            super(looper);
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }


    /**
     * Passes messages to handleEventMessage only while the activity is still reachable. The
     * timeline view receives this handler in the runnable posted from onWindowFocusChanged.
     */
    private static class EventHandle extends Handler {
        private final WeakReference<ConfigTextActivity> weakReference;

        public EventHandle(Looper looper, ConfigTextActivity activity) {
            super(looper);
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() != null) {
                weakReference.get().handleEventMessage(msg);
            }
        }
    }

    /**
     * Message 10 redraws the timeline; every other code is ignored.
     */
    private void handleEventMessage(Message msg) {
        switch (msg.what) {
            case 10:
                mTimelineView.invalidate();
                break;
            default:
                break;
        }
    }

    /**
     * Taken from the default locale's layout direction. initWatermarkView uses it to place the
     * watermark in the bottom end corner (left-to-right) or the bottom start corner (otherwise).
     */
    protected boolean isLeftToRight = true;

    /**
     * Back leaves through finishSelf(false): it releases the text cache and the controller, then
     * finishes with RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        finishSelf(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the field's black default with transparent, so the outline color starts out
        // transparent on this screen.
        textColorBorderItem = new ColorItemBean(Color.TRANSPARENT);
        context = this;
        // Screen pixels. screenWidth is the height of the square preview container and the default
        // gl view size when the Intent gives none.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        isArLang = false;
        if (EditorApp.Companion.getApp().getLanguage().startsWith("ar-") ||
                EditorApp.Companion.getApp().getLanguage().startsWith("fa-")) {
            isArLang = true;
        }

        setContentView(R.layout.activity_conf_text);

        int layoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        isLeftToRight = (layoutDirection == View.LAYOUT_DIRECTION_LTR);

        // Created before any view or download listener can post to it; the download callbacks are
        // registered in onResume.
        myHandler = new HandlerImpl(Looper.getMainLooper(), this);

        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videoPath");
        times = intent.getIntExtra("times", 0);

        int ret;
        scrollTextTitle = intent.getStringExtra("text");
        // Without a "text" extra the speech-to-text strip is turned off. This has to happen before
        // cnSttFunction reads isShowStt below.
        if (TextUtils.isEmpty(scrollTextTitle)) {
            isShowStt = false;
        }
        // 图片生成视频和选择了字幕不同编辑入口
        if (!TextUtils.isEmpty(videoPath)) {
            mMediaDB = new MediaDatabase();
            ret = mMediaDB.addClip(videoPath);
            // A non-zero code from addClip ends the screen with result -1 before any view is
            // built.
            if (ret != 0) {
                EdLog.e(TAG, "视频添加错误：$ret");
                setResult(-1);
                this.finish();
                return;
            }
        } else {
            mMediaDB = (MediaDatabase) intent.getSerializableExtra("serializableMediaData");
            // A missing database also ends the screen with -1. The gl view size from the extras
            // falls back to the full screen size.
            if (mMediaDB == null) {
                setResult(-1);
                this.finish();
                return;
            }
            glViewWidth = intent.getIntExtra("glViewWidth", screenWidth);
            glViewHeight = intent.getIntExtra("glViewHeight", screenHeight);
        }
        // The playhead position to restore. The runnable posted from onWindowFocusChanged seeks
        // the timeline here once the duration is known.
        editorRenderTime = intent.getIntExtra("editorRenderTime", 0);
        mEditor_type = intent.getStringExtra("editor_type");
        editor_mode = getIntent().getStringExtra("editor_mode");
        mIsfromclickeditorvideo = getIntent().getBooleanExtra("isfromclickeditorvideo", false);
        isClip1080p = mMediaDB.isClip1080PExist();
        if (TextUtils.isEmpty(mEditor_type)) {
            mEditor_type = "editor_video";
        }

        // One slot per built-in recommended font name. A 0 means no matching material was found
        // yet; getLocalRecFontList fills the slots, and the list builders skip zeros.
        localFontIds = new int[Constants.localFontName.length];
        // Order matters here. initView must run before initText, cnSttFunction and
        // initMusicSeekBar, which look up its views. netRequest fills listfont_default, which the
        // font list builders read later. mEventHandler must exist before the focus runnable hands
        // it to the timeline.
        initView();
        initText();
        netRequest();
        mEventHandler = new EventHandle(Looper.getMainLooper(), this);
        registerMessage();

        loadSubtitleRecommdListData();
        getFontsListData();

        cnSttFunction();
        initMusicSeekBar();
    }

    /**
     * Runs only when the strip is enabled: shows the create controls, hides the "new" badge once
     * auto-create has been clicked, and puts a fresh SttLinearLayout in llStt. Tapping a strip
     * item makes that caption the selected overlay cell.
     */
    private void cnSttFunction() {
        if (isShowSttFun()) {
            rlSttDelete = findViewById(R.id.rlSttDelete);
            rlSttCreat = findViewById(R.id.rlSttCreat);
            ImageView ivNew = findViewById(R.id.ivSttNew);
            llStt = findViewById(R.id.llStt);
            rlStt = findViewById(R.id.rlStt);
            rlSttCreat.setVisibility(View.VISIBLE);
            rlStt.setVisibility(View.VISIBLE);
            if (MySharePreference.getIsClickAutoCreatText()) {
                ivNew.setVisibility(View.GONE);
            }
            initSttTimeline(rlSttCreat, rlSttDelete, rlStt, ivNew);
            sttLinearLayout = new SttLinearLayout(this);
            llStt.removeAllViews();
            llStt.addView(sttLinearLayout);

            sttLinearLayout.setOnItemClick(sttView -> {
                // Items starting at or past the end of the video only reset the strip's change
                // state.
                if (sttView.gVideoStartTime >= mMediaDB.getTotalDuration()) {
                    sttLinearLayout.setChangeState(false);
                    return;
                }

                // Clears the previous selection and pauses playback so the chosen caption can be
                // shown still at its frame.
                sttLinearLayout.setChangeState(true);
                curFreeCell = null;
                findText = null;
                dynalText = null;
                isClickSttText = true;
                ConfigTextCompanion.isTextPreviewPause = true;
                if (enMediaController != null && enMediaController.isPlaying()) {
                    togglePlay(true);
                }
                // Seeks 50 ms into the caption instead of to its exact start. For example, an item
                // starting at 4000 ms seeks to 4050.
                mTimelineView.seekRenderTime((int) (sttView.gVideoStartTime + 50), true);
                // Linear search of the database's text list by TextId to find the TextEntity
                // behind the tapped item.
                if (mMediaDB != null && mMediaDB.getTotalTextList().size() > 0) {
                    for (int i = 0; i < mMediaDB.getTotalTextList().size(); i++) {
                        if (sttView.TextId == mMediaDB.getTotalTextList().get(i).TextId) {
                            dynalText = mMediaDB.getTotalTextList().get(i);
                            break;
                        }
                    }
                }
                // Puts the caption's id into token slot 0 so that getToken returns its cell. The
                // drag icon and the timeline handles are then hidden, because strip captions are
                // not resized here.
                freePuzzleView.getTokenList().switchIdToken(0, dynalText.TextId);
                curFreeCell = freePuzzleView.getTokenList().getToken();
                freePuzzleView.setIsShowCurFreeCell(true);
                curFreeCell.setShowDragIcon(false);
                mTimelineView.setShowThumb(false);
                dynalText.setSelect(true);
            });
        }
    }

    protected boolean isShowSttFun() {
        return isShowStt;
    }

    /**
     * Hands the whole text list to the strip, passing isCreatStt through. It does nothing before
     * the strip exists or when the database has no list.
     */
    protected void addSttTextList(boolean isCreatStt) {
        if (sttLinearLayout != null && mMediaDB != null && mMediaDB.getTotalTextList() != null) {
            sttLinearLayout.addAllView(mMediaDB.getTotalTextList(), isCreatStt);
        }
    }

    protected void addTextEntity(String path) {

    }

    /**
     * Wires the two buttons shown under a selected caption: one opens the start/end time dialog,
     * the other opens the style popup anchored at the button.
     */
    private void initText() {
        bt_duration_selection = findViewById(R.id.bt_duration_selection);
        bt_duration_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDurationInputDialog();
            }
        });
        bt_text_setting = findViewById(R.id.bt_subtitle_setting);
        bt_text_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出设置界面
                stickerPopupWindowShow(v);
            }
        });
    }

    /**
     * Returns true only if fontName matches neither a downloaded material id, compared as a
     * string, nor the name of a locally imported font. For example, "12" with a download of id 12
     * gives false. A null list is skipped.
     */
    private boolean isLocalFont(String fontName, List<Material> downloadFontList, ArrayList<Material> localFontList) {
        if (downloadFontList != null) {
            for (int i = 0; i < downloadFontList.size(); i++) {
                if (String.valueOf(downloadFontList.get(i).getId()).equals(fontName)) {
                    return false;
                }
            }
        }

        if (localFontList != null) {
            for (int i = 0; i < localFontList.size(); i++) {
                if (String.valueOf(localFontList.get(i).getFont_name()).equals(fontName)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Makes no network call. It fills listfont_default with the app's typeface-map keys, leaving
     * out fonts already known as downloads or local imports, so each font appears once in the
     * lists built later.
     */
    @SuppressWarnings("unchecked")
    public void netRequest() {
        listfont_default = new ArrayList<>();
        Iterator<String> it = EditorApp.Companion.getApp().initFontTypeFaceMap().keySet().iterator();
        // Downloaded materials of query type 25, fetched from the downloader's database.
        // loadFontListDataSetChanged runs the same query.
        List<Material> list = EditorApp.Companion.getApp().getDownloader().downDb.queryMaterialView(25);
        String _listStr = MySharePreference.getLocalFontList();
        ArrayList<Material> arrayList = new ArrayList<>();
        // The imported-font list is stored as a JSON preference and parsed with a Gson TypeToken.
        // An empty preference leaves an empty list.
        if (!TextUtils.isEmpty(_listStr)) {
            Type type = new TypeToken<List<Material>>() {
            }.getType();
            arrayList = new Gson().fromJson(_listStr, type);
        }
        // 匹配默认字体和已下载的字体
        while (it.hasNext()) {
            String typeFont = it.next();
            if (isLocalFont(typeFont, list, arrayList)) {
                listfont_default.add(typeFont);
            }
        }
        // Reverses the order in which the keys were collected; the list builders then add them in
        // that reversed order.
        Collections.reverse(listfont_default);
    }

    protected void initSttTimeline(RelativeLayout rlSttCreat, RelativeLayout rlSttDelete, RelativeLayout rlStt, ImageView ivNew) {

    }

    /**
     * Fixes the preview container's height at screenWidth, so the area is square. Installs the
     * toolbar as the action bar and gives one shared click listener to the preview area, play
     * button, add-text, music and watermark controls.
     */
    protected void initView() {
        FrameLayout fl_preview_container_conf_text = findViewById(R.id.fl_preview_container_conf_text);
        fl_preview_container_conf_text.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, screenWidth));
        btnPreview = findViewById(R.id.btn_preview_conf_text);
        texLength = findViewById(R.id.tv_length_conf_text);
        texSeek = findViewById(R.id.tv_seek_conf_text);
        mTimelineView = findViewById(R.id.timeline_view_conf_text);
        mTimelineView.setTextTimeLineType(TextTimelineViewNew.TEXT_TYPE_STATIC);
        btnAddText = findViewById(R.id.ll_add_subtitle_conf_text);

        rl_fx_openglview = (AmLiveWindow) findViewById(R.id.rl_fx_openglview_conf_text);
        rl_fx_openglview.setVisibility(View.VISIBLE);

        ConfOnClickListener confOnClickListener = new ConfOnClickListener();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.toolbox_text));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        fl_preview_container_conf_text.setOnClickListener(confOnClickListener);
        btnPreview.setOnClickListener(confOnClickListener);
        btnAddText.setOnClickListener(confOnClickListener);
        // Add-text stays disabled until checkStatus enables it again, which first happens once a
        // pause, a tap or a timeline release has run.
        btnAddText.setEnabled(false);

        handler = new PreviewHandler(Looper.getMainLooper(), this);
        mTimelineView.setOnTimelineListener(this);
        texSeek.setText(SystemUtility.getTimeMinSecFormt(0) + "");
        freePuzzleView = findViewById(R.id.freepuzzleview_conf_text);


        rl_music_item = findViewById(R.id.rl_music_item);
        tv_music_name = findViewById(R.id.tv_music_name);
        btn_delete_music = findViewById(R.id.btn_delete_music);
        btn_delete_music.setOnClickListener(confOnClickListener);
        ll_add_music_conf_text = findViewById(R.id.ll_add_music_conf_text);
        ll_add_music_conf_text.setOnClickListener(confOnClickListener);
        bt_watermark = findViewById(R.id.bt_watermark);
        bt_watermark.setOnClickListener(confOnClickListener);
    }

    /**
     * Handles every button wired in initView, dispatching on the view id.
     */
    private class ConfOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Tapping the preview pauses playback and sets the shared pause flag. Without a
            // controller it does nothing.
            if (id == R.id.fl_preview_container_conf_text) {
                if (enMediaController == null) return;
                ConfigTextCompanion.isTextPreviewPause = true;
                if (enMediaController.isPlaying()) {
                    togglePlay(true);
                }
            } else if (id == R.id.btn_preview_conf_text) {
                if (enMediaController == null) return;
                ConfigTextCompanion.isTextPreviewPause = false;
                previewStatus = false;
                if (!enMediaController.isPlaying()) {
                    // If the timeline is still fast-scrolling, the scroll is stopped and play
                    // starts 500 ms later; otherwise play starts at once.
                    if (mTimelineView.getFastScrollMovingState()) {
                        mTimelineView.setFastScrollMoving(false);
                        handler.postDelayed(() -> togglePlay(false), 500);
                    } else {
                        togglePlay(false);
                    }
                }
            } else if (id == R.id.ll_add_subtitle_conf_text) {

                AiServiceExtKt.analysis("编辑_点击字幕");

                // A fast double tap is ignored so that two add dialogs cannot open.
                if (EditorApp.Companion.getApp().isFastDoubleClick()) {
                    return;
                }
                if (enMediaController == null) return;
                btnAddText.setEnabled(false);
                if (enMediaController.isPlaying()) {
                    btnAddText.setEnabled(true);
                }
                // Asks the database whether a new caption fits at the current timeline position
                // within the timeline's duration. If not, it shows a toast and turns the button
                // back on.
                if (!mMediaDB.requestMultipleSpace(mTimelineView.getMsecForTimeline(), mTimelineView.getDurationMsec())) {
                    EdToast.showToast(R.string.timeline_not_space);
                    btnAddText.setEnabled(true);
                    return;
                }
                // Pauses before the dialog opens. The caption is then built from the paused state.
                enMediaController.pause();
                addTextDialog();
                btnAddText.setEnabled(true);
                btnPreview.setVisibility(View.VISIBLE);
            } else if (id == R.id.ll_add_music_conf_text) {

                AiServiceExtKt.analysis("编辑_点击配乐");

                // Request code 26 is handled in onActivityResult, which replaces the sound list
                // with the chosen track.
                Intent intent = new Intent(context, MusicActivity.class);
                startActivityForResult(intent, 26);
            } else if (id == R.id.btn_delete_music) {
                if (mMediaDB == null || enMediaController == null) {
                    return;
                }
                // Removes all music, hides the music row and volume bar, and rewinds rendering to
                // 0 ms. The guard above needs both the database and the controller.
                deleteAllMusic();
                rl_music_item.setVisibility(View.GONE);
                musicSeekBar.setVisibility(View.GONE);
                canAutoPlay = true;
                enMediaController.setRenderTime(0);
                EdToast.showToast(R.string.text_del_success, -1, 0);
            } else if (id == R.id.bt_watermark) {
                // With no free uses left, the membership screen opens under request 26, the same
                // code as music, so coming back also re-arms the preview setup. Otherwise a dialog
                // lets the user spend a use, which hides the watermark and sets isConsume, or open
                // the membership screen.
                if (times <= 0) {
                    Intent intent1 = new Intent(context, VipMainActivity.class);
                    startActivityForResult(intent1, 26);
                } else {
                    EnDialogUtils.toggleUseFreeDialog(context, times, R.string.bp181, R.string.bp178,
                            (v1) -> {
                                bt_watermark.setVisibility(View.GONE);
                                isConsume = true;
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent1 = new Intent(context, VipMainActivity.class);
                                    startActivityForResult(intent1, 26);
                                }
                            }, null, null);

                }
            }
        }
    }

    /**
     * Weak-reference forwarder for myHandler. Messages arriving after the activity has been
     * collected are dropped.
     */
    private static class HandlerImpl extends Handler {
        private final WeakReference<ConfigTextActivity> activityWeakReference;

        public HandlerImpl(Looper looper, ConfigTextActivity activity) {
            super(looper);
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityWeakReference.get() != null) {
                activityWeakReference.get().handleMessage(msg);
            }
        }
    }

    /**
     * Runs on the main thread for download events: 3 = failure, 4 = finished, 5 = progress, 20 =
     * stop audio. The font views are found by tags built from the material id.
     */
    private void handleMessage(Message msg) {
        int adapterChanged;
        switch (msg.what) {
            // Compares free storage with the bytes still to fetch. For example, fileSize 5,000,000
            // with 2,000,000 already downloaded needs 3,000,000. The network toast that follows
            // does not stop the method.
            case 3:
                SiteInfoBean item = (SiteInfoBean) msg.getData().getSerializable("item");
                if (item == null) return;
                long space = ServiceUtils.readSdCardAvailableSpace();
                long needSpace = item.fileSize - item.downloadLength;
                if (space < needSpace) {
                    EdToast.showToast(R.string.download_sd_full_fail, -1, 0);
                    return;
                }
                if (!NetWorkUtils.netWorkConnection(context)) {
                    EdToast.showToast(R.string.network_bad, -1, 0);
                }
                break;
            // Finished download: hides that font's progress text and download icon, then rebuilds
            // the typeface map so the new font can be drawn.
            case 4:
                adapterChanged = msg.getData().getInt("materialID");
                if (mRv_effect != null) {
                    TextView tv_process = mRv_effect.findViewWithTag("tv_process" + adapterChanged);
                    if (tv_process != null && tv_process.getVisibility() != View.GONE) {
                        tv_process.setVisibility(View.GONE);
                    }
                    ImageView download = mRv_effect.findViewWithTag("iv_text_download" + adapterChanged);
                    if (download != null) {
                        download.setVisibility(View.GONE);
                    }
                    EditorApp.Companion.getApp().initFontTypeFaceMap();
                    // Auto-selection stops if the user picked a font manually, or if this id was
                    // recorded as waiting behind another download.
                    if (!autoLoadFont) {
                        return;
                    }
                    if (fontsIdList.contains(adapterChanged)) {
                        return;
                    }
                    // hasDownloadingFont also adds any other recommended font still downloading to
                    // fontsIdList, so that font is not auto-selected when it finishes later.
                    if (!hasDownloadingFont(adapterChanged)) {
                        autoLoadFont = true;
                    }
                    final int selectPos = getSelectPosById(String.valueOf(adapterChanged));
                    // Only positions above 0 are pressed here; -1 (not in the list) and the first
                    // entry are left as they are.
                    if (selectPos > 0) {
                        mMyFontRecyclerViewHorizontalAdapter.selectPress(selectPos);
                    }
                    font_type = String.valueOf(adapterChanged);
                    // Applying the font the caption already has returns early, which also skips
                    // the delayed scroll below.
                    if (findText != null) {
                        // same font has no effect
                        if (font_type.equals(findText.font_type)) {
                            return;
                        }
                        findText.font_type = font_type;
                        upText(findText.title);
                    }
                    // The grid is scrolled 200 ms later.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRv_effect.scrollToPosition(selectPos);
                        }

                    }, 200);
                }
                break;
            // A progress of 0 is ignored. updateProcess has already divided the raw progress by
            // 10, so a raw 550 shows as "55%".
            case 5:
                adapterChanged = msg.getData().getInt("materialID");
                int process = msg.getData().getInt("process");
                if (mRv_effect != null && process != 0) {
                    TextView tv_process = (TextView) mRv_effect.findViewWithTag("tv_process" + adapterChanged);
                    if (tv_process != null) {
                        if (tv_process.getVisibility() != View.VISIBLE) {
                            tv_process.setVisibility(View.VISIBLE);
                        }
                        tv_process.setText(process + "%");
                    }
                }
                break;

            // Stops the audio service and then sends message 21 to this same handler.
            case 20:
                EdLog.i("showExportDialog", "showExportDialog---22222");
                stopAudioService();
                myHandler.sendEmptyMessage(21);
                break;
        }
    }

    /**
     * 通过id获得列表中的position
     *
     * @param id
     * @return
     */
    private int getSelectPosById(String id) {
        // Linear search over the adapter's string list; returns the first index whose entry equals
        // id, or -1.
        for (int i = 0; i < mMyFontRecyclerViewHorizontalAdapter.getList().size(); i++) {
            if (id.equals(mMyFontRecyclerViewHorizontalAdapter.getList().get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 创建菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The export item uses a custom action view, and clicks on such a view do not reach
        // onOptionsItemSelected. So the listener is set directly on the inner text view and calls
        // onExportClick.
        getMenuInflater().inflate(R.menu.menu_config_editor_activity, menu);
        MenuItem menuItem = menu.findItem(R.id.action_next_tick);
        menuItem.setActionView(R.layout.action_export_item);
        View menuView = menuItem.getActionView();
        menuView.findViewById(R.id.action_item_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExportClick();
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow takes the same path as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Confirming releases the render controller and finishes the screen without setting a result.
     * Cancel does nothing, and any key dismisses the dialog.
     */
    private void shoeMoreCutDialog() {
        DialogUtils.moreCutDialog(this, "", getString(R.string.save_operation), false, false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        releaseMediaController();
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }, new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        dialogInterface.dismiss();
                        return false;
                    }
                }, true);
    }

    /**
     * Shows or hides the export item from isShowNextTick. Call invalidateOptionsMenu to run this
     * again.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (isShowNextTick) {
            menu.findItem(R.id.action_next_tick).setVisible(true);
        } else {
            menu.findItem(R.id.action_next_tick).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Remembers whether playback was running so that onResume can restart it. The controller is
     * paused here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (enMediaController != null && enMediaController.isPlaying()) {
            isPlaying = true;
            enMediaController.pause();
        } else {
            isPlaying = false;
        }
    }

    /**
     * Registers this activity as the app's download listener on every resume. Playback that
     * onPause stopped restarts 500 ms later together with the audio service.
     */
    @Override
    public void onResume() {
        super.onResume();
        EditorApp.Companion.getApp().setDownloadlistener(this);
        if (isPlaying) {
            isPlaying = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (enMediaController != null) {
                        playAudioService();
                        enMediaController.play();
                    }
                    btnPreview.setVisibility(View.GONE);
                }
            }, 500);
        }

        // The font list is reloaded unless a font result from onActivityResult just rebuilt it.
        if (!isLoadOnActivityResult) {
            loadCustomFont();
        }
        isLoadOnActivityResult = false;

        // The watermark is shown only to users who are not members and have not spent a free use
        // on this screen.
        if (!isConsume && !App.Companion.getApp().isVip()) {
            bt_watermark.setVisibility(View.VISIBLE);
        } else {
            bt_watermark.setVisibility(View.GONE);
        }
    }

    protected void freePuzzleViewShowOrHide() {

    }

    protected void requestSttData(RelativeLayout rlSttCreat, RelativeLayout rlSttDelete, RelativeLayout rlStt, Boolean isCreatStt) {

    }

    /**
     * 播放音频音效
     */
    private synchronized void playAudioService() {
        startAudioService();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onTimeline(float timeline) {
        ConfigTextCompanion.isTextPreviewPause = false;

        float msec = mTimelineView.timelineToMsecF(timeline);
        texSeek.setText(SystemUtility.getTimeMinSecFormt((int) msec));
        if (enMediaController != null) {
            EdLog.i(TAG, "================>" + msec + " | " + (int) msec + " | "
                    + enMediaController.getRenderTime() + " previewStatus:" + previewStatus);
            seekVideoRender((int) msec);
        }
        if (mTimelineView.findText((int) msec, isClickSttText) == null) {
            isDragOutTimenline = true;
        }
        if (findText != null) {
            if (!findText.isCoverText && !findText.isMarkText) {
                if (msec > findText.gVideoEndTime ||
                        msec < findText.gVideoStartTime) {
                    isDragOutTimenline = true;
                }
            }
        }
        EdLog.i("isDragOutTimenline", "================>" + isDragOutTimenline);
        // Keeps the strip lined up with the timeline's scroll offset.
        sttScroll();
    }

    /**
     * 时间轴触摸监听
     */
    @Override
    public void onTouchTimeline(TextTimelineViewNew timelineView) {
        // Touch-down on the timeline pauses playback and shows the play button and overlay. It
        // hides the selected cell and both setting buttons, ends strip-click mode, and redraws the
        // strip with the timeline handles back on.
        if (enMediaController != null && enMediaController.isPlaying()) {
            enMediaController.pause();
            btnPreview.setVisibility(View.VISIBLE);
            freePuzzleView.setVisibility(View.VISIBLE);
        }
        // 当前有选中字幕的时候，重置选中状态
        if (freePuzzleView != null) {
            ConfigTextCompanion.isTextPreviewPause = false;
            freePuzzleView.setIsShowCurFreeCell(false);
        }
        bt_text_setting.setVisibility(View.GONE);
        bt_duration_selection.setVisibility(View.GONE);
        isClickSttText = false;
        if (isShowSttFun()) {
            addSttTextList(true);
            mTimelineView.setShowThumb(true);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onTouchTimelineUp(boolean moveFlag, float timeline) {
        if (enMediaController == null) {
            return;
        }
        findText = mTimelineView.findText((int) (timeline * 1000));
        if (moveFlag && findText != null) {
            // The float second fields are rebuilt from the millisecond fields before the midpoint
            // test, so the snap uses the caption's current bounds.
            findText.startTime = findText.gVideoStartTime / 1000.0f;
            findText.endTime = findText.gVideoEndTime / 1000.0f;
            float time = timeline;
            if (timeline >= (findText.startTime +
                    findText.endTime) / 2.0f) {
                time = findText.endTime - (1f / 1000f);
            } else {
                time = findText.startTime + (1f / 1000f);
            }
            enMediaController.setRenderTime((int) (time * 1000));
            mTimelineView.seekRenderTime((int) (time * 1000), false);
            texSeek.setText(SystemUtility.getTimeMinSecFormt((int) (time * 1000)));
        }

        if (findText != null) {
            // A found caption is drawn on the overlay at the new render time and becomes
            // curFreeCell.
            ConfigTextCompanion.isTextPreviewPause = true;
            freePuzzleView.setVisibility(View.VISIBLE);
            freePuzzleView.updateTextFreeCell(enMediaController, findText);
            ConfigTextCompanion.isTextPreviewPause = true;
            curFreeCell = freePuzzleView.getTokenList().getToken();
        }
        checkStatus(findText);
        // After a drag-out both setting buttons stay hidden and isFirstText is cleared; the
        // timeline is unlocked again just below.
        if (isDragOutTimenline) {
            mTimelineView.setLock(true);
            bt_duration_selection.setVisibility(View.GONE);
            bt_text_setting.setVisibility(View.GONE);
            isFirstText = false;
        }
        mTimelineView.setLock(false);
        mTimelineView.invalidate();
        if (findText != null) {
            font_type = findText.font_type;
            // Speech-to-text captions never show the duration and style buttons.
            if (!findText.isStt()) {
                bt_duration_selection.setVisibility(View.VISIBLE);
                bt_text_setting.setVisibility(View.VISIBLE);
            }
            setSettingBg();
        } else {
            bt_duration_selection.setVisibility(View.GONE);
            bt_text_setting.setVisibility(View.GONE);
        }
        // Reset here so the next gesture starts with no drag-out.
        isDragOutTimenline = false;
    }


    /**
     * 时间轴两边的滑块触摸监听(numfal ==0 左， numfal == 1 右)
     */
    @Override
    public void onTouchThumbMv(int numfal, TextEntity timelineData) {
        // Live drag of a caption's left (0) or right (1) handle. The cell's time window follows
        // the millisecond fields while the float field is pushed 1 s outward. For example, a start
        // of 3000 ms gives startTime 2.0, and onTouchThumbUp puts back 3.0.
        float time;
        if (numfal == 0) {
            if (curFreeCell != null) {
                curFreeCell.setTime(timelineData.gVideoStartTime, timelineData.gVideoEndTime);
            }
            time = timelineData.gVideoStartTime / 1000.0f;
            timelineData.startTime = time - 1f;
            texSeek.setText(SystemUtility.getTimeMinSecFormt((int) timelineData.gVideoStartTime));

        } else {
            if (curFreeCell != null) {
                curFreeCell.setTime(timelineData.gVideoStartTime, timelineData.gVideoEndTime);
            }
            time = timelineData.gVideoEndTime / 1000.0f;
            timelineData.endTime = time + 1f;
            texSeek.setText(SystemUtility.getTimeMinSecFormt((int) timelineData.gVideoEndTime));
            // Only the right handle is clamped: with a 10000 ms video and the end at 10000, the
            // render time becomes 9999, 1 ms before the end.
            if (time >= totalDuration / 1000f) {
                time = totalDuration / 1000f - (1f / 1000f);
            }
        }

        ConfigTextCompanion.isTextPreviewPause = true;
        refreshCurrentText(timelineData, EffectOperateType.Update);

        // Seeks the render to the edge being dragged, so the frame under the handle is visible
        // while dragging.
        enMediaController.setRenderTime((int) (time * 1000));
    }

    /**
     * 时间轴两边的滑块释放显示文字编辑区域
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onTouchThumbUp(int thumbIndex, TextEntity timelineData) {
        // Commits the dragged edge from its millisecond value, redraws the overlay cell and moves
        // the timeline to that edge. A right handle with no moveDragList leaves without changes.
        // Only the right branch also sets the render time here.
        if (enMediaController == null) {
            return;
        }
        float time;
        if (thumbIndex == 0) {
            timelineData.startTime = timelineData.gVideoStartTime / 1000.0f;
            freePuzzleView.updateTextFreeCell(enMediaController, timelineData);
            time = timelineData.startTime;
        } else {
            if (timelineData == null || timelineData.moveDragList == null) {
                return;
            }
            timelineData.endTime = timelineData.gVideoEndTime / 1000.0f;
            freePuzzleView.updateTextFreeCell(enMediaController, timelineData);
            time = timelineData.endTime;
            enMediaController.setRenderTime((int) (time * 1000));
        }

        mTimelineView.seekRenderTime((int) (time * 1000), false);
        texSeek.setText(SystemUtility.getTimeMinSecFormt((int) (time * 1000)));

        checkStatus(timelineData);
        final FreeCell freeCell = freePuzzleView.getTokenList().getToken();
        if (freeCell != null) {
            freeCell.setTime(timelineData.gVideoStartTime, timelineData.gVideoEndTime);
        }

        // After 50 ms, compares the render time × 1000 with the cell's start_time (inclusive) and
        // end_time (exclusive), and shows the cell only inside that window.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (enMediaController != null) {
                        if (freeCell != null) {
                            long time = enMediaController.getRenderTime() * 1000;
                            if (time < freeCell.start_time || time >= freeCell.end_time) {
                                freePuzzleView.setIsShowCurFreeCell(false);
                            } else {
                                ConfigTextCompanion.isTextPreviewPause = true;
                                freePuzzleView.setIsShowCurFreeCell(true);
                            }
                        }
                    }
                }
            }, 50);
        }
        isUserOperated = true;
        refreshCurrentText(timelineData, EffectOperateType.Update);
    }

    /**
     * 开始渲染预览
     *
     * @param isPause true 时暂停，false 播放
     */
    protected void togglePlay(boolean isPause) {
        // true pauses, then selects the caption under the playhead into findText and the timeline
        // and updates the buttons and overlay. false hides the overlay cell and setting buttons,
        // refreshes the strip if enabled, and plays. Without a controller it does nothing.
        if (enMediaController == null) return;
        if (isPause) {
            btnPreview.setVisibility(View.VISIBLE);
            freePuzzleView.setVisibility(View.VISIBLE);
            enMediaController.pause();

            findText = mTimelineView.findText(enMediaController.getRenderTime());
            mTimelineView.setCurTextEntity(findText);
            checkStatus(findText);
            if (findText != null) {
                freePuzzleView.updateTextFreeCell(enMediaController, findText);
            }
        } else {
            if (isShowSttFun()) {
                addSttTextList(true);
                mTimelineView.setShowThumb(true);
            }

            btnPreview.setVisibility(View.GONE);
            freePuzzleView.hideFreeCell();
            bt_text_setting.setVisibility(View.GONE);
            bt_duration_selection.setVisibility(View.GONE);

            enMediaController.play();
            mTimelineView.invalidateLight();
        }
    }

    /**
     * With isRelease true, only the text cache and the controller are released. false also clears
     * the shared pause flag and finishes with RESULT_OK; the one call in this class passes false.
     */
    private void finishSelf(boolean isRelease) {
        releaseTextCache(isRelease);
        releaseMediaController();

        if (!isRelease) {
            ConfigTextCompanion.isTextPreviewPause = false;
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * 导出视频
     */
    protected void onExportClick() {
        // Ignores fast repeat clicks and pauses playback before checking the clips for export.
        if (enMediaController == null || mMediaDB == null) return;
        if (CommonUtil.isFastDoubleClick()) return;
        if (enMediaController.isPlaying()) {
            enMediaController.pause();
        }
        entryVideoExport();
    }

    /**
     * The context and toastId arguments are not used; the string is shown with a 6000 display
     * value.
     */
    public void showAutoExchangeDiskToast(Context context, int stingId, int toastId) {
        EdToast.showToast(stingId, -1, 6000);
    }

    /**
     * 导航导出
     */
    private void entryVideoExport() {
        // Blocks export when any video clip's real pixel area is larger than FxConfig's maximum
        // width × height. Areas are compared, not each side on its own. Otherwise the controller
        // is released before the export screen opens under request 27 with the database, the gl
        // size and isConsume.
        boolean over = false;
        ArrayList<MediaClip> clipArray = mMediaDB.getClipList();
        for (int i = 0, size = clipArray.size(); i < size; i++) {
            MediaClip clip = clipArray.get(i);
            if (clip != null && clip.mediaType == VideoEditData.VIDEO_TYPE) {
                //文件分辨率超过最大输入分辨率
                if (clip.video_h_real * clip.video_w_real > FxConfig.MAX_INPUT_VIDEO_HEIGHT * FxConfig.MAX_INPUT_VIDEO_WIDTH) {
                    over = true;
                    break;
                }
            }
        }
        if (over) {
            EdToast.showToast(getResources().getString(R.string.too_big_video), -1, 1);
            return;
        }
        releaseMediaController();
        Intent intent = new Intent(this, FullScreenExportActivityImpl.class);
        intent.putExtra("serializableMediaData", mMediaDB);
        intent.putExtra("glViewWidth", glViewWidth);
        intent.putExtra("glViewHeight", glViewHeight);
        intent.putExtra("isConsume", isConsume);
        startActivityForResult(intent, 27);
    }

    /**
     * Static flag shared by all instances; deleting the music sets it to true.
     */
    public static boolean canAutoPlay = true;

    /**
     * The listener for message ids 1–4, registered in onCreate and unregistered in onDestroy.
     */
    private Mymsg mMyMsg = new Mymsg();

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (mEventHandler != null) {
            mEventHandler.removeCallbacksAndMessages(null);
            mEventHandler = null;
        }
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
            myHandler = null;
        }

        if (mTimelineView != null) {
            mTimelineView.recycleBitmap();
        }
        if (freePuzzleView != null) {
            freePuzzleView.release();
        }
        ConfigTextCompanion.isTextPreviewPause = false;
        unRegisterMessage();
        super.onDestroy();
    }

    /**
     * 根据时间戳,改变编辑画面显示
     *
     * @param seekTime
     */
    private void seekVideoRender(int seekTime) {
        // Seeks only while paused and only once the duration is known. A seek exactly to the end
        // moves back 1 ms, so 10000 in a 10000 ms video becomes 9999.
        if (!enMediaController.isPlaying()) {
            if (videoMsecDuration == 0) {
                return;
            }
            if (seekTime == videoMsecDuration) {
                seekTime--;
            }
            enMediaController.setRenderTime(seekTime);
        }
    }

    /**
     * Hides both setting buttons for no caption, a cover text or a mark text. Otherwise it sets
     * subtitleIsFadeShow to 1 and shows the buttons unless a drag-out happened or the timeline is
     * locked; speech-to-text captions keep them hidden. The add-text button is re-enabled in every
     * case.
     */
    @SuppressWarnings("unchecked")
    protected void checkStatus(TextEntity textEntity) {
        if (textEntity == null || textEntity.isCoverText || textEntity.isMarkText) {
            bt_text_setting.setVisibility(View.GONE);
            bt_duration_selection.setVisibility(View.GONE);
        } else {
            textEntity.subtitleIsFadeShow = 1;
            if (!isDragOutTimenline && !mTimelineView.isLock()) {
                setSettingBg();
                if (!textEntity.isStt()) {
                    bt_text_setting.setVisibility(View.VISIBLE);
                    bt_duration_selection.setVisibility(View.VISIBLE);
                }
            }
        }
        if (!btnAddText.isEnabled()) {
            btnAddText.setEnabled(true);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (initMediaController) {
            initMediaController = false;

            // For a raw video path the gl view size is worked out from the database, using entries
            // 1 and 2 of the returned array.
            if (!TextUtils.isEmpty(videoPath)) {
                int[] arr = RenderViewManagerKt.calculateGlViewSizeDynamic(mMediaDB, glViewWidth, glViewHeight, screenWidth);
                glViewWidth = arr[1];
                glViewHeight = arr[2];
            }
            FrameLayout fl_preview_container_common = findViewById(R.id.fl_preview_container_common);
            // Fits the render area inside the square container. For example, with a 1080 px
            // screen, a 1920×1080 gl view gives a height of 1080×1080/1920 = 607, and a 1080×1920
            // view gives a width of 607.
            int layoutWidth = screenWidth, layoutHeight = screenWidth;
            if (glViewWidth > glViewHeight) {
                layoutHeight = screenWidth * glViewHeight / glViewWidth;
            } else {
                layoutWidth = screenWidth * glViewWidth / glViewHeight;
            }
            fl_preview_container_common.setLayoutParams(new FrameLayout.LayoutParams(layoutWidth, layoutHeight, Gravity.CENTER));
            // initMediaControllerAndMediaDB is expected to create enMediaController; the posted
            // runnable does nothing while it is still null.
            initMediaControllerAndMediaDB();

            // Posted so it runs after the current callback. It loads the duration into the
            // timeline, passes mEventHandler to it, and restores editorRenderTime.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (enMediaController != null && mMediaDB != null) {
                        totalDuration = mMediaDB.getTotalDuration();
                        videoMsecDuration = mMediaDB.getTotalDuration();
                        mTimelineView.setTotalDuration(mMediaDB, videoMsecDuration);
                        mTimelineView.setMEventHandler(mEventHandler);

                        texLength.setText(SystemUtility.getTimeMinSecFormt(videoMsecDuration) + "");

                        mTimelineView.seekRenderTime(editorRenderTime, false);
                        texSeek.setText(SystemUtility.getTimeMinSecFormt(editorRenderTime) + "");

                        if (isShowSttFun()) {
                            if (sttLinearLayout != null) {
                                sttLinearLayout.setTimelineView(mTimelineView, enMediaController.getTotalDuration());
                            }
                            addSttTextList(true);
                            // If the database holds any speech-to-text caption, the create control
                            // is swapped for the delete control.
                            if (mMediaDB != null && mMediaDB.getTotalTextList().size() > 0) {
                                boolean isShowRecStt = false;
                                for (int i = 0; i < mMediaDB.getTotalTextList().size(); i++) {
                                    if (mMediaDB.getTotalTextList().get(i).isStt()) {
                                        isShowRecStt = true;
                                        break;
                                    }
                                }
                                if (isShowRecStt) {
                                    rlSttCreat.setVisibility(View.GONE);
                                    rlSttDelete.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        initWatermarkView();
                    }
                }
            });
            // Set by a subclass when the screen was opened for automatic subtitles. The request is
            // made right after setup, without waiting for the posted runnable.
            if (ai_subtitle_is_from_home_page) {
                requestSttData(rlSttCreat, rlSttDelete, rlStt, false);
            }
        }
    }

    protected void initMediaControllerAndMediaDB() {
    }

    /**
     * Sizes the watermark at 79×22 dp and places it inside the video's bottom corner. cha is the
     * empty height left in the square container. For example, with a 1080 px screen and a 607 px
     * render view, cha = 473 and the bottom margin is 236 px + 2 dp.
     */
    protected void initWatermarkView() {
        if (!isConsume && !App.Companion.getApp().isVip()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bt_watermark.getLayoutParams();
            int cha;
            cha = screenWidth - rl_fx_openglview.getHeight();
            layoutParams.width = DensityTools.dp2px(context, 79);
            layoutParams.height = DensityTools.dp2px(context, 22);
            layoutParams.setMargins(0, 0, (screenWidth - rl_fx_openglview.getWidth()) / 2 + DensityTools.dp2px(context, 10), cha / 2 + DensityTools.dp2px(context, 2));
            if (isLeftToRight) {
                layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
            } else {
                layoutParams.gravity = Gravity.BOTTOM | Gravity.START;
            }
            bt_watermark.setLayoutParams(layoutParams);
            bt_watermark.setVisibility(View.VISIBLE);
        } else {
            bt_watermark.setVisibility(View.GONE);
        }
    }

    /**
     * The flag, font id and path arguments are not used. It passes the title to addTextEntity,
     * unlocks the timeline, shows the style button and returns true.
     */
    private boolean addText(boolean isRepertoryConsumeFont, int local_font_id, String fromPath, String title) {
        addTextEntity(title);
        mTimelineView.setLock(false);
        isDragOutTimenline = false;
        bt_text_setting.setVisibility(View.VISIBLE);
        setSettingBg();
        return true;
    }

    /**
     * Convenience wrapper: adds a caption with only its text set.
     */
    private void addTextMethod(String text) {
        addText(true, 0, "", text);
    }

    /**
     * 添加文本，显示并选中
     *
     * @param title
     */
    @SuppressWarnings("unchecked")
    protected void onAddBtnClick(String title) {
        // An empty title shows a toast and adds nothing. Otherwise it adds the caption, gives the
        // overlay hook a chance to update, and shows the duration button.
        if (TextUtils.isEmpty(title)) {
            EdToast.showToast(R.string.editor_text_info2, -1, 0);
            return;
        }
        addTextMethod(title);
        freePuzzleViewShowOrHide();
        mTimelineView.setLock(false);
        isDragOutTimenline = false;
        bt_duration_selection.setVisibility(View.VISIBLE);
    }


    /**
     * OK hides the keyboard and drops the field's focus before dismissing, then adds the typed
     * text. The cancel button is only recolored here.
     */
    public void addTextDialog() {
        final Dialog dialog = DialogUtils.toggleEditDialogCancelOutside(context, null, null);
        final EditText editText = dialog.findViewById(R.id.dialog_edit);
        Button ok = dialog.findViewById(R.id.bt_dialog_ok);
        ok.setOnClickListener(v -> {
            String title = editText.getText().toString();
            InputMethodManager imm = (InputMethodManager) context
                    .getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            editText.clearFocus();
            editText.setFocusable(false);
            dialog.dismiss();
            onAddBtnClick(title);
        });
        //更改button字体颜色
        Button cancel = dialog.findViewById(R.id.bt_dialog_cancel);
        cancel.setTextColor(getResources().getColor(R.color.bt_dialog_cancel_color));
    }

    /**
     * With nothing selected, the caption cell at the render time is used, and the dialog does not
     * open if there is none. A null title is replaced with "" so the cursor can be placed after
     * the text.
     */
    public void upTextDialog() {
        if (findText == null) {
            findText = mTimelineView.findTextCell(enMediaController.getRenderTime());
            if (findText == null) {
                return;
            }
        }

        final Dialog dialog = DialogUtils.toggleEditDialogCancelOutside(context, null, null);
        final EditText editText = dialog.findViewById(R.id.dialog_edit);
        if (findText.title == null) {
            findText.title = "";
        }
        editText.setText(findText.title);
        editText.setSelection(findText.title.length());
        Button ok = dialog.findViewById(R.id.bt_dialog_ok);
        ok.setOnClickListener(v -> {
            String titleUpdate = editText.getText().toString();
            onUpdateTextClick(dialog, editText, titleUpdate);
        });
        //更改button字体颜色
        Button cancel = dialog.findViewById(R.id.bt_dialog_cancel);
        cancel.setTextColor(getResources().getColor(R.color.bt_dialog_cancel_color));
    }


    /**
     * The dialog is dismissed first, so every early return below still closes it. Empty titles
     * show a toast, and an unchanged title skips the update.
     */
    protected void onUpdateTextClick(Dialog dialog, EditText editText, String title) {
        dialog.dismiss();
        if (enMediaController == null) {
            return;
        }
        if (title == null || title.equals("")) {
            EdToast.showToast(R.string.editor_text_info2, -1, 0);
            return;
        }

        if (findText == null) {
            findText = mTimelineView.findTextCell(enMediaController.getRenderTime());
            if (findText == null) {
                return;
            }
        }
        if (title.equals(findText.title)) {
            return;
        }
        //更新
        upText(title);
    }

    /**
     * Needs both a selected caption and a controller before handing the title to updateTextTitle.
     */
    public void upText(String title) {
        if (findText == null) {
            return;
        }
        if (enMediaController == null) {
            return;
        }
        updateTextTitle(title);
    }

    /**
     * Returns the index of a font id or name in listfont_mine, or -1 when either argument or the
     * list is null or no entry matches.
     */
    public int getMyFontTypeIndex(String index_chid) {
        if (index_chid == null || listfont_mine == null) {
            return -1;
        }
        for (int i = 0; i < listfont_mine.size(); i++) {
            if (listfont_mine.get(i).equals(index_chid))
                return i;
        }
        return -1;
    }

    /**
     * Reloads only when the list exists, that is once the font tab has loaded it, and holds fewer
     * than 100 entries.
     */
    public void loadCustomFont() {
        if (listfont_mine != null) {
            if (listfont_mine.size() < 100) {
                loadFontListData();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EdLog.i(TAG, "ConfigTextActivity stopped");
    }

    protected void updateTextTitle(final String title) {
    }

    protected boolean updateTextTime(TextEntity text, long gstart, long gend) {
        return false;
    }

    protected void setSettingBg() {
    }

    @Override
    public void onCallback(TextEntity timeLineItem) {
    }

    protected void updateTextFxEffect(int subtitleU3dId, String subtitleU3dPath) {

    }

    /**
     * Opens the start/end dialog for the selected caption while paused. The milliseconds are first
     * rebuilt from the float seconds, and the dialog's end is limited to the video length. The OK
     * view carries the chosen range as an int[2] tag.
     */
    private void showDurationInputDialog() {
        if (enMediaController == null || mMediaDB == null || findText == null) {
            return;
        }
        if (enMediaController.isPlaying()) {
            EdToast.showToast(R.string.voice_info1);
            return;
        }
        findText.gVideoStartTime = (int) (findText.startTime * 1000);
        findText.gVideoEndTime = (int) (findText.endTime * 1000);
        View.OnClickListener exportListener = (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int[] range = (int[]) view.getTag();
                boolean needUpdate = false;
                // Handles three cases. Both edges changed: both are set and the timeline goes to
                // start + 1. Only the start changed: it goes to start + 1. Only the end changed:
                // the end is stored 1 ms later and the timeline goes to the chosen end. For
                // example, 2000–5000 changed to 2000–7000 stores 7001 and seeks to 7000.
                if ((range[0] != findText.gVideoStartTime) && (range[1] != findText.gVideoEndTime)) {
                    needUpdate = true;
                    findText.gVideoStartTime = range[0];
                    findText.startTime = (findText.gVideoStartTime / 1000.0F);
                    findText.gVideoEndTime = range[1];
                    findText.endTime = (findText.gVideoEndTime / 1000.0F);
                    mTimelineView.seekRenderTime((int) (1L + findText.gVideoStartTime), true);
                } else if (range[0] != findText.gVideoStartTime) {
                    needUpdate = true;
                    findText.gVideoStartTime = range[0];
                    findText.startTime = (findText.gVideoStartTime / 1000.0F);
                    mTimelineView.seekRenderTime((int) (findText.gVideoStartTime + 1L), true);
                } else if (range[1] != findText.gVideoEndTime) {
                    needUpdate = true;
                    int i = range[1] + 1;
                    findText.gVideoEndTime = i;
                    findText.endTime = (findText.gVideoEndTime / 1000.0F);
                    mTimelineView.seekRenderTime((int) (findText.gVideoEndTime - 1L), true);
                }

                // Any change updates the overlay cell's window and refreshes the rendered caption.
                if (needUpdate) {
                    isUserOperated = true;
                    FreeCell freeCell = freePuzzleView.getTokenList().getToken();
                    if (freeCell != null) {
                        freeCell.setTime(findText.gVideoStartTime, findText.gVideoEndTime);
                    }
                    refreshCurrentText(findText, EffectOperateType.Update);
                }
            }
        });

        int currentPosition = enMediaController.getRenderTime();
        int maxTimeMs = mMediaDB.getTotalDuration();
        CommonDialog.toggleDurationInputDialog(context, exportListener, null, maxTimeMs, currentPosition,
                (int) findText.gVideoStartTime, (int) ((findText.gVideoEndTime > maxTimeMs) ? maxTimeMs : findText.gVideoEndTime), 8);
    }

    protected void refreshCurrentText(TextEntity textCell, EffectOperateType operateType) {
    }

    /**
     * True when a material in the list has the same font name as the given one.
     */
    private boolean existInMaterials(ArrayList<Material> mMaterials, Material material) {
        for (Material m : mMaterials) {
            if (m.getFont_name().equals(material.getFont_name())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Request code 25 is ignored entirely. Result codes 11, 12 and 17 are handled first, then
     * request codes 26 (music and membership) and 27 (export). Codes 12 and 17 use the font grid,
     * so they expect the style popup to have been opened.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        EdLog.i(TAG, "xxw onActivityResult>> resultCode:" + resultCode);
        if (requestCode == 25)
            return;
        switch (resultCode) {
            case 11:
                if (enMediaController == null || intent == null)
                    return;
                isLoadOnActivityResult = true;
                break;
            case 12:
                if (enMediaController == null || intent == null)
                    return;
                isLoadOnActivityResult = true;
                // Result 12 rebuilds the list with its leading action entries, applies the
                // returned font and selects it. The grid is hidden and shown again 500 ms later,
                // scrolled to its last item.
                String apply_new_material_id = intent.getStringExtra("apply_new_material_id");
                loadFontListWithAddFontEntries();
                mMyFontRecyclerViewHorizontalAdapter.setList(listfont_mine);
                mRv_effect.setVisibility(View.INVISIBLE);
                ConfigTextManagerKt.updateTextFontType(this, apply_new_material_id);
                int deletePos = getMyFontTypeIndex(apply_new_material_id);
                mMyFontRecyclerViewHorizontalAdapter.selectPress(deletePos);
                mMyFontRecyclerViewHorizontalAdapter.changeLocalFontSize();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRv_effect.setVisibility(View.VISIBLE);
                        mRv_effect.scrollToPosition(mMyFontRecyclerViewHorizontalAdapter.getItemCount() - 1);
                    }

                }, 500);
                break;
            case 17:
                // Result 17 continues only when "notify" is set; it loads the returned materials
                // into the adapter and applies and selects the current one.
                if (enMediaController == null || intent == null || !intent.getBooleanExtra("notify", false)) {
                    return;
                }
                EdToast.showToast(getResources().getString(R.string.font_add_suc));
                mRv_effect.setVisibility(View.INVISIBLE);
                ArrayList<Material> materials = (ArrayList<Material>) intent.getSerializableExtra("materials");
                Material cur_material = (Material) intent.getSerializableExtra("cur_material");
                mMyFontRecyclerViewHorizontalAdapter.setMaterialList(materials);
                ConfigTextManagerKt.updateTextFontType(this, cur_material.getFont_name());

                int addmaterialPos = getMyFontTypeIndex(cur_material.getFont_name());
                mMyFontRecyclerViewHorizontalAdapter.selectPress(addmaterialPos);
                mMyFontRecyclerViewHorizontalAdapter.changeLocalFontSize();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRv_effect.setVisibility(View.VISIBLE);
                        mRv_effect.scrollToPosition(mMyFontRecyclerViewHorizontalAdapter.getItemCount() - 1);
                    }

                }, 500);
                break;
            default:
                break;
        }
        if (requestCode == 26) {
            // Setup is re-armed even when no data came back, so the next focus rebuilds the
            // controller.
            initMediaController = true;

            if (intent == null) {
                return;
            }

            SoundEntity item = (SoundEntity) intent.getSerializableExtra("item");
            // A returned track replaces all existing sound and is spread over every clip. The row
            // and volume bar then show the first sound's name and volume.
            if (mMediaDB != null && item != null) {
                mMediaDB.getSoundList().clear();
                MusicManagerKt.addMusicToAllClip(mMediaDB, item);
                restoreMusicEffect(true);
            }
            if (mMediaDB != null && mMediaDB.getSoundList() != null && mMediaDB.getSoundList().size() > 0) {
                rl_music_item.setVisibility(View.VISIBLE);
                tv_music_name.setText(mMediaDB.getSoundList().get(0).name);
                musicSeekBar.setVisibility(View.VISIBLE);
                musicSeekBar.setProgress(mMediaDB.getSoundList().get(0).volume);
            }
        } else if (requestCode == 27) {
            // A finished export returns its output path and isConsume to the caller and closes
            // this screen. A cancelled export only re-arms the preview setup, because the
            // controller was released before export.
            if (intent != null) {
                String outputPath = intent.getStringExtra("outPutPath");
                Intent data = new Intent();
                data.putExtra("outPutPath", outputPath);
                data.putExtra("isConsume", isConsume);
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                initMediaController = true;
            }
        }
    }

    /**
     * Message bus handler for ids 1–4. 1 refreshes the effect view and applies the downloaded
     * effect id carried as the parameter, recording it in downloadFxThemeId. 3 applies a clicked
     * id unless it matches that recorded id. 2 and 4 only refresh.
     */
    private class Mymsg implements IMsgListener {

        @Override
        public void handleMsg(Msg msg) {

            switch (msg.getId()) {
                case 1:
                    if (mEmojiView != null) {
                        mEmojiView.refresh();
                        if (msg.getParam() == null) {
                            return;
                        }
                        downloadFxThemeId = (int) msg.getParam();
                        onItemFxMaterial(downloadFxThemeId);
                        Bundle bundle = new Bundle();
                        bundle.putString("material_id", "" + downloadFxThemeId);
                    }
                    break;
                case 2:
                    if (mEmojiView != null) {
                        mEmojiView.refresh();
                    }
                    break;
                case 3:
                    if (mEmojiView != null) {
                        if (msg.getParam() == null) {
                            return;
                        }
                        int clickMaterialId = (int) msg.getParam();
                        if (clickMaterialId == downloadFxThemeId) {
                            return;
                        }
                        onItemFxMaterial(clickMaterialId);
                    }
                    break;
                case 4:
                    if (mEmojiView != null) {
                        mEmojiView.refresh();
                    }
                    break;
            }
        }

    }

    /**
     * The last effect applied through message 1, used to skip a message-3 click on the same id.
     */
    private int downloadFxThemeId = 0;

    /**
     * First pauses any running effect preview. Clicking the effect the caption already uses
     * (effectMode 1, same id) replays it from the caption start with audio and the overlay hidden.
     * Any other id known in fxSoundU3dPathMap is marked selected and applied with its path;
     * unknown ids do nothing.
     */
    private void onItemFxMaterial(int fxThemeId) {
        if (enMediaController == null) {
            return;
        }
        if (previewStatus) {
            previewStatus = false;
            if (enMediaController.isPlaying()) {
                enMediaController.pause();
            }
        }
        if (enMediaController == null) {
            return;
        }

        if (findText != null && findText.effectMode == 1
                && findText.subtitleU3dId == fxThemeId) {
            previewStatus = true;

            enMediaController.setRenderTime((int) (findText.startTime * 1000));
            playAudioService();
            enMediaController.play();
            freePuzzleView.setVisibility(View.GONE);
            freePuzzleView.setIsShowCurFreeCell(false);
            mTimelineView.seekRenderTime(((int) (findText.startTime * 1000)), true);

        } else {
            isUserOperated = true;
            if (fxSoundU3dPathMap.containsKey(fxThemeId)) {
                if (mEmojiView != null) {
                    mEmojiView.setSelectEffect(fxThemeId);
                }
                String soundPath = fxSoundU3dPathMap.get(fxThemeId).path;
                if (findText != null) {
                    enMediaController.setRenderTime((int) (findText.startTime * 1000));
                    mTimelineView.seekRenderTime(((int) (findText.startTime * 1000)), true);
                    updateTextFxEffect(fxThemeId, soundPath);
                }
            }
        }
    }


    /**
     * 配置字幕模式新增
     */
    private View.OnClickListener settingTextOnClickListener = new View.OnClickListener() {

        // Each style toggle passes the negated current flag to the manager, then reads the flag
        // back from findText to pick the pressed or normal icon. Fast repeat taps are dropped.
        @Override
        public void onClick(View v) {
            if (EditorApp.Companion.getApp().isFastDoubleClick()) {
                return;
            }
            int id = v.getId();
            if (id == R.id.iv_text_bold) {
                if (findText != null) {
                    ConfigTextManagerKt.updateTextBold(ConfigTextActivity.this, !findText.isBold);
                    if (findText.isBold) {
                        iv_text_bold.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_bold_press));
                    } else {
                        iv_text_bold.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_bold));
                    }
                }
            } else if (id == R.id.iv_text_skew) {
                if (findText != null) {
                    ConfigTextManagerKt.updateTextSkew(ConfigTextActivity.this, !findText.isSkew);
                    if (findText.isSkew) {
                        iv_text_skew.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_italic_press));
                    } else {
                        iv_text_skew.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_italic));
                    }
                }
            } else if (id == R.id.iv_text_shadow) {
                if (findText != null) {
                    ConfigTextManagerKt.updateTextShadow(ConfigTextActivity.this, !findText.isShadow);
                    if (findText.isShadow) {
                        iv_text_shadow.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_shadow_press));
                    } else {
                        iv_text_shadow.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_shadow));
                    }
                }
            } else if (id == R.id.iv_text_align_left) {
                // Alignment codes: 1 left, 2 center, 3 right. Tapping the current one does
                // nothing. For effectMode 1 captions the current subtitleTextPath is recorded in
                // textPicAddList before the change.
                if (findText != null) {
                    if (findText.subtitleTextAlign == 1) {
                        return;
                    }
                    findText.subtitleTextAlign = 1;
                    if (findText.effectMode == 1) {
                        textPicAddList.add(findText.subtitleTextPath);
                    }
                    ConfigTextManagerKt.updateTextAlign(ConfigTextActivity.this, 1);
                    settingTextAlignSelectDrawable(findText.effectMode == 1, findText.subtitleTextAlign);
                }
            } else if (id == R.id.iv_text_align_center) {
                if (findText != null) {
                    if (findText.subtitleTextAlign == 2) {
                        return;
                    }
                    findText.subtitleTextAlign = 2;
                    if (findText.effectMode == 1) {
                        textPicAddList.add(findText.subtitleTextPath);
                    }
                    ConfigTextManagerKt.updateTextAlign(ConfigTextActivity.this, 2);
                    settingTextAlignSelectDrawable(findText.effectMode == 1, findText.subtitleTextAlign);
                }
            } else if (id == R.id.iv_text_align_right) {
                if (findText != null) {
                    if (findText.subtitleTextAlign == 3) {
                        return;
                    }
                    findText.subtitleTextAlign = 3;
                    if (findText.effectMode == 1) {
                        textPicAddList.add(findText.subtitleTextPath);
                    }
                    ConfigTextManagerKt.updateTextAlign(ConfigTextActivity.this, 3);
                    settingTextAlignSelectDrawable(findText.effectMode == 1, findText.subtitleTextAlign);
                }
            } else if (id == R.id.btn_apply_all) {
                // Applies the current caption's settings to all texts only after the user
                // confirms.
                DialogUtils.toggleDialog(context, "", getString(R.string.conf_text_apply_all_tips), false, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConfigTextManagerKt.settingApplyAllText(ConfigTextActivity.this);
                    }
                }, null);
            }
        }
    };

    /**
     * Builds two matching sections, text color and outline color. Each has a free picker that
     * writes into its held item, a list popup that reloads the item list, and a horizontal list of
     * presets. The outline list always starts with a transparent entry.
     */
    public void initColorViewNew(View colorView) {
        //字体颜色
        colorView.findViewById(R.id.pickerColor).setOnClickListener(v -> {
            new ColorPickerPopup(this, textColorItem.getColor(), color -> {
                textColorItem.setColor(color);
                updateColor(textColorItem, true);
                if (rv_text_color.getAdapter() != null) {
                    adapter_text_color.toggleSelectionColor(textColorItem);
                }
            }).show();
        });
        colorView.findViewById(R.id.pickerColorList).setOnClickListener(v -> {
            new ColorPickerListPopup(this, "type_text", color -> {
                if (rv_text_color.getAdapter() != null) {
                    colorItems.clear();
                    colorItems.addAll(ColorPickerUtils.INSTANCE.getTextColorItems(this));
                    adapter_text_color.toggleSelectionColor(textColorItem);
                }
            }).show();
        });
        rv_text_color = colorView.findViewById(R.id.rv_text_color);
        colorItems.clear();
        colorItems.addAll(ColorPickerUtils.INSTANCE.getTextColorItems(this));
        adapter_text_color = new TextColorAdapter(context, colorItems);
        adapter_text_color.setOnClickListener(v -> {
            updateColor(adapter_text_color.getColorItem(), true);
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_text_color.setLayoutManager(layoutManager);
        rv_text_color.setAdapter(adapter_text_color);
        rv_text_color.scrollToPosition(0);
        // The current color is marked only when a caption is selected.
        if (findText != null) {
            adapter_text_color.toggleSelectionColor(textColorItem);
        }

        //描边颜色
        colorView.findViewById(R.id.picker_text_border_color).setOnClickListener(v -> {
            new ColorPickerPopup(this, textColorBorderItem.getColor(), color -> {
                textColorBorderItem.setColor(color);
                updateColor(textColorBorderItem, false);
                if (rv_text_border_color.getAdapter() != null) {
                    adapter_text_border_color.toggleSelectionColor(textColorBorderItem);
                }
            }).show();
        });
        colorView.findViewById(R.id.picker_list_text_border_color).setOnClickListener(v -> {
            new ColorPickerListPopup(this, "type_text_border", color -> {
                if (rv_text_border_color.getAdapter() != null) {
                    colorBorderItems.clear();
                    colorBorderItems.add(new ColorItemBean(Color.TRANSPARENT));
                    colorBorderItems.addAll(ColorPickerUtils.INSTANCE.getTextBorderColorItems(this));
                    adapter_text_border_color.toggleSelectionColor(textColorBorderItem);
                }
            }).show();
        });
        rv_text_border_color = colorView.findViewById(R.id.rv_text_border_color);
        colorBorderItems.clear();
        colorBorderItems.add(new ColorItemBean(Color.TRANSPARENT));
        colorBorderItems.addAll(ColorPickerUtils.INSTANCE.getTextBorderColorItems(this));
        adapter_text_border_color = new TextColorAdapter(context, colorBorderItems, "type_text_border");
        adapter_text_border_color.setOnClickListener(v -> {
            updateColor(adapter_text_border_color.getColorItem(), false);
        });
        LinearLayoutManager borderLayoutManager = new LinearLayoutManager(this);
        borderLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_text_border_color.setLayoutManager(borderLayoutManager);
        rv_text_border_color.setAdapter(adapter_text_border_color);
        rv_text_border_color.scrollToPosition(0);
        if (findText != null) {
            adapter_text_border_color.toggleSelectionColor(textColorBorderItem);
        }
    }

    /**
     * Acts only while the style popup is showing. It syncs the chosen item with the held text or
     * outline item through copy, then applies it on a single-thread pool. It skips the call when
     * color, start color and end color all equal the caption's current values.
     */
    private void updateColor(ColorItemBean colorItem, boolean isTextColor) {
        if (stickerPopupWindow != null && stickerPopupWindow.isShowing()) {
            if (isTextColor) {
                colorItem.copy(textColorItem);
            } else {
                colorItem.copy(textColorBorderItem);
            }
            ThreadUtil.getThreadPool(1).submit(new Runnable() {
                @Override
                public void run() {
                    if (findText != null) {
                        if (isTextColor) {
                            //主色调更新
                            if (findText.color == textColorItem.getColor() &&
                                    findText.startColor == textColorItem.getStartColor() &&
                                    findText.endColor == textColorItem.getEndColor()) {
                                return;
                            }
                            ConfigTextManagerKt.updateTextColor(ConfigTextActivity.this, textColorItem.getColor(),
                                    textColorItem.getStartColor(), textColorItem.getEndColor());
                        } else {
                            if (findText.outline_color == textColorBorderItem.getColor() &&
                                    findText.outline_startcolor == textColorBorderItem.getStartColor() &&
                                    findText.outline_endcolor == textColorBorderItem.getEndColor()) {
                                return;
                            }
                            ConfigTextManagerKt.updateTextOutlineColor(ConfigTextActivity.this, textColorBorderItem.getColor(),
                                    textColorBorderItem.getStartColor(), textColorBorderItem.getEndColor());
                        }
                    }
                }
            });
        }
    }


    /**
     * Sets up the font grid with 3 columns and a new adapter. Its list is filled later by the font
     * loaders when the font tab is selected.
     */
    private void initDefaultFontView(View settingSaleView) {

        //1.找到控件并设置回调的adapter
        //初始化内置字体
        mRv_effect = settingSaleView.findViewById(R.id.rv_effect_text_font);
        mRv_effect.setLayoutManager(LayoutManagerCompact.newGrid(context, 3));
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mMyFontRecyclerViewHorizontalAdapter = new MyFontRecyclerViewHorizontalAdapter(context);
        mRv_effect.setAdapter(mMyFontRecyclerViewHorizontalAdapter);

    }

    /**
     * Binds the style tab: bold, italic, shadow and alignment buttons share one listener. Outline
     * runs 0–24 and is applied on release when it differs; for example, 12 shows 50%. Alpha runs
     * 0–255 and is applied on every change; for example, 128 shows 50%.
     */
    private void initSettingTextView(View settingTextView) {
        //find view
        iv_text_bold = (ImageView) settingTextView.findViewById(R.id.iv_text_bold);
        iv_text_skew = (ImageView) settingTextView.findViewById(R.id.iv_text_skew);
        iv_text_shadow = (ImageView) settingTextView.findViewById(R.id.iv_text_shadow);
        iv_text_align_left = (ImageView) settingTextView.findViewById(R.id.iv_text_align_left);
        iv_text_align_center = (ImageView) settingTextView.findViewById(R.id.iv_text_align_center);
        iv_text_align_right = (ImageView) settingTextView.findViewById(R.id.iv_text_align_right);
        seekbar_text_alpha = settingTextView.findViewById(R.id.seekbar_text_alpha);
        tv_text_alpha = settingTextView.findViewById(R.id.tv_text_alpha);

        Button btn_apply_all = settingTextView.findViewById(R.id.btn_apply_all);
        // set OnClickListener
        btn_apply_all.setOnClickListener(settingTextOnClickListener);

        // set OnClickListener
        iv_text_bold.setOnClickListener(settingTextOnClickListener);
        iv_text_skew.setOnClickListener(settingTextOnClickListener);
        iv_text_shadow.setOnClickListener(settingTextOnClickListener);
        iv_text_align_left.setOnClickListener(settingTextOnClickListener);
        iv_text_align_center.setOnClickListener(settingTextOnClickListener);
        iv_text_align_right.setOnClickListener(settingTextOnClickListener);

        seekbar_text_outline = (SeekBar) settingTextView.findViewById(R.id.seekbar_text_outline);
        tv_text_outline = (TextView) settingTextView.findViewById(R.id.tv_text_outline);
        seekbar_text_outline.setMax(24);
        seekbar_text_outline.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (findText != null) {
                    if (findText.outline_width == textOutlineWidth) {
                        return;
                    }
                    ConfigTextManagerKt.updateTextOutlineWidth(ConfigTextActivity.this, textOutlineWidth);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textOutlineWidth = progress;
                tv_text_outline.setText(Math.round(progress / 24.0f * 100) + "%");

            }
        });

        // set OnSeekBarChangeListener
        seekbar_text_alpha.setMax(255);
        seekbar_text_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textAlpha = progress;

                if (findText != null) {
                    if (findText.textAlpha == textAlpha) {
                        return;
                    }
                    ConfigTextManagerKt.updateTextAlpha(ConfigTextActivity.this, textAlpha);
                }
                tv_text_alpha.setText(Math.round(progress / 255.0f * 100) + "%");
            }
        });
    }

    /**
     * 文字的左中右对齐图标选择改变
     *
     * @param Material
     * @param subtitleTextAlign 字幕对齐
     */
    private void settingTextAlignSelectDrawable(boolean Material, int subtitleTextAlign) {

        // 0 leaves all three icons unpressed, and 1, 2 or 3 presses left, center or right.
        switch (subtitleTextAlign) {
            case 0:
                iv_text_align_left.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_left));
                iv_text_align_center.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_center));
                iv_text_align_right.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_right));
                break;
            case 1:
                iv_text_align_left.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_left_press));
                iv_text_align_right.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_right));
                iv_text_align_center.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_center));
                break;
            case 2:
                iv_text_align_left.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_left));
                iv_text_align_center.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_center_press));
                iv_text_align_right.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_right));
                break;
            case 3:
                iv_text_align_left.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_left));
                iv_text_align_right.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_right_press));
                iv_text_align_center.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_center));
                break;
        }

    }

    /**
     * Tab 2 (fonts) loads the list and installs the tap callback only if the list was never loaded
     * or the adapter is empty. Tab 3 (style) copies the selected caption's flags, alignment, alpha
     * and outline into the controls, or resets them when nothing is selected.
     */
    public void selectTab(int position, boolean isFreePXImg) {

        switch (position) {
            case 2:
                if (isFreePXImg) {
                    if (listfont_mine == null || mMyFontRecyclerViewHorizontalAdapter.getItemCount() == 0) {

                        if (EditorApp.Companion.getApp().isFastDoubleClick()) {
                            return;
                        }

                        EditorApp.Companion.getApp().setDownloadlistener(this);
                        loadFontListData();
                        mMyFontRecyclerViewHorizontalAdapter.setOnDefaultFont(new MyFontRecyclerViewHorizontalAdapter.DefaultFontLisenter() {
                            @Override
                            public void onDefaultFont(int position, String type) {
                                // Numeric entries are downloaded or recommended ids: they turn
                                // auto-selection off and redraw the old and new positions by hand.
                                // Other entries use selectPress. The "more_font" entry is ignored.
                                // Both paths skip a font the caption already uses.
                                if (!type.equals("more_font")) {

                                    boolean isInteger = MathUtil.isInteger(type);

                                    if (isInteger) {
                                        if (position == mMyFontRecyclerViewHorizontalAdapter.getSelPosition()) {
                                            return;
                                        }
                                        autoLoadFont = false;
                                        mMyFontRecyclerViewHorizontalAdapter.setNotifyItemFlag(true);
                                        mMyFontRecyclerViewHorizontalAdapter.notifyItemChanged(mMyFontRecyclerViewHorizontalAdapter.getSelPosition());
                                        mMyFontRecyclerViewHorizontalAdapter.setNotifyItemFlag(false);
                                        mMyFontRecyclerViewHorizontalAdapter.setSelPosition(position);
                                        mMyFontRecyclerViewHorizontalAdapter.notifyItemChanged(mMyFontRecyclerViewHorizontalAdapter.getSelPosition());
                                        font_type = type;
                                        if (findText != null) {
                                            // same font has no effect
                                            if (font_type.equals(findText.font_type)) {
                                                return;
                                            }
                                            ConfigTextManagerKt.updateTextFontType(ConfigTextActivity.this, font_type);
                                        }
                                    } else {
                                        mMyFontRecyclerViewHorizontalAdapter.selectPress(position);
                                        font_type = type;
                                        if (findText != null) {
                                            // same font has no effect
                                            if (font_type.equals(findText.font_type)) {
                                                return;
                                            }
                                            ConfigTextManagerKt.updateTextFontType(ConfigTextActivity.this, font_type);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void notifyAutoLoadFont(boolean autoLoadFont) {
                                ConfigTextActivity.this.autoLoadFont = autoLoadFont;
                            }
                        });
                    }
                }
                break;
            case 3:
                if (findText != null) {
                    if (findText.isBold) {
                        iv_text_bold.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_bold_press));
                    } else {
                        iv_text_bold.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_bold));
                    }
                    if (findText.isSkew) {
                        iv_text_skew.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_italic_press));
                    } else {
                        iv_text_skew.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_italic));
                    }
                    if (findText.isShadow) {
                        iv_text_shadow.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_shadow_press));
                    } else {
                        iv_text_shadow.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_shadow));
                    }
                    settingTextAlignSelectDrawable(findText.effectMode == 1, findText.subtitleTextAlign);
                    seekbar_text_alpha.setProgress(findText.textAlpha);
                    tv_text_alpha.setText(Math.round(findText.textAlpha / 255.0f * 100) + "%");
                    seekbar_text_outline.setProgress(Math.round(findText.outline_width));
                    tv_text_outline.setText(Math.round(findText.outline_width / 24.0f * 100) + "%");
                } else {
                    iv_text_bold.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_bold));
                    iv_text_skew.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_italic));
                    iv_text_shadow.setImageDrawable(getResources().getDrawable(R.drawable.subtitle_btn_shadow));
                    settingTextAlignSelectDrawable(false, 0);
                    // With no caption, alpha shows 0% and the outline controls are left unchanged.
                    seekbar_text_alpha.setProgress(0);
                    tv_text_alpha.setText(0 + "%");
                }
                break;
        }
    }

    private void getFontsListData() {
        // Fetched only when no font list is cached. A background thread posts the request JSON and
        // stores the raw response string, and errors are only printed.
        if (TextUtils.isEmpty(MaterialPref.getFontList())) {
            ThreadUtil.getThreadPool(1).submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("startId", 0);
                        obj.put("lang", EditorApp.Companion.getApp().getLanguage());
                        obj.put("versionCode", EditorApp.Companion.getApp().getVersionCode());
                        obj.put("versionName", EditorApp.Companion.getApp().getVersionName());
                        obj.put("actionId", "/fontClient/getFonts.htm");
                        obj.put("osType", 1);
                        obj.put("pkgName", EditorApp.Companion.getApp().getPkName());
                        obj.put("requestId", VSCommunityUtils.getRequestID());
                        MaterialPref.setFontList(CommunityControl.reqResportMaterialForUrl(
                                "/fontClient/getFonts.htm", obj.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 代替数组
     *
     * @return
     */
    private int[] getLocalRecFontList() {
        // Parses the cached font list and, for each material, writes its id into the slot of the
        // first built-in name that matches its material name or font name, ignoring case. The same
        // array is returned, updated in place. Unmatched slots keep their value, and a parse
        // failure returns the array as it is.
        try {
            if (!MaterialPref.getFontList().isEmpty()) {
                final Gson gson = new Gson();
                FontListResponse fontListResponse = gson.fromJson(MaterialPref.getFontList(), FontListResponse.class);
                List<Material> mMaterials = fontListResponse.getMateriallist();
                for (Material material : mMaterials) {
                    for (int i = 0; i <= Constants.localFontName.length - 1; i++) {
                        if ((material.getMaterial_name() != null && material.getMaterial_name().equalsIgnoreCase(Constants.localFontName[i]))
                                || (material.getFont_name() != null && material.getFont_name().equalsIgnoreCase(Constants.localFontName[i]))) {
                            localFontIds[i] = material.getId();
                            break;
                        }
                    }
                }
                return localFontIds;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localFontIds;
    }

    /**
     * Empties the list at once and builds it 250 ms later through handler, unless
     * isLoadLocalFontList has been set by then.
     */
    private void loadFontListData() {
        isLoadLocalFontList = false;
        listfont_mine = new ArrayList<>();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!isLoadLocalFontList) {
                    loadFontListDataSetChanged();
                }
            }
        }, 250);

    }

    /**
     * Order: "3" first, then recommended ids above 0, then built-in typefaces except "3", then
     * downloaded ids not already present, then imported fonts whose file still exists. The result
     * is pushed to the adapter on the main thread with font_type selected.
     */
    private void loadFontListDataSetChanged() {
        // 我的文件名也要添加
        listfont_mine = new ArrayList<>();
        // 内置文字
        listfont_mine.add("3"); // 改到第一个作为默认的
        int[] localRecFontList = getLocalRecFontList();
        // 推荐字体
        for (int i : localRecFontList) {
            if (i > 0) {
                listfont_mine.add(String.valueOf(i));
            }
        }

        // 内置文件
        for (int i = 0; i < listfont_default.size(); i++) {
            if (!listfont_default.get(i).equals("3")) {// 原生多一次
                listfont_mine.add(listfont_default.get(i));
            }
        }
        // 下载字体文件
        List<Material> list = EditorApp.Companion.getApp().getDownloader().downDb.queryMaterialView(25);
        for (int i = 0; i < list.size(); i++) {
            if (!listfont_mine.contains(String.valueOf(list.get(i).getId()))) {
                listfont_mine.add(String.valueOf(list.get(i).getId()));
            }
        }

        String _listStr = MySharePreference.getLocalFontList();
        ArrayList<Material> arrayList = new ArrayList<>();
        if (!TextUtils.isEmpty(_listStr)) {
            Type type = new TypeToken<List<Material>>() {
            }.getType();
            arrayList = new Gson().fromJson(_listStr, type);
        }

        if (arrayList != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                File file = new File(arrayList.get(i).getSave_path());
                if (file.exists()) {
                    listfont_mine.add(arrayList.get(i).getFont_name());
                }
            }
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mMyFontRecyclerViewHorizontalAdapter != null && mRv_effect != null) {
                    mMyFontRecyclerViewHorizontalAdapter.setLocalFontIds(localFontIds);
                    mMyFontRecyclerViewHorizontalAdapter.setList(listfont_mine);
                    mMyFontRecyclerViewHorizontalAdapter.selectPress(getMyFontTypeIndex(font_type));
                }
            }
        });
    }

    /**
     * Builds the same order as loadFontListDataSetChanged, but first adds "more_font" and, when
     * the device allows, the localized add-local-fonts label. It does not touch the adapter; the
     * caller sets it.
     */
    private void loadFontListWithAddFontEntries() {
        // 我的文件名也要添加
        listfont_mine = new ArrayList<>();
        // 内置文字
        listfont_mine.add("more_font");  //有SDcard时添加字体，否则不添加
        if (DeviceUtil.canUseNonPrivateOrDCIMFile()) {
            listfont_mine.add(getString(R.string.add_local_fonts));
        }
        listfont_mine.add("3");
        int[] localRecFontList = getLocalRecFontList();
        // 推荐字体
        for (int i : localRecFontList) {
            if (i > 0) {
                listfont_mine.add(String.valueOf(i));
            }
        }

        // 内置文件
        for (int i = 0; i < listfont_default.size(); i++) {
            if (!listfont_default.get(i).equals("3")) {// 原生多一次
                listfont_mine.add(listfont_default.get(i));
            }
        }
        // 下载字体文件
        List<Material> list = EditorApp.Companion.getApp().getDownloader().downDb.queryMaterialView(25);
        for (int i = 0; i < list.size(); i++) {
            if (!listfont_mine.contains(String.valueOf(list.get(i).getId()))) {
                listfont_mine.add(String.valueOf(list.get(i).getId()));
            }
        }

        String _listStr = MySharePreference.getLocalFontList();
        ArrayList<Material> arrayList = new ArrayList<>();
        if (!TextUtils.isEmpty(_listStr)) {
            Type type = new TypeToken<List<Material>>() {
            }.getType();
            arrayList = new Gson().fromJson(_listStr, type);
        }

        if (arrayList != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                File file = new File(arrayList.get(i).getSave_path());
                if (file.exists()) {
                    listfont_mine.add(arrayList.get(i).getFont_name());
                }
            }
        }
    }

    /**
     * Download thread progress: forwards the material id and progress / 10 as message 5. Nothing
     * is sent once myHandler is null.
     */
    @Override
    public void updateProcess(Object item) {
        SiteInfoBean downbean = (SiteInfoBean) item;
        if (downbean != null && myHandler != null) {
            int finishedP = downbean.getProgress() / 10;
            Message msg = myHandler.obtainMessage();
            msg.getData().putInt("materialID", Integer.parseInt(downbean.materialID));
            msg.getData().putInt("process", finishedP);
            msg.what = 5;
            myHandler.sendMessage(msg);
        }
    }

    @Override
    public synchronized void updateProcess(Exception e, String msg, Object item) {
        SiteInfoBean bean = (SiteInfoBean) item;
        if (bean == null || myHandler == null) {
            return;
        } else {
            bean.state = 6;
            Bundle bundle = new Bundle();
            bundle.putString("msg", msg);
            bundle.putSerializable("item", bean);
            Message message = Message.obtain();
            message.setData(bundle);
            message.what = 3;
            myHandler.sendMessage(message);
        }
    }

    @Override
    public void updateFinish(Object item) {

        if (myHandler == null) {
            return;
        }
        SiteInfoBean downbean = (SiteInfoBean) item;
        downbean.downloadLength = 0;

        Bundle bundle = new Bundle();
        bundle.putInt("materialID", Integer.parseInt(downbean.materialID));
        Message msg = Message.obtain();
        msg.setData(bundle);
        msg.what = 4;
        myHandler.sendMessage(msg);
    }

    /**
     * Looks at the recommended font ids other than the given one. The first whose task exists and
     * is not in state 3 is added to fontsIdList and makes it return true. Slots still at 0 are
     * looked up under the key "0".
     */
    private boolean hasDownloadingFont(int id) {
        for (int i = 0; i < localFontIds.length; i++) {
            SiteInfoBean itemInfo = EditorApp.Companion.getApp().getTaskList().get("" + localFontIds[i]);
            if (id != localFontIds[i]) {
                if (itemInfo != null && itemInfo.state != 3) {
                    fontsIdList.add(localFontIds[i]);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Built on first show and set to null on dismiss, so each reopen creates fresh tab views and
     * adapters.
     */
    private PopupWindow stickerPopupWindow;

    /**
     * On first show it inflates the color, font and style views, gives them and a new effect-path
     * map to EmojiViewSubtitle, and sizes the popup to half the screen width plus dp_70.
     * Dismissing destroys the view and restores the export item.
     */
    protected void stickerPopupWindowShow(View mDrawer) {
        if (stickerPopupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout Material = (RelativeLayout) layoutInflater.inflate(R.layout.layout_sticker_popupwindow, null);
            fxSoundU3dPathMap = new HashMap<>();
            View colorView = layoutInflater.inflate(R.layout.layout_config_text_color_new, null);
            View fontView = layoutInflater.inflate(R.layout.layout_config_text_my_font, null);
            View settingTextView = layoutInflater.inflate(R.layout.layout_config_text_setting, null);
            initColorViewNew(colorView);
            initDefaultFontView(fontView);
            initSettingTextView(settingTextView);
            mEmojiView = new EmojiViewSubtitle(context, 6, itemClickListener, fxSoundU3dPathMap, colorView, fontView, settingTextView, selectFxPathMap, isClickSttText);

            Material.addView(mEmojiView);
            mEmojiView.setScreenWidth(screenWidth);
            int stickerPopupWindowHeight = screenWidth / 2 + getResources().getDimensionPixelSize(R.dimen.dp_70);
            stickerPopupWindow = new PopupWindow(Material, ViewGroup.LayoutParams.MATCH_PARENT, stickerPopupWindowHeight);
            stickerPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mEmojiView != null)
                        mEmojiView.onDestory();
                    stickerPopupWindow = null;
                    isShowNextTick = true;
                    invalidateOptionsMenu();
                }
            });
        }
        stickerPopupWindow.setAnimationStyle(R.style.sticker_popup_animation);
        stickerPopupWindow.setFocusable(true);
        stickerPopupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        stickerPopupWindow.setBackgroundDrawable(dw);
        stickerPopupWindow.showAtLocation(mDrawer, Gravity.BOTTOM, 0, 0);
        // Marks the caption's current effect when its path is in selectFxPathMap, and marks entry
        // 1 when it is not.
        if (findText != null && findText.subtitleU3dPath != null) {
            if (selectFxPathMap.containsKey(findText.subtitleU3dPath)) {
                //选择标记
                mEmojiView.setSelectEffect(selectFxPathMap.get(findText.subtitleU3dPath));
            } else {
                mEmojiView.setSelectEffect(1);
            }
        }
    }


    private String editor_mode;
    /**
     * Effect id to SimpleInf. onItemFxMaterial reads the path from here, and each new popup
     * replaces the map.
     */
    private Map<Integer, SimpleInf> fxSoundU3dPathMap = new HashMap<>();
    /**
     * Effect path to effect id, used to mark the caption's current effect when the popup opens.
     */
    private Map<String, Integer> selectFxPathMap = new HashMap<>();
    private FreeCell curFreeCell;

    /**
     * Effect taps: items without a SimpleInf tag, or with isDown equal to 1, are ignored; any
     * other id goes to onItemFxMaterial.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmojiViewSubtitle.ViewHolder holder = (EmojiViewSubtitle.ViewHolder) v.getTag();

            TextView img = holder.text;
            if (img.getTag() == null) {
                return;
            }
            SimpleInf inf = (SimpleInf) img.getTag();
            int GroupID = inf.id;

            if (inf.isDown == 1) {
                return;
            }
            SubtitleEffectManager.getIntBySubtitle3DStaticId(GroupID, 1).intValue();
            onItemFxMaterial(GroupID);
        }
    };

    /**
     * Registers the same listener for ids 1–4; unRegisterMessage must remove all four, which
     * onDestroy does.
     */
    private void registerMessage() {
        MsgMan.getInstance().registerListener(1, mMyMsg);
        MsgMan.getInstance().registerListener(2, mMyMsg);
        MsgMan.getInstance().registerListener(3, mMyMsg);
        MsgMan.getInstance().registerListener(4, mMyMsg);
    }

    private void unRegisterMessage() {
        MsgMan.getInstance().unRegisterListener(1, mMyMsg);
        MsgMan.getInstance().unRegisterListener(2, mMyMsg);
        MsgMan.getInstance().unRegisterListener(3, mMyMsg);
        MsgMan.getInstance().unRegisterListener(4, mMyMsg);
    }

    /**
     * Skips the request when the cache code matches and a stored list exists, and also when
     * offline. Otherwise it asks for the recommended subtitle types and, on state 1, stores the
     * "subtitleTypeMateriallist" array as a string.
     */
    private void loadSubtitleRecommdListData() {
        if (MaterialUpdateControl.materialSubtitleCacheCode == MaterialPref.getTextStyleCacheCode()
                && !Prefs.getSubtitleTypeRecommendMaterialListStr().isEmpty()) {
            return;
        } else if (!NetWorkUtils.netWorkConnection(context)) {
        } else {
            try {
                ThemeRequestParam mThemeRequestParam = new ThemeRequestParam();

                String actionId = "/subtitleClient/getSubtitleMaterialTypeList.htm?";
                mThemeRequestParam.setActionId(actionId);
                mThemeRequestParam.setLang(EditorApp.Companion.getApp().getLanguage());
                mThemeRequestParam.setMaterialType("10");
                mThemeRequestParam.setOsType("1");
                mThemeRequestParam.setPkgName(EditorApp.Companion.getApp().getPkName());
                mThemeRequestParam.setVersionCode(EditorApp.Companion.getApp().getVersionCode() + "");
                mThemeRequestParam.setVersionName(EditorApp.Companion.getApp().getVersionName());
                mThemeRequestParam.setIsRecommend(1);
                mThemeRequestParam.setRenderRequire(Utility.renderRequireValue());
                VSCommunityRequest mVSCommunityRequest = VSCommunityRequest.getInstance();

                mVSCommunityRequest.putParam(mThemeRequestParam,
                        new VSApiInterFace() {
                            @Override
                            public void VideoShowActionApiCallBake(String url,
                                                                   int state, String strResult) {
                                if (state == 1) {
                                    try {
                                        JSONObject obj = new JSONObject(strResult);

                                        if (obj.has("subtitleTypeMateriallist")) {
                                            Prefs.setSubtitleTypeRecommendMaterialListStr(obj.getJSONArray("subtitleTypeMateriallist").toString());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                mVSCommunityRequest.sendRequest(actionId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Scrolls the strip horizontally to the timeline's current offset so the strip and timeline
     * stay aligned.
     */
    public void sttScroll() {
        if (isShowSttFun() && sttLinearLayout != null && mTimelineView != null) {
            int timeline = mTimelineView.getTimeline();
            sttLinearLayout.scrollTo(timeline, 0);
            EdLog.i("sttLinearLayout", "===" + timeline);
        }
    }

    /**
     * True while a caption picked from the speech-to-text strip is selected; touching the timeline
     * clears it.
     */
    protected boolean isClickSttText;

    //配乐音量刻度条
    protected SeekVolume musicSeekBar;
    /**
     * Last value from the music volume bar. Every progress change applies it to all music in the
     * database.
     */
    protected int currentMusicVolume = 0;

    /**
     * Wires the volume bar. It stays hidden until music is added in onActivityResult, and deleting
     * music hides it again.
     */
    private void initMusicSeekBar(){
        musicSeekBar = findViewById(R.id.musicSeekBar);
        //设置类型和listener
        musicSeekBar.setTypeAndSeekBarChangeListener(SeekVolume.TYPE_MUSIC,new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentMusicVolume = progress;
                setSound();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    //设置音量
    private void setSound(){
        // Without a database, volume changes are ignored.
        if (mMediaDB==null){
            return;
        }
        refreshAllMusicVolume(mMediaDB,currentMusicVolume);
    }

    /**
     * 提示Dialog
     */
    private void showOprationTipsDialog(){
    }

    /**
     * The strip is enabled by default and turned off in onCreate when no "text" extra is present.
     */
    private boolean isShowStt = true;
    protected RelativeLayout rlSttCreat;
    protected RelativeLayout rlSttDelete;
    private boolean isClip1080p = false;
    protected TextView texSeek;
    private TextView texLength;

    protected TextEntity getTextEntityByTime(int msec) {
        return null;
    }

    /**
     * The caption chosen from the speech-to-text strip; each strip tap clears it and then searches
     * the text list again.
     */
    protected TextEntity dynalText;

}
