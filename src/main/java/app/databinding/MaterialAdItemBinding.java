package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sysalor.quickart.widget.GradientShaderTextView;

/**
 * View binding of aie_create_material_mixed_item_view (a material card in the list mixed with
 * ads); MaterialMixedAdapter fills its fields one by one.
 */
public final class MaterialAdItemBinding {
    public ConstraintLayout root;
    public ConstraintLayout clParent;
    public AppCompatImageView ivAimodelIcon;
    public AppCompatImageView ivImage;
    public CardView ivNewTag;
    public AppCompatImageView ivProTag;
    public GradientShaderTextView tvAutoCreate;
    public AppCompatTextView tvTitle;
    public View extraView;
}
