// Stand-in for the animated WebP drawable of Glide's WebP decoder integration (not served). Glide
// here decodes WebP as a still bitmap, so no resource is ever of this type.
package com.bumptech.glide.integration.webp_core.decoder;

import android.graphics.drawable.Drawable;

public abstract class WebpDrawable extends Drawable {
}
