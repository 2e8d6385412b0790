package com.galratro.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;

import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.ui3.dialog.BaseDialogFragment;

/**
 * The SDK's screens. Each one is pushed on SdkActivityStackManager when created and leaves by
 * popping itself from there.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkActivityStackManager.getInstance().pushActivity(this);
    }

    protected abstract void initView();

    protected abstract void initVariable();

    protected abstract void initListener();

    /**
     * The agreement line of the register page (string zk_new_protocol_tip) with 《用户协议》 and
     * 《隐私政策》 as links in the given colour.
     */
    public SpannableString makeProtocolString(Context context, String color) {
        String tip = context.getString(UIManager.getString(context, "zk_new_protocol_tip"));
        return new BaseDialogFragment().makeProtocolString(tip, context, color);
    }
}
