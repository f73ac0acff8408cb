/*
 * Feeds typed digits into a NumberPicker and reacts only in onTextChanged. It grows the picker's
 * numberLength to the largest insert seen, and sets the value once the text reaches that length.
 */
package com.cyranex.viposlib;

import android.text.Editable;
import android.text.TextWatcher;

class NumberPickerTextWatcher implements TextWatcher {

    final NumberPicker picker;

    NumberPickerTextWatcher(NumberPicker picker_) {
        picker = picker_;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            if (count > picker.numberLength) {
                picker.numberLength = count;
            }
            // For example, with numberLength 2, typing "1" then "5" sets 15 only after the second
            // digit. Non-numeric text throws and is ignored.
            int val = Integer.parseInt(s.toString());
            if (s.length() == picker.numberLength)
                picker.setValue(val);
                /* Update UI accordingly if the value is valid */
        } catch (Exception ex) {
        }
    }
}
