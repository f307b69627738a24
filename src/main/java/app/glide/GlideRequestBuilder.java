/*
 * Subclasses Glide's RequestBuilder so a chain of configuration calls keeps returning this class.
 * Every override except getDownloadOnlyRequest forwards to the superclass method with the same
 * signature and casts the result back to GlideRequestBuilder. If the superclass ever returned some
 * other type, the chain would stop at once with ClassCastException. The declared return types stay
 * RequestBuilder or BaseRequestOptions, so callers see the base types unless they cast.
 * GlideRequestManager.as creates instances through the four-argument constructor, and
 * getDownloadOnlyRequest derives a File-typed copy through the two-argument one.
 */
package app.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * Declares no fields, so every setting lives in superclass state, which clone and the copying
 * constructor carry over.
 */
public final class GlideRequestBuilder extends RequestBuilder
{

    /**
     * Merges in only the settings marked as set on the given options; settings the argument never
     * touched keep their current values on this builder.
     */
    @Override
    public final RequestBuilder apply (BaseRequestOptions options)
    {
        return (GlideRequestBuilder) super.apply(options);
    }

    /**
     * Object cloning keeps the runtime class, so the copy is a GlideRequestBuilder and the cast
     * passes.
     */
    @Override
    public final RequestBuilder clone ()
    {
        return (GlideRequestBuilder) super.clone();
    }

    /**
     * Drawable shown when the load fails; the int overload takes a resource id for the same
     * purpose, and setting one form clears the other.
     */
    @Override
    public final BaseRequestOptions error (Drawable drawable)
    {
        return (GlideRequestBuilder) super.error(drawable);
    }

    /**
     * Shown when the model passed to load is null, as distinct from the error image for a load
     * that fails.
     */
    @Override
    public final BaseRequestOptions fallback (Drawable drawable)
    {
        return (GlideRequestBuilder) super.fallback(drawable);
    }

    /**
     * Accepts any model; a loader is chosen from the model's runtime class when the request runs,
     * so an unsupported type fails then, not here.
     */
    @Override
    public final RequestBuilder load (Object model)
    {
        return (GlideRequestBuilder) super.load(model);
    }

    /**
     * Unlike transform, a resource type the transformation cannot handle is left untransformed
     * instead of failing the request.
     */
    @Override
    public final BaseRequestOptions optionalTransform (Transformation mTransformation)
    {
        return (GlideRequestBuilder) super.optionalTransform(mTransformation);
    }

    @Override
    public final BaseRequestOptions override (int width, int height)
    {
        return (GlideRequestBuilder) super.override(width, height);
    }

    /**
     * Shown while the load is in progress; as with error, the Drawable and resource-id forms
     * replace each other.
     */
    @Override
    public final BaseRequestOptions placeholder (Drawable drawable)
    {
        return (GlideRequestBuilder) super.placeholder(drawable);
    }

    /**
     * Runs the given request alongside this one and shows its result until the main result
     * arrives; null removes the thumbnail.
     */
    @Override
    public final RequestBuilder thumbnail (RequestBuilder thumbnailBuilder)
    {
        return (GlideRequestBuilder) super.thumbnail(thumbnailBuilder);
    }

    @Override
    public final BaseRequestOptions transform (Transformation mTransformation)
    {
        return (GlideRequestBuilder) super.transform(mTransformation);
    }

    @Override
    public final BaseRequestOptions error (int arg1)
    {
        return (GlideRequestBuilder) super.error(arg1);
    }

    @Override
    public final BaseRequestOptions fallback (int arg1)
    {
        return (GlideRequestBuilder) super.fallback(arg1);
    }

    @Override
    public final BaseRequestOptions optionalTransform (Class mClass, Transformation mTransformation)
    {
        return (GlideRequestBuilder) super.optionalTransform(mClass, mTransformation);
    }

    /**
     * Square shorthand: a size of 256 sets both width and height to 256.
     */
    @Override
    public final BaseRequestOptions override (int size)
    {
        return (GlideRequestBuilder) super.override(size);
    }

    @Override
    public final BaseRequestOptions placeholder (int arg1)
    {
        return (GlideRequestBuilder) super.placeholder(arg1);
    }

    /**
     * Chains the builders: the first becomes this request's thumbnail and each later one the
     * thumbnail of the one before it, null entries are skipped, and a null or empty array clears
     * the thumbnail.
     */
    @Override
    public final RequestBuilder thumbnail (RequestBuilder[] thumbnailBuilder)
    {
        return (GlideRequestBuilder) super.thumbnail(thumbnailBuilder);
    }

    @Override
    public final BaseRequestOptions transform (Transformation[] mTransformation)
    {
        return (GlideRequestBuilder) super.transform(mTransformation);
    }

    /**
     * Started only if the primary request fails; null removes it.
     */
    @Override
    public final RequestBuilder error (RequestBuilder builder)
    {
        return (GlideRequestBuilder) super.error(builder);
    }

    @Override
    public final RequestBuilder load (Bitmap bitmap)
    {
        return (GlideRequestBuilder) super.load(bitmap);
    }

    @Override
    public final RequestBuilder thumbnail (List thumbnailBuilders)
    {
        return (GlideRequestBuilder) super.thumbnail(thumbnailBuilders);
    }

    @Override
    public final BaseRequestOptions transform (Class mClass, Transformation mTransformation)
    {
        return (GlideRequestBuilder) super.transform(mClass, mTransformation);
    }

    /**
     * Builds the error request by loading model with a copy of this builder's settings.
     */
    @Override
    public final RequestBuilder error (Object model)
    {
        return (GlideRequestBuilder) super.error(model);
    }

    /**
     * Loads the same model at a fraction of the target size; the value must lie from 0 to 1, so
     * 0.25 on a 400 by 400 target gives a 100 by 100 thumbnail.
     */
    @Override
    public final RequestBuilder thumbnail (float f)
    {
        return (GlideRequestBuilder) super.thumbnail(f);
    }

    @Override
    public final RequestBuilder load (Drawable drawable)
    {
        return (GlideRequestBuilder) super.load(drawable);
    }

    @Override
    public final RequestBuilder load (String model)
    {
        return (GlideRequestBuilder) super.load(model);
    }

    @Override
    public final RequestBuilder load (Uri model)
    {
        return (GlideRequestBuilder) super.load(model);
    }

    @Override
    public final RequestBuilder load (File model)
    {
        return (GlideRequestBuilder) super.load(model);
    }

    @Override
    public final RequestBuilder load (Integer model)
    {
        return (GlideRequestBuilder) super.load(model);
    }

    @Override
    public final RequestBuilder load (URL model)
    {
        return (GlideRequestBuilder) super.load(model);
    }

    @Override
    public final RequestBuilder load (byte[] model)
    {
        return (GlideRequestBuilder) super.load(model);
    }

    /**
     * Appends to the listeners already registered, whereas listener replaces them all.
     */
    @Override
    public final RequestBuilder addListener (RequestListener requestListener)
    {
        return (GlideRequestBuilder) super.addListener(requestListener);
    }

    /**
     * Locks this builder and makes later setters act on a copy, which is still a
     * GlideRequestBuilder because cloning keeps the runtime class.
     */
    @Override
    public final BaseRequestOptions autoClone ()
    {
        return (GlideRequestBuilder) super.autoClone();
    }

    /**
     * Scales to fill the target and crops the overflow; centerInside and fitCenter keep the whole
     * image, and circleCrop also masks it to a circle.
     */
    @Override
    public final BaseRequestOptions centerCrop ()
    {
        return (GlideRequestBuilder) super.centerCrop();
    }

    @Override
    public final BaseRequestOptions centerInside ()
    {
        return (GlideRequestBuilder) super.centerInside();
    }

    @Override
    public final BaseRequestOptions circleCrop ()
    {
        return (GlideRequestBuilder) super.circleCrop();
    }

    @Override
    public final BaseRequestOptions decode (Class class1)
    {
        return (GlideRequestBuilder) super.decode(class1);
    }

    @Override
    public final BaseRequestOptions disallowHardwareConfig ()
    {
        return (GlideRequestBuilder) super.disallowHardwareConfig();
    }

    @Override
    public final BaseRequestOptions diskCacheStrategy (DiskCacheStrategy strategy)
    {
        return (GlideRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public final BaseRequestOptions dontAnimate ()
    {
        return (GlideRequestBuilder) super.dontAnimate();
    }

    @Override
    public final BaseRequestOptions dontTransform ()
    {
        return (GlideRequestBuilder) super.dontTransform();
    }

    @Override
    public final BaseRequestOptions downsample (DownsampleStrategy strategy)
    {
        return (GlideRequestBuilder) super.downsample(strategy);
    }

    @Override
    public final BaseRequestOptions encodeFormat (Bitmap.CompressFormat arg1)
    {
        return (GlideRequestBuilder) super.encodeFormat(arg1);
    }

    @Override
    public final BaseRequestOptions encodeQuality (int quality)
    {
        return (GlideRequestBuilder) super.encodeQuality(quality);
    }

    @Override
    public final BaseRequestOptions fitCenter ()
    {
        return (GlideRequestBuilder) super.fitCenter();
    }

    @Override
    public final BaseRequestOptions format (DecodeFormat format)
    {
        return (GlideRequestBuilder) super.format(format);
    }

    /**
     * Time in microseconds of the video frame to decode, so 2000000 picks the frame at two
     * seconds.
     */
    @Override
    public final BaseRequestOptions frame (long timeline)
    {
        return (GlideRequestBuilder) super.frame(timeline);
    }

    /**
     * Leaves this builder unchanged: it copies it into a new builder whose resource type is File,
     * then applies the library's fixed download-only options to that copy.
     */
    @Override
    public final RequestBuilder getDownloadOnlyRequest ()
    {
        return ((GlideRequestBuilder) (new GlideRequestBuilder(File.class, this)).apply(RequestBuilder.DOWNLOAD_ONLY_OPTIONS));
    }

    /**
     * Replaces every registered listener with this one; null leaves none registered.
     */
    @Override
    public final RequestBuilder listener (RequestListener requestListener)
    {
        return (GlideRequestBuilder) super.listener(requestListener);
    }

    /**
     * After locking, setters on this object throw IllegalStateException unless autoClone was used;
     * clone yields an unlocked copy.
     */
    @Override
    public final BaseRequestOptions lock ()
    {
        return (GlideRequestBuilder) super.lock();
    }

    /**
     * When true, the request fails instead of fetching from the source if no cached copy exists.
     */
    @Override
    public final BaseRequestOptions onlyRetrieveFromCache (boolean flag)
    {
        return (GlideRequestBuilder) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public final BaseRequestOptions optionalCenterCrop ()
    {
        return (GlideRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public final BaseRequestOptions optionalCenterInside ()
    {
        return (GlideRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public final BaseRequestOptions optionalCircleCrop ()
    {
        return (GlideRequestBuilder) super.optionalCircleCrop();
    }

    @Override
    public final BaseRequestOptions optionalFitCenter ()
    {
        return (GlideRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public final BaseRequestOptions priority (Priority mPriority)
    {
        return (GlideRequestBuilder) super.priority(mPriority);
    }

    /**
     * Stores a typed option value; a later set with the same option overwrites the earlier value.
     */
    @Override
    public final BaseRequestOptions set (Option option, Object value)
    {
        return (GlideRequestBuilder) super.set(option, value);
    }

    /**
     * Key folded into cache keys, so changing it makes earlier cached results miss.
     */
    @Override
    public final BaseRequestOptions signature (Key key)
    {
        return (GlideRequestBuilder) super.signature(key);
    }

    /**
     * The value must lie from 0 to 1 or the library throws IllegalArgumentException; 0.5 on a 200
     * by 100 target decodes at 100 by 50.
     */
    @Override
    public final BaseRequestOptions sizeMultiplier (float arg1)
    {
        return (GlideRequestBuilder) super.sizeMultiplier(arg1);
    }

    @Override
    public final BaseRequestOptions skipMemoryCache (boolean flag)
    {
        return (GlideRequestBuilder) super.skipMemoryCache(flag);
    }

    @Override
    public final BaseRequestOptions theme (Resources.Theme theme)
    {
        return (GlideRequestBuilder) super.theme(theme);
    }

    /**
     * Timeout in milliseconds for fetching the model over the network.
     */
    @Override
    public final BaseRequestOptions timeout (int timeout)
    {
        return (GlideRequestBuilder) super.timeout(timeout);
    }

    @Override
    public final BaseRequestOptions transforms (Transformation[] mTransformation)
    {
        return (GlideRequestBuilder) super.transforms(mTransformation);
    }

    /**
     * Animation used when the resource is displayed; dontAnimate turns it off.
     */
    @Override
    public final RequestBuilder transition (TransitionOptions transition)
    {
        return (GlideRequestBuilder) super.transition(transition);
    }

    @Override
    public final BaseRequestOptions useAnimationPool (boolean flag)
    {
        return (GlideRequestBuilder) super.useAnimationPool(flag);
    }

    @Override
    public final BaseRequestOptions useUnlimitedSourceGeneratorsPool (boolean flag)
    {
        return (GlideRequestBuilder) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    /**
     * Used by GlideRequestManager.as; transcodeClass is the type the finished resource is
     * delivered as, such as Bitmap or File.
     */
    public GlideRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context)
    {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Copies the other builder's state under a new resource type, as getDownloadOnlyRequest does
     * to turn a request into a File request.
     */
    public GlideRequestBuilder(Class transcodeClass, RequestBuilder other)
    {
        super(transcodeClass, other);
    }


}
