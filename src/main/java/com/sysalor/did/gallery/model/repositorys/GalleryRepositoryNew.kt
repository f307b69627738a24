/*
 * Reads image metadata from the device's MediaStore external images table: paged image lists per
 * folder, a folder list with counts and cover images, and single-value lookups by content URI.
 * Every list query builds its selection from a folder clause from AlbumSelectionApi, an
 * Android/Data exclusion added only when FileUtil.isSDExists() is true, and a MIME clause whose
 * selection arguments are the same MIME array. The two list methods return Observables that run
 * their query on subscription, emit one list and complete; the by-URI getters query at once on the
 * caller's thread. getGalleryFolders puts an "all images" entry with an empty relative path first,
 * and passing that single empty path to getImagesByFolders loads every album, so the two work as a
 * pair.
 */
package com.sysalor.did.gallery.model.repositorys

import android.content.ContentResolver
import android.content.Context
import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils

import com.sysalor.did.App
import com.sysalor.did.R
import com.sysalor.did.gallery.model.bean.gallery.GalleryFolder
import com.sysalor.did.gallery.model.bean.gallery.GalleryImage
import com.sysalor.did.gallery.model.repositorys.api.AlbumSelectionApi
import com.sysalor.did.utils.FileUtil

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

import java.io.File

class GalleryRepositoryNew {
	
	companion object {
		/**
		 * Lazily created singleton: the getter checks for null, locks on the companion, checks
		 * again, then creates, so concurrent first calls still build a single instance.
		 */
		@get:JvmName("instanceOrCreate")
		private var instance: GalleryRepositoryNew? = null
			get() {
				if (field == null) {
					synchronized(this) {
						if (field == null) {
							field = GalleryRepositoryNew()
						}
					}
				}
				
				return field
			}
		
		@JvmStatic
		fun getInstance(): GalleryRepositoryNew {
			// The getter above assigns the field before returning it, so the non-null assertion
			// here does not throw.
			return instance!!
		}
		
		/**
		 * Each query in this class that builds its MIME clause through getMineTypesStr passes this
		 * same array as its selection arguments.
		 */
		val GALLERY_MINE_TYPE = arrayOf(
			"image/jpeg",
			"image/png",
			"image/webp",
			"image/jpg"
		)
		
		/**
		 * Default folder excluded from image and folder queries; it only reaches the selection
		 * when external storage is reported present.
		 */
		const val ANDROID_DATA_PATH = "Android/Data/"
	}
	
	/**
	 * Later code reads columns by position (1 = bucket name, 2 = date modified, 3 = MIME, 4 =
	 * DATA, 5 = size, 6 = width, 7 = height, 8 = display name), so new columns must be appended;
	 * RELATIVE_PATH is added last on Android Q and above and leaves indices 0 to 8 unchanged.
	 */
	private val IMAGE_PROJECTION_New = arrayListOf(
		MediaStore.Images.Media._ID,
		MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
		MediaStore.Images.Media.DATE_MODIFIED,
		MediaStore.Images.Media.MIME_TYPE,
		MediaStore.Images.Media.DATA,
		MediaStore.Images.Media.SIZE,
		MediaStore.Images.Media.WIDTH,
		MediaStore.Images.Media.HEIGHT,
		MediaStore.Images.Media.DISPLAY_NAME
	).apply {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			add(MediaStore.MediaColumns.RELATIVE_PATH)
		}
	}
	
	/**
	 * 通过relativePath获取图片数据，默认忽略 Android/Data 目录
	 * @param relativePath 真实存在的文件路径
	 * */
	fun getImagesByFolders(
		relativePath: Array<String>,
		pageNo: Int,
		pageSize: Int,
		vararg mineType: String = GALLERY_MINE_TYPE
	): Observable<List<GalleryImage>?> {
		// Convenience overload that always excludes Android/Data in addition to the given folders.
		return getImagesByFolders(relativePath, pageNo, pageSize, listOf(ANDROID_DATA_PATH), *mineType)
	}
	
	/**
	 * 获取文件夹下所有目录的数据
	 * 不包含子目录
	 *
	 * 通过relativePath获取图片数据
	 * @param relativePath 真实存在的文件路径
	 * */
	fun getImagesByFolders(
		relativePath: Array<String>,
		pageNo: Int,
		pageSize: Int,
		ignoreFolderRelativePaths: List<String>,
		vararg mineType: String = GALLERY_MINE_TYPE
	): Observable<List<GalleryImage>?> {
		// Emits exactly one list followed by completion, or a single error if the query call
		// throws; nothing runs until subscription.
		return Observable.create { emitter: ObservableEmitter<List<GalleryImage>?> ->
			val contentResolver = App.app.contentResolver
			var selectionAll: String?
			if (relativePath.size == 1) {
				var path = relativePath[0]
				if (TextUtils.isEmpty(path)) {
					path = ""
				}
				// A single empty path selects every album, which is how the "all images" entry
				// from getGalleryFolders is loaded.
				selectionAll = if (path.isEmpty()) {
					//传递的是空路径则表示加载所有目录下的数据
					AlbumSelectionApi.queryAllPathAlbum()
				} else {
					//单个目录搜索
					AlbumSelectionApi.queryAlbumByRelativePath(path)
				}
			} else {
				//多个目录搜索
				selectionAll = AlbumSelectionApi.queryAlbumByRelativePath(relativePath)
			}
			// The folder clause is always joined to the rest with "and", and the selection always
			// ends with the parenthesised MIME clause, e.g. "<folder> and  <ignore> and (<mime>) "
			// when storage is present.
			selectionAll = "$selectionAll and "
			val mineTypeSelection = AlbumSelectionApi.getMineTypesStr(*mineType)
			// Without external storage the ignore list is not used at all.
			if (FileUtil.isSDExists()) {
				val i1 = AlbumSelectionApi.ignoreAndroidDataDir(ignoreFolderRelativePaths)
				selectionAll += " $i1 and (${mineTypeSelection}) "
			} else {
				selectionAll += "(${mineTypeSelection})"
			}
			
			var cursor: Cursor?
			try {
				// From Android R the paging goes through query arguments; below R it is appended
				// to the sort order string, and both forms sort by _ID descending.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					val queryArgs = Bundle()
					queryArgs.putInt(
						ContentResolver.QUERY_ARG_SORT_DIRECTION,
						ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
					)
					// pageNo is zero-based: pageNo 2 with pageSize 30 gives "30 offset 60", i.e.
					// rows 61 to 90.
					queryArgs.putString(
						ContentResolver.QUERY_ARG_SQL_LIMIT,
						pageSize.toString() + " offset " + pageNo * pageSize
					)
					queryArgs.putString(
						ContentResolver.QUERY_ARG_SQL_SORT_ORDER,
						MediaStore.Images.Media._ID + " desc"
					)
					queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selectionAll)
					queryArgs.putStringArray(
						ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
						mineType
					)
					cursor = contentResolver.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_PROJECTION_New.toTypedArray(),
						queryArgs,
						null
					)
				} else {
					cursor = contentResolver.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_PROJECTION_New.toTypedArray(),
						selectionAll,
						mineType,
						MediaStore.Images.Media._ID + " desc limit " + pageSize + " offset " + pageNo * pageSize
					)
				}
				
			} catch (e: Exception) {
				// A failing query ends the stream with an error and no list.
				emitter.onError(e)
				return@create
			}
			// A null cursor is reported as an empty page rather than an error.
			cursor ?: let {
				emitter.onNext(mutableListOf())
				emitter.onComplete()
				return@create
			}
			
			val list: MutableList<GalleryImage> = ArrayList()
			while (cursor.moveToNext()) {
				//id
				val id = cursor.getLong(
					cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
				)
				// folder
				val folder = cursor.getString(
					cursor.getColumnIndexOrThrow(IMAGE_PROJECTION_New[1])
				)
				// Rows with no bucket name are skipped, so a page can hold fewer than pageSize
				// images even when more rows follow.
				if (TextUtils.isEmpty(folder)) {
					continue
				}
				//修改时间
				val dateModified = cursor.getLong(
					cursor.getColumnIndexOrThrow(IMAGE_PROJECTION_New[2])
				)
				//文件类型
				val mimeType = cursor.getString(
					cursor.getColumnIndexOrThrow(IMAGE_PROJECTION_New[3])
				)
				
				// The item URI is the images collection URI with the row id appended, e.g. id 42
				// gives ".../images/media/42".
				val uri = ContentUris.withAppendedId(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					id
				)
				
				val size = cursor.getLong(
					cursor.getColumnIndexOrThrow(IMAGE_PROJECTION_New[5])
				)
				val width = cursor.getInt(
					cursor.getColumnIndexOrThrow(IMAGE_PROJECTION_New[6])
				)
				val height = cursor.getInt(
					cursor.getColumnIndexOrThrow(IMAGE_PROJECTION_New[7])
				)
				val displayName = cursor.getString(
					cursor.getColumnIndexOrThrow(IMAGE_PROJECTION_New[8])
				)
				val path = cursor.getString(
					cursor.getColumnIndexOrThrow(IMAGE_PROJECTION_New[4])
				)
				
				
				// If building an item throws, only that row is dropped and the loop goes on.
				try {
					list.add(
						GalleryImage(
							uri,
							dateModified,
							mimeType,
							displayName,
							width,
							height,
							path,
							size,
							folder,
							itemType = 1
						)
					)
				} catch (exception: Exception) {
					exception.printStackTrace()
				}
			}
			cursor.close()
			
			emitter.onNext(list)
			emitter.onComplete()
		}
	}
	
	/**
	 * 通过relativePath获取图片数据
	 * @param folderName 真实存在的文件路径
	 * */
	fun getImagesByFolder(
		folderName: String,
		pageNo: Int,
		pageSize: Int
	): Observable<List<GalleryImage>?> {
		// Single-folder shortcut: it uses the default MIME types and the default Android/Data
		// exclusion.
		return getImagesByFolders(
			arrayOf(folderName),
			pageNo,
			pageSize,
			*GALLERY_MINE_TYPE
		)
	}
	
	/**
	 * 图片所在的目录
	 *
	 * @return GalleryFolder
	 * */
	fun getGalleryFolders(): Observable<List<GalleryFolder>> {
		// Builds one entry per directory; results come newest _ID first, so the first row seen for
		// a directory supplies its cover URI.
		return Observable.create { emitter: ObservableEmitter<List<GalleryFolder>> ->
			val folderMap: MutableMap<String?, GalleryFolder> = LinkedHashMap()
			// Maps each bucket id already counted to its directory, so a bucket's images are added
			// to a count only once.
			val pathMap: MutableMap<String, String?> = HashMap()
			var folderList = mutableListOf<GalleryFolder>()
			//兼容Q MediaStore.MediaColumns.RELATIVE_PATH
			val projectionList = arrayListOf(
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media._ID,
				MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.Media.SIZE
			)
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				projectionList.add(MediaStore.MediaColumns.RELATIVE_PATH)
			}
			// When storage is present the selection also excludes Android/Data and rows with size
			// 0; without it only the MIME clause filters.
			var selectionAll = AlbumSelectionApi.getMineTypesStr(*GALLERY_MINE_TYPE)
			
			if (FileUtil.isSDExists()) {
				//有SD 加上AND 过滤SD空的图片
				//大小为0视为空
				val android_data_path_list: MutableList<String> = ArrayList()
				android_data_path_list.add(
					ANDROID_DATA_PATH
				)
				selectionAll =
					" " + AlbumSelectionApi.ignoreAndroidDataDir(android_data_path_list) + " and (" + selectionAll + ") and " + MediaStore.MediaColumns.SIZE + " >0 "
			} else {
				selectionAll = "($selectionAll)"
			}
			val cursor = App.app.contentResolver?.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projectionList.toTypedArray(),
				selectionAll,
				GALLERY_MINE_TYPE,
				MediaStore.Images.Media._ID + " DESC "
			)
			if (cursor == null) {
				emitter.onNext(mutableListOf())
				emitter.onComplete()
				return@create
			}
			
			while (cursor.moveToNext()) {
				//文件夹id
				val folderId = cursor.getString(
					cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)
				)
				
				//图片id 第一张图片即可
				val id = cursor.getLong(
					cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
				)
				
				//文件夹名字
				val folder = cursor.getString(
					cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
				)
				
				//预览图
				val uri = ContentUris.withAppendedId(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					id
				)
				//文件路径
				val rawPath = cursor.getString(
					cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
				)
				//目录地址
				val path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					// On Q and above the directory key is RELATIVE_PATH; below Q it is the parent
					// directory of the DATA file path.
					val index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)
					cursor.getString(index)
				} else {
					//父目录
					File(rawPath).parent
				}
				if (!folderMap.containsKey(path)) {
					val galleryFolder = GalleryFolder()
					// The count comes from a separate query per bucket that filters only by bucket
					// id and MIME type, without the Android/Data or size > 0 conditions used
					// above.
					galleryFolder.count =
						folderId?.let { getCount(App.app, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it) }!!
					galleryFolder.name = if (folder.isNullOrEmpty()) "" else folder
					galleryFolder.uri = uri
					galleryFolder.bucketId = folderId
					galleryFolder.parentPath = path
					galleryFolder.relativePath = path
					folderMap[path] = galleryFolder
					pathMap[folderId] = path
					folderList.add(galleryFolder)
				} else {
					//同一目录下不同的 bucketId 合并数量
					val galleryFolder = folderMap[path]
					// A directory can show up under several bucket ids; each new one adds its own
					// count, e.g. bucket A with 10 and bucket B with 3 give 13.
					if (galleryFolder != null && galleryFolder.bucketId != folderId) {
						if (!pathMap.containsKey(folderId)) {
							pathMap[folderId] = path
							galleryFolder.count =
								galleryFolder.count + getCount(
									App.app,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									folderId
								)
						}
					}
				}
			}
			// Sorted by count, largest first, before the "all images" entry is added, so that
			// entry stays at index 0.
			folderList = folderList.sortedByDescending { it.count }.toMutableList()
			cursor.close()
			
			//总数
			var count = 0
			// The total is the sum of the folder counts, so it shares the filtering of getCount.
			folderList.forEach {
				count += it.count
			}
			
			//所有图片
			val allFolder = GalleryFolder()
			// Display name taken from a string resource; an empty relative path marks this entry
			// as "every album".
			allFolder.name = App.app.getString(R.string.bp192)
			allFolder.parentPath = ""
			allFolder.relativePath = ""
			allFolder.count = count
			
			if (folderList.isNotEmpty()) {
				// The "all images" cover is the cover of the folder with the most images; with no
				// folders it has no URI.
				allFolder.uri = folderList[0].uri
			}
			
			folderList.add(0, allFolder)
			
			emitter.onNext(folderList)
			emitter.onComplete()
		}
	}
	
	/**
	 * Returns the number of rows matching the bucket id and the MIME types, or 0 for a null or
	 * empty cursor; use closes the cursor on return and on exceptions.
	 */
	private fun getCount(context: Context, contentUri: Uri, bucketId: String): Int {
		val cursor = context.contentResolver.query(
			contentUri, null, "(bucket_id = '" +
					bucketId + "') and (" + AlbumSelectionApi.getMineTypesStr(*GALLERY_MINE_TYPE) + ")", GALLERY_MINE_TYPE, null
		)
		return cursor.use {
			if (it != null && it.moveToFirst()) it.count else 0
		}
	}
	
	/**
	 * Reads the display name of the first row for the URI; returns null for a null cursor, no row,
	 * or any exception while querying.
	 */
	fun getNameByUri(uri: Uri): String? {
		try {
			// image
			val cursor = App.app.contentResolver?.query(
				uri,
				IMAGE_PROJECTION_New.toTypedArray(),
				null,
				null,
				null
			)
			if (cursor == null) {
				return null
			}
			if (!cursor.moveToFirst()) { cursor.close(); return null }
			//名称
			val name = cursor.getString(
				cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
			)
			cursor.close()
			return name
		} catch (e: Exception) {
			return null
		}
	}
	
	/**
	 * Like the name lookup but without exception handling, so query errors reach the caller;
	 * returns null when there is no cursor or no row.
	 */
	fun getMimeTypeByUri(uri: Uri): String? {
		// image
		val cursor = App.app.contentResolver?.query(
			uri,
			IMAGE_PROJECTION_New.toTypedArray(),
			null,
			null,
			null
		)
		if (cursor == null) {
			return null
		}
		if (!cursor.moveToFirst()) { cursor.close(); return null }
		//文件类型
		val mimeType = cursor.getString(
			cursor.getColumnIndexOrThrow(IMAGE_PROJECTION_New[3])
		)
		cursor.close()
		return mimeType
	}
	
	fun getFolderByUri(uri: Uri): String? {
		// image
		val cursor = App.app.contentResolver?.query(
			uri,
			IMAGE_PROJECTION_New.toTypedArray(),
			null,
			null,
			null
		)
		if (cursor == null) {
			return null
		}
		if (!cursor.moveToFirst()) { cursor.close(); return null }
		//文件夹名称
		val name = cursor.getString(
			cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
		)
		cursor.close()
		return name
	}
	
	/**
	 * Returns the DATE_MODIFIED column, or 0 when the URI yields no cursor or no row.
	 */
	fun getUpdateTimeByUri(uri: Uri): Long {
		// image
		val cursor = App.app.contentResolver?.query(
			uri,
			IMAGE_PROJECTION_New.toTypedArray(),
			null,
			null,
			null
		)
		if (cursor == null) {
			return 0
		}
		if (!cursor.moveToFirst()) { cursor.close(); return 0 }
		//更新时间
		val dateModified = cursor.getLong(
			cursor.getColumnIndexOrThrow(IMAGE_PROJECTION_New[2])
		)
		cursor.close()
		return dateModified
	}
	
	/**
	 * Width and height lookups return 0 both when nothing is found and when the stored value is 0.
	 */
	fun getWidthByUri(uri: Uri): Int {
		// image
		val cursor = App.app.contentResolver?.query(
			uri,
			IMAGE_PROJECTION_New.toTypedArray(),
			null,
			null,
			null
		)
		if (cursor == null) {
			return 0
		}
		if (!cursor.moveToFirst()) { cursor.close(); return 0 }
		//宽度
		val width = cursor.getInt(
			cursor.getColumnIndexOrThrow(IMAGE_PROJECTION_New[6])
		)
		cursor.close()
		return width
	}
	
	fun getHeightByUri(uri: Uri): Int {
		// image
		val cursor = App.app.contentResolver?.query(
			uri,
			IMAGE_PROJECTION_New.toTypedArray(),
			null,
			null,
			null
		)
		if (cursor == null) {
			return 0
		}
		if (!cursor.moveToFirst()) { cursor.close(); return 0 }
		//高度
		val height = cursor.getInt(
			cursor.getColumnIndexOrThrow(IMAGE_PROJECTION_New[7])
		)
		cursor.close()
		return height
	}
	
	fun getSizeByUri(uri: Uri): Long {
		// image
		val cursor = App.app.contentResolver?.query(
			uri,
			IMAGE_PROJECTION_New.toTypedArray(),
			null,
			null,
			null
		)
		if (cursor == null) {
			return 0
		}
		if (!cursor.moveToFirst()) { cursor.close(); return 0 }
		//文件大小
		val size = cursor.getLong(
			cursor.getColumnIndexOrThrow(IMAGE_PROJECTION_New[5])
		)
		cursor.close()
		return size
	}
	
	/**
	 * A URI with an authority is resolved through the DATA column of its first row; a URI with no
	 * authority falls back to its own path component.
	 */
	fun getPathByUri(uri: Uri): String? {
		val dataPath: String?
		if (!TextUtils.isEmpty(uri.authority)) {
			val cursor = App.app.contentResolver.query(
				uri,
				IMAGE_PROJECTION_New.toTypedArray(),
				null,
				null,
				null
			)
			if (null == cursor) { return null }
			if (!cursor.moveToFirst()) { cursor.close(); return null }
			dataPath =
				cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
			val size = cursor.getLong(
				cursor.getColumnIndexOrThrow(IMAGE_PROJECTION_New[5])
			)
			
			val width = cursor.getInt(
				cursor.getColumnIndexOrThrow(IMAGE_PROJECTION_New[6])
			)
			
			val height = cursor.getInt(
				cursor.getColumnIndexOrThrow(IMAGE_PROJECTION_New[7])
			)
			
			cursor.close()
		} else {
			dataPath = uri.path
		}
		
		return dataPath
	}
	
}
