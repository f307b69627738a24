/*
 * Hosts the music download screen, reading the project's media data and launch options from the
 * starting intent and placing one MusicDownloadFragment in the layout container. The fragment
 * hands a chosen sound back through resultCodeAdd, which returns the media data as the activity
 * result and stores the picked SoundEntity in MusicCompanion. Back presses first close the
 * fragment's music setting dialog when it is showing, and only then leave the screen.
 */
package com.beldarex.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.beldarex.fragment.MusicDownloadFragment
import com.lornelio.colorpicker.R
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity
import java.io.Serializable

class MusicDownLoadActivity : BaseActivity() {
    private var mMediaDB: MediaDatabase? = null
    private var mRequestCode = 1
    private var mResultCode = 1

    private var editorMode =  "editor_mode_pro"

    private var fromMusic = false

    private var isCamera = false

    private var mIsfromclickeditorvideo = false
    private var isExistMusic = false

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.music_download_activity)
        // A missing extra yields null here, so isExistMusic then falls back to false.
        mMediaDB =
            intent.getSerializableExtra("serializableMediaData") as MediaDatabase?
        isExistMusic =  mMediaDB?.soundList?.isNotEmpty() ?: false
        // Each extra that is absent keeps the field's own default, so both codes stay 1 and the
        // mode stays "editor_mode_pro".
        mRequestCode = intent.getIntExtra("REQUEST_CODE", mRequestCode)
        mResultCode = intent.getIntExtra("RESULT_CODE", mResultCode)
        editorMode = intent.getStringExtra("editor_mode")?:editorMode
        fromMusic = intent.getBooleanExtra("from_music", false)
        isCamera = intent.getBooleanExtra("isCamera", false)
        mIsfromclickeditorvideo = intent.getBooleanExtra("mIsfromclickeditorvideo",false)
        // Both shared results are cleared on every creation, so anything found there later was set
        // while this screen was open.
        MusicCompanion.resultSoundEntity = null
        MusicCompanion.resultSoundList = null
        val mToolBarTv = findViewById<View>(R.id.toolbar) as Toolbar
        mToolBarTv.title = resources.getText(R.string.music_download)
        setSupportActionBar(mToolBarTv)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A recreated activity reuses the restored fragment; otherwise a fresh instance is added.
        musicDownloadFragment = supportFragmentManager.findFragmentById(R.id.layout_container) as? MusicDownloadFragment
            ?: MusicDownloadFragment.newInstance(0, editorMode, isCamera,fromMusic).also {
                supportFragmentManager.beginTransaction().add(R.id.layout_container, it)
                    .commit()
            }
    }

    /**
     * Assigned in onCreate before any back press can arrive; reading it earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var musicDownloadFragment: MusicDownloadFragment


    /**
     * 只有一个页面，需要监听返回按钮
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        //只有一个页面的返回按钮
        if (item.itemId == android.R.id.home) {
            // No result is set on this path, so the caller receives RESULT_CANCELED.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Puts the media data back on the intent, copies its "item" extra into
     * MusicCompanion.resultSoundEntity, then returns RESULT_OK and closes the screen.
     */
    fun resultCodeAdd(data: Intent) {
        data.putExtra("serializableMediaData", mMediaDB as Serializable?)
        MusicCompanion.resultSoundEntity = data.getSerializableExtra("item") as SoundEntity?
        setResult(RESULT_OK, data)
        finish()
    }

    override fun onBackPressed() {
        if (musicDownloadFragment.musicSetHelper != null && musicDownloadFragment.musicSetHelper!!.isShow) {
            musicDownloadFragment.musicSetHelper?.dismissMusicSettingDialog()
        } else {
            super.onBackPressed()
        }
    }
}
