package viewbinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sysalor.quickart.widget.GradientShaderTextView;

/** View binding of aie_create_material_item_view (one material card); MaterialAdapter builds it. */
public final class MaterialItemBinding {
    public final ConstraintLayout root;
    public final AppCompatImageView ivAimodelIcon;
    public final AppCompatImageView ivImage;
    public final CardView ivNewTag;
    public final AppCompatImageView ivProTag;
    public final GradientShaderTextView tvAutoCreate;
    public final AppCompatTextView tvTitle;
    public final View extraView;

    public MaterialItemBinding(ConstraintLayout root, AppCompatImageView ivAimodelIcon, AppCompatImageView ivImage,
            CardView ivNewTag, AppCompatImageView ivProTag, GradientShaderTextView tvAutoCreate,
            AppCompatTextView tvTitle, View extraView) {
        this.root = root;
        this.ivAimodelIcon = ivAimodelIcon;
        this.ivImage = ivImage;
        this.ivNewTag = ivNewTag;
        this.ivProTag = ivProTag;
        this.tvAutoCreate = tvAutoCreate;
        this.tvTitle = tvTitle;
        this.extraView = extraView;
    }
}
