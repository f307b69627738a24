/*
 * Subclasses Glide's RequestManager so the builders and managers it returns are this package's
 * types. as(Class) constructs a GlideRequestBuilder directly. The other builder methods call the
 * superclass and cast, which relies on the superclass creating its builders through as(Class).
 * setRequestOptions converts any incoming options into GlideRequestOptions before storing them.
 * Three setters for default options and lifecycle behaviour run while holding this manager's
 * monitor.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public final class GlideRequestManager extends RequestManager
{

    /**
     * The superclass starts each load overload from a Drawable-typed builder obtained through as,
     * so these casts succeed only because the as override builds a GlideRequestBuilder.
     */
    @Override
    public final RequestBuilder load (Bitmap bitmap)
    {
        return (GlideRequestBuilder) super.load(bitmap);
    }

    @Override
    public final RequestBuilder load (Drawable drawable)
    {
        return (GlideRequestBuilder) super.load(drawable);
    }

    @Override
    public final RequestBuilder load (String s)
    {
        return (GlideRequestBuilder) super.load(s);
    }

    @Override
    public final RequestBuilder load (Uri uri)
    {
        return (GlideRequestBuilder) super.load(uri);
    }

    @Override
    public final RequestBuilder load (File file)
    {
        return (GlideRequestBuilder) super.load(file);
    }

    @Override
    public final RequestBuilder load (Integer integer)
    {
        return (GlideRequestBuilder) super.load(integer);
    }

    @Override
    public final RequestBuilder load (URL model)
    {
        return (GlideRequestBuilder) super.load(model);
    }

    @Override
    public final RequestBuilder load (byte[] bytes)
    {
        return (GlideRequestBuilder) super.load(bytes);
    }

    @Override
    public final RequestBuilder load (Object object)
    {
        return (GlideRequestBuilder) super.load(object);
    }

    /**
     * The listener is given to builders this manager creates afterwards; the manager itself is
     * returned for chaining.
     */
    @Override
    public final RequestManager addDefaultRequestListener (RequestListener requestListener)
    {
        return (GlideRequestManager) super.addDefaultRequestListener(requestListener);
    }

    /**
     * Merges into the current defaults rather than replacing them, while holding the manager's
     * monitor so the update cannot interleave with other code synchronized on this manager.
     */
    @Override
    public final RequestManager applyDefaultRequestOptions (RequestOptions requestOptions)
    {
        final RequestManager requestManager;
        synchronized(this)
        {
            requestManager = (GlideRequestManager) super.applyDefaultRequestOptions(requestOptions);
        }

        return requestManager;
    }

    /**
     * Builds the builder itself instead of calling the superclass, so builders reached through
     * asBitmap, asGif, download and the load overloads are GlideRequestBuilder instances too.
     */
    @Override
    public final RequestBuilder as (Class resourceClass)
    {
        return (GlideRequestBuilder) new GlideRequestBuilder(this.glide, this, resourceClass, this.context);
    }

    @Override
    public final RequestBuilder asBitmap ()
    {
        return (GlideRequestBuilder) super.asBitmap();
    }

    @Override
    public final RequestBuilder asDrawable ()
    {
        return (GlideRequestBuilder) super.asDrawable();
    }

    @Override
    public final RequestBuilder asFile ()
    {
        return (GlideRequestBuilder) super.asFile();
    }

    @Override
    public final RequestBuilder asGif ()
    {
        return (GlideRequestBuilder) super.asGif();
    }

    /**
     * Same locking as applyDefaultRequestOptions; afterwards the manager clears its requests when
     * its lifecycle stops, instead of only pausing them.
     */
    @Override
    public final RequestManager clearOnStop ()
    {
        final RequestManager requestManager;

        synchronized (this)
        {
            requestManager = (GlideRequestManager) super.clearOnStop();
        }
        return requestManager;
    }

    /**
     * Goes through downloadOnly and load, so the File-typed builder also comes from as.
     */
    @Override
    public final RequestBuilder download (Object obj)
    {
        return (GlideRequestBuilder) super.download(obj);
    }

    @Override
    public final RequestBuilder downloadOnly ()
    {
        return (GlideRequestBuilder) super.downloadOnly();
    }

    /**
     * Replaces rather than merges the defaults; the superclass stores them through
     * setRequestOptions, which converts their type.
     */
    @Override
    public final RequestManager setDefaultRequestOptions (RequestOptions options)
    {
        final RequestManager requestManager;

        synchronized (this)
        {
            requestManager = (GlideRequestManager) super.setDefaultRequestOptions(options);
        }

        return requestManager;
    }

    /**
     * Keeps the stored options of type GlideRequestOptions: an instance already of that type is
     * stored as given, and any other is copied into a fresh one.
     */
    @Override
    public final void setRequestOptions (RequestOptions requestOptions)
    {
        if (requestOptions instanceof GlideRequestOptions)
        {
            super.setRequestOptions(requestOptions);
            return;
        } else
        {
            // Merging into an empty instance copies only the settings marked on the argument, for
            // example centerCrop and a HIGH priority; the argument itself is left unchanged.
            super.setRequestOptions((new GlideRequestOptions())
                                            .applyOptions(requestOptions));
        }
    }

    /**
     * The lifecycle passed here is what the superclass uses to pause, resume and clear this
     * manager's requests.
     */
    public GlideRequestManager(Glide glide, Lifecycle mLifecycle, RequestManagerTreeNode mRequestManagerTreeNode, Context context)
    {
        super(glide, mLifecycle, mRequestManagerTreeNode, context);

    }
}
