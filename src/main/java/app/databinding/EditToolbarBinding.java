/*
 * Holds final references to the 49 views of an editing toolbar: image icons, one edit text, option
 * rows and frames, three horizontal scroll views, text labels and plain dividers. The single
 * constructor stores each argument in the field of the same name. Nothing is looked up, checked or
 * changed afterward, so the binding is only as correct as the views the caller hands in.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

public final class EditToolbarBinding {
    /**
     * The three HorizontalScrollView fields arrive as constructor arguments 37 to 39, after all
     * the rows and frames, in the order fontScroll, stickerScroll, colorScroll rather than the
     * order they are declared here.
     */
    public final HorizontalScrollView colorScroll;

    public final AppCompatImageView colorIcon;
    public final LinearLayout colorRow;
    public final FrameLayout cropFrame;
    public final FrameLayout previewFrame;
    /**
     * rootLayout is the first constructor argument and one of eight FrameLayout fields, so it is
     * told apart from previewFrame, cropFrame and the others only by position.
     */
    public final FrameLayout rootLayout;
    /**
     * statusBar and the four dividers are typed only as View, so any call specific to a layout
     * class needs a cast.
     */
    public final View statusBar;
    public final View topDivider;
    public final HorizontalScrollView fontScroll;
    public final View shadowDivider;
    public final LinearLayout toolContainer;
    public final AppCompatTextView titleText;
    public final AppCompatImageView undoIcon;
    public final LinearLayout glowRow;
    public final View bottomDivider;
    public final AppCompatImageView backIcon;
    /**
     * inputField is the only editable view here, the single AppCompatEditText, passed as the sixth
     * argument.
     */
    public final AppCompatEditText inputField;
    public final LinearLayout fontRow;
    public final LinearLayout maskRow;
    public final LinearLayout layerRow;
    public final AppCompatTextView fontLabel;
    public final AppCompatTextView sizeLabel;
    public final FrameLayout effectFrame;
    public final FrameLayout rotateFrame;
    public final AppCompatTextView spacingLabel;
    public final LinearLayout textRow;
    public final View midDivider;
    public final LinearLayout filterRow;
    public final LinearLayout gridRow;
    public final LinearLayout blendRow;
    public final HorizontalScrollView stickerScroll;
    public final AppCompatTextView stickerLabel;
    public final FrameLayout borderFrame;
    public final AppCompatTextView colorLabel;
    public final LinearLayout stickerRow;
    public final AppCompatImageView closeIcon;
    /**
     * boldIcon through spacingIcon arrive as consecutive arguments 9 to 16. The exception is
     * colorIcon, which sits between italicIcon and underlineIcon at position 11.
     */
    public final AppCompatImageView boldIcon;
    public final AppCompatImageView italicIcon;
    public final AppCompatImageView underlineIcon;
    public final AppCompatImageView alignLeftIcon;
    public final AppCompatImageView alignCenterIcon;
    public final AppCompatImageView alignRightIcon;
    public final AppCompatImageView spacingIcon;
    public final LinearLayout sizeRow;
    public final LinearLayout opacityRow;
    public final FrameLayout shadowFrame;
    public final LinearLayout blurRow;
    public final LinearLayout offsetRow;
    public final FrameLayout mirrorFrame;

    /**
     * All 49 parameters are positional, and their order differs from the field order above. Types
     * repeat heavily: there are 15 LinearLayout, 11 AppCompatImageView, 8 FrameLayout, 6
     * AppCompatTextView and 5 View parameters. Passing sizeRow where fontRow belongs (arguments 19
     * and 18) therefore compiles without complaint and wires the wrong row. No argument is
     * null-checked, so a null stays in its field until something uses it.
     */
    public EditToolbarBinding(FrameLayout rootLayout, View statusBar, AppCompatImageView backIcon, AppCompatTextView titleText, LinearLayout toolContainer, AppCompatEditText inputField, AppCompatImageView closeIcon, AppCompatImageView undoIcon, AppCompatImageView boldIcon, AppCompatImageView italicIcon, AppCompatImageView colorIcon, AppCompatImageView underlineIcon, AppCompatImageView alignLeftIcon, AppCompatImageView alignCenterIcon, AppCompatImageView alignRightIcon, AppCompatImageView spacingIcon, FrameLayout previewFrame, LinearLayout fontRow, LinearLayout sizeRow, LinearLayout colorRow, LinearLayout opacityRow, FrameLayout shadowFrame, LinearLayout blurRow, LinearLayout offsetRow, LinearLayout glowRow, FrameLayout effectFrame, LinearLayout layerRow, LinearLayout maskRow, LinearLayout textRow, FrameLayout rotateFrame, FrameLayout mirrorFrame, LinearLayout gridRow, LinearLayout filterRow, LinearLayout blendRow, FrameLayout borderFrame, LinearLayout stickerRow, HorizontalScrollView fontScroll, HorizontalScrollView stickerScroll, HorizontalScrollView colorScroll, FrameLayout cropFrame, AppCompatTextView fontLabel, AppCompatTextView sizeLabel, AppCompatTextView stickerLabel, AppCompatTextView spacingLabel, AppCompatTextView colorLabel, View topDivider, View midDivider, View bottomDivider, View shadowDivider) {
        this.rootLayout = rootLayout;
        this.statusBar = statusBar;
        this.backIcon = backIcon;
        this.titleText = titleText;
        this.toolContainer = toolContainer;
        this.inputField = inputField;
        this.closeIcon = closeIcon;
        this.undoIcon = undoIcon;
        this.boldIcon = boldIcon;
        this.italicIcon = italicIcon;
        this.colorIcon = colorIcon;
        this.underlineIcon = underlineIcon;
        this.alignLeftIcon = alignLeftIcon;
        this.alignCenterIcon = alignCenterIcon;
        this.alignRightIcon = alignRightIcon;
        this.spacingIcon = spacingIcon;
        this.previewFrame = previewFrame;
        this.fontRow = fontRow;
        this.sizeRow = sizeRow;
        this.colorRow = colorRow;
        this.opacityRow = opacityRow;
        this.shadowFrame = shadowFrame;
        this.blurRow = blurRow;
        this.offsetRow = offsetRow;
        this.glowRow = glowRow;
        this.effectFrame = effectFrame;
        this.layerRow = layerRow;
        this.maskRow = maskRow;
        this.textRow = textRow;
        this.rotateFrame = rotateFrame;
        this.mirrorFrame = mirrorFrame;
        this.gridRow = gridRow;
        this.filterRow = filterRow;
        this.blendRow = blendRow;
        this.borderFrame = borderFrame;
        this.stickerRow = stickerRow;
        this.fontScroll = fontScroll;
        this.stickerScroll = stickerScroll;
        this.colorScroll = colorScroll;
        this.cropFrame = cropFrame;
        this.fontLabel = fontLabel;
        this.sizeLabel = sizeLabel;
        this.stickerLabel = stickerLabel;
        this.spacingLabel = spacingLabel;
        this.colorLabel = colorLabel;
        this.topDivider = topDivider;
        this.midDivider = midDivider;
        this.bottomDivider = bottomDivider;
        this.shadowDivider = shadowDivider;
    }
}
