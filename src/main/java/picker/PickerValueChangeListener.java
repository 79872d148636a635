/*
 * Maps the picker's new number back to an index in the style view's quantities strings.
 */
package picker;

import com.solnonia.view.counterAndSort.CLS_LinearLayout;
import com.solnonia.view.numberpicker.CustomNumberPicker;

/**
 * Points the style view's quantity at the value now shown in the picker.
 */
public final class PickerValueChangeListener implements CustomNumberPicker.OnValueChangeListener {
    public final CLS_LinearLayout layout;

    public PickerValueChangeListener(CLS_LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onValueChange(CustomNumberPicker picker, int oldValue, int newValue) {
        String[] quantities = layout.styleView.quantities;
        for (int i = 0; quantities != null && i < quantities.length; i++) {
            // Example: quantities {"1","2","5"} with newValue 5 set quantityIndex to 2; no match
            // leaves it as it was, and with duplicates the last match wins. Entries must not be
            // null.
            if (quantities[i].equals(String.valueOf(newValue))) {
                layout.styleView.quantityIndex = i;
            }
        }
    }
}
