/*
 * Builds and shows a bottom-anchored dialog where the user edits a clip's start and end times as
 * minutes, seconds and tenths of a second, each in its own field. Initial values come from
 * formatting the start, end and current times and splitting each string on ':'. The split current
 * time also backs the two buttons that copy it into the start or end fields. Focus listeners
 * refill emptied fields, and an optional key listener keeps the end tied to start plus a fixed
 * length. The OK button validates the fields, converts them to milliseconds and checks them
 * against the allowed range. It then passes the result to the caller as an int pair on the clicked
 * view's tag.
 */
package com.beldarex.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beldarex.tool.EdToast;
import com.lornelio.colorpicker.R;
import com.obsavel.libenjoyvideoeditor.util.SystemUtility;

/**
 * Holds only static helpers; each call builds its own dialog, and no state is shared between
 * calls.
 */
public class CommonDialog {

	/**
	 * 时间调整对话框,显示当前时间点已经截取片段起始结束时间
	 */
	public static Dialog toggleDurationInputDialog(final Context contxt, OnClickListener listener, OnClickListener cancelListener, int endLineTime,
			int currentTime, int time_start, int time_end, int default_duration) {
		// Delegates with 0 as the lower bound, endLineTime as the upper bound, fixed-length mode
		// off and a fixed length of 0, so the end fields stay editable.
		return toggleDurationInputDialog(contxt, listener, cancelListener, currentTime, 0, endLineTime, time_start, time_end, false, 0, default_duration);
	}

	/**
	 * 时间调整对话框,显示当前时间点已经截取片段起始结束时间
	 * 
	 * @param currentTime
	 *            当前绘制定位时间点
	 * @param const_play_duration_begin
	 *            裁剪片段开始时间
	 * @param const_play_duration_finish
	 *            裁剪片段结束时间
	 * @param time_start
	 *            当前起始时间
	 * @param time_end
	 *            当前结束时间
	 */
	public static Dialog toggleDurationInputDialog(final Context contxt, OnClickListener listener, OnClickListener cancelListener, int currentTime, int const_play_duration_begin,
			int const_play_duration_finish, int time_start, int time_end, boolean is_fix_time, int defaultDuration, int default_duration) {
		View mainView = LayoutInflater.from(contxt).inflate(R.layout.dialog_duration_input, null);
		final Dialog dialog = new Dialog(contxt, R.style.fade_dialog_style);
		dialog.setContentView(mainView);
		Window dialogWindow = dialog.getWindow();
		// Anchors the window to the bottom edge and stretches it across the screen width.
		dialogWindow.setGravity(Gravity.CENTER | Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		dialogWindow.setWindowAnimations(R.style.sticker_popup_animation);

		final EditText et_start_min = dialog.findViewById(R.id.et_duration_input_begin_min);
		final EditText et_start_sec = dialog.findViewById(R.id.et_duration_input_begin_sec);
		final EditText et_start_100ms = dialog.findViewById(R.id.et_duration_input_begin_ms);
		final EditText et_end_min = dialog.findViewById(R.id.et_duration_input_end_min);
		final EditText et_end_sec = dialog.findViewById(R.id.et_duration_input_end_sec);
		final EditText et_end_100ms = dialog.findViewById(R.id.et_duration_input_end_ms);
		final TextView tv_hint = dialog.findViewById(R.id.tv_adjust_hint);
		Html.ImageGetter imageGetter = new ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {
				// The img source is the resource ID written into imgTag below, so it parses as an
				// int; any other source would throw NumberFormatException here.
				int resId = Integer.parseInt(source);
				Drawable drawable = contxt.getResources().getDrawable(resId);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				return drawable;
			}
		};
		// Embeds the drawable's resource ID as the img source so the getter above can load it; the
		// tag fills the tip string's format argument.
		String imgTag = "<img src='" + R.drawable.ic_fastsetting_trans_small + "'/>";
		tv_hint.setText(Html.fromHtml(contxt.getString(R.string.dialog_duration_adjust_tips, imgTag), imageGetter, null));
		final Button bt_start_to_current_time = dialog.findViewById(R.id.bt_adjust_start_time);
		final Button bt_end_to_current_time = dialog.findViewById(R.id.bt_adjust_end_time);

		String stringFormat = "%02d:%02d:%01d";
		String strCurrentTime = SystemUtility.getTimeMinSecMsFormt(currentTime, stringFormat);
		// The code assumes each formatted string splits on ':' into exactly three parts: minutes,
		// seconds and tenths; fewer parts would throw when indexed below. These arrays are also
		// the baseline that OK uses to detect unchanged fields.
		final String[] arr_strCurrentTime = strCurrentTime.split(":");
		String strTimeStart = SystemUtility.getTimeMinSecMsFormt(time_start, stringFormat);
		final String[] arr_time_start = strTimeStart.split(":");
		String strTimeEnd = SystemUtility.getTimeMinSecMsFormt(time_end, stringFormat);
		final String[] arr_time_end = strTimeEnd.split(":");
		et_start_min.setText(arr_time_start[0]);
		et_start_sec.setText(arr_time_start[1]);
		et_start_100ms.setText(arr_time_start[2]);
		et_end_min.setText(arr_time_end[0]);
		et_end_sec.setText(arr_time_end[1]);
		et_end_100ms.setText(arr_time_end[2]);
		// Editing starts in the start-minute field, with the cursor placed after its text.
		et_start_min.requestFocus();
		et_start_min.setSelection(et_start_min.getText().length());
		// 是否固定片段时间长度
		if (is_fix_time) {
			// In fixed-length mode only the end minute and second fields are locked; the end
			// tenths field stays editable.
			et_end_min.setEnabled(false);
			et_end_sec.setEnabled(false);
			OnKeyListener onKeyListener = new OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					int start_min, start_sec;
					start_min = start_sec = 0;
					try {
						// start_min already holds the minutes converted to seconds, so the sum
						// below is a total in seconds. Non-numeric text is caught and leaves each
						// value at 0 or at whatever was parsed before the failure.
						start_min = TextUtils.isEmpty(et_start_min.getText()) ? 0 : 60 * Integer.valueOf(et_start_min.getText().toString());
						start_sec = TextUtils.isEmpty(et_start_sec.getText()) ? 0 : Integer.valueOf(et_start_sec.getText().toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Example: start 01:05 with defaultDuration 3000 gives (60 + 5) * 1000 + 3000
					// = 68000 ms, which the helper formats and splits into end minute and second;
					// the start tenths are not included.
					String strTimeEnd = SystemUtility.getTimeMinSecFormt((start_min + start_sec) * 1000 + defaultDuration);
					String[] arr_time_end = strTimeEnd.split(":");
					et_end_min.setText(arr_time_end[0]);
					et_end_sec.setText(arr_time_end[1]);
					// Returning false leaves the key event unconsumed, so the field still handles
					// the key itself.
					return false;
				}
			};
			et_start_min.setOnKeyListener(onKeyListener);
			et_start_sec.setOnKeyListener(onKeyListener);
		}

		// Each focus listener restores a placeholder when its field is left empty: '00' for
		// minutes and seconds, '0' for tenths, matching the two-digit and one-digit formats used
		// to fill them.
		et_start_min.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					if (TextUtils.isEmpty(et_start_min.getText())) {
						et_start_min.setText("00");
					}
				}
			}
		});

		et_start_sec.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					if (TextUtils.isEmpty(et_start_sec.getText())) {
						et_start_sec.setText("00");
					}
				}
			}
		});
		et_start_100ms.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					if (TextUtils.isEmpty(et_start_100ms.getText())) {
						et_start_100ms.setText("0");
					}
				}
			}
		});

		et_end_min.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					if (TextUtils.isEmpty(et_end_min.getText())) {
						et_end_min.setText("00");
					}
				}
			}
		});

		et_end_sec.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					if (TextUtils.isEmpty(et_end_sec.getText())) {
						et_end_sec.setText("00");
					}
				}
			}
		});
		et_end_100ms.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					if (TextUtils.isEmpty(et_end_100ms.getText())) {
						et_end_100ms.setText("0");
					}
				}
			}
		});
		// 将起始时间调整到当前时间点
		OnClickListener onStartClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 起始时间不能与结束时间同等秒数
				if (et_end_min.getText().toString().equals(arr_strCurrentTime[0]) && et_end_sec.getText().toString().equals(arr_strCurrentTime[1])
						&& et_end_100ms.getText().toString().equals(arr_strCurrentTime[2])) {
					// Example: with current time 00:12:3 and end fields also showing 00:12:3, the
					// press only shows a toast and leaves the start fields unchanged, because
					// start and end would coincide.
					EdToast.showToast(R.string.duration_dialog_time_same_tip);
					return;
				}
				et_start_min.setText(arr_strCurrentTime[0]);
				et_start_sec.setText(arr_strCurrentTime[1]);
				et_start_100ms.setText(arr_strCurrentTime[2]);
			}
		};

		bt_start_to_current_time.setOnClickListener(onStartClickListener);

		// 将结束时间调整到当前时间点
		OnClickListener onEndClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 结束时间不能与起始时间同等秒数
				if (et_start_min.getText().toString().equals(arr_strCurrentTime[0]) && et_start_sec.getText().toString().equals(arr_strCurrentTime[1])
						&& et_start_100ms.getText().toString().equals(arr_strCurrentTime[2])) {
					// Mirrors the start button: refuses when the start fields already show the
					// current time.
					EdToast.showToast(R.string.duration_dialog_time_same_tip);
					return;
				}
				et_end_min.setText(arr_strCurrentTime[0]);
				et_end_sec.setText(arr_strCurrentTime[1]);
				et_end_100ms.setText(arr_strCurrentTime[2]);
			}
		};
		bt_end_to_current_time.setOnClickListener(onEndClickListener);

		final Dialog fdialog = dialog;

		// Final copies so the OK listener below can read the range bounds.
		final int f_const_play_duration_begin = const_play_duration_begin;
		final int f_const_play_duration_finish = const_play_duration_finish;
		dialog.findViewById(R.id.bt_dialog_ok).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isValidFormat = true;
				int startTimeMs = 0, endTimeMs = 0;

				// Every empty field is checked in turn, not just the first. Each one shows a
				// toast, is refilled with its placeholder and takes focus, so the last empty field
				// checked keeps the focus.
				if (TextUtils.isEmpty(et_start_min.getText())) {
					EdToast.showToast(R.string.input_cannot_empty);
					isValidFormat = false;
					et_start_min.requestFocus();
					et_start_min.setText("00");
					et_start_min.setSelection(et_start_min.getText().length());
				}
				if (TextUtils.isEmpty(et_start_sec.getText())) {
					EdToast.showToast(R.string.input_cannot_empty);
					isValidFormat = false;
					et_start_sec.setText("00");
					et_start_sec.setSelection(et_start_sec.getText().length());
					et_start_sec.requestFocus();
				}
				if (TextUtils.isEmpty(et_start_100ms.getText())) {
					EdToast.showToast(R.string.input_cannot_empty);
					isValidFormat = false;
					et_start_100ms.setText("0");
					et_start_100ms.setSelection(et_start_100ms.getText().length());
					et_start_100ms.requestFocus();
				}
				if (TextUtils.isEmpty(et_end_min.getText())) {
					EdToast.showToast(R.string.input_cannot_empty);
					isValidFormat = false;
					et_end_min.setText("00");
					et_end_min.setSelection(et_end_min.getText().length());
					et_end_min.requestFocus();
				}
				if (TextUtils.isEmpty(et_end_sec.getText())) {
					EdToast.showToast(R.string.input_cannot_empty);
					isValidFormat = false;
					et_end_sec.setText("00");
					et_end_sec.setSelection(et_end_sec.getText().length());
					et_end_sec.requestFocus();
				}
				if (TextUtils.isEmpty(et_end_100ms.getText())) {
					EdToast.showToast(R.string.input_cannot_empty);
					isValidFormat = false;
					et_end_100ms.setText("0");
					et_end_100ms.setSelection(et_end_100ms.getText().length());
					et_end_100ms.requestFocus();
				}
				if (isValidFormat) {
					try {
						// Fields whose text still matches the initial split strings keep the exact
						// original millisecond value. They are not rebuilt from the displayed
						// digits, which carry only tenths of a second.
						if (et_start_min.getText().toString().equals(arr_time_start[0]) && et_start_sec.getText().toString().equals(arr_time_start[1])
								&& et_start_100ms.getText().toString().equals(arr_time_start[2]) && et_end_min.getText().toString().equals(arr_time_end[0])
								&& et_end_sec.getText().toString().equals(arr_time_end[1]) && et_end_100ms.getText().toString().equals(arr_time_end[2])) {
							// 起始与结束时间都没有变更过
							startTimeMs = time_start;
							endTimeMs = time_end;
							if (cancelListener != null) {
								// After the cancel callback runs, validation still continues; if
								// it passes, the dialog also dismisses and listener receives the
								// original times.
								cancelListener.onClick(v);
							}
						} else if (et_start_min.getText().toString().equals(arr_time_start[0]) && et_start_sec.getText().toString().equals(arr_time_start[1])
								&& et_start_100ms.getText().toString().equals(arr_time_start[2])) {
							// 起始时间没有变更过
							startTimeMs = time_start;
							// Example: end fields '02', '10', '5' give (60 * 2 + 10) * 1000 + 5 *
							// 100 = 130500 ms.
							endTimeMs = (60 * Integer.valueOf(et_end_min.getText().toString()) + Integer.valueOf(et_end_sec.getText().toString())) * 1000
									+ Integer.valueOf(et_end_100ms.getText().toString()) * 100;
						} else if (et_end_min.getText().toString().equals(arr_time_end[0]) && et_end_sec.getText().toString().equals(arr_time_end[1])
								&& et_end_100ms.getText().toString().equals(arr_time_end[2])) {
							// 结束时间没有变更过
							startTimeMs = (60 * Integer.valueOf(et_start_min.getText().toString()) + Integer.valueOf(et_start_sec.getText().toString())) * 1000
									+ Integer.valueOf(et_start_100ms.getText().toString()) * 100;
							endTimeMs = time_end;
						} else {
							startTimeMs = (60 * Integer.valueOf(et_start_min.getText().toString()) + Integer.valueOf(et_start_sec.getText().toString())) * 1000
									+ Integer.valueOf(et_start_100ms.getText().toString()) * 100;
							endTimeMs = (60 * Integer.valueOf(et_end_min.getText().toString()) + Integer.valueOf(et_end_sec.getText().toString())) * 1000
									+ Integer.valueOf(et_end_100ms.getText().toString()) * 100;
						}
					} catch (Exception e) {
						// A parse failure marks the input invalid, but the range checks below
						// still run on whatever values were set before it, so more toasts may
						// follow.
						e.printStackTrace();
						isValidFormat = false;
						EdToast.showToast(R.string.input_invalid);
					}

					// Each range check runs on its own, so several can fail and show toasts
					// together. Start must not fall below the lower bound, end must not exceed the
					// upper bound, and start must be strictly less than end.
					if (startTimeMs < f_const_play_duration_begin) {
						isValidFormat = false;
						EdToast.showToast(R.string.duration_input_starttimeout_errinfo);
						et_start_min.requestFocus();
						et_start_min.setSelection(et_start_min.getText().length());
					}
					if (endTimeMs > f_const_play_duration_finish) {
						isValidFormat = false;
						EdToast.showToast(R.string.duration_input_endtimeout_errinfo);
						et_end_min.requestFocus();
						et_end_min.setSelection(et_end_min.getText().length());
					}
					if (startTimeMs >= endTimeMs) {
						isValidFormat = false;
						EdToast.showToast(R.string.duration_input_startgtend_errinfo);
						et_start_min.requestFocus();
						et_start_min.setSelection(et_start_min.getText().length());
					}
				}

				if (isValidFormat == false) {
					return;
				}
				// Dismissed before the callback, which reads the result from the clicked OK view's
				// tag as {startMs, endMs}.
				fdialog.dismiss();
				if (listener != null) {
					int time[] = new int[2];
					time[0] = startTimeMs;
					time[1] = endTimeMs;
					v.setTag(time);
					listener.onClick(v);
				}
			}
		});

		// The dialog is already showing when returned, so callers need not call show().
		dialog.show();

		return dialog;
	}

	/**
	 * Callback pair: confirm receives the clicked view, cancel takes no arguments.
	 */
	public interface OnDialogClickListener {
		public void onConfirmListener(View v);

		public void onCancelListener();
	}
}
