/*
 * Shows one store category's music materials in a paged RecyclerView list, fetching each page from
 * the /musicClient/getMusics.htm? endpoint. onViewCreated builds the adapter and asks for the
 * first page. getDataForType checks the network, sends the request on an IO coroutine and passes a
 * successful reply to handleRefreshData or handleMoreData according to getDataType. The scroll
 * listener asks for the next page when the last row shows, and loading_more, nextStartId and
 * getDataType carry paging state between it and the coroutine. The adapter gets download and
 * playback events while resumed, and pausing sends a stop action to PlayService.
 */
package com.beldarex.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.EditorApp
import com.beldarex.adapter.MusicFragmentAdapter
import com.beldarex.control.CommunityControl
import com.beldarex.gsonentity.Material
import com.beldarex.gsonentity.MaterialResult
import com.beldarex.launchOnIO
import com.beldarex.materialdownload.ServiceUtils
import com.beldarex.music.PlayService
import com.beldarex.tool.EdToast
import com.beldarex.utils.NetWorkUtils
import com.beldarex.utils.VSCommunityUtils
import com.beldarex.withMainContext
import com.lornelio.colorpicker.R
import com.google.gson.Gson
import com.obsavel.libgeneral.log.EnToolLog
import com.obsavel.videoeditor.decoration.MarginItemDecoration
import hl.productor.fxlib.Utility
import org.json.JSONException
import org.json.JSONObject

/**
 * 商店 - 音乐
 */
class MusicFragment : BaseFragment() {

    /**
     * Created in onViewCreated, so it is null before the view exists; onResume also registers it
     * as the download and play event listener.
     */
    private var adapter: MusicFragmentAdapter? = null

    // 是否是加载更多
    private var loading_more = false

    // 下一页的开始ID
    private var nextStartId = 0

    // 获取任务数据类型 0 -- 刷新；1 -- 加载更多
    private var getDataType = 0

    // 商店跳转类型
    private var editorMode: String = ""

    // 加载更多进度条
    private var pb_load_more: ProgressBar? = null

    // 商店分类ID
    private var categoryType = 0

    // 分类名称
    private var categoryTitle: String = ""

    // 标签名称
    private var tagName: String = ""

    override fun setLayoutResId(): Int {
        return R.layout.fragment_music
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to defaults; newInstance sets only the tag ID and title, so
        // editorMode and tagName always take their defaults for fragments built that way.
        editorMode = arguments?.getString("editor_mode", "editor_mode_pro") ?: "editor_mode_pro"
        // Bundle.getInt returns 0 for an absent key, and that 0 is then sent as typeId.
        categoryType = arguments?.getInt("category_material_tag_id") ?: 0
        categoryTitle = arguments?.getString("categoryTitle", "") ?: ""
        tagName = arguments?.getString("tag_name", "") ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        pb_load_more = view.findViewById(R.id.pb_load_more)

        adapter = MusicFragmentAdapter(requireActivity(), tagName, categoryTitle, recyclerView)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(onScrollListener)
        val dp16 = resources.getDimensionPixelSize(R.dimen.dp_16)
        // 去掉 最上面一个item的padding
        recyclerView.addItemDecoration(MarginItemDecoration(0, dp16, dp16))

        // On the first load getDataType and nextStartId are still 0, so the reply replaces the
        // list; both calls in this class pass orderType 2.
        getDataForType(2)
    }

    override fun onResume() {
        super.onResume()
        // Registered again on every resume; onDestroy clears the download listener.
        EditorApp.app.setDownloadlistener(adapter)
        PlayService.setOnPlayEventListener(adapter)
    }

    override fun onPause() {
        super.onPause()
        // Playback is stopped each time the fragment leaves the foreground, by sending PlayService
        // a stop action through startService.
        val intent = Intent()
        intent.setClass(requireContext(), PlayService::class.java)
        intent.action = "com.obsavel.videoeditor.ACTION_MEDIA_STOP_SERVICE"
        requireContext().startService(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        EditorApp.app.setDownloadlistener(null)
    }

    /**
     * 根据类型获取数据Data
     * @param orderType 排序规则
     */
    private fun getDataForType(orderType: Int) {


        // 判断当前网络是否可用
        if (!NetWorkUtils.netWorkConnection(requireContext())) {
            // 当前网络不可用
            EdToast.showToast(R.string.network_bad)
            // No request is sent and loading_more is left as it was; the scroll listener checks
            // the network before calling, so this branch is reached mainly from the call in
            // onViewCreated.
            return
        }

        EnToolLog.e("nextStartId=$nextStartId")
        // The request and parsing run off the main thread; the progress bar and adapter are
        // touched only inside withMainContext.
        launchOnIO {
            try{
                try {
                    // 设置参数
                    val paramData = JSONObject()
                    paramData.put("versionName", EditorApp.app.getVersionName())
                    paramData.put("versionCode", EditorApp.app.getVersionCode())
                    paramData.put("lang", EditorApp.app.getLanguage())
                    paramData.put("typeId", categoryType)
                    // nextStartId is the paging cursor: 0 on the first request, afterwards the
                    // value from the previous reply.
                    paramData.put("startId", nextStartId)
                    paramData.put("actionId", "/musicClient/getMusics.htm?")
                    paramData.put("pkgName", EditorApp.app.getPkName())
                    paramData.put("osType", "1")
                    paramData.put("materialType", "7")
                    paramData.put("screenResolution", "${EditorApp.app.getWidth()}*${EditorApp.app.getHeight()}")
                    paramData.put("requestId", VSCommunityUtils.getRequestID())
                    paramData.put("isSupport", 5)
                    paramData.put("orderType", orderType)
                    paramData.put("renderRequire", Utility.renderRequireValue())

                    val dataMaster = paramData.toString()
                    // A null or empty reply counts as a failure.
                    val result = CommunityControl.reqResportMaterialForUrl("/musicClient/getMusics.htm?", dataMaster)
                    if (result == null || "" == result) {
                        onLoadFailed()
                        return@launchOnIO
                    }
                    try {
                        val resultData = JSONObject(result)
                        // The cursor moves before retCode is checked, so a reply with a retCode
                        // other than 1 still advances nextStartId if it has the key; a missing key
                        // throws JSONException and leaves the cursor unchanged.
                        nextStartId = resultData.getInt("nextStartId")
                        EnToolLog.e("nextStartId=$nextStartId")
                        val retCode = resultData.getInt("retCode")
                        if (retCode == 1) {
                            // getDataType starts at 0 and the scroll listener switches it to 1;
                            // nothing here sets it back, so after the first scroll-triggered load
                            // every reply is appended.
                            if (getDataType == 0) { // 刷新
                                handleRefreshData(result)
                            } else { // 加载更多
                                handleMoreData(result)
                            }
                        } else {
                            onLoadFailed()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        onLoadFailed()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    onLoadFailed()
                }

            }catch (e:Exception){
                // Catches non-JSON exceptions from building the request or the network call, so
                // the coroutine ends in the failure toast.
                e.printStackTrace()
                onLoadFailed()
            }
        }
    }

    /**
     * 处理刷新数据
     * @param result
     */
    private suspend fun handleRefreshData(result: String?) {
        if (result != null && result != "") {
            try {
                // 使用GSON，直接转成Bean对象
                val gson = Gson()
                val dataResult = gson.fromJson(result, MaterialResult::class.java)

                // Each material's icon and picture paths are prefixed with this root in place,
                // e.g. root ".../res/" and icon "a.png" give ".../res/a.png".
                val resourceUrl = dataResult.getResource_url()//上传的根目录
                // If materiallist is null this cast throws; the catch below only logs it, so a
                // failed refresh shows no toast and leaves the list unchanged.
                val materialList = dataResult.materiallist as ArrayList<Material>
                val len = materialList.size
                for (i in 0 until len) {
                    var id = materialList[i].material_icon
                    var pic = materialList[i].material_pic
                    id = resourceUrl + id
                    pic = resourceUrl + pic
                    materialList[i].material_icon = id
                    materialList[i].material_pic = pic
                }
                // 设置各个资源状态(下载中、未下载、解压中、已下载)
                ServiceUtils.setMaterialState(requireContext(), materialList)

                withMainContext {
                    if (adapter != null) {
                        adapter!!.setList(materialList, true)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 处理加载更多
     * @param result
     */
    private suspend fun handleMoreData(result: String?) {
        if (result != null && result != "") {
            try {
                // 使用GSON，直接转成Bean对象
                val gson = Gson()
                val dataResult = gson.fromJson(result, MaterialResult::class.java)

                // An empty or missing page is treated as the end of the data.
                if (dataResult.materiallist != null && dataResult.materiallist.size != 0) {
                    val resourceUrl = dataResult.getResource_url()
                    val materialList = dataResult.materiallist as ArrayList<Material>
                    val len = materialList.size
                    for (i in 0 until len) {
                        var id = materialList[i].material_icon
                        var pic = materialList[i].material_pic
                        id = resourceUrl + id
                        pic = resourceUrl + pic
                        materialList[i].material_icon = id
                        materialList[i].material_pic = pic
                    }
                    // 设置各个资源状态(下载中、未下载、解压中、已下载)
                    ServiceUtils.setMaterialState(requireContext(), materialList)

                    // loading_more is cleared last, after the new items are added, so the scroll
                    // listener may then request the following page.
                    withMainContext {
                        // 隐藏底部的加载提示View
                        pb_load_more?.visibility = View.GONE

                        // 当下有数据执行
                        adapter?.addAll(materialList)

                        // 设置正在加载结束，可以继续添加
                        loading_more = false
                    }

                } else {
                    // Nothing but onLoadFailed sets loading_more back to false, so after an empty
                    // page the scroll listener stops requesting pages; this is set on the IO
                    // thread before switching to main.
                    loading_more = true
                    withMainContext {
                        adapter?.addAll(null)
                        pb_load_more?.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Unlike a refresh, a parse failure here shows the toast and clears loading_more,
                // so a later scroll can try again with the already advanced cursor.
                onLoadFailed()
            }

        }
    }

    /**
     * Failure path for both refresh and load-more: the toast, the reset of loading_more and the
     * hiding of the footer bar all run on the main thread.
     */
    private suspend fun onLoadFailed() {
        withMainContext {
            EdToast.showToast(R.string.network_bad, -1, 0)
            loading_more = false
            pb_load_more?.visibility = View.GONE
        }
    }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
            val lastVisibleItem = layoutManager?.findLastVisibleItemPosition()
            // loading_more is true while a page is in flight and stays true after an empty page.
            if (!loading_more) {
                // With 20 items the load starts once position 19 is visible; on an empty list
                // findLastVisibleItemPosition gives RecyclerView.NO_POSITION (-1), which equals 0
                // - 1, so an onScrolled call then also starts a request.
                if (lastVisibleItem == recyclerView.layoutManager!!.itemCount - 1) {
                    if (NetWorkUtils.netWorkConnection(activity)) {
                        // Set before the request so the many onScrolled calls of one fling send
                        // only one request.
                        loading_more = true
                        pb_load_more!!.visibility = View.VISIBLE
                        getDataType = 1
                        getDataForType(2)
                    } else  {
                        // loading_more stays false, so the next scroll past the end tries again.
                        EdToast.showToast(R.string.network_bad, -1, 0)
                        pb_load_more!!.visibility = View.GONE
                    }
                }
            }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(categoryTagId: Int, name: String) =
            MusicFragment().apply {
                // Keys must match those read in onCreate; editor_mode and tag_name are not set, so
                // their defaults apply.
                arguments = Bundle().apply {
                    putInt("category_material_tag_id", categoryTagId)
                    putString("categoryTitle", name)
                }
            }
    }

    /**
     * Does nothing; context is read through requireContext() and requireActivity() instead.
     */
    override fun onAttachContext(activity: Activity?) {

    }
}
