/*
 * Supplies one GalleryImageFragment for each GalleryFolder to a ViewPager2. The page count equals
 * the folder list size, and a page's position indexes into that list. Each fragment gets its
 * folder's relativePath, the shared GalleryOptions and the isJudgeFace flag.
 */
package com.sysalor.did.gallery.ui.adapter

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.sysalor.did.gallery.model.bean.gallery.GalleryFolder
import com.sysalor.did.gallery.model.bean.gallery.GalleryOptions
import com.sysalor.did.gallery.ui.fragment.GalleryImageFragment

class GalleryFragmentViewPagerAdapter(
    fragmentActivity: FragmentActivity,
    private val fragmentsTitles: List<GalleryFolder>,
    private val galleryOptions: GalleryOptions,
    private val isJudgeFace: Boolean = false,
) : FragmentStateAdapter(fragmentActivity) {

    private var onFaceSuccess: ((Intent) -> Unit)? = null

    override fun getItemCount(): Int = fragmentsTitles.size

    override fun createFragment(position: Int): Fragment {
        val data = fragmentsTitles[position]
        return GalleryImageFragment.newInstance(
            data.relativePath,
            galleryOptions,
            isJudgeFace,
        ).apply {
            // The listener is read when the fragment is created, so faceSuccessListener must be
            // called before pages are built. Fragments created earlier keep whatever value,
            // possibly null, was set at that time.
            setOnFaceSuccessListener(onFaceSuccess)
        }
    }

    fun faceSuccessListener(function: (Intent) -> Unit) {
        this.onFaceSuccess = function
    }
}
