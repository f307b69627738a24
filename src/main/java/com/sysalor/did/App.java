package com.sysalor.did;

import android.app.Application;

import com.EditorApp;

import com.beldarex.MaterialManager;
import com.beldarex.manager.VidFileManager;
import com.beldarex.tool.music.HFMusicControl;
import com.obsavel.libenjoyvideoeditor.EnVideoEditor;
import com.obsavel.libgeneral.EnToolMmkv;
import com.sysalor.did.firebase.FirebaseSdk;
import com.sysalor.did.pay.GoogleBillingSdk;
import com.sysalor.aiservice.AIServiceLib;

/**
 * The second program's Application: holds the instance ({@code App.app}, {@code App.getApp()},
 * {@code App.Companion.getApp()}) and the VIP state the billing hook keeps; starts preferences,
 * Firebase, billing, the video engine and the music SDK.
 */
public class App extends Application {

    public static App app;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public App getApp() {
            return app;
        }
    }

    public static App getApp() {
        return app;
    }

    private volatile boolean vip;

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        EditorApp.app = new EditorApp(this);
        // The AI server of the digital-human job (AIService, through DIDService): -Ddid.ai.url and
        // -Ddid.ai.publicKey point it at another host (a stand-in on this machine)
        AIServiceLib.init(this, "did", System.getProperty("did.ai.url", AIServiceLib.INSTANCE.getBaseUrl()),
                System.getProperty("did.ai.publicKey", ""), "GOOGLEPLAY", "", true, null);
        EnToolMmkv.INSTANCE.init(this);
        FirebaseSdk.INSTANCE.init(this);
        GoogleBillingSdk.INSTANCE.init(this);
        // the editor's folders and the video engine (the text editor and its export)
        VidFileManager.initBaseDirData(this);
        // the editor's database (material downloads, music history and categories) on first start
        MaterialManager.initDBHelperFile(this);
        EnVideoEditor.INSTANCE.initVideoEditor(this, VidFileManager.getDirectoryPath(), VidFileManager.APP_ROOT_PATH);
        // the HIFIVE music platform of the music picker's online songs (-Ddid.music.url: HFMusicControl)
        HFMusicControl.initMusicSDK(this);
    }
}
