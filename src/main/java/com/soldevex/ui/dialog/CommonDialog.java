/*
 * Builds three custom dialogs on an Android Dialog: a message or single text field with one or two
 * buttons, a form with two text fields, and an hours-and-minutes timer picked on two wheels. Each
 * call creates a fresh Dialog, inflates a layout, fills its views, and wires buttons that report
 * POSITIVE_BTN or NEGATIVE_BTN to an optional caller listener before dismissing. TimerAdapter
 * turns a wheel index into a number label, and initWheel gives both timer wheels the same look.
 * Any exception while building is caught and printed, so no dialog appears and no listener is
 * called.
 */
package com.soldevex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soldevex.obj.wheel.AbstractWheelTextAdapter;
import com.soldevex.obj.wheel.OnWheelScrollListener;
import com.soldevex.obj.wheel.WheelView;
import com.welnetor.R;

/**
 * Purpose of this class is to show dialog AlertDialog Typing Input Dialog
 * 
 */
public class CommonDialog {
	/**
	 * Action codes handed to every listener here: 0 for the positive or start button, 1 for the
	 * negative or cancel button.
	 */
	public static final int POSITIVE_BTN = 0;
	public static final int NEGATIVE_BTN = 1;

	/**
	 * edt_dialog1 is passed even when it is hidden, so callers of the edit-text variant read the
	 * typed text from it in the POSITIVE_BTN callback.
	 */
	public interface onDialogActionListener {
		public void onActionPerformed(int action, EditText edt_dialog1);
	}

	/**
	 * The negative button appears only when negbtntxt is non-empty; null or "" gives a single
	 * centred button, and the message is shown as plain text, never as an editable field.
	 */
	public void showAlertDialog(Context context, String posbtntxt,
			String negbtntxt, String message1, String title,
			final onDialogActionListener onActionListener) {
		showDialog(context, posbtntxt, negbtntxt, message1, title,
				!TextUtils.isEmpty(negbtntxt), onActionListener, false, 0);

	}

	/**
	 * isEditText picks between an editable field prefilled with message and a read-only text view;
	 * inputType is applied only in edit mode.
	 */
	public void showDialog(Context context, String posbtntxt, String negbtntxt,
			String message, String title, boolean isNegBtn,
			final onDialogActionListener onActionListener,
			boolean isEditText, int inputType) {

		try {
			final Dialog mDialog = new Dialog(context);

			// The no-title feature has to be requested before setContentView adds content, or
			// Dialog throws.
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // setContentView
																	// before
																	// setTitle
			mDialog.setContentView(R.layout.dialog_common);
			mDialog.setTitle(null);
			// A transparent window background lets the layout's own background show instead of the
			// default dialog frame.
			mDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(context.getResources().getColor(R.color.transparent)));

			TextView txv_dialog_title = (TextView) mDialog
					.findViewById(R.id.txv_dialog_title);
			TextView posBtn = (TextView) mDialog.findViewById(R.id.posBtn);
			final TextView negBtn = (TextView) mDialog.findViewById(R.id.negBtn);

			// A null or empty title leaves the title text that the layout defines.
			if (!TextUtils.isEmpty(title)) {
				txv_dialog_title.setText(title);
			}
			final EditText edt_dialog1 = (EditText) mDialog
					.findViewById(R.id.edt_dialog1);
			final EditText edt_dialog2 = (EditText) mDialog
					.findViewById(R.id.edt_dialog2);
			// The second field belongs to showTwoEditDialog and is hidden here.
			edt_dialog2.setVisibility(View.GONE);

			TextView txv_dialog_content = (TextView) mDialog
					.findViewById(R.id.txv_dialog_content);

			if (isEditText) {
				edt_dialog1.setVisibility(View.VISIBLE);
				txv_dialog_content.setVisibility(View.GONE);
				edt_dialog1.setText(message);
				edt_dialog1.setInputType(inputType);
			} else {
				edt_dialog1.setVisibility(View.GONE);
				txv_dialog_content.setVisibility(View.VISIBLE);
				txv_dialog_content.setText(message);

			}
			// An empty label keeps the layout's text; otherwise the label is upper-cased with the
			// default locale, e.g. "ok" becomes "OK".
			if (!TextUtils.isEmpty(posbtntxt)) {
				posBtn.setText(posbtntxt.toUpperCase());
			}
			// The listener may be null; the button then only dismisses the dialog.
			posBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onActionListener != null) {
						onActionListener.onActionPerformed(POSITIVE_BTN,
								edt_dialog1);
					}
					mDialog.dismiss();
				}
			});

			if (isNegBtn) {
				negBtn.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(negbtntxt)) {
					negBtn.setText(negbtntxt.toUpperCase());
				}
				negBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onActionListener != null) {
							onActionListener.onActionPerformed(NEGATIVE_BTN,
									edt_dialog1);
						}
						mDialog.dismiss();
					}
				});

			} else {
				// With one button, the positive label is centred in the space the negative one
				// would take.
				negBtn.setVisibility(View.GONE);
				posBtn.setGravity(Gravity.CENTER);
			}

			mDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public interface onUpdateParkingDialogActionListener {
		public void onActionPerformed(int action, EditText edt_dialog1,
				EditText edt_dialog2);
	}

	/**
	 * Both fields are shown, each with its own text, input type and hint. This variant sets no
	 * transparent background, and when isNegBtn is false the negative button keeps the layout's
	 * own visibility and gets no click listener.
	 */
	public void showTwoEditDialog(Context context, String posbtntxt,
			String negbtntxt, String message1, String message2, String title,
			boolean isNegBtn,
			final onUpdateParkingDialogActionListener onActionListener,
			int inputType1, int inputType2, String hint1, String hint2) {

		try {
			final Dialog mDialog = new Dialog(context);

			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // setContentView
																	// before
																	// setTitle
			mDialog.setContentView(R.layout.dialog_common);
			mDialog.setTitle(null);

			TextView txv_dialog_title = (TextView) mDialog
					.findViewById(R.id.txv_dialog_title);
			TextView posBtn = (TextView) mDialog.findViewById(R.id.posBtn);
			TextView negBtn = (TextView) mDialog.findViewById(R.id.negBtn);

			if (!TextUtils.isEmpty(title)) {
				txv_dialog_title.setText(title);
			}
			final EditText edt_dialog1 = (EditText) mDialog
					.findViewById(R.id.edt_dialog1);
			final EditText edt_dialog2 = (EditText) mDialog
					.findViewById(R.id.edt_dialog2);
			TextView txv_dialog_content = (TextView) mDialog
					.findViewById(R.id.txv_dialog_content);
			// Only the two fields show; the message text view is hidden.
			txv_dialog_content.setVisibility(View.GONE);

			edt_dialog1.setText(message1);
			edt_dialog2.setText(message2);
			edt_dialog1.setInputType(inputType1);
			edt_dialog2.setInputType(inputType2);
			// Hints show only while a field is empty, so a non-empty message hides its hint.
			edt_dialog1.setHint(hint1);
			edt_dialog2.setHint(hint2);

			if (!TextUtils.isEmpty(posbtntxt)) {
				posBtn.setText(posbtntxt.toUpperCase());
			}
			posBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onActionListener != null) {
						onActionListener.onActionPerformed(POSITIVE_BTN,
								edt_dialog1, edt_dialog2);
					}
					mDialog.dismiss();
				}
			});

			if (isNegBtn) {
				if (!TextUtils.isEmpty(negbtntxt)) {
					negBtn.setText(negbtntxt.toUpperCase());
				}
				negBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onActionListener != null) {
							onActionListener.onActionPerformed(NEGATIVE_BTN,
									edt_dialog1, edt_dialog2);
						}
						mDialog.dismiss();
					}
				});

			}
			mDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	////////////////////////////// Timer Dailog//////////////////////////////////////////

	public interface onTimerActionListener {
		/**
		 * timeInMillis fits an int: the largest pick, 23 h 59 min, is 86,340,000 ms.
		 */
		public void onActionPerformed(int action, int timeInMillis,
				boolean timerStarted);
	}

	/**
	 * Hours run 0 to 23 and minutes 0 to 59; the minute wheel is cyclic, so scrolling past 59
	 * wraps to 00.
	 */
	public void showTimerDialog(Context context,
			final onTimerActionListener onActionListener) {
		try {
			final Dialog mDialog = new Dialog(context);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // setContentView
																	// before
																	// setTitle
			mDialog.setContentView(R.layout.dialog_timer);
			mDialog.setTitle(null);
			mDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(context.getResources().getColor(R.color.transparent)));
			Button btnCancel = (Button) mDialog.findViewById(R.id.btnCancel);
			Button btnStartTimer = (Button) mDialog
					.findViewById(R.id.btnStartTimer);

			final WheelView hrs = (WheelView) mDialog.findViewById(R.id.hrs);

			final WheelView mins = (WheelView) mDialog.findViewById(R.id.mins);

			// Wheels are styled before their adapters are attached.
			initWheel(hrs, context);
			initWheel(mins, context);

			hrs.setViewAdapter(new TimerAdapter(context, 0, 23));
			// "%02d" pads minutes to two digits, e.g. 5 shows as "05"; hours have no format and
			// show as plain numbers.
			mins.setViewAdapter(new TimerAdapter(context, 0, 59, "%02d"));
			mins.setCyclic(true);
			OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
				}

				public void onScrollingFinished(WheelView wheel) {

				}
			};
			hrs.addScrollingListener(scrollListener);
			mins.addScrollingListener(scrollListener);

			// Cancel reports NEGATIVE_BTN with 0 ms and timerStarted false.
			btnCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (onActionListener != null) {
						onActionListener.onActionPerformed(NEGATIVE_BTN, 0,
								false);
					}
					mDialog.dismiss();
				}
			});
			btnStartTimer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both adapters start at 0, so the wheel index equals the value. Example: hour
					// item 2 and minute item 30 give 2*3,600,000 + 30*60,000 = 9,000,000 ms.
					int timeinmillies = 0;
					timeinmillies += hrs.getCurrentItem() * 60 * 60 * 1000;
					timeinmillies += mins.getCurrentItem() * 60 * 1000;
					// use Milliseconds(do not use seconds)
					// == Millisecond is a unit of time equivalent to one
					// thousandth (10-3) of a second. For example, a millisecond
					// is a 1/1000 of a second.
					if (onActionListener != null) {
						onActionListener.onActionPerformed(POSITIVE_BTN,
								timeinmillies, true);
					}

					mDialog.dismiss();

				}
			});

			mDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps wheel index i to minValue + i, optionally formatted; the range is inclusive at both
	 * ends.
	 */
	public static class TimerAdapter extends AbstractWheelTextAdapter {
		// Default values

		public static final int DEFAULT_MAX_VALUE = 9;

		private static final int DEFAULT_MIN_VALUE = 0;

		// Values
		private int minValue;
		private int maxValue;

		// format
		private String format;

		/**
		 * Constructor
		 * 
		 * @param context
		 *            the current context
		 */
		public TimerAdapter(Context context) {
			// Without a range the wheel shows 0 to 9, ten items.
			this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
		}

		/**
		 * Constructor
		 * 
		 * @param context
		 *            the current context
		 * @param minValue
		 *            the wheel min value
		 * @param maxValue
		 *            the wheel max value
		 */
		public TimerAdapter(Context context, int minValue, int maxValue) {
			this(context, minValue, maxValue, null);
		}

		/**
		 * Constructor
		 * 
		 * @param context
		 *            the current context
		 * @param minValue
		 *            the wheel min value
		 * @param maxValue
		 *            the wheel max value
		 * @param format
		 *            the format string
		 */
		public TimerAdapter(Context context, int minValue, int maxValue,
				String format) {
			// Items are inflated from timer_holo_layout, and R.id.timer is set as the item text
			// resource after the super call.
			super(context, R.layout.timer_holo_layout, 0);

			this.minValue = minValue;
			this.maxValue = maxValue;
			this.format = format;
			setItemTextResource(R.id.timer);
		}

		@Override
		public CharSequence getItemText(int index) {
			// An index outside 0..count-1 yields null, e.g. index 24 on the 0..23 hour wheel.
			if (index >= 0 && index < getItemsCount()) {
				int value = minValue + index;
				// With no format the value is a plain decimal, e.g. 7 becomes "7"; with "%02d" it
				// becomes "07". String.format uses the default locale.
				return format != null ? String.format(format, value) : Integer
						.toString(value);
			}
			return null;
		}

		@Override
		public int getItemsCount() {
			// Inclusive count, e.g. 0..59 gives 60 items; maxValue must not be below minValue - 1
			// or the count goes negative.
			return maxValue - minValue + 1;
		}

	}

	/**
	 * Shows five rows, sets the holo background and foreground drawables, selects item 1, and
	 * fades the shadow from opaque to clear in one grey (alpha ff, 88, 00).
	 */
	private void initWheel(WheelView wheelView, Context context) {
		// Counts
		wheelView.setVisibleItems(5);
		wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
		wheelView.setWheelForeground(R.drawable.wheel_val_holo);
		wheelView.setShadowColor(0xffd6d7d9, 0x88d6d7d9, 0x00d6d7d9);
		wheelView.setCurrentItem(1);

	}
}
