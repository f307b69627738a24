/*
 * Base activity that builds its context with a stored language before attach, then on creation
 * asks once per instance whether the display has a cutout. The listener stores the first answer in
 * preferences and sets the static isHasCutout, which every subclass shares. When there is a
 * cutout, it clears fullscreen, calls setImmersiveWithNotch with false and cutout mode NEVER, and
 * colors the status bar. finish and onResume toggle isFinished, and onFinished is an empty hook
 * for subclasses.
 */
package com.beldarex.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.beldarex.notch.NotchUtil;
import com.beldarex.notch.StatusBarUtil;
import com.beldarex.notch.i.OnCutoutListener;
import com.beldarex.utils.DeviceUtil;
import com.lornelio.colorpicker.R;

public class BaseActivity extends AppCompatActivity {
    private final String TAG = BaseActivity.class.getSimpleName();
    public boolean isFinished = false;
    private BaseActivity mContext;
    /**
     * Static, so getIsHasCutout on any activity returns the most recent answer from whichever
     * instance got it last.
     */
    public static boolean isHasCutout = false;
    private boolean initHasCut = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // A null base falls back to the activity itself. Otherwise the LANGUAGE preference, which
        // defaults to DeviceUtil.getLanguage, picks the locale the context is rebuilt with.
        if(newBase != null){
            SharedPreferences iSharedPreferences = newBase.getSharedPreferences("GPT Notes", Context.MODE_PRIVATE);
            String sLanguage = iSharedPreferences.getString("LANGUAGE",DeviceUtil.getLanguage(newBase));
            newBase = DeviceUtil.updateResource(newBase, sLanguage);
            super.attachBaseContext(newBase);
        } else {
            super.attachBaseContext(this);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Exceptions from the superclass are printed and swallowed, so mContext is still set
            // and the cutout check still runs.
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mContext = this;
        initHasCut();
    }

    private void initHasCut() {
        // The guard limits the cutout query to one call per instance, even if this method is
        // reached again.
        if (initHasCut) {
            return;
        }
        initHasCut = true;
        NotchUtil.isHasCutout(this, new OnCutoutListener() {
            @Override
            public void isHasCutout(boolean isHasCutoutIn) {
                // 0 = not yet stored, 2 = has cutout, 1 = no cutout
                if (com.beldarex.tool.MySharePreference.hasCutout() == 0) {
                    com.beldarex.tool.MySharePreference.setHasCutout(isHasCutoutIn ? 2 : 1);
                }
                isHasCutout = isHasCutoutIn;
                if (isHasCutout) {
                    // Both branches clear fullscreen and set the same cutout mode. Only the status
                    // bar color differs: black for class names containing the two export
                    // activities, the primary color otherwise.
                    if (mContext.getLocalClassName().contains("activity.FullScreenExportActivity") || mContext.getLocalClassName().contains("activity.TrimExportActivity")) {
                        BaseActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        NotchUtil.setImmersiveWithNotch(mContext, false, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
                        StatusBarUtil.setStatusBarColor(mContext, R.color.black);
                    } else {
                        BaseActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        NotchUtil.setImmersiveWithNotch(mContext, false, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
                        StatusBarUtil.setStatusBarColor(mContext, R.color.colorPrimary);
                    }
                }
            }
        });
    }

    protected boolean getIsHasCutout() {
        return isHasCutout;
    }

    @Override
    public void finish() {
        super.finish();
        // The flag is set after super.finish and before onFinished, so the subclass hook sees it
        // true.
        isFinished = true;
        onFinished();
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resuming resets the flag, so it only marks an activity that finished after its last
        // resume.
        isFinished = false;
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onFinished() {

    }
}
