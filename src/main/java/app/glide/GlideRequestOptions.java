/*
 * Subclasses Glide's RequestOptions so option chains keep returning this class. Every override
 * forwards to the superclass method and casts the result to GlideRequestOptions, and applyOptions
 * does the same with a narrower declared return type. The casts hold because the superclass
 * setters return the receiver or, once auto-cloning is on, a clone, and cloning keeps the runtime
 * class. GlideRequestManager.setRequestOptions uses applyOptions to convert plain options into
 * this type before the manager stores them.
 */
package app.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Has no fields and only the implicit no-argument constructor, which setRequestOptions uses to get
 * an empty instance to merge into.
 */
public final class GlideRequestOptions extends RequestOptions
{

    /**
     * Returns an unlocked copy of this runtime class, which is the way to keep changing options
     * that have been locked.
     */
    @Override
    public final BaseRequestOptions clone ()
    {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public final BaseRequestOptions error (Drawable drawable)
    {
        return (GlideRequestOptions) super.error(drawable);
    }

    @Override
    public final BaseRequestOptions fallback (Drawable drawable)
    {
        return (GlideRequestOptions) super.fallback(drawable);
    }

    /**
     * Applied where it fits; resource types it cannot handle are left as they are instead of
     * failing the load.
     */
    @Override
    public final BaseRequestOptions optionalTransform (Transformation mTransformation)
    {
        return (GlideRequestOptions) super.optionalTransform(mTransformation);
    }

    /**
     * Width and height in pixels; in the square form a size of 128 means 128 by 128.
     */
    @Override
    public final BaseRequestOptions override (int width, int height)
    {
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    public final BaseRequestOptions placeholder (Drawable drawable)
    {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @Override
    public final BaseRequestOptions transform (Transformation mTransformation)
    {
        return (GlideRequestOptions) super.transform(mTransformation);
    }

    @Override
    public final BaseRequestOptions error (int arg1)
    {
        return (GlideRequestOptions) super.error(arg1);
    }

    @Override
    public final BaseRequestOptions fallback (int arg1)
    {
        return (GlideRequestOptions) super.fallback(arg1);
    }

	/**
	 * Keys the transformation to resources of mClass, so only results of that class are
	 * transformed.
	 */
	@Override
    public final BaseRequestOptions optionalTransform (Class mClass, Transformation mTransformation)
    {
        return (GlideRequestOptions) super.optionalTransform(mClass, mTransformation);
    }

    @Override
    public final BaseRequestOptions override (int size)
    {
        return (GlideRequestOptions) super.override(size);
    }

    @Override
    public final BaseRequestOptions placeholder (int arg1)
    {
        return (GlideRequestOptions) super.placeholder(arg1);
    }

    @Override
    public final BaseRequestOptions transform (Transformation[] mTransformation)
    {
        return (GlideRequestOptions) super.transform(mTransformation);
    }

    @Override
    public final BaseRequestOptions transform (Class mClass, Transformation mTransformation)
    {
        return (GlideRequestOptions) super.transform(mClass, mTransformation);
    }

    /**
     * Same merge as apply, but declared to return GlideRequestOptions so callers such as
     * setRequestOptions need no cast.
     */
    public final GlideRequestOptions applyOptions (BaseRequestOptions options)
    {
        return (GlideRequestOptions) super.apply(options);
    }

    /**
     * Settings the argument never set keep this object's values; applying options that set only a
     * priority keeps an earlier centerCrop.
     */
    @Override
    public final BaseRequestOptions apply (BaseRequestOptions options)
    {
        return (GlideRequestOptions) super.apply(options);
    }

    /**
     * Locks this object; later setters then work on a copy and leave this instance as it was.
     */
    @Override
    public final BaseRequestOptions autoClone ()
    {
        return (GlideRequestOptions) super.autoClone();
    }

    /**
     * Fills the target and crops the overflow; fitCenter and centerInside keep the whole image,
     * with fitCenter also enlarging small images and centerInside never enlarging.
     */
    @Override
    public final BaseRequestOptions centerCrop ()
    {
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    public final BaseRequestOptions centerInside ()
    {
        return (GlideRequestOptions) super.centerInside();
    }

    /**
     * Center-crops the image, then masks the result to a circle.
     */
    @Override
    public final BaseRequestOptions circleCrop ()
    {
        return (GlideRequestOptions) super.circleCrop();
    }

    @Override
    public final BaseRequestOptions decode (Class class1)
    {
        return (GlideRequestOptions) super.decode(class1);
    }

    @Override
    public final BaseRequestOptions disallowHardwareConfig ()
    {
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    public final BaseRequestOptions diskCacheStrategy (DiskCacheStrategy strategy)
    {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final BaseRequestOptions dontAnimate ()
    {
        return (GlideRequestOptions) super.dontAnimate();
    }

    /**
     * Drops every transformation set so far, including any default chosen from an ImageView's
     * scale type.
     */
    @Override
    public final BaseRequestOptions dontTransform ()
    {
        return (GlideRequestOptions) super.dontTransform();
    }

    @Override
    public final BaseRequestOptions downsample (DownsampleStrategy strategy)
    {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    /**
     * Compression format for bitmaps written to the disk cache.
     */
    @Override
    public final BaseRequestOptions encodeFormat (Bitmap.CompressFormat f)
    {
        return (GlideRequestOptions) super.encodeFormat(f);
    }

    /**
     * Quality from 0 to 100, with the same meaning as for Bitmap.compress.
     */
    @Override
    public final BaseRequestOptions encodeQuality (int quality)
    {
        return (GlideRequestOptions) super.encodeQuality(quality);
    }

    @Override
    public final BaseRequestOptions fitCenter ()
    {
        return (GlideRequestOptions) super.fitCenter();
    }

    @Override
    public final BaseRequestOptions format (DecodeFormat format)
    {
        return (GlideRequestOptions) super.format(format);
    }

    /**
     * Frame time in microseconds; 500000 selects the frame half a second in.
     */
    @Override
    public final BaseRequestOptions frame (long arg1)
    {
        return (GlideRequestOptions) super.frame(arg1);
    }

    /**
     * Setters then throw IllegalStateException unless autoClone is on; clone gives a modifiable
     * copy.
     */
    @Override
    public final BaseRequestOptions lock ()
    {
        return (GlideRequestOptions) super.lock();
    }

    /**
     * True makes the load fail when nothing is cached, instead of fetching from the source.
     */
    @Override
    public final BaseRequestOptions onlyRetrieveFromCache (boolean flag)
    {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public final BaseRequestOptions optionalCenterCrop ()
    {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public final BaseRequestOptions optionalCenterInside ()
    {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    public final BaseRequestOptions optionalCircleCrop ()
    {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public final BaseRequestOptions optionalFitCenter ()
    {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @Override
    public final BaseRequestOptions priority (Priority mPriority)
    {
        return (GlideRequestOptions) super.priority(mPriority);
    }

    /**
     * Stores one typed option value; setting the same option again overwrites it.
     */
    @Override
    public final BaseRequestOptions set (Option option, Object arguments)
    {
        return (GlideRequestOptions) super.set(option, arguments);
    }

    /**
     * Extra key folded into cache keys; changing it makes earlier cached results miss.
     */
    @Override
    public final BaseRequestOptions signature (Key key)
    {
        return (GlideRequestOptions) super.signature(key);
    }

    /**
     * Must lie from 0 to 1, or the library throws IllegalArgumentException; 0.5 on a 300 by 200
     * target decodes at 150 by 100.
     */
    @Override
    public final BaseRequestOptions sizeMultiplier (float multiply_value)
    {
        return (GlideRequestOptions) super.sizeMultiplier(multiply_value);
    }

    /**
     * True bypasses the memory cache only; the disk cache still follows diskCacheStrategy.
     */
    @Override
    public final BaseRequestOptions skipMemoryCache (boolean flag)
    {
        return (GlideRequestOptions) super.skipMemoryCache(flag);
    }

    @Override
    public final BaseRequestOptions theme (Resources.Theme theme)
    {
        return (GlideRequestOptions) super.theme(theme);
    }

    /**
     * Network timeout in milliseconds.
     */
    @Override
    public final BaseRequestOptions timeout (int timeout)
    {
        return (GlideRequestOptions) super.timeout(timeout);
    }

    /**
     * All given transformations are applied, in array order.
     */
    @Override
    public final BaseRequestOptions transforms (Transformation[] transformation)
    {
        return (GlideRequestOptions) super.transforms(transformation);
    }

    @Override
    public final BaseRequestOptions useAnimationPool (boolean flag)
    {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    @Override
    public final BaseRequestOptions useUnlimitedSourceGeneratorsPool (boolean flag)
    {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

}
