/*
 * Builds and shows the app's modal dialogs from inflated layouts: two-button confirmation prompts,
 * a text input prompt, a bottom sheet for picking the subtitle language before automatic subtitle
 * creation, and an animated loading box. The methods that build a dialog inflate a layout, set the
 * button clicks to dismiss the dialog and pass the click on to the caller's listener, and return
 * the dialog so the caller can close it later. The confirmation dialogs take over the back key.
 * The language sheet writes the chosen language into AiSubtitleLanguagePref, first as a default
 * taken from the app language and then again on every tap.
 */
package com.beldarex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.EditorApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp_core.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp_core.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.beldarex.adapter.AiSubtitleLanguageAdapter;
import com.beldarex.gsonentity.AiSubtitleSelectBean;
import com.beldarex.tool.AiSubtitleLanguagePref;
import com.beldarex.tool.CustomDialog;
import com.lornelio.colorpicker.R;
import com.obsavel.libenjoyvideoeditor.util.DensityTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装各种对话框创件
 */
public class DialogUtils {

    /**
     * 普通对话框
     *
     * @param ctx           上下文
     * @param title         title
     * @param content       content
     * @param hasTitle      是否显示标题
     * @param noBtnCancel   true 取消按钮隐藏 false 取消按钮显示
     * @param listener      确定点击事件
     * @param cancelListener 取消按钮事件，noBtnCancel 为false有效
     */
    public static Dialog toggleDialog(Context ctx, String title, String content,
                                      boolean hasTitle, boolean noBtnCancel, View.OnClickListener listener, View.OnClickListener cancelListener) {
        // Passes no back-key listener and isOkExit true, so the OK button always closes the dialog
        // before the listener runs.
        return toggleDialog(ctx, title, content, hasTitle, noBtnCancel, listener, cancelListener, null, true);
    }

    /**
     * Shortcut for an untitled prompt: the title is empty and hidden, and the cancel button stays
     * visible.
     */
    public static Dialog toggleDialog(Context ctx, String content, View.OnClickListener listener, View.OnClickListener cancelListener) {
        return toggleDialog(ctx, "", content, false, false, listener, cancelListener);
    }

    /**
     * 普通对话框
     *
     * @param ctx            上下文
     * @param title          title
     * @param content        content
     * @param hasTitle       是否显示标题
     * @param noBtnCancel    true 取消按钮隐藏 false 取消按钮显示
     * @param listener       确定点击事件
     * @param cancelListener 取消按钮事件，noBtnCancel 为false有效
     * @param backListenter  物理返回按钮事件
     * @param isOkExit       触发确定后是否退出，默认true关闭，false不关闭
     * @return Dialog
     */
    public static Dialog toggleDialog(Context ctx, String title, String content,
                                      boolean hasTitle, boolean noBtnCancel, final View.OnClickListener listener, View.OnClickListener cancelListener, DialogInterface.OnKeyListener backListenter, final boolean isOkExit) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_tips, null);
        // setContentView must run before the findViewById calls below, which search the dialog's
        // own content and would find nothing without it.
        final CustomDialog dialog = new CustomDialog(ctx, R.style.fade_dialog_style);
        dialog.setContentView(view);
        TextView tvTitle = dialog.findViewById(R.id.dialog_title);
        tvTitle.setText(title);
        if (hasTitle) {//是否显示标题
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        TextView tvTips = dialog.findViewById(R.id.dialog_content_tip);
        tvTips.setText(content);

        Button btnOk = dialog.findViewById(R.id.bt_dialog_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isOkExit false the dialog stays open after OK, and the caller must dismiss
                // the returned dialog itself, for example after validating something.
                if (isOkExit) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        Button btnCancel = dialog.findViewById(R.id.bt_dialog_cancel);
        // Hiding only changes visibility; the click handler is still attached below, so the button
        // works again if a caller makes it visible.
        if (noBtnCancel) {//取消按钮隐藏
            btnCancel.setVisibility(View.GONE);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel always dismisses first, whatever isOkExit says, and only then runs the
                // optional listener.
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        //监听返回键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Both the down and the up event of one back press have a repeat count of zero, so
                // backListenter is called twice per press and should check the event action if it
                // must react once.
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getRepeatCount() == 0)) {
                    if (backListenter != null) {
                        backListenter.onKey(dialog, keyCode, event);
                    }
                    // Returning true consumes the key, so back never closes this dialog on its
                    // own; the result of backListenter is ignored, and only the caller's code can
                    // dismiss it.
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
        // Showing a dialog on a finishing activity can fail because its window is going away, so
        // the dialog is then returned without being shown.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 普通对话框
     *
     * @param ctx            上下文
     * @param title          title
     * @param content        content
     * @param hasTitle       是否显示标题
     * @param noBtnOk        true 确定按钮隐藏 false 确定按钮显示
     * @param listener       确定点击事件
     * @param cancelListener 取消按钮事件
     * @param backListenter  物理返回按钮事件
     * @param isOkExit       触发确定后是否退出，true关闭，false不关闭
     * @return Dialog
     */
    public static Dialog moreCutDialog(Context ctx, String title, String content,
                                       boolean hasTitle, boolean noBtnOk, final View.OnClickListener listener, View.OnClickListener cancelListener, DialogInterface.OnKeyListener backListenter, final boolean isOkExit) {
        // Same flow as toggleDialog but with a different layout; here the OK button can be hidden
        // instead of the cancel button.
        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_more_cut, null);
        final CustomDialog dialog = new CustomDialog(ctx, R.style.fade_dialog_style);
        dialog.setContentView(view);
        TextView tvTitle = dialog.findViewById(R.id.dialog_title);
        tvTitle.setText(title);
        if (hasTitle) {//是否显示标题
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        TextView tvTips = dialog.findViewById(R.id.dialog_content_tip);
        tvTips.setText(content);

        Button btnCancel = dialog.findViewById(R.id.bt_dialog_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        Button btnOk = dialog.findViewById(R.id.bt_dialog_ok);
        // As in toggleDialog, the hidden button keeps its click handler.
        if (noBtnOk) {//确认按钮隐藏
            btnOk.setVisibility(View.GONE);
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOkExit) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        //监听返回键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Same back-key rule as toggleDialog: the first press is consumed and forwarded to
                // backListenter, including both its down and up events.
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getRepeatCount() == 0)) {
                    if (backListenter != null) {
                        backListenter.onKey(dialog, keyCode, event);
                    }
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
        // Same finishing-activity guard as the other dialogs: a finishing activity gets the dialog
        // back unshown.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 输入dialog
     *
     * @param ctx            上下文
     * @param listener       确定点击事件
     * @param cancelListener 取消点击事件
     * @return Dialog
     */
    public static Dialog toggleEditDialogCancelOutside(Context ctx, final View.OnClickListener listener, View.OnClickListener cancelListener) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_input, null);
        final Dialog dialog = new CustomDialog(ctx, R.style.fade_dialog_style_cancle_outside);
        // Touches outside the box are ignored, so only the two buttons or the back key can close
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        EditText edInput = dialog.findViewById(R.id.dialog_edit);
        // Focuses the input field once the dialog opens; the typed text is not handed to the
        // listener, so callers read R.id.dialog_edit from the returned dialog.
        edInput.requestFocus();
        Button btnOk = dialog.findViewById(R.id.bt_dialog_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, but its views stay reachable
                // through the returned dialog object.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        Button btnCancel = dialog.findViewById(R.id.bt_dialog_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        // Unlike the confirmation dialogs, this one is shown with no finishing-activity check.
        dialog.show();
        return dialog;
    }

    /**
     * 自动创建字幕dialog
     *
     * @param ctx           上下文
     * @param listener      确定点击事件
     * @param isClearSubtle 是否清空原字幕
     * @return Dialog
     */
    public static Dialog autoCreateTextDialog(Context ctx, final View.OnClickListener listener, boolean isClearSubtle) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_auto_creat_text, null);
        final CustomDialog dialog = new CustomDialog(ctx, R.style.fade_dialog_style);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // The window attributes are changed after setContentView, turning the dialog into a
        // full-width sheet pinned to the bottom whose height follows its content.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.sticker_popup_animation);

        ImageView ivAutoCancle = view.findViewById(R.id.ivAutoCancle);
        RelativeLayout rlCreatStart = view.findViewById(R.id.rlCreatStart);
        TextView tvAutoText = view.findViewById(R.id.tvAutoText);

        RecyclerView rvLanguageSelect = view.findViewById(R.id.rv_language_select);
        rvLanguageSelect.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        List<AiSubtitleSelectBean> selectBeans = new ArrayList<>();
        // The app language picks which entry is selected at the start; its index must match the
        // order of ai_subtitle_param_array.
        String language = EditorApp.Companion.getApp().getLanguage();
        int default_select = 0;
        // Example: a language of "fr-FR" selects index 1, stores 1 and param entry 1 in the
        // preferences, and highlights the second item. A language matching none of these prefixes
        // keeps index 0 and writes nothing, so the preferences keep their previous values.
        if (language.startsWith("en")) {
            default_select = 0;
            AiSubtitleLanguagePref.setSelectLanguage(default_select);
            AiSubtitleLanguagePref.setSelectLanguageText(ctx.getResources().getStringArray(R.array.ai_subtitle_param_array)[0]);
        } else if (language.startsWith("fr")) {
            default_select = 1;
            AiSubtitleLanguagePref.setSelectLanguage(default_select);
            AiSubtitleLanguagePref.setSelectLanguageText(ctx.getResources().getStringArray(R.array.ai_subtitle_param_array)[1]);
        } else if (language.startsWith("ja") || language.startsWith("jp")) {
            default_select = 2;
            AiSubtitleLanguagePref.setSelectLanguage(default_select);
            AiSubtitleLanguagePref.setSelectLanguageText(ctx.getResources().getStringArray(R.array.ai_subtitle_param_array)[2]);
        } else if (language.startsWith("ko")) {
            default_select = 3;
            AiSubtitleLanguagePref.setSelectLanguage(default_select);
            AiSubtitleLanguagePref.setSelectLanguageText(ctx.getResources().getStringArray(R.array.ai_subtitle_param_array)[3]);
        } else if (language.startsWith("es")) {
            default_select = 4;
            AiSubtitleLanguagePref.setSelectLanguage(default_select);
            AiSubtitleLanguagePref.setSelectLanguageText(ctx.getResources().getStringArray(R.array.ai_subtitle_param_array)[4]);
        } else if (language.startsWith("zh")) {
            default_select = 5;
            AiSubtitleLanguagePref.setSelectLanguage(default_select);
            AiSubtitleLanguagePref.setSelectLanguageText(ctx.getResources().getStringArray(R.array.ai_subtitle_param_array)[5]);
        } else if (language.startsWith("ru")) {
            default_select = 6;
            AiSubtitleLanguagePref.setSelectLanguage(default_select);
            AiSubtitleLanguagePref.setSelectLanguageText(ctx.getResources().getStringArray(R.array.ai_subtitle_param_array)[6]);
        }
        // One bean per display name, paired by index with ai_subtitle_param_array, so the param
        // array must have at least as many entries as ai_subtitle_array.
        for (int i = 0; i < ctx.getResources().getStringArray(R.array.ai_subtitle_array).length; i++) {
            AiSubtitleSelectBean aiSubtitleSelectBean = new AiSubtitleSelectBean(i, ctx.getResources().getStringArray(R.array.ai_subtitle_array)[i], ctx.getResources().getStringArray(R.array.ai_subtitle_param_array)[i]);
            selectBeans.add(aiSubtitleSelectBean);
        }
        final AiSubtitleLanguageAdapter aiSubtitleLanguageAdapter = new AiSubtitleLanguageAdapter(selectBeans);
        // Highlights the default item chosen from the app language before the list is attached.
        aiSubtitleLanguageAdapter.select(default_select);
        aiSubtitleLanguageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each tap stores both the position and that item's language parameter, replacing
                // the default written above.
                AiSubtitleLanguagePref.setSelectLanguage(position);
                AiSubtitleLanguagePref.setSelectLanguageText(((AiSubtitleSelectBean) adapter.getItem(position)).getLanguageParam());
                aiSubtitleLanguageAdapter.select(position);
                // Redraws every item so the previous highlight clears and the new one shows.
                aiSubtitleLanguageAdapter.notifyDataSetChanged();
            }
        });
        rvLanguageSelect.setAdapter(aiSubtitleLanguageAdapter);
        // When existing subtitles will be cleared, the start text switches to a string that says
        // so.
        if (isClearSubtle) {
            tvAutoText.setText(R.string.sting_text_stt_create_clear);
        }
        ivAutoCancle.setOnClickListener(v -> dialog.dismiss());
        // Unlike the other dialogs, the listener is called without a null check, so one must be
        // passed; it runs before the sheet is dismissed.
        rlCreatStart.setOnClickListener(v -> {
            listener.onClick(v);
            dialog.dismiss();
        });
        // Shown only while the activity is not finishing; the dialog is returned in either case.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Shows a small non-dismissable loading box with an animated image and returns it so the
     * caller can dismiss it when the work ends.
     */
    public static Dialog showAiSubtitleLoadingDialog(Context ctx) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_ai_subtitle_loading, null);
        ImageView imageView = view.findViewById(R.id.iv_ai_subtitle_anim);
        AlertDialog deleteDialog = new AlertDialog.Builder(ctx).setView(view).create();
        Window window = deleteDialog.getWindow();
        // A fixed 200 dp converted to pixels for the
        // dialog window width.
        int dialogWidth = DensityTools.dp2px(ctx, 200);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
        // The transparent window background leaves only the inflated layout visible, not the
        // default dialog frame.
        window.setBackgroundDrawableResource(R.color.transparent);
        FitCenter centerInside = new FitCenter();
        // optionalTransform applies FitCenter to each frame only when the resource decodes as an
        // animated WebP drawable; other formats load without this transformation.
        Glide.with(ctx).load(R.drawable.anime_audio2text_loading).optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(centerInside)).into(imageView);
        // Touches outside do not close it, but the back key still can, because the dialog stays
        // cancelable.
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
        // The width is applied after show(), because the dialog sets up its window layout while
        // showing and could replace a size set earlier.
        window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        return deleteDialog;
    }

}
