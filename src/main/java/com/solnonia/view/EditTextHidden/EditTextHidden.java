/*
 * Shows a stored string with some characters replaced by '*', while the field's real text stays
 * the full string. setHiddenText saves the string, computes the masked copy in realText according
 * to hideMode, sets the text and installs MaskedTransformation, which displays MaskedText, a live
 * view over realText. The text watcher marks the value revealed once the field holds exactly the
 * stored string. After that, the first input to pass through RevealFilter removes the mask, puts
 * the incoming text in the field and restores the filters captured at construction.
 * clearHiddenText drops the mask directly.
 */
package com.solnonia.view.EditTextHidden;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class EditTextHidden extends EditText {
    /**
     * Chooses the masking rule in setHiddenText; values 0 to 7 are handled, and any other value
     * leaves the masked text empty.
     */
    public int hideMode = 0;
    public MaskedTransformation transformation = null;
    public final MaskedText maskedText = new MaskedText();
    public CharSequence realText = "";
    public String realString = "";
    public boolean revealed = false;
    /**
     * Built once, on the first setHiddenText, holding only revealFilter, and reused after that.
     */
    public InputFilter[] filters = null;
    public InputFilter[] originalFilters;

    public final RevealFilter revealFilter = new RevealFilter();

    public EditTextHidden(Context context, AttributeSet attrs) {
        super(context, attrs);
        final EmptyTextWatcher autoClear = new EmptyTextWatcher();
        final EmptyFocusListener autoFocus = new EmptyFocusListener();
        addTextChangedListener(autoClear);
        setOnFocusChangeListener(autoFocus);


        // These filters are restored whenever the mask is dropped; a null result is replaced by an
        // empty array.
        originalFilters = getFilters();

        if (originalFilters == null) {
            originalFilters = new InputFilter[0];
        }
    }

    /**
     * Returns s with positions i up to but not including j replaced by '*', so the length stays
     * the same; a null s, a negative i or a j past the end gives "". Example: mask(1, 4, "abcde")
     * is "a***e".
     */
    public static String mask(int i, int j, String s) {
        if (s == null || (i < 0) || (j > s.length())) {
            return "";
        }

        StringBuilder sb = new StringBuilder(s.substring(0, i));
        for (; i < j; i++) {
            sb.append('*');
        }
        sb.append(s.substring(j));
        return sb.toString();
    }

    public void setHiddenText(String str) {
        revealed = false;
        realString = str;
        // The original filters go back first so that the setText below does not pass through
        // revealFilter, which is installed only afterwards.
        setFilters(originalFilters);
        if (transformation == null) {
            transformation = new MaskedTransformation();
        }
        setTransformationMethod(transformation);
        realText = "";
        if (hideMode == 0) {
            realText = str;
        } else if (hideMode == 1) {
            realText = mask(0, str.length(), str);
        } else if (hideMode == 2) {
            // Mode 2 keeps the first and last characters from three characters up, so "abcd"
            // becomes "a**d"; two characters mask the second one, and a single character is shown
            // as is.
            if (str.length() > 0) {
                if (str.length() >= 3) {
                    realText = mask(1, str.length() - 1, str);
                } else if (str.length() == 2) {
                    realText = mask(str.length() - 1, str.length(), str);
                } else {
                    realText = str;
                }
            }
        } else if (hideMode == 3) {
            // Mode 3 masks at most the three characters after the fifth, so "123456789" becomes
            // "12345***9" and "1234567" becomes "12345**".
            if (str.length() < 6) {
                realText = str;
            } else if (str.length() >= 6 && str.length() <= 8) {
                realText = mask(5, str.length(), str);
            } else if (str.length() > 8) {
                realText = mask(5, 8, str);
            }
        } else if (hideMode == 7) {
            // Mode 7 masks the last four characters from five characters on, so "abcdef" gives
            // "ab****"; values of two to four characters keep only the first one.
            if (str.length() >= 5) {
                realText = mask(str.length() - 4, str.length(), str);
            } else if (str.length() > 1 && str.length() < 5) {
                realText = mask(1, str.length(), str);
            } else {
                realText = str;
            }
        } else if (hideMode == 6) {
            // Same rule as mode 3.
            if (str.length() < 6) {
                realText = str;
            } else if (str.length() >= 6 && str.length() <= 8) {
                realText = mask(5, str.length(), str);
            } else if (str.length() > 8) {
                realText = mask(5, 8, str);
            }
        } else if (hideMode == 5) {
            // Mode 5 masks the first eight characters from 16 characters on, otherwise the first
            // half rounded down, so a 10-character value has 5 masked.
            if (str.length() >= 16) {
                realText = mask(0, 8, str);
            } else {
                realText = mask(0, str.length() / 2, str);
            }
        } else if (hideMode == 4) {
            // Mode 4 masks up to the '@': in "abcdefg@host" the '@' is at 7, giving
            // "abc****@host". An '@' at index 3 or less keeps only the first character, and no '@'
            // leaves the value plain.
            int idx = str.indexOf("@");
            if (idx == -1) {
                realText = str;
            } else if (idx <= 3) {
                realText = mask(1, idx, str);
            } else if (idx > 3) {
                realText = mask(3, idx, str);
            }
        }
        realText = realText.subSequence(0, realText.length());
        // This setText fires the watcher, which sees the stored string and sets revealed, arming
        // revealFilter for the next input.
        setText(str);
        if (filters == null) {
            filters = new InputFilter[1];
            filters[0] = revealFilter;
        }
        setFilters(filters);
    }

    // Drops the mask and shows the field's text as typed.
    public void clearHiddenText() {
        // The field's text is left as it is; only the filters and the display change.
        setFilters(originalFilters);
        transformation = null;
        revealed = false;
        setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    public void clear() {
        clearHiddenText();
    }

    public void setHiddenType(int hiddenType) {
        hideMode = hiddenType;
    }

    public final class RevealFilter implements InputFilter {
        /**
         * Acts once after masking. When armed, it switches to the plain display, replaces the
         * field content with the incoming source text, puts the cursor at its end if the field is
         * long enough, and removes itself by restoring the original filters. The source is
         * returned unchanged either way.
         */
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (transformation != null && revealed) {
                setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                transformation = null;
                revealed = false;
                setText(source.toString());

                if (getText().length() >= source.toString().length()) {
                    setSelection(source.toString().length());
                }
                setFilters(originalFilters);
            }
            return source;
        }
    }

    public final class MaskedTransformation extends PasswordTransformationMethod {
        /**
         * Ignores source and always returns the shared MaskedText, so the display follows realText
         * rather than the field's text.
         */
        public CharSequence getTransformation(CharSequence source, View view) {
            return maskedText;
        }

        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            super.beforeTextChanged(s, start, count, after);
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
        }

    }

    private final class EmptyTextWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Becomes true once the field holds exactly the stored string, which happens on the
            // setText in setHiddenText.
            if (realString.equals(s.toString()) && !revealed) {
                revealed = true;
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Read-only view over realText. Positions past its end read as '*', and its length, not the
     * field's, sets how many characters are shown.
     */
    public final class MaskedText implements CharSequence {
        public char charAt(int index) {
            if (index >= realText.length())
                return '*';
            return realText.charAt(index);
        }

        public int length() {
            return realText.length();
        }

        public CharSequence subSequence(int start, int end) {
            return realText.subSequence(start, end);
        }
    }
}
