// Stand-in for uCrop's GestureCropImageView (not served): the crop image view with its rotate switch.
package com.yalantis.ucrop.view;

import android.content.Context;

public class GestureCropImageView extends CropImageView {
    private boolean rotateEnabled = true;

    public GestureCropImageView(Context context) { super(context); }

    public void setRotateEnabled(boolean enabled) { rotateEnabled = enabled; }
}
