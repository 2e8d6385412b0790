/*
 * Runs an SDK login screen with three panels inside a BaseRelativeLayout container, where
 * changeItem 0 selects phone verification-code login, 1 selects account/password login and 2
 * selects quick registration. onCreate calls initView, which sets the layout and starts fetching a
 * generated quick account. It then calls initVariable, which binds views, and initListener, which
 * wires the tabs and panel actions. The Intent's "item" extra, the three tab buttons and the
 * container's ItemChangeListener all pass through changeTargetItem into a change2* method that
 * restyles the tabs. Register, login and code requests share one AccountManager, and successful
 * logins are forwarded to UnionSDK.sLoginInnerCallback.
 */
package com.galratro.ui3.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.invoke.InvokeUi;
import com.galratro.core.UnionSDK;
import com.galratro.core.action.UiAction;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.manager.ThirdLoginManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginManager;
import com.galratro.core.server.login.LoginResponse;
import com.welrilio.media.util.common.PreferenceUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseActivity;
import com.galratro.ui3.listener.CommonTextWatcher;
import com.galratro.ui3.listener.BaseViewOnClickListener;
import com.galratro.ui3.util.ViewStateUtil;
import com.welrilio.media.ZKMeidaManager;
import com.welrilio.media.bean.MediaPayInfo;
import com.welrilio.union.res.BaseRelativeLayout;
import com.welrilio.union.res.ItemChangeListener;

import java.io.File;
import java.io.FileOutputStream;

public class ViewCommonContainerActivity extends BaseActivity {
    private EditText zk_new_main_edt_phone;
    private TextView zk_new_main_tv_phone_login;
    private EditText zk_new_input_phone_code;
    private TextView zk_new_tv_phone_code;
    private TextView zk_new_main_tv_account_login;
    private TextView zk_new_main_tv_account_quick_login;
    private ImageView zk_new_main_iv_phone_close;
    private EditText zk_new_main_edt_account;
    private EditText zk_new_main_edt_quick_account;
    private EditText zk_new_main_edt_quick_pwd;
    private ImageView zk_new_main_iv_account_close;
    private ImageView zk_new_main_iv_quick_account_close;

    private EditText zk_new_main_edt_pwd;
    private ImageView zk_new_main_iv_pwd_close;
    private ImageView zk_new_main_iv_quick_pwd_close;

    private CheckBox zk_new_cb_eye;
    private CheckBox zk_new_cb_quick_pwd_eye;
    private ImageView zk_new_main_iv_pwd_reset;
    private CheckBox zk_new_main_cb_quick_protocol;
    private TextView zk_new_main_tv_quick_protocol;
    private TextView zk_new_main_tv_quick_protocol_tip;

    private LinearLayout zk_new_main_account_login_layout;
    private LinearLayout zk_new_main_quick_login_layout;

    private RelativeLayout zk_new_main_ll_login_wechat;
    private RelativeLayout zk_new_main_ll_login_wechat_account;
    private RelativeLayout zk_new_main_ll_login_phone;
    private RelativeLayout zk_new_main_ll_login_phone_account;

    /**
     * Read from SdkInfo in initVariable. When it equals "phone", initListener styles the tabs for
     * the phone panel whatever item the Intent asked for.
     */
    private String registerType;

    private Button zk_new_btn_phone_login;
    private Button zk_new_btn_account_login;
    private Button zk_new_btn_quick_login;

    private View zk_new_btn_phone_login_v;
    private View zk_new_btn_account_login_v;
    private View zk_new_btn_quick_login_v;

    private View zk_new_main_v_account;
    private View zk_new_main_v_quick_account;

    private View zk_new_v_pwd;
    private View zk_new_v_quick_pwd;

    private ImageView zk_new_btn_history_back;
    /**
     * Indicator backgrounds for the bar under each tab. Each change2* method gives selectedDra to
     * exactly one bar and whiteDra to the other two.
     */
    private Drawable selectedDra;
    private Drawable whiteDra;
    /**
     * Hosts the three panels and selects one with changeItem(0..2). Its ItemChangeListener reports
     * panel changes back to changeTargetItem, so tab styling follows the panel that is shown.
     */
    private BaseRelativeLayout zk_new_layout_base_main_container;
    /**
     * Points to this activity and is set first in onCreate. Asynchronous callbacks cast it to
     * Activity to post UI work with runOnUiThread.
     */
    Context mcontext;
    AccountManager mAccountManager;

    /**
     * Set together on the UI thread when getRegisterInfo succeeds. change2quick writes them back
     * into the quick fields only when both fields are empty and both cached values are non-null.
     */
    private String cacheQuickName;
    private String cacheQuickPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps must stay in this order. initView sets the content view before initVariable
        // calls findViewById, and initListener dereferences the fields that initVariable binds.
        super.onCreate(savedInstanceState);
        mcontext = this;
        mAccountManager = new AccountManager();
        UiUtil.hideBottomUIMenu(getWindow().getDecorView());
        initView();
        initVariable();
        initListener();

    }


    @Override
    protected void initView() {
        // The layout, and every view ID, drawable and string in this class, is resolved by name
        // through UIManager instead of generated resource constants.
        setContentView(UIManager.getLayout(this, "zk_new_main_common_layout"));
        // Starts the asynchronous fetch of quick-register credentials. Its success handler fills
        // the quick-panel EditTexts, which initVariable binds immediately after this method
        // returns.
        getRegisterInfo();
    }



    @Override
    protected void initVariable() {
        LoginManager.setActivityRedPackage(this);
        // Writes true to "is_remember_password" every time this screen is created, so the stored
        // flag is on whenever the screen has been opened.
        PreferenceUtil.putBoolean(mcontext,"is_remember_password",true);
        zk_new_btn_phone_login = findViewById(UIManager.getID(this, "zk_new_btn_phone_login"));
        zk_new_btn_account_login = findViewById(UIManager.getID(this, "zk_new_btn_account_login"));
        zk_new_btn_quick_login = findViewById(UIManager.getID(this,"zk_new_btn_quick_login"));
        zk_new_btn_history_back = findViewById(UIManager.getID(this, "zk_new_btn_history_back"));

        selectedDra = getResources().getDrawable(UIManager.getDrawable(this, "zk_new_union_toast_shape"));
        whiteDra = getResources().getDrawable(UIManager.getDrawable(this, "zk_new_union_common_shape"));

        zk_new_layout_base_main_container = findViewById(UIManager.getID(this, "zk_new_layout_base_main_container"));

        zk_new_btn_phone_login_v = findViewById(UIManager.getID(this, "zk_new_btn_phone_login_v"));
        zk_new_btn_account_login_v = findViewById(UIManager.getID(this, "zk_new_btn_account_login_v"));
        zk_new_btn_quick_login_v = findViewById(UIManager.getID(this, "zk_new_btn_quick_login_v"));

        registerType = SdkInfo.getInstance().getRegisterType();
        zk_new_main_edt_phone = findViewById(UIManager.getID(this, "zk_new_main_edt_phone"));
        zk_new_input_phone_code = findViewById(UIManager.getID(this, "zk_new_input_phone_code"));
        zk_new_tv_phone_code = findViewById(UIManager.getID(this, "zk_new_tv_phone_code"));
        zk_new_main_tv_phone_login = findViewById(UIManager.getID(this, "zk_new_main_tv_phone_login"));
        zk_new_main_iv_phone_close = findViewById(UIManager.getID(this, "zk_new_main_iv_phone_close"));

        zk_new_main_edt_account = findViewById(UIManager.getID(this, "zk_new_main_edt_account"));
        zk_new_main_iv_account_close = findViewById(UIManager.getID(this, "zk_new_main_iv_account_close"));

        zk_new_main_edt_pwd = findViewById(UIManager.getID(this, "zk_new_main_edt_pwd"));
        zk_new_main_iv_pwd_close = findViewById(UIManager.getID(this, "zk_new_main_iv_pwd_close"));

        // The layout contains two views with each of the IDs "zk_new_iv_eye",
        // "zk_new_main_edt_account", "zk_new_main_edt_pwd" and "zk_new_v_pwd". An activity-level
        // findViewById returns the first match in the tree, and the quick-panel copies are fetched
        // further down by searching inside zk_new_main_quick_login_layout.
        zk_new_cb_eye = findViewById(UIManager.getID(this, "zk_new_iv_eye"));
        zk_new_main_tv_account_login = findViewById(UIManager.getID(this, "zk_new_main_tv_account_login"));
        zk_new_main_iv_pwd_reset = findViewById(UIManager.getID(this, "zk_new_main_iv_pwd_reset"));
        zk_new_v_pwd = findViewById(UIManager.getID(this, "zk_new_v_pwd"));

        zk_new_main_v_account = findViewById(UIManager.getID(this, "zk_new_main_v_account"));
        zk_new_main_account_login_layout = findViewById(UIManager.getID(this, "zk_new_main_account_login_layout"));
        zk_new_main_ll_login_wechat = findViewById(UIManager.getID(this, "zk_new_main_ll_login_wechat"));
        zk_new_main_ll_login_phone = findViewById(UIManager.getID(this, "zk_new_main_ll_login_phone"));
        // The account panel has its own WeChat and phone-auth rows with the same IDs as the rows
        // found just above. Searching inside zk_new_main_account_login_layout returns the account
        // panel's copies, so both sets can be hidden and given listeners.
        zk_new_main_ll_login_wechat_account = zk_new_main_account_login_layout.findViewById(UIManager.getID(this, "zk_new_main_ll_login_wechat"));
        zk_new_main_ll_login_phone_account = zk_new_main_account_login_layout.findViewById(UIManager.getID(this, "zk_new_main_ll_login_phone"));

        // Both WeChat entries are set to GONE here. initListener still attaches the WeChat click
        // handler to them, but nothing in this class makes them visible again.
        zk_new_main_ll_login_wechat.setVisibility(View.GONE);
        zk_new_main_ll_login_wechat_account.setVisibility(View.GONE);

        //快速登录
        zk_new_main_quick_login_layout = findViewById(UIManager.getID(this, "zk_new_main_quick_login_layout"));
        // removeView is called on the container for both the quick tab button and the quick panel.
        // The panel object is still kept, and its child views are looked up through it, so the
        // quick fields below exist and getRegisterInfo can fill them.
        zk_new_layout_base_main_container.removeView(zk_new_btn_quick_login);
        zk_new_btn_quick_login.setVisibility(View.GONE);

        zk_new_layout_base_main_container.removeView(zk_new_main_quick_login_layout);
        zk_new_main_edt_quick_account = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_edt_account"));
        zk_new_main_iv_quick_account_close = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_iv_account_close"));

        zk_new_main_edt_quick_pwd = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_edt_pwd"));
        zk_new_main_iv_quick_pwd_close = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_iv_pwd_close"));

        zk_new_cb_quick_pwd_eye = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_iv_eye"));
        zk_new_main_tv_account_quick_login = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_tv_account_login"));
        zk_new_main_cb_quick_protocol = zk_new_main_quick_login_layout.findViewById(UIManager.getID(mcontext,"zk_new_main_cb_quick_protocol"));
        zk_new_v_quick_pwd = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_v_pwd"));
        zk_new_main_v_quick_account = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_v_account"));
        zk_new_main_tv_quick_protocol_tip = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this,"zk_new_main_tv_quick_protocol_tip"));
        // Applies the eye checkbox's starting state to the quick password field, so the masking
        // matches the toggle before the first click.
        UiUtil.setPasswordVisibility(zk_new_cb_quick_pwd_eye.isChecked(), zk_new_main_edt_quick_pwd);


    }

    /**
     * Selects the phone tab: green button text and the selectedDra bar on phone, gray text and
     * whiteDra on the other two. It then shows panel 0 and makes the account panel's eye checkbox
     * visible.
     */
    private void change2phone() {
        ViewStateUtil.setButtonColor(zk_new_btn_phone_login, ViewStateUtil.themeColorGreen);
        ViewStateUtil.setButtonColor(zk_new_btn_account_login, ViewStateUtil.themeColorGray);
        ViewStateUtil.setButtonColor(zk_new_btn_quick_login,ViewStateUtil.themeColorGray);

        zk_new_btn_phone_login_v.setBackground(selectedDra);
        zk_new_btn_account_login_v.setBackground(whiteDra);
        zk_new_btn_quick_login_v.setBackground(whiteDra);

        zk_new_layout_base_main_container.changeItem(0);
        zk_new_cb_eye.setVisibility(View.VISIBLE);
    }

    /**
     * Selects the account tab, shows panel 1 and hides the eye checkbox. It shows the
     * reset-password icon and reapplies the login button text and input hints from string
     * resources on every switch.
     */
    private void change2account() {
        ViewStateUtil.setButtonColor(zk_new_btn_account_login, ViewStateUtil.themeColorGreen);
        ViewStateUtil.setButtonColor(zk_new_btn_quick_login,ViewStateUtil.themeColorGray);
        ViewStateUtil.setButtonColor(zk_new_btn_phone_login, ViewStateUtil.themeColorGray);

        zk_new_btn_phone_login_v.setBackground(whiteDra);
        zk_new_btn_account_login_v.setBackground(selectedDra);
        zk_new_btn_quick_login_v.setBackground(whiteDra);

        zk_new_layout_base_main_container.changeItem(1);

        zk_new_cb_eye.setVisibility(View.GONE);
        zk_new_main_iv_pwd_reset.setVisibility(View.VISIBLE);

        zk_new_main_tv_account_login.setText(UIManager.getString(this, "zk_new_btn_login"));
        zk_new_main_edt_account.setHint(UIManager.getString(this, "zk_new_input_account"));

        zk_new_main_edt_pwd.setHint(UIManager.getString(this, "zk_new_input_password"));

    }

    /**
     * Selects the quick tab and shows panel 2. The refill only runs when both fields are empty.
     * Example: the account close icon clears both fields, so switching back restores the cached
     * pair; if only the password was cleared, nothing is restored.
     */
    private void change2quick(){
        ViewStateUtil.setButtonColor(zk_new_btn_quick_login, ViewStateUtil.themeColorGreen);
        ViewStateUtil.setButtonColor(zk_new_btn_phone_login, ViewStateUtil.themeColorGray);
        ViewStateUtil.setButtonColor(zk_new_btn_account_login,ViewStateUtil.themeColorGray);

        zk_new_btn_phone_login_v.setBackground(whiteDra);
        zk_new_btn_account_login_v.setBackground(whiteDra);
        zk_new_btn_quick_login_v.setBackground(selectedDra);

        zk_new_layout_base_main_container.changeItem(2);

        if(TextUtils.isEmpty(zk_new_main_edt_quick_account.getText().toString())
                && TextUtils.isEmpty(zk_new_main_edt_quick_pwd.getText().toString())){
            if(cacheQuickName != null && cacheQuickPwd != null){
                zk_new_main_edt_quick_account.setText(cacheQuickName);
                zk_new_main_edt_quick_pwd.setText(cacheQuickPwd);
            }

        }
    }

    /**
     * Maps 0, 1 and 2 to the matching change2* method. Any other value leaves the styling and the
     * shown panel unchanged.
     */
    private void changeTargetItem(int item) {
        switch (item) {
            case 0:
                change2phone();
                break;
            case 1:
                change2account();
                break;
            case 2:
                change2quick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListener() {
        // When ThirdLoginManager reports no support, both phone-auth rows are hidden. These rows
        // launch phone authentication through InvokeUi; they do not open the verification-code
        // panel.
        if (!ThirdLoginManager.getInstance().isSupport()) {
            zk_new_main_ll_login_phone.setVisibility(View.GONE);
            zk_new_main_ll_login_phone_account.setVisibility(View.GONE);
        }
        View.OnClickListener wechatListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InvokeUi().invokeWechat(mcontext);
            }
        };

        View.OnClickListener phoneListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 new InvokeUi().invokePhoneAuth(mcontext);
                // After phone authentication is launched, the activity returned by popActivity
                // from the SDK's activity stack is finished.
                SdkActivityStackManager.getInstance().popActivity().get().finish();
            }
        };

        zk_new_main_ll_login_wechat.setOnClickListener(wechatListener);
        zk_new_main_ll_login_wechat_account.setOnClickListener(wechatListener);

        zk_new_main_ll_login_phone.setOnClickListener(phoneListener);
        zk_new_main_ll_login_phone_account.setOnClickListener(phoneListener);

        Intent intent = getIntent();
        // item falls back to 2 (quick panel) when the Intent has no "item" extra. The
        // "loginErrorPhone" extra is put into the phone field.
        final int item = intent.getIntExtra("item", 2);
        String phone = intent.getStringExtra("loginErrorPhone");
        zk_new_main_edt_phone.setText(phone);
        // The container is switched first, and then the tabs are styled. Example: with item 2 and
        // registerType "phone", the container goes to 2, and then change2phone calls
        // changeItem(0), so the phone panel wins.
        zk_new_layout_base_main_container.changeItem(item);

        if (registerType.equals("phone")) {
            changeTargetItem(0);
        } else {
            changeTargetItem(item);
        }

        // This listener is attached after the initial switches above, so changeItem calls made
        // during setup cannot reach it.
        zk_new_layout_base_main_container.setListener(new ItemChangeListener() {
            @Override
            public void change(int item) {

                changeTargetItem(item);
            }
        });

        // The back arrow is shown only when the Intent's item is 0, not when registerType alone
        // forced the phone panel. A click finishes the popped stack activity and opens the history
        // UI.
        if (item == 0) {
            zk_new_btn_history_back.setVisibility(View.VISIBLE);
            zk_new_btn_history_back.setOnClickListener(new BaseViewOnClickListener() {
                @Override
                public void banTouch() {
                    super.banTouch();

                    SdkActivityStackManager.getInstance().popActivity().get().finish();
                    new UiAction().invokeHistoryUI(mcontext);
                }
            });
        }

        // The tab click handlers override banTouch and call super first, then restyle through the
        // matching change2* method. Each change2* method also switches the container.
        zk_new_btn_account_login.setOnClickListener(new BaseViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                change2account();
            }
        });

        zk_new_btn_phone_login.setOnClickListener(new BaseViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                change2phone();
            }
        });

        zk_new_btn_quick_login.setOnClickListener(new BaseViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                change2quick();
            }
        });

        initQuickLoginViewListener();
        initAccountLoginViewListener();
        initPhoneLoginViewListener();

    }

    private void initQuickLoginViewListener() {
        // LinkMovementMethod makes clickable spans in the protocol text respond to taps. The
        // transparent highlight color keeps a tapped link from being tinted.
        zk_new_main_tv_quick_protocol_tip.setMovementMethod(LinkMovementMethod.getInstance());
        zk_new_main_tv_quick_protocol_tip.setText(makeProtocolString(mcontext,ViewStateUtil.themeColorGreen));
        zk_new_main_tv_quick_protocol_tip.setHighlightColor(getResources().getColor(android.R.color.transparent));

        zk_new_main_edt_quick_account.setHint(UIManager.getString(this,"zk_new_account_instruction"));
        zk_new_main_edt_quick_pwd.setHint(UIManager.getString(this,"zk_new_password_instruction"));

        zk_new_main_tv_account_quick_login.setText(UIManager.getString(this,"zk_new_quick_account_btn"));

        // CommonTextWatcher receives the quick account's underline view. The close icon is visible
        // only while the field has text.
        zk_new_main_edt_quick_account.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_quick_account) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() != 0) {

                    zk_new_main_iv_quick_account_close.setVisibility(View.VISIBLE);

                } else {
                    zk_new_main_iv_quick_account_close.setVisibility(View.GONE);
                }
            }
        });

        zk_new_main_iv_quick_account_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This icon clears the password as well as the account, which leaves both fields
                // empty and lets change2quick restore the cached pair later.
                zk_new_main_edt_quick_account.setText("");
                zk_new_main_edt_quick_pwd.setText("");
            }
        });

        zk_new_main_edt_quick_pwd.addTextChangedListener(new CommonTextWatcher(zk_new_v_quick_pwd) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() != 0) {

                    zk_new_main_iv_quick_pwd_close.setVisibility(View.VISIBLE);

                } else {
                    zk_new_main_iv_quick_pwd_close.setVisibility(View.GONE);
                }
            }
        });

        zk_new_main_iv_quick_pwd_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zk_new_main_edt_quick_pwd.setText("");
            }
        });

        // The checkbox toggles its own checked state before onClick runs, so isChecked already
        // gives the new state to apply to the password field.
        zk_new_cb_quick_pwd_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.setPasswordVisibility(zk_new_cb_quick_pwd_eye.isChecked(), zk_new_main_edt_quick_pwd);
            }
        });

        zk_new_main_tv_account_quick_login.setOnClickListener(new BaseViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();

                // performClick on an unchecked CheckBox toggles it to checked, so registration
                // goes ahead with the protocol box ticked instead of stopping.
                if(!zk_new_main_cb_quick_protocol.isChecked()){
                    zk_new_main_cb_quick_protocol.performClick();
                }

                UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount(zk_new_main_edt_quick_account.getText().toString());
                userInfo.setPassword(zk_new_main_edt_quick_pwd.getText().toString());

                // If the account validates as a phone number, a toast tells the user to use phone
                // login instead. The screen moves to the phone panel, copies the number into the
                // phone field and returns before any network request.
                if(ValidatorUtil.validatePhoneNum(userInfo.getUserAccount())){
                    UiUtil.showShortToastOnUiThread(mcontext,"手机号无需注册，可直接手机登录");
                    changeTargetItem(0);
                    zk_new_main_edt_phone.setText(userInfo.getUserAccount());
                    return ;
                }

                // The dialog shown here is hidden in both failure paths and in the inner login
                // success path.
                UiUtil.showProgressDialog(mcontext);

                mAccountManager.register(userInfo, new UnionCallBack() {
                    @Override
                    public void onSuccess(Object result) {

                        // The media registration report uses the tag "quick" and the account. It
                        // is sent as soon as registration succeeds and before login, so it is sent
                        // even if the following login fails.
                        ZKMeidaManager.getSingleInstance().register(new String[]{"quick",userInfo.getUserAccount()});
                        // Logs in with the same UserInfo, so the newly registered account and
                        // password are used without any further input.
                        mAccountManager.login(mcontext, userInfo, 1, new UnionCallBack<LoginResponse>() {
                            @Override
                            public void onSuccess(LoginResponse result) {
                                UiUtil.showShortToastOnUiThread(mcontext,"快速注册登录成功～");

                                UiUtil.hideProgressDialogOnUiThread(mcontext);
                                // saveAccountToCamera reads a view's drawing cache, so it is
                                // posted to the UI thread because this callback may arrive on
                                // another thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveAccountToCamera(userInfo.getUserAccount());
                                    }
                                });

                                // The success result is forwarded right after the save is posted.
                                // Whether the screenshot is taken before this call depends on the
                                // thread the callback runs on.
                                UnionSDK.sLoginInnerCallback.onSuccess(result);

                            }

                            @Override
                            public void onFailure(String msg) {
                                UiUtil.hideProgressDialogOnUiThread(mcontext);
                                UiUtil.showShortToastOnUiThread(mcontext, msg);
                            }
                        });


                    }

                    @Override
                    public void onFailure(String msg) {
                        UiUtil.hideProgressDialogOnUiThread(mcontext);
                        UiUtil.showShortToastOnUiThread(mcontext, msg);
                    }
                });
            }
        });

    }

    /**
     * Returns true only when SdkInfo has a non-empty mSDKTP and both the account and the password
     * equal the fixed marker. In that case it reports a "test" registration, shows a toast naming
     * mSDKTP and schedules a sample payment report. A true result makes account login skip the
     * real request.
     */
    private Boolean mediaReports(String account,String password){
        String mSDKTP = SdkInfo.getInstance().getmSDKTP();
        if(mSDKTP == null || TextUtils.isEmpty(mSDKTP)){
            return false;
        }
        if(!(account.equals("######000001")&&password.equals("######000001"))){
            return false;
        }
        ZKMeidaManager.getSingleInstance().register(new String[]{
                "test",
                "test"
        });
        UiUtil.showShortToastOnUiThread(this,"注册模拟上报成功==当前媒体:"+mSDKTP);
        final Handler handler = new Handler(this.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                MediaPayInfo mediaPayInfo = new MediaPayInfo();
                mediaPayInfo.setOrder_no("temp_123456789");
                mediaPayInfo.setProduct_name("temp_productName");
                mediaPayInfo.setProduct_id("temp_product_id");
                // Both amounts are whole values multiplied by 100: product_amount is 3000 and
                // total_charge is 600, with currency code "CNY".
                mediaPayInfo.setProduct_amount(30 * 100);
                mediaPayInfo.setPay_type(0);
                mediaPayInfo.setTotal_charge(6 * 100);
                mediaPayInfo.setCurrency_code("CNY");

                ZKMeidaManager.getSingleInstance().pay(mediaPayInfo);
            }
        };
        // The payment report runs on the main looper 30 * 1000 = 30000 ms after the simulated
        // registration.
        handler.postDelayed(runnable,30*1000);
        return true;
    }



    private void initAccountLoginViewListener() {
        // The close icon follows whether the account field has text. The watcher also receives the
        // account underline view.
        zk_new_main_edt_account.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_account) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() != 0) {

                    zk_new_main_iv_account_close.setVisibility(View.VISIBLE);

                } else {
                    zk_new_main_iv_account_close.setVisibility(View.GONE);
                }
            }
        });

        // Clears both account and password, like the quick panel's account close icon.
        zk_new_main_iv_account_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zk_new_main_edt_account.setText("");
                zk_new_main_edt_pwd.setText("");
            }
        });

        zk_new_main_edt_pwd.addTextChangedListener(new CommonTextWatcher(zk_new_v_pwd) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() != 0) {
                    zk_new_main_iv_pwd_close.setVisibility(View.VISIBLE);

                } else {
                    zk_new_main_iv_pwd_close.setVisibility(View.GONE);
                }
            }
        });

        zk_new_main_iv_pwd_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zk_new_main_edt_pwd.setText("");
            }
        });

        // Account login first checks the mediaReports marker. Otherwise it shows the dialog and
        // logs in. Unlike the quick panel, a failure here is also forwarded to
        // sLoginInnerCallback.onFailure.
        zk_new_main_tv_account_login.setOnClickListener(new BaseViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();

                UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount(zk_new_main_edt_account.getText().toString());
                userInfo.setPassword(zk_new_main_edt_pwd.getText().toString());


                if(mediaReports(userInfo.getUserAccount(),userInfo.getPassword())){
                    return;
                }

                UiUtil.showProgressDialog(mcontext);

                mAccountManager.login(mcontext, userInfo, 1, new UnionCallBack<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse result) {

                        UiUtil.showShortToastOnUiThread(mcontext,"登录成功～");
                        UiUtil.hideProgressDialog(mcontext);
                        UnionSDK.sLoginInnerCallback.onSuccess(result);

                    }

                    @Override
                    public void onFailure(String msg) {

                        UiUtil.showShortToastOnUiThread(mcontext, msg);
                        UiUtil.hideProgressDialog(mcontext);
                        UnionSDK.sLoginInnerCallback.onFailure(msg);
                    }
                });
            }
        });

        // Opens the reset-password UI and switches the keyboard mode to ADJUST_NOTHING. onResume
        // sets ADJUST_PAN again when this screen comes back.
        zk_new_main_iv_pwd_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UiAction().invokeResetPwdUI(mcontext);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, which undoes the ADJUST_NOTHING set by the reset-password click.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onBackPressed() {
        return;
    }

    private void initPhoneLoginViewListener() {
        // Each tap sends a new code request. The countdown disables this view after a successful
        // request, so it cannot be tapped again until the timer finishes.
        zk_new_tv_phone_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPhoneCode();
            }
        });

        // The watcher receives the phone EditText itself as its view argument. The close icon is
        // visible only while a number is entered.
        zk_new_main_edt_phone.addTextChangedListener(new CommonTextWatcher(zk_new_main_edt_phone) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() != 0) {
                    ValidatorUtil.validatePhoneNum(s.toString());
                    zk_new_main_iv_phone_close.setVisibility(View.VISIBLE);

                } else {
                    zk_new_main_iv_phone_close.setVisibility(View.GONE);
                }
            }
        });

        zk_new_main_iv_phone_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the code together with the phone number. The code field's watcher sees
                // length 0, so no automatic login is started.
                zk_new_main_edt_phone.setText("");
                zk_new_input_phone_code.setText("");
            }
        });

        zk_new_main_tv_phone_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty phone field, the code is cleared and a toast is shown, and no
                // request is made. This handler shows no progress dialog.
                if (TextUtils.isEmpty(zk_new_main_edt_phone.getText())) {
                    zk_new_input_phone_code.setText("");
                    UiUtil.showShortToastOnUiThread(mcontext, "手机号不能为空");
                    return;
                }

                UserInfo userInfo = new UserInfo();
                userInfo.setTelNum(zk_new_main_edt_phone.getText().toString());
                userInfo.setVerifyCode(zk_new_input_phone_code.getEditableText().toString());

                mAccountManager.login(mcontext, userInfo, 1, new UnionCallBack<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse result) {
                        // On success the keyboard is hidden through the code field's window token
                        // before the result is forwarded.
                        InputMethodManager imm = (InputMethodManager) zk_new_input_phone_code.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(zk_new_input_phone_code.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                        UnionSDK.sLoginInnerCallback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(final String msg) {

                        ((Activity) mcontext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                zk_new_input_phone_code.setText("");
                                UnionSDK.sLoginInnerCallback.onFailure(msg);
                                UiUtil.showShortToastOnUiThread(mcontext, msg);
                            }
                        });
                    }
                });
            }
        });

        // Login is submitted automatically when the code reaches exactly 4 characters. Example:
        // typing "1234" fires on the fourth character; a fifth character gives length 5 and does
        // not fire again.
        zk_new_input_phone_code.addTextChangedListener(new CommonTextWatcher(null) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() == 4) {
                    // Uses the same empty-phone guard as the login button, so an empty number
                    // clears the code before any request.
                    if (TextUtils.isEmpty(zk_new_main_edt_phone.getText())) {
                        zk_new_input_phone_code.setText("");
                        UiUtil.showShortToastOnUiThread(mcontext, "手机号不能为空");
                        return;
                    }

                    UserInfo userInfo = new UserInfo();
                    userInfo.setTelNum(zk_new_main_edt_phone.getText().toString());
                    userInfo.setVerifyCode(zk_new_input_phone_code.getEditableText().toString());

                    mAccountManager.login(mcontext, userInfo, 1, new UnionCallBack<LoginResponse>() {
                        @Override
                        public void onSuccess(LoginResponse result) {
                            InputMethodManager imm = (InputMethodManager) zk_new_input_phone_code.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(zk_new_input_phone_code.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }

                            UnionSDK.sLoginInnerCallback.onSuccess(result);
                        }

                        @Override
                        public void onFailure(final String msg) {
                            ((Activity) mcontext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    zk_new_input_phone_code.setText("");
                                    UnionSDK.sLoginInnerCallback.onFailure(msg);
                                    UiUtil.showShortToastOnUiThread(mcontext, msg);
                                }
                            });

                        }
                    });

                }
            }
        });
    }


    /**
     * 60000 ms total with 1000 ms ticks, so the label counts down from about 59 to 0, for example
     * 59000 / 1000 gives "(59)". The code view stays disabled until onFinish enables it again and
     * restores the plain label. The timer is started only from requestPhoneCode's success path.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

            zk_new_tv_phone_code.setEnabled(false);
            zk_new_tv_phone_code.setText("重新获取(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            zk_new_tv_phone_code.setEnabled(true);
            zk_new_tv_phone_code.setText("重新获取");
            ValidatorUtil.validatePhoneNum(zk_new_main_edt_phone.getText().toString());
        }
    };

    /**
     * Requests a code for the current phone text with the purpose "user_login2". The countdown
     * starts only after success and is run on the UI thread. On failure the dialog is hidden and
     * the message is shown.
     */
    private void requestPhoneCode() {
        UiUtil.showProgressDialog(mcontext);
        mAccountManager.requestVerifyCode(zk_new_main_edt_phone.getText().toString(), "user_login2", new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                ((Activity) mcontext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.hideProgressDialog(mcontext);
                        countDownTimer.start();
                    }
                });

            }

            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialog(mcontext);
                UiUtil.showShortToastOnUiThread(mcontext, msg);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from touching the code view after the screen is gone.
        // Hiding the dialog covers a request still in progress.
        countDownTimer.cancel();
        UiUtil.hideProgressDialog(mcontext);
    }

    /**
     * Fills the quick panel with server-provided account and password and caches them for
     * change2quick. A failure only shows its message as a toast.
     */
    private void getRegisterInfo(){
        UiUtil.showProgressDialog(mcontext);
        mAccountManager.getRegisterInfo(new UnionCallBack<UserInfo>() {
            @Override
            public void onSuccess(final UserInfo userInfo) {
                UiUtil.hideProgressDialog(mcontext);

                ((Activity) mcontext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        zk_new_main_edt_quick_account.setText(userInfo.getUserAccount());
                        zk_new_main_edt_quick_pwd.setText(userInfo.getPassword());
                        cacheQuickName = userInfo.getUserAccount();
                        cacheQuickPwd = userInfo.getPassword();
                    }
                });

            }

            @Override
            public void onFailure(final String msg) {
                UiUtil.hideProgressDialog(mcontext);

                ((Activity) mcontext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.showShortToast(mcontext,msg);
                    }
                });

            }
        });
    }

    /**
     * 保存账号到相册
     * @param accountName
     * @return
     */
    public boolean saveAccountToCamera(String accountName){
        boolean is_save_result = false;
        // Returns false at once when external storage is not mounted.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            String path = Environment.getExternalStorageDirectory()+"";
            // The image is named after the account with a ".png" suffix and is written directly
            // into the external storage root.
            File file = new File(path,accountName+".png");
            File directory = new File(path);
            if(!directory.exists()){
                directory.mkdirs();
            }

            // Captures the current contents of the view with ID
            // "zk_new_main_base_common_id_for_camera" through its drawing cache. That bitmap is
            // what gets written to the file.
            View cameraView = findViewById(UIManager.getID(this,"zk_new_main_base_common_id_for_camera"));
            cameraView.setDrawingCacheEnabled(true);
            cameraView.buildDrawingCache();
            Bitmap bitmap = cameraView.getDrawingCache();

            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so Bitmap.compress ignores the quality value of 90. The return
                // value reports whether encoding succeeded.
                is_save_result = bitmap.compress(Bitmap.CompressFormat.PNG,90,out);
                out.flush();

                if (is_save_result) {
                    UiUtil.showShortToastOnUiThread(mcontext,"账号密码已保存在相册～");

                    // The media-scanner broadcast asks the system to index the new file so it
                    // appears in the gallery.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(file)));
                }
            }catch (Exception e){
                e.printStackTrace();
                return false;
            }
        }else{
            return false;
        }
        return is_save_result;
    }

}
