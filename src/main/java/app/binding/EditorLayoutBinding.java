/*
 * Holds final references to the views of one large layout. These are a root FrameLayout, a single
 * editable text field, ten image icons, many LinearLayout rows and FrameLayouts, three horizontal
 * scroll views, five labels and five plain View dividers. There is no inflate method. A caller
 * must find all fifty-two views and pass them to the constructor, which stores each one in the
 * same-named field and does nothing else.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

public final class EditorLayoutBinding {
    @NonNull
    public final FrameLayout rootFrame;

    /**
     * It is typed as plain View, like dividerW through dividerZ, so these five slots accept any
     * view.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final FrameLayout frameC;

    @NonNull
    public final FrameLayout frameD;

    /**
     * This is the first image view, set apart from the run iconI through iconR that follows
     * inputEdit.
     */
    @NonNull
    public final AppCompatImageView iconE;

    /**
     * The lettered names skip F and H, because titleText and inputEdit take those places, so a
     * suffix letter shows position in the constructor only loosely.
     */
    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final LinearLayout rowG;

    /**
     * This is the only editable view among all the fields; every other view that carries text is
     * an AppCompatTextView.
     */
    @NonNull
    public final AppCompatEditText inputEdit;

    /**
     * Ten AppCompatImageView parameters, iconI through iconR, sit next to each other in the
     * constructor, so a shifted argument among them compiles and quietly swaps icons.
     */
    @NonNull
    public final AppCompatImageView iconI;

    @NonNull
    public final AppCompatImageView iconJ;

    @NonNull
    public final AppCompatImageView iconK;

    @NonNull
    public final AppCompatImageView iconL;

    @NonNull
    public final AppCompatImageView iconM;

    @NonNull
    public final AppCompatImageView iconN;

    @NonNull
    public final AppCompatImageView iconO;

    @NonNull
    public final AppCompatImageView iconP;

    @NonNull
    public final AppCompatImageView iconQ;

    @NonNull
    public final AppCompatImageView iconR;

    /**
     * From here the letters reach Z at rowZ and then restart, so rowA through rowM come after rowZ
     * in argument order, not before rowT.
     */
    @NonNull
    public final FrameLayout frameS;

    @NonNull
    public final LinearLayout rowT;

    @NonNull
    public final LinearLayout rowU;

    @NonNull
    public final LinearLayout rowV;

    @NonNull
    public final LinearLayout rowW;

    @NonNull
    public final FrameLayout frameX;

    @NonNull
    public final LinearLayout rowY;

    @NonNull
    public final LinearLayout rowZ;

    /**
     * Letters here repeat earlier ones with a different prefix, as in rowC and frameC or frameG
     * and rowG, so only the full name identifies a field.
     */
    @NonNull
    public final LinearLayout rowA;

    @NonNull
    public final FrameLayout frameB;

    @NonNull
    public final LinearLayout rowC;

    @NonNull
    public final LinearLayout rowD;

    @NonNull
    public final LinearLayout rowE;

    @NonNull
    public final FrameLayout frameF;

    @NonNull
    public final FrameLayout frameG;

    @NonNull
    public final LinearLayout rowH;

    @NonNull
    public final LinearLayout rowI;

    @NonNull
    public final LinearLayout rowJ;

    @NonNull
    public final LinearLayout rowK;

    @NonNull
    public final FrameLayout frameL;

    @NonNull
    public final LinearLayout rowM;

    /**
     * These are three HorizontalScrollView fields in a row, and their order in the constructor is
     * the only thing that tells scrollN, scrollO and scrollP apart.
     */
    @NonNull
    public final HorizontalScrollView scrollN;

    @NonNull
    public final HorizontalScrollView scrollO;

    @NonNull
    public final HorizontalScrollView scrollP;

    @NonNull
    public final FrameLayout frameQ;

    /**
     * labelR through labelV are five consecutive AppCompatTextView arguments, open to the same
     * silent swap as the icons.
     */
    @NonNull
    public final AppCompatTextView labelR;

    @NonNull
    public final AppCompatTextView labelS;

    @NonNull
    public final AppCompatTextView labelT;

    @NonNull
    public final AppCompatTextView labelU;

    @NonNull
    public final AppCompatTextView labelV;

    @NonNull
    public final View dividerW;

    @NonNull
    public final View dividerX;

    @NonNull
    public final View dividerY;

    @NonNull
    public final View dividerZ;

    /**
     * The constructor stores each argument in the field of the same name and does nothing more: no
     * null checks, no lookups and no listeners. The binding is therefore only as correct as the
     * caller's argument order.
     */
    public EditorLayoutBinding(
            @NonNull FrameLayout rootFrame,
            @NonNull View dividerView,
            @NonNull FrameLayout frameC,
            @NonNull FrameLayout frameD,
            @NonNull AppCompatImageView iconE,
            @NonNull AppCompatTextView titleText,
            @NonNull LinearLayout rowG,
            @NonNull AppCompatEditText inputEdit,
            @NonNull AppCompatImageView iconI,
            @NonNull AppCompatImageView iconJ,
            @NonNull AppCompatImageView iconK,
            @NonNull AppCompatImageView iconL,
            @NonNull AppCompatImageView iconM,
            @NonNull AppCompatImageView iconN,
            @NonNull AppCompatImageView iconO,
            @NonNull AppCompatImageView iconP,
            @NonNull AppCompatImageView iconQ,
            @NonNull AppCompatImageView iconR,
            @NonNull FrameLayout frameS,
            @NonNull LinearLayout rowT,
            @NonNull LinearLayout rowU,
            @NonNull LinearLayout rowV,
            @NonNull LinearLayout rowW,
            @NonNull FrameLayout frameX,
            @NonNull LinearLayout rowY,
            @NonNull LinearLayout rowZ,
            @NonNull LinearLayout rowA,
            @NonNull FrameLayout frameB,
            @NonNull LinearLayout rowC,
            @NonNull LinearLayout rowD,
            @NonNull LinearLayout rowE,
            @NonNull FrameLayout frameF,
            @NonNull FrameLayout frameG,
            @NonNull LinearLayout rowH,
            @NonNull LinearLayout rowI,
            @NonNull LinearLayout rowJ,
            @NonNull LinearLayout rowK,
            @NonNull FrameLayout frameL,
            @NonNull LinearLayout rowM,
            @NonNull HorizontalScrollView scrollN,
            @NonNull HorizontalScrollView scrollO,
            @NonNull HorizontalScrollView scrollP,
            @NonNull FrameLayout frameQ,
            @NonNull AppCompatTextView labelR,
            @NonNull AppCompatTextView labelS,
            @NonNull AppCompatTextView labelT,
            @NonNull AppCompatTextView labelU,
            @NonNull AppCompatTextView labelV,
            @NonNull View dividerW,
            @NonNull View dividerX,
            @NonNull View dividerY,
            @NonNull View dividerZ) {

        this.rootFrame = rootFrame;
        this.dividerView = dividerView;
        this.frameC = frameC;
        this.frameD = frameD;
        this.iconE = iconE;
        this.titleText = titleText;
        this.rowG = rowG;
        this.inputEdit = inputEdit;
        this.iconI = iconI;
        this.iconJ = iconJ;
        this.iconK = iconK;
        this.iconL = iconL;
        this.iconM = iconM;
        this.iconN = iconN;
        this.iconO = iconO;
        this.iconP = iconP;
        this.iconQ = iconQ;
        this.iconR = iconR;
        this.frameS = frameS;
        this.rowT = rowT;
        this.rowU = rowU;
        this.rowV = rowV;
        this.rowW = rowW;
        this.frameX = frameX;
        this.rowY = rowY;
        this.rowZ = rowZ;
        this.rowA = rowA;
        this.frameB = frameB;
        this.rowC = rowC;
        this.rowD = rowD;
        this.rowE = rowE;
        this.frameF = frameF;
        this.frameG = frameG;
        this.rowH = rowH;
        this.rowI = rowI;
        this.rowJ = rowJ;
        this.rowK = rowK;
        this.frameL = frameL;
        this.rowM = rowM;
        this.scrollN = scrollN;
        this.scrollO = scrollO;
        this.scrollP = scrollP;
        this.frameQ = frameQ;
        this.labelR = labelR;
        this.labelS = labelS;
        this.labelT = labelT;
        this.labelU = labelU;
        this.labelV = labelV;
        this.dividerW = dividerW;
        this.dividerX = dividerX;
        this.dividerY = dividerY;
        // This is the last store. Once the constructor returns, every field is final and cannot be
        // pointed at another view.
        this.dividerZ = dividerZ;
    }
}
