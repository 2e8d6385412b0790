package com.galratro.core.usercenter.widgetv2.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher whose callers override only what they need.
 */
public class UserCenterTextWatcher implements TextWatcher {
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
