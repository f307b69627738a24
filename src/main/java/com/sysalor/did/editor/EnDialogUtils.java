/*
 * Builds and shows a modal dialog that tells the user how many free uses are left, drawing the
 * count as a row of digit images. The count is split into decimal digits, and each digit image is
 * inflated from the item layout and inserted into the row. The two description texts come from
 * string resources the caller passes in. The confirm, become-VIP and close buttons and the back
 * key each dismiss the dialog before calling their optional listener. The VIP button is hidden
 * when the app reports a VIP user.
 */
package com.sysalor.did.editor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldarex.tool.CustomDialog;
import com.sysalor.did.App;
import com.sysalor.did.R;

public class EnDialogUtils {
    /**
     * Indexed by digit value, so entry n must be the image for digit n; the drawing code uses a
     * digit from 0 to 9 directly as the index.
     */
    public static int[] number_icon_values = {
            R.drawable.ic_use_free_0,
            R.drawable.ic_use_free_1,
            R.drawable.ic_use_free_2,
            R.drawable.ic_use_free_3,
            R.drawable.ic_use_free_4,
            R.drawable.ic_use_free_5,
            R.drawable.ic_use_free_6,
            R.drawable.ic_use_free_7,
            R.drawable.ic_use_free_8,
            R.drawable.ic_use_free_9,
    };


    /**
     * resultTimes must be zero or more, because each digit indexes number_icon_values directly and
     * a negative value would fall outside the array. The context is cast to Activity before
     * showing, and the dialog is shown only while that Activity is not finishing.
     */
    public static void toggleUseFreeDialog(Context context, int resultTimes, int resDes, int resTimesDes,
                                           View.OnClickListener clickListener, View.OnClickListener onClickVipListener, View.OnClickListener onClickCloseListener, DialogInterface.OnKeyListener onKeyListener) {

        //将布局转化为View对象
        View logoutView = LayoutInflater.from(context).inflate(R.layout.dialog_use_free_time, null);
        final CustomDialog customDialog = new CustomDialog(context, R.style.fade_dialog_style);
        customDialog.setContentView(logoutView);
        // Touches outside do not close the dialog, so only the buttons or the back key dismiss it.
        customDialog.setCanceledOnTouchOutside(false);

        ((TextView) customDialog.findViewById(R.id.tv_free_des)).setText(resDes);
        ((TextView) customDialog.findViewById(R.id.tv_free_times_des)).setText(resTimesDes);


        LinearLayout linearLayout = customDialog.findViewById(R.id.ll_free_times);
        // A single digit needs just one image, appended to the empty row.
        if (resultTimes < 10) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_use_free_time, null);
            ImageView tvFreeTimes = itemView.findViewById(R.id.tv_free_times);
            tvFreeTimes.setImageResource(number_icon_values[resultTimes]);
            linearLayout.addView(itemView);
        } else {
            // Takes digits from the least significant end and inserts each at index 0, so they end
            // up in reading order. For 123 it adds 3, then 2 before it, then the leftover 1 before
            // both, giving 1 2 3. The loop ends only through the inner break, once the quotient
            // drops below 10.
            while (true) {
                if (resultTimes > 9) {
                    int edge = resultTimes % 10;
                    View itemFrontView = LayoutInflater.from(context).inflate(R.layout.item_use_free_time, null);
                    ImageView tvFreeTimes = itemFrontView.findViewById(R.id.tv_free_times);
                    tvFreeTimes.setImageResource(number_icon_values[edge]);
                    linearLayout.addView(itemFrontView, 0);
                    resultTimes = resultTimes / 10;
                    if (resultTimes < 10) {
                        View itemEndView = LayoutInflater.from(context).inflate(R.layout.item_use_free_time, null);
                        ImageView tvFreeEndTimes = itemEndView.findViewById(R.id.tv_free_times);
                        tvFreeEndTimes.setImageResource(number_icon_values[resultTimes]);
                        linearLayout.addView(itemEndView, 0);
                        break;
                    }
                }
            }
        }

        Button confirmButton = customDialog.findViewById(R.id.btn_use_confirm);
        confirmButton.setOnClickListener((View v) -> {
            customDialog.dismiss();
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });

        Button becomeVipButton = customDialog.findViewById(R.id.btn_become_vip);
        becomeVipButton.setOnClickListener((View v) -> {
            customDialog.dismiss();
            if (onClickVipListener != null) {
                onClickVipListener.onClick(v);
            }
        });

        // Reads the VIP state each time the dialog is built, so a user who upgrades no longer sees
        // the button on the next call.
        if (App.Companion.getApp().isVip())
            becomeVipButton.setVisibility(View.GONE);
        else
            becomeVipButton.setVisibility(View.VISIBLE);

        //取消
        ImageView cancelButton = customDialog.findViewById(R.id.btn_use_close);
        cancelButton.setOnClickListener((View v) -> {
            customDialog.dismiss();
            if (onClickCloseListener != null) {
                onClickCloseListener.onClick(v);
            }
        });
        // Acts only on a back event with repeat count 0. It dismisses the dialog, forwards the
        // event to onKeyListener and returns true to consume it. Other keys and repeated events
        // return false, so the dialog's default handling applies.
        customDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                dialog.dismiss();
                if (onKeyListener != null) {
                    onKeyListener.onKey(customDialog, keyCode, event);
                }
                return true;
            }

            return false;
        });
        if (context != null && !((Activity) context).isFinishing())
            customDialog.show();
    }
}
