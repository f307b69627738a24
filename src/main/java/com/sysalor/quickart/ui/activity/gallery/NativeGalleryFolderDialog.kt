/*
 * Bottom sheet that lists albums of the given media type and hands the picked album to the caller.
 * On creation it inflates its layout, applies bottom inset padding, attaches an AlbumListAdapter
 * and starts loading albums in the activity's lifecycleScope. Tapping a row calls onFolderSelected
 * and then closes the sheet.
 */
package com.sysalor.quickart.ui.activity.gallery

import android.content.Context
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysalor.quickart.databinding.NativeGalleryFolderDialogBinding
import com.sysalor.quickart.ui.activity.aivideo.BottomSheetShowListener
import com.sysalor.quickart.utils.WindowInsetsHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Bottom sheet listing folders ("albums") the user can browse. Selecting a
 * folder invokes [onFolderSelected].
 */
class NativeGalleryFolderDialog(
    private val activityContext: Context,
    private val mediaType: NativeGalleryRepository.MediaType,
    private val onFolderSelected: (GalleryAlbum) -> Unit,
) : BottomSheetDialog(activityContext) {

    private val binding = NativeGalleryFolderDialogBinding.inflate(LayoutInflater.from(activityContext))
    /**
     * The callback runs before dismiss, so the caller receives the album while the sheet is still
     * showing.
     */
    private val adapter = AlbumListAdapter {
        onFolderSelected.invoke(it)
        dismiss()
    }

    init {
        setContentView(binding.root)
        WindowInsetsHelper.applyBottomInsetPadding(binding.root)
        setOnShowListener(BottomSheetShowListener(2))
        binding.recycler.layoutManager = LinearLayoutManager(activityContext)
        binding.recycler.adapter = adapter
        // Folders are queried off the main thread; the adapter refresh lands on main.
        (activityContext as? LifecycleOwner)?.lifecycleScope?.launch {
            loadFolders(mediaType)
        }
    }

    private suspend fun loadFolders(mediaType: NativeGalleryRepository.MediaType) {
        // The repository query runs on the IO dispatcher.
        val folders = withContext(Dispatchers.IO) { NativeGalleryRepository.loadAlbums(activityContext, mediaType) }
        adapter.submit(folders)
    }

}
