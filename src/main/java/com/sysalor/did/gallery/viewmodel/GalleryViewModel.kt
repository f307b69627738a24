/*
 * Exposes gallery data from the singleton repository as RxJava streams, converting each emitted
 * list into a MutableList; listing folders and paging images are independent calls.
 */
package com.sysalor.did.gallery.viewmodel

import androidx.lifecycle.ViewModel

import com.sysalor.did.gallery.model.bean.gallery.GalleryFolder
import com.sysalor.did.gallery.model.bean.gallery.GalleryImage
import com.sysalor.did.gallery.model.repositorys.GalleryRepositoryNew

import io.reactivex.Observable

class GalleryViewModel : ViewModel() {

    fun getGalleryFolders(): Observable<MutableList<GalleryFolder>> =
        GalleryRepositoryNew.getInstance().getGalleryFolders().map { it.toMutableList() }

    /**
     * A null image list from the repository becomes an empty list through orEmpty; pageNo and
     * pageSize pass through unchecked.
     */
    fun getImagesByFolderName(folderName: String, pageNo: Int, pageSize: Int)
            : Observable<MutableList<GalleryImage>> = GalleryRepositoryNew
        .getInstance()
        .getImagesByFolder(folderName, pageNo, pageSize).map { it.orEmpty().toMutableList() }
}
