/*
 * Turns a ParamEditText into a read-only field that opens a dialog of NumberPicker wheels when
 * tapped. The wheels show the keys of key-value lists, and getValue returns the matching values.
 * configure builds the first wheel and the dialog and must run before any touch or focus event,
 * because those handlers use the fields it sets. setRangeOptions fills the second wheel first,
 * then calls configure and replaces the dialog content with both wheels. Pressing OK writes the
 * chosen keys into the text. onFocusChange and applySelection move the wheels to match a given
 * text.
 */
package tw.misano.cecommon.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

import tw.misano.cecommon.ResourceIds;
import tw.misano.cecommon.utils.KeyValuePair;

public class OptionPickerView extends ParamEditText
        implements View.OnFocusChangeListener {
    final static String TAG = OptionPickerView.class.getSimpleName();

    List<KeyValuePair<String, String>> options;
    String[] labels;
    NumberPicker picker;
    AlertDialog dialog;
    /**
     * Appended to the shown key and to each label when matching text; setOptions and
     * setRangeOptions both pass "".
     */
    String suffix = "";
    String title;
    // second wheel of a min-max range; null for a single choice
    List<KeyValuePair<String, String>> rightOptions;
    String[] rightLabels;
    NumberPicker rightPicker;

    public OptionPickerView(Context context) {
        super(context);
    }

    public OptionPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptionPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows keys, not values: in range mode, keys "1" and "5" give "1-5"; otherwise the key is
     * followed by suffix.
     */
    private void updateDisplayedText() {
        if (rightPicker != null) {
            setText(options.get(picker.getValue()).key + "-" + rightOptions.get(rightPicker.getValue()).key);
            return;
        }
        setText(options.get(picker.getValue()).key + suffix);
    }

    /** Sets both wheels when value is a "min-max" text of their labels. */
    private void selectRange(String value) {
        // Checks every left-right pair; if several pairs join to the same text, the last match
        // wins, and text that matches no pair leaves both wheels unchanged.
        for (int i = 0; i < labels.length; ++i) {
            for (int j = 0; j < rightLabels.length; ++j) {
                if ((labels[i] + "-" + rightLabels[j]).equals(value)) {
                    picker.setValue(i);
                    rightPicker.setValue(j);
                }
            }
        }
    }

    /**
     * Calls super.setOldValue directly because this class overrides setOldValue to call back into
     * applySelection, so calling the override here would recurse without end.
     */
    public OptionPickerView applySelection(String value) {
        super.setOldValue(value);
        if (rightPicker != null) {
            selectRange(value);
            return this;
        }
        for (int i = 0; i < labels.length; ++i) {
            if ((labels[i] + suffix).equals(value)) {
                picker.setValue(i);
            }
        }
        return this;
    }

    public OptionPickerView setOptions(String title, String currentValue, List<KeyValuePair<String, String>> options) {
        return configure(title, currentValue, options, "");
    }

    /**
     * A min-max picker: two wheels side by side, shown as "min-max" and stored under one key.
     */
    public OptionPickerView setRangeOptions(String title, String currentValue, List<KeyValuePair<String, String>> leftOptions,
                                            List<KeyValuePair<String, String>> rightOptions) {
        // The right wheel is set up before configure runs, because configure calls applySelection,
        // which checks rightPicker to choose range matching.
        this.rightOptions = rightOptions;
        this.rightLabels = new String[rightOptions.size()];
        int i = 0;
        for (KeyValuePair<String, String> k : rightOptions) {
            this.rightLabels[i++] = k.key;
        }
        this.rightPicker = (NumberPicker) View.inflate(getContext(), ResourceIds.Layout.ce_number_picker, null);
        this.rightPicker.setMinValue(0);
        // An empty list gives a range of 0 to 0 rather than a negative maximum.
        this.rightPicker.setMaxValue(rightOptions.size() > 0 ? rightOptions.size() - 1 : 0);
        this.rightPicker.setDisplayedValues(this.rightLabels);
        this.rightPicker.setWrapSelectorWheel(false);
        configure(title, currentValue, leftOptions, "");

        LinearLayout wheels = new LinearLayout(getContext());
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        // A width of 0 with weight 1 on both wheels splits the row evenly between them.
        wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(rightPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // Replaces the dialog view that configure set, which held the left wheel alone.
        dialog.setView(wheels);
        return this;
    }

    public OptionPickerView configure(String title, String currentValue, List<KeyValuePair<String, String>> options, String suffix) {
        this.setOnFocusChangeListener(this);
        // Without a key listener the keyboard cannot edit the text, so it changes only through the
        // dialog.
        this.setKeyListener(null);
        this.suffix = suffix;
        this.options = options;
        this.title = title;

        this.labels = new String[options.size()];
        int i = 0;
        for (KeyValuePair<String, String> k : options) {
            this.labels[i++] = k.key;
        }

        this.picker = (NumberPicker) View.inflate(getContext(), ResourceIds.Layout.ce_number_picker, null);

        this.picker.setMinValue(0);

        this.picker.setMaxValue(options.size() > 0 ? options.size() - 1 : 0);
        this.picker.setDisplayedValues(this.labels);

        this.picker.setWrapSelectorWheel(false);
        // Runs before the dialog is built; it only moves the wheels and records the old value.
        applySelection(currentValue);

        this.dialog = new AlertDialog.Builder(getContext()).setTitle(title).setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Focus stays on the field after OK, so onFocusChange does not run again
                        // until focus is lost and regained.
                        updateDisplayedText();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing focus means the next focus fires onFocusChange again, which
                        // puts the wheels back to match the text.
                        clearFocus();
                    }
                })
                .create();
        return this;
    }

    @Override
    public ParamEditText setOldValue(String v) {
        return applySelection(v);
    }

    @Override
    public String getValue() {
        if (rightPicker != null) {
            return options.get(picker.getValue()).value + "-" + rightOptions.get(rightPicker.getValue()).value;
        }
        return options.get(picker.getValue()).value;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // With nothing picked yet the current value is the old one, which the hint shows.
            String currentValue = getText().length() > 0 ? getText().toString() : String.valueOf(getHint());
            // Starts near the middle as a fallback when the current value matches no label. For
            // example, 10 labels give index 4. With 0 or 1 labels this computes -1, which
            // NumberPicker clamps.
            picker.setValue(labels.length / 2 - 1);
            if (rightPicker != null) {
                rightPicker.setValue(rightLabels.length / 2 - 1);
                selectRange(currentValue);
                return;
            }
            for (int i = 0; i < labels.length; ++i) {
                if ((labels[i] + suffix).equals(currentValue)) {
                    picker.setValue(i);
                }

            }
        }
    }


    /**
     * Set on ACTION_DOWN and compared with the point of every later event to tell a tap from a
     * drag.
     */
    private PointF downPoint = new PointF();
    private PointF upPoint = new PointF();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.upPoint.x = event.getX();
        this.upPoint.y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.downPoint.x = event.getX();
            this.downPoint.y = event.getY();
        }
        // A release counts as a tap when both the x and the y movement are under 2 px.
        if (event.getAction() == MotionEvent.ACTION_UP &&
                ((Math.abs(this.downPoint.x - this.upPoint.x) < 2) &&
                (Math.abs(this.downPoint.y - this.upPoint.y) < 2))) {
            // dialog is set only by configure, so a tap on a view that was never configured fails
            // here.
            this.dialog.show();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {

        }

        // The event is still passed to EditText so that it keeps handling focus and touch.
        return super.onTouchEvent(event);
    }
}
