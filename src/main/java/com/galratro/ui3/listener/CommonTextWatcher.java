package com.galratro.ui3.listener;

import android.text.Editable;
import android.view.View;

import com.galratro.core.usercenter.widgetv2.listener.UserCenterTextWatcher;

/**
 * Marks the field's underline (may be null) selected while the field holds text, so its
 * background shows the state.
 */
public class CommonTextWatcher extends UserCenterTextWatcher {
    private final View underline;

    public CommonTextWatcher(View underline) {
        this.underline = underline;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (underline != null) {
            underline.setSelected(s.length() != 0);
        }
    }
}
