package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding of item_home_function (one entry of the home function list); FunctionListAdapter builds it. */
public final class FunctionItemBinding {
    public final ConstraintLayout root;
    public final FrameLayout flIconArea;
    public final FrameLayout flTopTip;
    public final AppCompatImageView ivLogo;
    public final AppCompatImageView tvMask;
    public final AppCompatTextView tvNormal;
    public final TextView tvTitle;

    public FunctionItemBinding(ConstraintLayout root, FrameLayout flIconArea, FrameLayout flTopTip,
            AppCompatImageView ivLogo, AppCompatImageView tvMask, AppCompatTextView tvNormal, TextView tvTitle) {
        this.root = root;
        this.flIconArea = flIconArea;
        this.flTopTip = flTopTip;
        this.ivLogo = ivLogo;
        this.tvMask = tvMask;
        this.tvNormal = tvNormal;
        this.tvTitle = tvTitle;
    }
}
