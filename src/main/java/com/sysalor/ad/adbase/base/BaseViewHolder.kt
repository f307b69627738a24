/*
 * Wraps one item view and offers chained setters that change text, images, colors, visibility or
 * enabled state on its child views by id. Each setter resolves its view through getView, which
 * reads a SparseArray cache first and falls back to findViewById on itemView, throwing when the id
 * is absent. Setters return the holder so calls can be chained; findView is the one lookup that
 * skips the cache.
 */
package com.sysalor.ad.adbase.base

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

open class BaseViewHolder {
    /**
     * Maps a view id to the view found for it; entries are only added by getViewOrNull and never
     * removed here.
     */
    private val views: SparseArray<View> = SparseArray()

    var itemView: View

    public constructor(itemView: View) {
        this.itemView = itemView
    }

    open fun setText(id: Int, text: CharSequence?): BaseViewHolder {
        val view: TextView = getView(id)
        view.setText(text)
        return this
    }

    open fun setText(id: Int, strId: Int): BaseViewHolder? {
        val view: TextView = getView(id)
        // strId is a string resource id, which TextView.setText(int) resolves to its text.
        view.setText(strId)
        return this
    }

    /**
     * Calls findViewById on itemView every time, neither reading nor filling the cache, and
     * returns null when no view has that id.
     */
    fun <T : View> findView(id: Int): T? {
        return itemView.findViewById(id)
    }

    fun <T : View> getView(id: Int): T {
        val view = getViewOrNull<T>(id)
        // error() throws IllegalStateException, so every setter below fails at once on an id that
        // itemView does not contain.
        return view ?: error("No view found with id $id")
    }

    /**
     * Looks the view up in the cache first and caches it after the first successful lookup.
     */
    fun <T : View> getViewOrNull(id: Int): T? {
        var view = views.get(id)
        if (view == null) {
            view = itemView.findViewById(id)
            if (view != null) {
                views.put(id, view)
            }
        }
        // The cast is unchecked, so a wrong T surfaces as a ClassCastException at the caller, e.g.
        // getView<TextView> on an ImageView id.
        return view as T?
    }

    open fun setBackgroundColor(id: Int, color: Int): BaseViewHolder {
        val view = getView<View>(id)
        view.setBackgroundColor(color)
        return this
    }

    open fun setBackgroundResource(id: Int, backgroundRes: Int): BaseViewHolder {
        val view = getView<View>(id)
        view.setBackgroundResource(backgroundRes)
        return this
    }

    open fun setEnabled(id: Int, enable: Boolean): BaseViewHolder {
        val view = getView<View>(id)
        view.isEnabled = enable
        return this
    }

    open fun setGone(id: Int, isGone: Boolean): BaseViewHolder {
        val view = getView<View>(id)
        // GONE also removes the view from layout, unlike setVisible, whose false value keeps the
        // space.
        view.visibility = if (isGone) {
            View.GONE
        } else {
            View.VISIBLE
        }
        return this
    }

    open fun setImageBitmap(id: Int, bitmap: Bitmap?): BaseViewHolder {
        val view = getView<ImageView>(id)
        view.setImageBitmap(bitmap)
        return this
    }

    open fun setImageDrawable(id: Int, drawable: Drawable?): BaseViewHolder {
        val view = getView<ImageView>(id)
        view.setImageDrawable(drawable)
        return this
    }

    open fun setImageResource(id: Int, resource: Int): BaseViewHolder {
        val view = getView<ImageView>(id)
        view.setImageResource(resource)
        return this
    }

    open fun setTextColor(id: Int, color: Int): BaseViewHolder {
        val view = getView<TextView>(id)
        view.setTextColor(color)
        return this
    }

    open fun setTextColorRes(id: Int, color: Int): BaseViewHolder {
        val view = getView<TextView>(id)
        // color is a color resource id here, resolved to an ARGB value through itemView's
        // resources, unlike setTextColor, which takes the value directly.
        view.setTextColor(itemView.resources.getColor(color))
        return this
    }

    open fun setVisible(id: Int, isVisible: Boolean): BaseViewHolder {
        val view = getView<View>(id)
        view.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            // INVISIBLE hides the view but keeps its layout space.
            View.INVISIBLE
        }
        return this
    }
}
