/*
 * Full-screen progress page for a video export, driven by a media database passed in through the
 * launching Intent. onCreate reads the database and the output size, adds a watermark for non-VIP,
 * non-consume exports and builds the views. initViews also raises a flag that the first gain of
 * window focus consumes: that call builds the output path, calls the startExportVideo hook and
 * runs staggered Bezier animations. One main-looper handler carries two kinds of messages: a
 * rotating tip every five seconds, and the export-end message, which reports the result path and
 * finishes the page. Ads alternate between two containers through FullScreenInterface callbacks.
 */
package com.sysalor.did.editor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beldarex.activity.BaseActivity;
import com.beldarex.interfaces.FullScreenInterface;
import com.beldarex.manager.VidFileManager;
import com.beldarex.view.BezierImageView;
import com.beldarex.view.WaveLoadingView;
import com.sysalor.aiservice.extensions.AiServiceExtKt;
import com.sysalor.did.App;
import com.sysalor.did.R;
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase;
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity;
import com.obsavel.libenjoyvideoeditor.database.mediamanager.WaterMarkManagerKt;

import java.lang.ref.WeakReference;

public class FullScreenExportActivity extends BaseActivity implements FullScreenInterface {
    /**
     * Message code the handler turns into the next rotating tip text.
     */
    private static final int TEXT_CONTEXT = 1000;
    /**
     * Protected so that code able to post to bgExportHandler can report completion; msg.obj must
     * carry the output path.
     */
    protected final static int FX_STATE_VIDEO_EXPORT_END = 1001;

    private String TAG = "FullScreenExportActivity";

    //ProgressBar
    private ProgressBar mProgressBar;
    private TextView ProgressBar_circular_text;
    private TextView mTextView;
    /**
     * Tip strings shown in rotation; mNum is the index of the next one and wraps to 0 at the end.
     */
    private String[] mFullContext;
    private int mNum = 0;

    /**
     * Set by initViews and cleared on the first focus gain, so the export starts only once even
     * though focus can be gained many times.
     */
    private boolean initMediaController = false;

    String mpath;
    protected int glViewWidth;
    protected int glViewHeight;
    private WaveLoadingView waveLoadingView;
    private BezierImageView riv_left_first;
    private BezierImageView riv_left_second;
    private BezierImageView riv_middle;
    private BezierImageView riv_right_first;
    private BezierImageView riv_right_second;
    //全屏界面显示tips
    private TextView tv_export_tips;
    private Button bt_export_cancel;
    private RelativeLayout mStayInThisPage;
    private RelativeLayout mNextAdView;
    private Animation mAnimationIn;
    private Animation mAnimationOut;
    private boolean isfinished = false;

    protected String outPutPath;
    /**
     * True when the newest ad went into mNextAdView and false when it went into mStayInThisPage;
     * the two animation listeners read it to decide which container to show or clear.
     */
    private boolean mOutView = true;
    private boolean isConsume;//是否是消费信息的视频

    protected int screenWidth;
    protected int screenHeight;
    protected Context context = null;
    protected MediaDatabase mMediaDB = null;
    protected int frameRate = 30;
    /**
     * Only the value 3 switches the page to the 1080p tip; the default 2 keeps the general tip.
     */
    protected int exportVideoQuality = 2;
    boolean queryOpenGLViewState = false;
    private boolean isShareSuccess = false;

    //禁止休眠、唤醒CPU
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Runs on the main looper, so both the tip updates and the completion handling touch views on
     * the UI thread.
     */
    protected Handler bgExportHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate begin");
        super.onCreate(savedInstanceState);
        context = this;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        Intent intent = getIntent();
        // The database can be null. In that case the watermark step returns at once and initViews
        // stops before the progress and tip views are set up.
        mMediaDB = (MediaDatabase) getIntent().getSerializableExtra(
                "serializableMediaData");
        // Falls back to the full display size when the caller gives no rendering size; the
        // watermark is sized from these values.
        glViewWidth = intent.getIntExtra("glViewWidth", screenWidth);
        glViewHeight = intent.getIntExtra("glViewHeight", screenHeight);
        isConsume = intent.getBooleanExtra("isConsume", false);
        setContentView(R.layout.activity_fullscreen_export);

        // Created before initViews, because the tip rotation started there returns without doing
        // anything while the handler is null.
        bgExportHandler = new BgExportHandler(Looper.getMainLooper(), this);
        // 全局添加水印
        if (!isConsume && !App.Companion.getApp().isVip()) {
            addGlobalWatermarkGB(glViewWidth, glViewHeight);
        }

        // Any failure while binding views closes the page instead of leaving it half built.
        try {
            initViews();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * super is not called, so back never closes the page directly; it only asks whether to stop
     * the export.
     */
    @Override
    public void onBackPressed() {
        stopExportTip();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "onWindowFocusChanged begin  hasFocus:" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            Log.i(TAG, "onWindowFocusChanged-wh hasFocus == false");
        } else {
            // Starting here rather than in onCreate means the layout is done, so the animation
            // code below can read real view positions.
            if (initMediaController) {
                initMediaController = false;
                initViewParams();
                setExportProgress(0);
                outPutPath =
                        VidFileManager.getFinishedVideoPath()
                                + VidFileManager.getVideoFileName(context);

                startExportVideo(outPutPath);
                // The three Bezier groups start 300, 800 and 1300 ms after the export starts, each
                // running 1500 ms, so the images fly in as staggered waves.
                bgExportHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        riv_left_first.setVisibility(View.VISIBLE);
                        riv_right_first.setVisibility(View.VISIBLE);
                        startBezierAnimation(riv_left_first, 1500);
                        startBezierAnimation(riv_right_first, 1500);
                    }
                }, 300);
                bgExportHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        riv_left_second.setVisibility(View.VISIBLE);
                        riv_right_second.setVisibility(View.VISIBLE);
                        startBezierAnimation(riv_left_second, 1500);
                        startBezierAnimation(riv_right_second, 1500);
                    }
                }, 800);
                bgExportHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        riv_middle.setVisibility(View.VISIBLE);
                        startBezierAnimation(riv_middle, 1500);
                    }
                }, 1300);
            }
        }
    }

    /**
     * Runs inside the try in onCreate, so a missing view here ends the activity.
     */
    private void initViews() {
        initMediaController = true;

        RelativeLayout fmExport = findViewById(R.id.fm_export);
        mStayInThisPage = findViewById(R.id.re_stay_in_this_page);
        mNextAdView = findViewById(R.id.re_next_ad);
        // Needs screenWidth, which onCreate sets before calling this method; with a width of 0 the
        // slide animations would not move.
        initAnimation();

        riv_left_first = findViewById(R.id.riv_left_first);
        riv_right_first = findViewById(R.id.riv_right_first);
        riv_left_second = findViewById(R.id.riv_left_second);
        riv_right_second = findViewById(R.id.riv_right_second);
        riv_middle = findViewById(R.id.riv_middle);
        waveLoadingView = findViewById(R.id.waveLoadingView);

        // Without media data, the progress widgets, cancel button and tip rotation stay unset;
        // setExportProgress tolerates this through its null checks.
        if (mMediaDB == null) {
            return;
        }
        mProgressBar = findViewById(R.id.ProgressBar_circular);
        mProgressBar.setProgress(0);
        ProgressBar_circular_text = findViewById(R.id.ProgressBar_circular_text);
        ProgressBar_circular_text.setText("0%");
        tv_export_tips = findViewById(R.id.tv_export_tips);
        if (exportVideoQuality == 3) {
            findViewById(R.id.tv_export_1080p_tips).setVisibility(View.VISIBLE);
            tv_export_tips.setVisibility(View.INVISIBLE);
        }
        bt_export_cancel = findViewById(R.id.bt_export_cancel);
        bt_export_cancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopExportTip();
                    }
                });
        mTextView = findViewById(R.id.tv_full_context);
        mFullContext = getResources().getStringArray(R.array.text_full_context);
        // Shows the first tip at once through a posted runnable, then every five seconds.
        startFullContextCarousel();
    }

    private void startBezierAnimation(final BezierImageView bezierImageView, int duration) {
        int[] location = new int[2];
        bezierImageView.getLocationInWindow(location);
        // The start x comes from the window location, while the start y is the view's vertical
        // center in its parent's layout coordinates.
        bezierImageView.setStartPosition(new Point(location[0],
                bezierImageView.getTop() + (bezierImageView.getBottom() - bezierImageView.getTop()) / 2));

        int[] location1 = new int[2];
        waveLoadingView.getLocationInWindow(location1);
        // The end point centers the image horizontally over waveLoadingView and places its bottom
        // edge on the wave view's bottom, using layout bounds.
        bezierImageView.setEndPosition(new Point(waveLoadingView.getLeft() + (waveLoadingView.getRight() - waveLoadingView.getLeft()) / 2 - bezierImageView.getWidth() / 2,
                waveLoadingView.getBottom() - bezierImageView.getHeight()));

        bezierImageView.startBeizerAnimation(duration);
    }

    private void initViewParams() {
    }

    @Override
    protected void onRestart() {
        Log.i(TAG, "onRestart begin");
        super.onRestart();
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "onStart begin");
        super.onStart();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause begin");
        // Releasing here pairs with the acquire in onResume and keeps at most one lock held.
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume begin");
        super.onResume();
        // Acquired without a timeout, so the lock lasts until onPause releases it.
        if (mWakeLock == null) {
            //获取唤醒锁,保持屏幕唤醒
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST"
            );
            mWakeLock.acquire();//锁定
        }
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop begin");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d("WebViewURLAd", "onDestroy");

        // Clears the pending tip runnable and messages so none run after destruction; the null
        // then makes a later startFullContextCarousel call return at once.
        if (bgExportHandler != null) {
            bgExportHandler.removeCallbacksAndMessages(null);
            bgExportHandler = null;
        }

        queryOpenGLViewState = false;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        Log.i(TAG, "onConfigurationChanged begin");
        super.onConfigurationChanged(config);
    }

    //更新progressbar
    protected void setExportProgress(int progress) {
        // Clamps only the top: 130 becomes 100, while a negative value passes through unchanged.
        if (progress >= 100) {
            progress = 100;
        }
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
        if (waveLoadingView != null) {
            waveLoadingView.setProgressValue(progress);
        }
        if (ProgressBar_circular_text != null) {
            ProgressBar_circular_text.setText(progress + "%");
        }
    }

    /**
     * Empty here; called once with the path built on the first focus gain.
     */
    protected void startExportVideo(String outPutPath) {

    }

    /**
     * Empty here; reached only through the Yes button of the quit dialog.
     */
    protected void stopExportVideo() {

    }

    /**
     * Yes calls stopExportVideo and No only dismisses the dialog, so the export goes on unless the
     * user confirms.
     */
    private void stopExportTip() {
        new AlertDialog.Builder(context)
                .setMessage(R.string.quit_exporting_your_video)
                .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                stopExportVideo();
                            }
                        }
                )
                .setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                ).show();
    }

    private void handleBgExportMessage(Message msg) {
        switch (msg.what) {
            case TEXT_CONTEXT:
                // Wraps before reading, so with 3 tips the order is 0, 1, 2, 0 and so on; the
                // array must not be empty.
                if (mNum >= mFullContext.length) {
                    mNum = 0;
                }
                mTextView.setText(mFullContext[mNum]);
                mNum++;
                break;
            case FX_STATE_VIDEO_EXPORT_END:
                isShareSuccess = true;
                // msg.obj must be non-null, since toString is called on it before any check.
                mpath = msg.obj.toString();
                mpath = VidFileManager.removeAllMinEmptyChar(mpath);
                if (mpath != null) {
                    if (mMediaDB != null) {
                        // Analytics events: one when the export has any text, and one more if at
                        // least one text item has a dynamic text entity, logged once thanks to the
                        // break. A separate event is logged when there is any sound.
                        if (mMediaDB.getTotalTextList().size() > 0) {
                            AiServiceExtKt.analysis("编辑_导出带有字幕");
                            for (TextEntity t : mMediaDB.getTotalTextList()) {
                                if (t.fxDynalTextEntity != null) {
                                    AiServiceExtKt.analysis("编辑视频_导出带有自动识别字幕");
                                    break;
                                }
                            }
                        }
                        if (mMediaDB.getSoundList().size() > 0) {
                            AiServiceExtKt.analysis("编辑_导出带有配乐");
                        }
                    }
                    AiServiceExtKt.analysis("编辑_导出成功");
                    // The caller gets the cleaned path under the outPutPath extra with RESULT_OK;
                    // on the null branch the page finishes without setting a result.
                    Intent it = new Intent();
                    it.putExtra("outPutPath", mpath);
                    setResult(Activity.RESULT_OK, it);
                    ((Activity) context).finish();
                } else {
                    ((Activity) context).finish();
                }
                break;
        }
    }


    /**
     * The runnable sends one TEXT_CONTEXT message and reposts itself, so it repeats every 5000 ms
     * until onDestroy removes it.
     */
    private void startFullContextCarousel() {
        if (bgExportHandler == null)
            return;
        bgExportHandler.post(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = TEXT_CONTEXT;
                bgExportHandler.sendMessage(msg);
                bgExportHandler.postDelayed(this, 5000);
            }
        });
    }

    @Override
    public void onShowAdView() {

    }

    /**
     * Falls back to the default content: hides the ad slot and shows the stay-on-page container.
     */
    @Override
    public void onShowDefView() {
        Log.d("ViewAD", "onShowDefView");
        if (mNextAdView != null) {
            mNextAdView.setVisibility(View.GONE);
        }
        if (mStayInThisPage != null) {
            mStayInThisPage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollAdView(View adView) {
        Log.i("FullScreenAD", "切换");
        if (adView == null) {
            return;
        }
        try {

            RelativeLayout.LayoutParams mAdViewParams = new RelativeLayout.LayoutParams(RelativeLayout
                    .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mAdViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mAdViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            if (mNextAdView.getVisibility() == RelativeLayout.GONE) {
                Log.d("ViewAD", "gone");
                mOutView = true;
                mNextAdView.removeAllViews();
                mNextAdView.addView(adView, mAdViewParams);
                mStayInThisPage.startAnimation(mAnimationOut);
                mNextAdView.startAnimation(mAnimationIn);
            } else {
                Log.d("ViewAD", "visible");
                mOutView = false;
                mStayInThisPage.removeAllViews();
                mStayInThisPage.addView(adView, mAdViewParams);
                mNextAdView.startAnimation(mAnimationOut);
                mStayInThisPage.startAnimation(mAnimationIn);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAnimation() {
        //广告轮播
        mAnimationIn = new TranslateAnimation(screenWidth, 0, 0, 0);
        mAnimationIn.setDuration(3000);
        mAnimationIn.setRepeatCount(0);
        mAnimationIn.setFillAfter(true);
        mAnimationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Makes the receiving container visible as the slide starts, so it can be seen
                // while it moves in.
                if (mOutView) {
                    if (mNextAdView != null) {
                        mNextAdView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mStayInThisPage != null) {
                        mStayInThisPage.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The outgoing view slides one screen width to the left over 3 s.
        mAnimationOut = new TranslateAnimation(0, -screenWidth, 0, 0);
        mAnimationOut.setDuration(3000);
        mAnimationOut.setRepeatCount(0);
        mAnimationOut.setFillAfter(true);
        mAnimationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears and hides the container that just left, which frees it for the next ad.
                if (mOutView) {
                    if (mStayInThisPage != null) {
                        mStayInThisPage.removeAllViews();
                        mStayInThisPage.setVisibility(View.GONE);
                    }
                } else {
                    if (mNextAdView != null) {
                        mNextAdView.removeAllViews();
                        mNextAdView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * 全局添加水印
     */
    private void addGlobalWatermarkGB(int outputWidth, int outputHeight) {
        // Sizes the watermark from the output size and adds it through the media manager with a
        // padding of dp_6. The margins in the first two slots stay 0.
        if (mMediaDB == null)
            return;
        int[] assetSize = new int[4];
        int assetMarginXLeft = 0;
        int assetMarginYTop = 0;
        assetSize[0] = assetMarginXLeft;
        assetSize[1] = assetMarginYTop;

        // Height-to-width ratio of the watermark image, about 0.389; the watermark height is the
        // width times this ratio.
        float scale = (float) 86 / 221;
        // Integer division: any output narrower than it is tall gives 0, and a zero height would
        // throw ArithmeticException.
        int k = outputWidth / outputHeight;
        // base watermark size, picked from the integer aspect ratio
        int sizeBase = 100;

        // For an int k, each group of the form k >= 1 || k <= 1 || ... is always true, so this
        // test reduces to k < 1, which means a portrait output. Inside, k is at most 0, so the
        // inner test holds and sizeBase becomes 150. Outputs that are square or wider keep 100.
        if (k < 1 && (k >= 1 || k <= 1 || k - 1 <= 1 - k) && k != 1 && (k >= 1 || k <= 1 || k - 1 >= 1 - k)
                && (k >= 1 || k <= 1 || k - 1 <= 1 - k)) {
            if (k != 1 && (k >= 1 || k <= 1 || k - 1 >= 1 - k) && (k >= 1 || k <= 0 || k <= 1 - k)) {
                sizeBase = 150;
            } else {
                sizeBase = 120;
            }
        }
        // The multiplication and division run in int before the float factor. For 720x1280:
        // 150*720/720 = 150, times 0.8 gives 120, and the height is (int)(120*86/221) = 46. For
        // 1280x720: 100*1280/720 = 177, times 0.8 gives 141, and the height is 54.
        assetSize[2] = (int) (sizeBase * outputWidth / 720 * 0.8f);
        assetSize[3] = (int) (assetSize[2] * scale);
        int padding = getResources().getDimensionPixelOffset(R.dimen.dp_6);
        WaterMarkManagerKt.addWaterMark(mMediaDB, R.drawable.did_watermaker, assetSize, padding, glViewWidth, glViewHeight);
    }

    /**
     * Static, with only a weak reference to the activity, so queued messages do not keep a
     * destroyed page in memory.
     */
    private static class BgExportHandler extends Handler {
        private final WeakReference<FullScreenExportActivity> activityWeakReference;

        public BgExportHandler(Looper looper, FullScreenExportActivity fullScreenExportActivity) {
            super(looper);
            activityWeakReference = new WeakReference<>(fullScreenExportActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity has been collected are dropped without
            // effect.
            if (activityWeakReference.get() != null)
                activityWeakReference.get().handleBgExportMessage(msg);
        }
    }
}
