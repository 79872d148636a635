/*
 * A horizontal minus/value/plus row: clicks on the minus or plus label step the value by one
 * within bounds and notify the listener only when the value really changes, while setValue and
 * resetValues set it silently.
 */
package com.solnonia.view.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A quantity picker: minus, value, plus. The value stays between minValue and the upper bound,
 * which is limitValue when set and maxValue otherwise; each change is reported to the listener.
 */
public class CustomNumberPicker extends LinearLayout implements View.OnClickListener {
    public interface OnValueChangeListener {
        public void onValueChange(CustomNumberPicker picker, int oldValue, int newValue);
    }

    /**
     * The bounds are plain public fields with no validation; limitValue counts only when it is
     * above zero.
     */
    public int minValue = 0;
    public int maxValue = 0;
    public int limitValue = 0;
    public int value = 0;
    public OnValueChangeListener valueChangeListener;
    public final TextView minusView;
    public final TextView valueView;
    public final TextView plusView;

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minusView = addLabel("-");
        valueView = addLabel("0");
        plusView = addLabel("+");
        minusView.setOnClickListener(this);
        plusView.setOnClickListener(this);
    }

    private TextView addLabel(String text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        // 32 dp converted to pixels, so each label is at least that wide on any screen density.
        label.setMinWidth((int) (32 * getResources().getDisplayMetrics().density));
        addView(label);
        return label;
    }

    public int getValue() {
        return value;
    }

    /**
     * No clamping and no listener call here; callers must keep value inside the bounds themselves.
     */
    public void setValue(int value) {
        this.value = value;
        valueView.setText(String.valueOf(value));
    }

    /** Starts over at start, which also becomes the lowest value. */
    public void resetValues(int start) {
        minValue = start;
        setValue(start);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.valueChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Example: maxValue 10, limitValue 3, value 3: plus gives min(4, 3) = 3, unchanged, so no
        // callback; with limitValue 0 the cap is 10.
        int upper = limitValue > 0 ? limitValue : maxValue;
        // Any click that is not on plusView counts as minus.
        int newValue = v == plusView ? Math.min(value + 1, upper) : Math.max(value - 1, minValue);
        if (newValue != value) {
            int oldValue = value;
            setValue(newValue);
            if (valueChangeListener != null) {
                valueChangeListener.onValueChange(this, oldValue, newValue);
            }
        }
    }
}
