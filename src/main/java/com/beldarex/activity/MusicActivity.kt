/*
 * Shows a list of music categories, with a fixed local "my music" entry first, and swaps a
 * fragment for the chosen category into the container. onCreate reads the intent extras into
 * fields and calls initView. initView sets up the toolbar and adapter, then getDataForType sends
 * the category request on a background thread. onFetchData parses the reply on the UI thread,
 * stores the categories, caches the raw JSON and shows the local entry. No network, an empty
 * reply, a bad retCode or a parse error falls back to setMyLocaMusic instead. A chosen track comes
 * back through resultCodeAdd, which sets result -1 and finishes.
 */
package com.beldarex.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.EditorApp
import com.beldarex.control.CommunityControl
import com.beldarex.control.MaterialUpdateControl
import com.beldarex.db.MusicCategoryHelper
import com.beldarex.fragment.MusicFragment
import com.beldarex.fragment.MyMusicFragment
import com.beldarex.gsonentity.Material
import com.beldarex.gsonentity.MaterialCategory
import com.beldarex.gsonentity.MaterialMusicCategoryResult
import com.beldarex.music.PlayService
import com.beldarex.tool.EdToast
import com.beldarex.tool.MaterialPref
import com.beldarex.tool.ThreadUtil
import com.beldarex.utils.MusicDialogHelper
import com.beldarex.utils.NetWorkUtils
import com.lornelio.colorpicker.R
import com.google.gson.Gson
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity
import com.obsavel.videoeditor.decoration.MarginItemDecoration
import java.io.Serializable
import org.json.JSONObject

class MusicActivity : BaseActivity() {

    /**
     * Created in onCreate; insertData reads and writes it from a pool thread, not the UI thread.
     */
    private var dbHelper: MusicCategoryHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.music_activity)
        // Kept so resultCodeAdd(Intent) can hand the same media data back to the caller.
        mMediaDB = intent.getSerializableExtra("serializableMediaData") as MediaDatabase?
        isExistMusic = mMediaDB?.soundList?.isNotEmpty() ?: false
        // When an extra is missing, the field keeps its initializer, for example 1 for both codes.
        mRequestCode = intent.getIntExtra("REQUEST_CODE", mRequestCode)
        mResultCode = intent.getIntExtra("RESULT_CODE", mResultCode)
        editorMode = intent.getStringExtra("editor_mode") ?: editorMode
        fromMusic = intent.getBooleanExtra("from_music", false)
        isCamera = intent.getBooleanExtra("isCamera", false)
        mIsfromclickeditorvideo = intent.getBooleanExtra("isfromclickeditorvideo", false)

        // Cleared on each start, so a caller reading these only sees values set by resultCodeAdd
        // in this visit.
        MusicCompanion.resultSoundEntity = null
        MusicCompanion.resultSoundList = null

        dbHelper = MusicCategoryHelper(this)
        initView()
    }

    fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = resources.getText(R.string.toolbox_music)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationIcon(R.drawable.ic_cross_white)

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        musicAdapter = MusicAdapter(this, null)
        recyclerView.adapter = musicAdapter

        recyclerView.addItemDecoration(MarginItemDecoration(dp16, 0, dp16 / 2))

        getDataForType()
    }

    private fun getDataForType() {
        // Offline: only the local category is shown, and no request is sent.
        if (!NetWorkUtils.netWorkConnection(this)) {
            EdToast.showToast(R.string.network_bad)
            setMyLocaMusic()
            return
        }

        // The request blocks, so it runs on a one-thread pool. If it throws, the exception is only
        // printed and onFetchData is not called.
        ThreadUtil.getThreadPool(1).submit {
            try {
                val json = JSONObject()
                // Starts at 0 and is replaced only by a positive nextStartId from a reply.
                json.put("startId", nextStartId)
                json.put("lang", EditorApp.app.language)
                json.put("versionCode", EditorApp.app.versionCode)
                json.put("versionName", EditorApp.app.versionName)
                json.put("actionId", "/musicClient/getMusicTypeList.htm?")
                json.put("osType", 1)
                json.put("pkgName", EditorApp.app.pkName)

                val result = CommunityControl.reqResportMaterialForUrl(
                    "/musicClient/getMusicTypeList.htm?",
                    json.toString()
                )
                onFetchData(result)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun onFetchData(result: String?) {
        // The adapter and fragment transactions below must run on the UI thread.
        runOnUiThread {
            if (result.isNullOrEmpty()) {
                EdToast.showToast(R.string.network_bad)
                setMyLocaMusic()
                return@runOnUiThread
            }

            try {
                val json = JSONObject(result)
                // getInt throws when the key is missing; the catch below then shows local music. A
                // reply with nextStartId 0 keeps the previous value.
                val nextStartIdTemp = json.getInt("nextStartId")
                if (nextStartIdTemp > 0) {
                    nextStartId = nextStartIdTemp
                }

                // Only retCode 1 counts as success; any other value shows local music.
                if (json.getInt("retCode") != 1) {
                    EdToast.showToast(R.string.network_bad, -1, 0)
                    setMyLocaMusic()
                    return@runOnUiThread
                }

                val fromJson =
                    Gson().fromJson(result, MaterialMusicCategoryResult::class.java).musicTypelist
                // The local "my music" category always comes first
                val musicCategory = MaterialCategory().apply {
                    name = getString(R.string.music_my_music)
                }
                // Index 0 must be the local entry. The adapter draws position 0 with the bundled
                // cover, and onItemClick(0, …) opens MyMusicFragment.
                fromJson.add(0, musicCategory)
                // Runs on another thread while the same objects are shown. It sets old_code on
                // each one, including the prepended local entry.
                insertData(fromJson)
                MaterialPref.musicCategoryList = result
                musicAdapter.data = fromJson
                musicAdapter.notifyDataSetChanged()
                // Matches the adapter's currentPosition, which starts at 0, so the highlighted
                // card and the shown fragment agree.
                onItemClick(0, null)
                MaterialPref.musicCategoryCacheCode = MaterialUpdateControl.materialMusicCacheCode

            } catch (e: Exception) {
                e.printStackTrace()
                setMyLocaMusic()
            }
        }
    }

    /**
     * For each category, reads the stored version code by id and copies it into old_code. A code
     * of 0 means no row yet, so the category is inserted. Null or empty input does nothing.
     */
    private fun insertData(data: List<MaterialCategory>?) {
        ThreadUtil.getThreadPool(1).execute {
            if (data == null || data.size == 0) {
                return@execute
            }
            try {
                for (types in data) {
                    if (types != null && dbHelper != null) {
                        val vercodeWithId = dbHelper!!.queryVercodeWithId(types.id)
                        types.old_code = vercodeWithId
                        if (vercodeWithId == 0 && dbHelper != null) {
                            dbHelper!!.insertData(types)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_music, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Home closes the screen. Download opens MusicDownLoadActivity with request code 7, whose
     * result is handled first in onActivityResult.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        if (item.itemId == R.id.download) {
            val intent = Intent(this, MusicDownLoadActivity::class.java)
            intent.putExtra("REQUEST_CODE", mRequestCode)
            intent.putExtra("RESULT_CODE", mResultCode)
            intent.putExtra("editor_mode", editorMode)
            intent.putExtra("from_music", fromMusic)
            startActivityForResult(intent, musicDownLoadCode)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Index 0 always builds a fresh MyMusicFragment and keeps it for onBackPressed. Any other
     * index hides the keyboard and opens a MusicFragment for the category id and name. A null
     * category returns before the container changes.
     */
    private fun onItemClick(index: Int, inf: MaterialCategory?) {
        val fragment: androidx.fragment.app.Fragment?
        if (index != 0) {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            if (inputManager != null) {
                // When nothing has focus, a new unattached View supplies the window token.
                inputManager.hideSoftInputFromWindow((currentFocus ?: View(this)).windowToken, 0)
            }
            if (inf == null) {
                return
            }
            fragment = MusicFragment.newInstance(inf.id, inf.name)
        } else {
            myMusicFragment = MyMusicFragment.newInstance(
                1,
                editorMode,
                isCamera,
                fromMusic,
                mIsfromclickeditorvideo
            )
            fragment = myMusicFragment
        }

        // replace keeps one category fragment in the container. commitAllowingStateLoss lets the
        // commit go through even after the state has been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.layout_container, fragment!!)
            .commitAllowingStateLoss()
    }

    /**
     * Adds the media data to the intent and keeps the "item" SoundEntity in MusicCompanion. It
     * then returns result -1 (RESULT_OK) with the intent and closes.
     */
    fun resultCodeAdd(data: Intent) {
        data.putExtra("serializableMediaData", mMediaDB as java.io.Serializable?)
        MusicCompanion.resultSoundEntity = data.getSerializableExtra("item") as SoundEntity?
        setResult(-1, data)
        finish()
    }

    /**
     * Sends the stop action to PlayService and dismisses any dialog still showing. It then opens a
     * MusicDialogHelper for the item; a non-null intent from that dialog goes to
     * resultCodeAdd(Intent).
     */
    fun resultCodeAdd(item: Material) {
        try {
            val localMusicServiceIntent = Intent("com.obsavel.videoeditor.ACTION_MEDIA_STOP_SERVICE")
            localMusicServiceIntent.setClass(this, PlayService::class.java)
            startService(localMusicServiceIntent)

            if (!isFinishing) {
                if (musicDialogHelper != null && musicDialogHelper!!.isShow()) {
                    musicDialogHelper!!.dismissDialog()
                    musicDialogHelper = null
                }
            }

            musicDialogHelper =
                MusicDialogHelper(this, item, { data ->
                    if (data != null) {
                        resultCodeAdd(data)
                    }
                }, editorMode, false)

            musicDialogHelper!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
            if (!isFinishing) {
                isFinishing
            }
        }

    }

    /**
     * Results for request code 7 come from the download screen and are handled here. Any other
     * result with code -1 is passed to every attached fragment; other codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == musicDownLoadCode) {
            if (resultCode == -1 && data != null) {
                resultCodeAdd(data)
            }
            return
        }
        if (resultCode == -1) {
            val fragments = supportFragmentManager.fragments
            for (fragment in fragments) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }

    }

    /**
     * Back closes, in this order: the my-music settings dialog, then the music dialog, and only
     * then the screen.
     */
    override fun onBackPressed() {
        if (isFinishing) return
        try {
            if (myMusicFragment != null && myMusicFragment!!.musicSetHelper != null && myMusicFragment!!.musicSetHelper!!.isShow) {
                myMusicFragment!!.musicSetHelper!!.dismissMusicSettingDialog()
            } else if (musicDialogHelper != null && musicDialogHelper!!.isShow()) {
                musicDialogHelper!!.dismissDialog()
                musicDialogHelper = null
            } else {
                super.onBackPressed()
            }
        } catch (e: Exception) {
            if (!isFinishing) {
                isFinishing
            }
            e.printStackTrace()
        }
    }

    /**
     * Posts to the main looper, so callers on any thread can use it. Shows a one-entry list with
     * the local category and reuses myMusicFragment if it exists. The fragment is added with add
     * rather than replace.
     */
    private fun setMyLocaMusic() {
        android.os.Handler(Looper.getMainLooper()).post {
            try {
                val list = mutableListOf<MaterialCategory>()
                val materialCategory = MaterialCategory()
                materialCategory.name = getString(R.string.music_my_music)
                list.add(0, materialCategory)
                musicAdapter.data = list
                musicAdapter.notifyDataSetChanged()
                val fragment: androidx.fragment.app.Fragment = myMusicFragment ?: MyMusicFragment.newInstance(
                    1,
                    editorMode,
                    isCamera,
                    fromMusic,
                    mIsfromclickeditorvideo
                ).also { myMusicFragment = it }
                supportFragmentManager.beginTransaction()
                    .add(R.id.layout_container, fragment)
                    .commitAllowingStateLoss()

            } catch (e: Exception) {
                e.printStackTrace()
                if (!isFinishing) {
                    isFinishing
                }
            }
        }
    }

    /**
     * Dismisses an open music dialog before the activity is torn down.
     */
    override fun onDestroy() {
        try {
            if (musicDialogHelper != null && musicDialogHelper!!.isShow()) {
                musicDialogHelper!!.dismissDialog()
                musicDialogHelper = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * Lists the categories, with currentPosition marking the selected card. Rows are inflated
     * without a parent, which is why InflateParams is suppressed.
     */
    @SuppressLint("InflateParams")
    private class MusicAdapter(
        private val activity: MusicActivity,
        var data: List<MaterialCategory>?
    ) : RecyclerView.Adapter<MusicViewHolder>() {
        /**
         * Index of the highlighted card; it starts at 0, the local entry onFetchData opens.
         */
        var currentPosition = 0
        private val dp10 by lazy {
            activity.resources.getDimensionPixelSize(R.dimen.dp_10)
        }
        private val dp24 by lazy {
            activity.resources.getDimensionPixelSize(R.dimen.dp_24)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicViewHolder {
            return MusicViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.list_music_category, null)
            )
        }

        override fun onBindViewHolder(holder: MusicViewHolder, position: Int) {
            // The selected card gets a smaller top margin (dp10 against dp24) and a lighter mask
            // than the rest.
            val lp = holder.cardView.layoutParams as ConstraintLayout.LayoutParams
            lp.setMargins(
                0,
                if (position == currentPosition) dp10 else dp24,
                0,
                0
            )
            if (position == currentPosition) {
                holder.viewMask.setBackgroundColor(ContextCompat.getColor(activity, R.color.percent30translucentBlack))
            } else {
                holder.viewMask.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_60))
            }
            data?.let {
                val category = it[position]
                holder.tvMusicCategoryTitle.text = category.name
                // Position 0 is the local entry, so it uses a bundled cover. Other positions load
                // icon_url with a placeholder image.
                if (position == 0) {
                    holder.ivMusicCategoryCover.setImageResource(R.drawable.bg_my_music)
                } else {
                    NetWorkUtils.display(
                        activity,
                        category.icon_url,
                        holder.ivMusicCategoryCover,
                        R.drawable.ic_music_load_bg
                    )
                }
            }
            // The position is stored in the tag and read back when the card is clicked.
            holder.cardView.tag = position
            holder.cardView.setOnClickListener { view ->
                val position = view.tag as Int
                // Clicking the selected card does nothing. Any other click moves the highlight,
                // rebinds every row and tells the activity.
                if (currentPosition == position) {
                    return@setOnClickListener
                }
                currentPosition = position
                notifyDataSetChanged()
                activity.onItemClick(position, data?.get(position))
            }
        }

        override fun getItemCount(): Int {
            // Null data shows an empty list.
            return data?.size ?: 0
        }
    }

    /**
     * Looks up the card's views once per row so binding can reuse them.
     */
    private class MusicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id.card_view)
        val viewMask: View = itemView.findViewById(R.id.view_mask)
        val ivMusicCategoryCover: ImageView = itemView.findViewById(R.id.iv_music_category_cover)
        val tvMusicCategoryTitle: TextView = itemView.findViewById(R.id.tv_music_category_title)
    }

    /**
     * Defaults used when the intent has no matching extra; onCreate may replace them.
     */
    private var mRequestCode = 1
    private var mResultCode = 1
    private var editorMode = "editor_mode_pro"
    private var isCamera = false
    /**
     * Request code for MusicDownLoadActivity; onActivityResult checks for it first.
     */
    private val musicDownLoadCode = 7
    /**
     * Paging start sent with the category request.
     */
    private var nextStartId = 0
    private var fromMusic = false
    private var mIsfromclickeditorvideo = false
    /**
     * The open track dialog, if any; onBackPressed, onDestroy and resultCodeAdd(Material) dismiss
     * it.
     */
    private var musicDialogHelper: MusicDialogHelper? = null
    private var mMediaDB: MediaDatabase? = null
    private var isExistMusic = false
    /**
     * Lazy, so resources are read only when initView first needs the value.
     */
    private val dp16 by lazy {
        resources.getDimensionPixelSize(R.dimen.dp_16)
    }
    private lateinit var musicAdapter: MusicAdapter
    /**
     * Set by onItemClick(0, …) and setMyLocaMusic; onBackPressed reads its settings dialog.
     */
    private var myMusicFragment: MyMusicFragment? = null
}
