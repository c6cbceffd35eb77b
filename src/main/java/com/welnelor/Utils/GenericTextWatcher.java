package com.welnelor.Utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats a phone field as xxx-xxx-xxxx while typing. The formatting is Utils.setWatcher's, which
 * the constructor attaches to the field; this watcher itself does nothing more.
 */
public class GenericTextWatcher implements TextWatcher {

    public GenericTextWatcher(EditText editText) {
        Utils.setWatcher(editText);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
