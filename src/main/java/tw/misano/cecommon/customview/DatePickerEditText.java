/*
 * Shows a date as formatted text and lets the user change it only through a DatePickerDialog. Call
 * setupDatePicker before the field can gain focus. It removes the key listener, builds the dialog,
 * writes the first date and installs a focus listener. When the field gains focus, its text is
 * parsed to preset the picker and the dialog is shown. OK writes the picked date back as text, and
 * every dismissal clears focus.
 */
package tw.misano.cecommon.customview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import tw.misano.cecommon.utils.DateUtils;
import tw.misano.cecommon.utils.StringUtils;

public class DatePickerEditText extends ParamEditText {
	DatePickerDialog datePickerDialog;

	String dialogTitle;

	public DatePickerEditText(Context context) {
		super(context);
	}

	public DatePickerEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DatePickerEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Time fields are set to zero so that only the picked day reaches the formatter. DatePicker
	 * and Calendar both count months from 0, so the month passes through unchanged.
	 */
	private void updateTextFromPicker() {
		DatePicker picker = datePickerDialog.getDatePicker();

		Calendar calendar = Calendar.getInstance();
		calendar.set(picker.getYear(), picker.getMonth(),
				picker.getDayOfMonth(), 0, 0, 0);

		DatePickerEditText.this.setText(DateUtils.formatDate(calendar.getTime()));
	}

	/**
	 * The date must be non-null because its fields are read directly. Date.getYear counts years
	 * since 1900, which is why 1900 is added; getMonth is already 0-based, as the dialog expects.
	 */
	public DatePickerEditText setupDatePicker(String dialogTitle, Date date) {
		// With no key listener the keyboard cannot edit the text, so it changes only through the
		// dialog or setOldDate.
		setKeyListener(null);
		this.dialogTitle = dialogTitle;

		// No OnDateSetListener is passed; the positive button set below is the only path that
		// writes the picked date.
		DatePickerEditText.this.datePickerDialog = new DatePickerDialog(
				getContext(), null, date.getYear() + 1900, date.getMonth(),
				date.getDate());
		DatePickerEditText.this.datePickerDialog.setTitle(dialogTitle);
		// Both limits are offsets back from the clock at setup time. The minimum subtracts the
		// larger amount and the maximum the smaller, so every selectable day lies before now.
		DatePickerEditText.this.datePickerDialog.getDatePicker().setMinDate(
				System.currentTimeMillis() - 2049840000000L);
		DatePickerEditText.this.datePickerDialog.getDatePicker().setMaxDate(
				System.currentTimeMillis() - 567648000000L);
		DatePickerEditText.this.datePickerDialog.setButton(
				DatePickerDialog.BUTTON_POSITIVE,
				getContext().getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DatePickerEditText.this.updateTextFromPicker();
					}
				});

		DatePickerEditText.this.datePickerDialog.setButton(
				DatePickerDialog.BUTTON_NEGATIVE,
				getContext().getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		// Without clearing focus the field would keep it, and a later tap would raise no focus
		// gain, so the dialog could not open again.
		DatePickerEditText.this.datePickerDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						DatePickerEditText.this.clearFocus();
					}
				});

		// Stores the formatted date both as the visible text and as the ParamEditText old value.
		setOldDate(date);

		setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Date date;
					try {
						date = DateUtils.parseDate(getText().toString());

						GregorianCalendar cal = new GregorianCalendar();
						cal.setTime(date);

						DatePickerEditText.this.datePickerDialog
								.getDatePicker().updateDate(
										cal.get(Calendar.YEAR),
										cal.get(Calendar.MONTH),
										cal.get(Calendar.DAY_OF_MONTH));
					} catch (ParseException e) {
						// fall back to the latest selectable date
						date = new Date(
								DatePickerEditText.this.datePickerDialog
										.getDatePicker().getMaxDate());

						GregorianCalendar cal = new GregorianCalendar();
						cal.setTime(date);

						DatePickerEditText.this.datePickerDialog
								.getDatePicker().updateDate(
										cal.get(Calendar.YEAR),
										cal.get(Calendar.MONTH),
										cal.get(Calendar.DAY_OF_MONTH));

						// A parse failure is only logged; the dialog still opens below, preset to
						// the maximum date.
						Log.w(TAG, StringUtils.stackTraceOf(e));
					}

					DatePickerEditText.this.datePickerDialog.show();
				}
			}
		});

		return this;
	}

	public void setOldDate(Date date) {
		setText(DateUtils.formatDate(date));
		setOldValue(DateUtils.formatDate(date));
	}
}
