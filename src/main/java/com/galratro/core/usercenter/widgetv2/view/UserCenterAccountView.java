/*
 * Builds the account page of a user center as a stack of inflated pages: the root list, set
 * password, change password (with the old password or by phone code), bind phone, change phone,
 * and identity check. The constructor inflates every page and looks up its widgets, and
 * prepareViewListener must then be called to wire them. Navigation goes through the inner
 * ViewStackManager: each push or pop swaps the single child of this layout and calls
 * putServerData. That refresh reloads flags, phone and identity from the server into shared fields
 * that later clicks read. Those fields are isBind, phone, pwd_resetable and user_name. All three
 * verify-code requests share one countdown timer field.
 */
package com.galratro.core.usercenter.widgetv2.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.usercenter.widget.FloatViewDetail;
import com.galratro.core.usercenter.widgetv2.ViewCountDownTimer;
import com.galratro.core.usercenter.widgetv2.listener.UserCenterTextWatcher;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each page is a detached View inflated with a null root, and only the page on top of stackManager
 * is ever attached as this layout's child.
 */
public class UserCenterAccountView extends LinearLayout {

    /**
     * Set by the three-argument constructor, which the other constructors reach first, so it is
     * non-null when the widget lookups run. Callbacks cast it to Activity, so the host context
     * must be an Activity.
     */
    private Context mContext;
    /**
     * Used by every request except the refresh, and putServerData builds its own AccountManager.
     */
    private AccountManager mAccountManager;
    /**
     * Rows on the root page. The password and bind rows get their click listeners only inside
     * putServerData, so they do nothing until the first server reply arrives.
     */
    private RelativeLayout zk_new_lv_user_center_pwd;
    private TextView zk_new_tv_user_center_pwd_title;
    private RelativeLayout zk_new_lv_user_center_bind;
    private RelativeLayout zk_new_lv_user_center_certify;

    //第一层
    private View accountView;
    //第二层
    private View changePwdView;
    // 实名认证页面
    private View certifyView;

    /**
     * The old/new password page (pushed when pwd_resetable is false) and the phone-code password
     * page reached from its tip link.
     */
    private View changePwdViewFirst;
    private View changePwdViewSecond;
    private LinearLayout.LayoutParams params;
    /**
     * One timer shared by the bind, change-phone and change-password code links. Each setup method
     * replaces it, so after prepareViewListener the instance from initPasswordViewSecondListener
     * is the live one. A pop from the change-phone page replaces it again.
     */
    private ViewCountDownTimer changeViewTimer;

    private View bindPhoneView;
    private View changePhoneView;
    /**
     * Loaded once in the constructor and reused. The gray edit shape marks fields that are locked
     * read-only, and the button shapes are applied by changeBtnGray and changeBtnGreen.
     */
    private Drawable grayDraEdt;      //灰色文本框背景
    private Drawable normalDraEdt; //普通文本框背景
    private Drawable grayDra;         //灰色按钮背景
    private Drawable greenDra;        //绿色按钮背景

    /**
     * Gives access to the outer detail view. The back handler asks it about its web view, and
     * putServerData hands it the base name and id.
     */
    public void setDetailWeakReference(WeakReference<FloatViewDetail> detailWeakReference) {
        this.detailWeakReference = detailWeakReference;
    }

    /**
     * Held weakly so this view does not keep the detail view alive. putServerData dereferences it
     * without a null check.
     */
    WeakReference<FloatViewDetail> detailWeakReference;

    /**
     * Filled from the server by putServerData and stay null until the first reply. isBind decides
     * bind versus change-phone flows, and pwd_resetable decides set versus change password.
     */
    private Boolean isBind;
    private Boolean isReal;
    private Boolean pwd_resetable;
    /**
     * Bound phone number from the server, set only when isBind is true. The change-phone and
     * phone-code password requests send it as is, and it appears on screen only in masked form.
     */
    private String phone;
    private String realname;
    private String idcard;

    /**
     * Title of the last page opened from the root rows, written just before each push.
     */
    private String currentTitle;

    private TextView phoneNumber;   // 绑定的手机号
    private TextView phoneTitle;     // "换绑手机" /"绑定手机" 其中之一
    private TextView certifyTv;      // "已认证" /"未认证"
    private EditText zk_new_main_user_account_edt_certify_name;         //实名认证的姓名
    private TextView zk_new_main_user_account_edt_certify_id;           // 实名认证的身份证Id
    private Button zk_new_main_user_account_btn_certify_sure;           // 实名认证点击确定的按钮


    private EditText zk_new_edt_user_center_change_phone;       //换绑时候旧手机号 和 输入新手机
    private EditText zk_new_edt_user_center_change_phone_code;  //换绑部分 验证码输入部分
    private TextView zk_new_tv_user_center_change_phone_code;   //换绑部分 获取验证码按钮
    private Button zk_new_btn_user_center_change_phone;         //换绑部分 下一步或者确定
    private TextView zk_new_main_user_account_tv_change_phone_title;  //换绑手机   验证已有 或者验证新的

    private EditText zk_new_edt_user_center_bind_phone;         //绑定部分 输入手机号
    private EditText zk_new_edt_user_center_bind_phone_code;    //绑定部分 输入验证码
    private TextView zk_new_tv_user_center_bind_phone_code;     //绑定部分 获取验证码
    private Button zk_new_btn_user_center_bind_phone;           //绑定部分 确定绑定

    private EditText zk_new_main_user_center_edt_init_pwd;          //设置密码的密码框
    private CheckBox zk_new_main_user_account_cb_init_pwd_new;     //确定设置的
    private Button zk_new_main_user_center_btn_init_pwd;            //初始化设置密码按钮

    private Button zk_new_main_user_account_btn_change_pwd;        //修改密码按钮
    private CheckBox zk_new_main_user_account_cb_change_pwd_new;
    private EditText zk_new_main_user_account_edt_change_pwd_new;  //1 设置新密码
    private EditText zk_new_main_user_account_edt_change_pwd_old;  //1 输入旧密码
    private TextView zk_new_main_user_account_tv_change_pwd_tip;   //1 修改新密码【蓝色提示】
    private TextView zk_new_main_user_account_tv_change_pwd_tip_gray; //1 修改新密码【灰色提示】
    private EditText zk_new_main_user_account_edt_change_pwd_phone;  //2 输入手机
    private EditText zk_new_main_user_account_edt_change_pwd_code;   //2 输入验证码
    private TextView zk_new_main_user_account_tv_change_pwd_code;    //2 获取验证码按钮
    private EditText zk_new_main_user_account_edt_change_pwd_new_phone; //2 设置新密码
    private CheckBox zk_new_main_user_account_cb_change_pwd_new_phone;
    private Button zk_new_main_user_account_btn_change_pwd_phone;    //2 修改密码按钮
    private TextView zk_new_main_user_account_edt_change_pwd_phone_title;  //2 标题"验证绑定手机修改密码"

    /**
     * Account name from the refresh; the old/new password request sends it as the user account.
     */
    private String user_name;
    private String user_id;
    /**
     * Text colors for the code links, enabled (green) and disabled (gray), applied by
     * changeCodeGreen and changeCodeGray.
     */
    private final int green = Color.parseColor("#2BCF9E");
    private final int gray = Color.parseColor("#A3A3A3");

    /**
     * Created at field initialization, so it exists before the two-argument constructor pushes the
     * root page.
     */
    ViewStackManager stackManager = new ViewStackManager();

    /**
     * Delegates to the two-argument constructor, so code-built instances get the full page setup.
     */
    public UserCenterAccountView(Context context) {
        this(context, null);
    }

    /**
     * Does all the setup after the chained call has stored the context. A direct call of the
     * three-argument constructor only stores the context and inflates nothing.
     */
    public UserCenterAccountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mAccountManager = new AccountManager();


        // Root page. Pushing it with a null old view resets the stacks, so "账号" is the bottom
        // entry that popView never removes.
        accountView = inflate(context, UIManager.getLayout(context, "zk_new_main_user_center_account_layout"), null);
        // This push also starts a first putServerData call from inside the constructor.
        stackManager.pushView(null, accountView, "账号");

        zk_new_lv_user_center_pwd = accountView.findViewById(UIManager.getID(context, "zk_new_lv_user_center_pwd"));
        zk_new_tv_user_center_pwd_title = accountView.findViewById(UIManager.getID(context, "zk_new_tv_user_center_pwd_title"));

        zk_new_lv_user_center_bind = accountView.findViewById(UIManager.getID(context, "zk_new_lv_user_center_bind"));
        zk_new_lv_user_center_certify = accountView.findViewById(UIManager.getID(context, "zk_new_lv_user_center_certify"));

        //第二层
        changePwdView = inflate(context, UIManager.getLayout(context, "zk_new_main_user_center_account_change_pwd"), null);
        changePwdViewFirst = inflate(context, UIManager.getLayout(context, "zk_new_main_user_center_account_change_pwd_first"), null);
        changePwdViewSecond = inflate(context, UIManager.getLayout(context, "zk_new_main_user_center_account_change_pwd_second"), null);
        bindPhoneView = inflate(context, UIManager.getLayout(context, "zk_new_main_user_center_bind_phone"), null);
        changePhoneView = inflate(context, UIManager.getLayout(context, "zk_new_main_user_center_change_phone"), null);
        certifyView = inflate(context, UIManager.getLayout(context, "zk_new_main_user_center_certify"), null);

        // The bind and change-phone pages use the same common widget ids, so each lookup is scoped
        // to its own inflated page to get distinct widgets.
        phoneNumber = accountView.findViewById(UIManager.getID(mContext, "zk_new_tv_user_center_phone_tip"));
        phoneTitle = accountView.findViewById(UIManager.getID(mContext, "zk_new_lv_user_center_bind_title"));
        certifyTv = accountView.findViewById(UIManager.getID(mContext, "zk_new_tv_user_center_certify_tip"));
        zk_new_main_user_account_edt_certify_name = certifyView.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_edt_certify_name"));
        zk_new_main_user_account_edt_certify_id = certifyView.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_edt_certify_id"));
        zk_new_main_user_account_btn_certify_sure = certifyView.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_btn_certify_sure"));
        // On a bound account this field shows the masked old number, disabled.
        // changePhoneViewNextStep later reuses it for typing the new number.
        zk_new_edt_user_center_change_phone = changePhoneView.findViewById(UIManager.getID(mContext, "zk_new_edt_user_center_common_phone"));
        zk_new_edt_user_center_change_phone_code = changePhoneView.findViewById(UIManager.getID(mContext, "zk_new_edt_user_center_common_code"));
        zk_new_tv_user_center_change_phone_code = changePhoneView.findViewById(UIManager.getID(mContext, "zk_new_tv_user_center_common_code"));
        zk_new_btn_user_center_change_phone = changePhoneView.findViewById(UIManager.getID(mContext, "zk_new_btn_user_center_common_phone"));
        zk_new_main_user_account_tv_change_phone_title = changePhoneView.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_tv_change_phone_title"));
        // Same ids as the change-phone lookups above, but resolved inside bindPhoneView.
        zk_new_edt_user_center_bind_phone = bindPhoneView.findViewById(UIManager.getID(mContext, "zk_new_edt_user_center_common_phone"));
        zk_new_edt_user_center_bind_phone_code = bindPhoneView.findViewById(UIManager.getID(mContext, "zk_new_edt_user_center_common_code"));
        zk_new_tv_user_center_bind_phone_code = bindPhoneView.findViewById(UIManager.getID(mContext, "zk_new_tv_user_center_common_code"));
        zk_new_btn_user_center_bind_phone = bindPhoneView.findViewById(UIManager.getID(mContext, "zk_new_btn_user_center_common_phone"));

        zk_new_main_user_center_edt_init_pwd = changePwdView.findViewById(UIManager.getID(mContext, "zk_new_main_user_center_edt_init_pwd"));
        zk_new_main_user_account_cb_init_pwd_new = changePwdView.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_cb_init_pwd_new"));
        zk_new_main_user_center_btn_init_pwd = changePwdView.findViewById(UIManager.getID(mContext, "zk_new_main_user_center_btn_init_pwd"));
        zk_new_main_user_account_btn_change_pwd = changePwdViewFirst.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_btn_change_pwd"));
        zk_new_main_user_account_cb_change_pwd_new = changePwdViewFirst.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_cb_change_pwd_new"));
        zk_new_main_user_account_edt_change_pwd_new = changePwdViewFirst.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_edt_change_pwd_new"));
        zk_new_main_user_account_edt_change_pwd_old = changePwdViewFirst.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_edt_change_pwd_old"));
        zk_new_main_user_account_tv_change_pwd_tip = changePwdViewFirst.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_tv_change_pwd_tip"));
        zk_new_main_user_account_tv_change_pwd_tip_gray = changePwdViewFirst.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_tv_change_pwd_tip_gray"));
        zk_new_main_user_account_edt_change_pwd_phone = changePwdViewSecond.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_edt_change_pwd_phone"));
        zk_new_main_user_account_edt_change_pwd_code = changePwdViewSecond.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_edt_change_pwd_code"));
        zk_new_main_user_account_tv_change_pwd_code = changePwdViewSecond.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_tv_change_pwd_code"));
        // The second password page reuses the first page's ids for its new-password field,
        // checkbox and button; scoping the lookups to changePwdViewSecond keeps them separate.
        zk_new_main_user_account_edt_change_pwd_new_phone = changePwdViewSecond.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_edt_change_pwd_new"));
        zk_new_main_user_account_cb_change_pwd_new_phone = changePwdViewSecond.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_cb_change_pwd_new"));
        zk_new_main_user_account_btn_change_pwd_phone = changePwdViewSecond.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_btn_change_pwd"));
        zk_new_main_user_account_edt_change_pwd_phone_title = changePwdViewSecond.findViewById(UIManager.getID(mContext, "zk_new_main_user_account_edt_change_pwd_phone_title"));

        // getDrawable is resolved through UIManager by resource name, the same way layouts and ids
        // are looked up.
        grayDraEdt = getContext().getResources().getDrawable(UIManager.getDrawable(mContext, "zk_new_union_common_user_center_gray_shape"));
        grayDra = getContext().getResources().getDrawable(UIManager.getDrawable(mContext, "zk_new_union_common_btn_gray"));
        greenDra = getContext().getResources().getDrawable(UIManager.getDrawable(mContext, "zk_new_union_common_btn"));
        normalDraEdt = getContext().getResources().getDrawable(UIManager.getDrawable(mContext, "zk_new_union_common_user_center_shape"));

    }

    /**
     * Only stores the context. Pages and widgets are built in the two-argument constructor.
     */
    public UserCenterAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Must run after construction and before the user interacts; v is the back control supplied by
     * the caller. Until then the widgets have no listeners.
     */
    public void prepareViewListener(final View v) {

        // Setup order matters for the timer: each of the three code-page setups below assigns a
        // new changeViewTimer, and the last one created is the one every code request later uses.
        changePhoneViewListener();
        bindPhoneViewListener();
        initPasswordViewListener();         //第一次设置密码
        initPasswordViewFirstListener();    //修改密码页面 直接输入
        initPasswordViewSecondListener();   //修改密码 通过绑定手机
        certifyListener();                  //实名认证


        // Opening identity check always stacks it above the root page; pushView ignores a repeat
        // push of the page already shown.
        zk_new_lv_user_center_certify.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentTitle = "实名认证";
                        stackManager.pushView(accountView, certifyView, currentTitle);
                    }
                }
        );


        // Back press: a pop on a root-only stack does nothing, because popView needs at least two
        // entries.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the detail view exists, webviewBack is asked first, and the stack pops only
                // if it returns false. Without a detail view the stack pops directly.
                if (detailWeakReference != null && detailWeakReference.get() != null) {
                    //用来判断webview的状态
                    if (!detailWeakReference.get().webviewBack()) {
                        stackManager.popView();
                    }
                } else {
                    stackManager.popView();
                }
            }
        });
    }

    /**
     * Set-first-password page: one field, a show-password checkbox, and a confirm button.
     */
    private void initPasswordViewListener() {

        zk_new_main_user_account_cb_init_pwd_new.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiUtil.setPasswordVisibility(zk_new_main_user_account_cb_init_pwd_new.isChecked(), zk_new_main_user_center_edt_init_pwd);
                    }
                }
        );

        // The checkbox appears only while the field has text, and the button turns green on the
        // first character and gray again when the field is emptied.
        zk_new_main_user_center_edt_init_pwd.addTextChangedListener(new UserCenterTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (editable.length() != 0) {
                    zk_new_main_user_account_cb_init_pwd_new.setVisibility(View.VISIBLE);
                    changeBtnGreen(zk_new_main_user_center_btn_init_pwd);
                } else {
                    zk_new_main_user_account_cb_init_pwd_new.setVisibility(View.GONE);
                    changeBtnGray(zk_new_main_user_center_btn_init_pwd);
                }
            }
        });

        zk_new_main_user_center_btn_init_pwd.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the access token and raw field text; no length or format check is
                        // done here.
                        mAccountManager.setFirstPassword(
                                UserManager.getInstance().getUserInfo().getAccess_token(),
                                zk_new_main_user_center_edt_init_pwd.getText().toString(),
                                new UnionCallBack() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        UiUtil.showShortToastOnUiThread(mContext, "密码设置成功");
                                        // Success returns to the page below, and the pop also
                                        // triggers a refresh, which can flip pwd_resetable and the
                                        // row title.
                                        stackManager.popView();
                                    }

                                    @Override
                                    public void onFailure(String s) {
                                        UiUtil.showShortToastOnUiThread(mContext, s);
                                    }
                                }
                        );
                    }
                }
        );
    }

    /**
     * Old/new password page: the button turns green only when both fields are non-empty, and the
     * tip link leads on to the phone-code page or to phone binding.
     */
    private void initPasswordViewFirstListener() {

        // Typing in one field only turns the button green if the other already has text. Example:
        // old "a" with new empty leaves it gray, and typing "b" into new turns it green.
        zk_new_main_user_account_edt_change_pwd_old.addTextChangedListener(new UserCenterTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() != 0) {
                    if (zk_new_main_user_account_edt_change_pwd_new.getText().length() != 0) {
                        changeBtnGreen(zk_new_main_user_account_btn_change_pwd);
                    }

                } else {
                    changeBtnGray(zk_new_main_user_account_btn_change_pwd);
                }
            }
        });


        // Same rule as the old-password watcher, plus the show-password checkbox tracks whether
        // this field has text.
        zk_new_main_user_account_edt_change_pwd_new.addTextChangedListener(new UserCenterTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() != 0) {
                    zk_new_main_user_account_cb_change_pwd_new.setVisibility(View.VISIBLE);
                    if (zk_new_main_user_account_edt_change_pwd_old.getText().length() != 0) {
                        changeBtnGreen(zk_new_main_user_account_btn_change_pwd);
                    }
                } else {
                    zk_new_main_user_account_cb_change_pwd_new.setVisibility(View.GONE);
                    changeBtnGray(zk_new_main_user_account_btn_change_pwd);
                }
            }
        });

        zk_new_main_user_account_cb_change_pwd_new.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiUtil.setPasswordVisibility(zk_new_main_user_account_cb_change_pwd_new.isChecked(), zk_new_main_user_account_edt_change_pwd_new);
                    }
                }
        );


        // Builds a request from both fields plus the token, the union user id and user_name from
        // the last refresh, behind a progress dialog.
        zk_new_main_user_account_btn_change_pwd.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final UserInfo userInfo = new UserInfo();
                        UiUtil.showProgressDialog(mContext);
                        userInfo.setNewPassword(zk_new_main_user_account_edt_change_pwd_new.getText().toString());
                        userInfo.setPassword(zk_new_main_user_account_edt_change_pwd_old.getText().toString());
                        userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
                        userInfo.setUid(UserManager.getInstance().getUserInfo().getUnion_user_id());
                        userInfo.setUserAccount(user_name);
                        mAccountManager.resetPassword(userInfo, new UnionCallBack() {
                            @Override
                            public void onSuccess(Object o) {
                                UiUtil.hideProgressDialog(mContext);
                                UiUtil.showShortToastOnUiThread(mContext, "修改密码成功");
                                // findPassword("cur") yields the stored current user name. A name
                                // starting with the "手机登录:" marker is a phone login, so the
                                // locally saved password is updated only for other logins.
                                String userName = UserDao.getInstance(mContext).findPassword("cur");
                                if (!userName.contains("手机登录:")) {
                                    UserDao.getInstance(mContext).update(userName, userInfo.getNewPassword());
                                }
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        zk_new_main_user_account_edt_change_pwd_new.setText("");
                                        zk_new_main_user_account_edt_change_pwd_old.setText("");
                                    }
                                });

                                // Returns to the root page; the pop refreshes server data.
                                stackManager.popView();
                            }

                            @Override
                            public void onFailure(String s) {
                                UiUtil.hideProgressDialog(mContext);
                                UiUtil.showShortToastOnUiThread(mContext, s);
                            }
                        });
                    }
                }
        );

        zk_new_main_user_account_tv_change_pwd_tip.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到验证绑定手机修改密码界面
                        if (isBind) {
                            // isBind from the last refresh picks the target: with a bound phone
                            // the phone-code page opens, otherwise the bind-phone page opens, both
                            // stacked on the old/new password page.
                            stackManager.pushView(changePwdViewFirst, changePwdViewSecond, "修改密码");
                        } else {
                            stackManager.pushView(changePwdViewFirst, bindPhoneView, "绑定手机");
                        }
                    }
                }
        );
    }

    /**
     * Phone-code password page: the phone field is filled by putServerData with the masked bound
     * number, and only the code and new-password fields are typed.
     */
    private void initPasswordViewSecondListener() {

        // This is the last timer assignment in prepareViewListener, so it becomes the shared
        // instance.
        changeViewTimer = new ViewCountDownTimer(60 * 1000, 1000);

        // The code request sends the stored full phone, not the masked text shown in the field.
        zk_new_main_user_account_tv_change_pwd_code.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestChangePwdVerifyCode();
                    }
                }
        );

        zk_new_main_user_account_cb_change_pwd_new_phone.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiUtil.setPasswordVisibility(zk_new_main_user_account_cb_change_pwd_new_phone.isChecked(), zk_new_main_user_account_edt_change_pwd_new_phone);
                    }
                }
        );

        // The phone field is filled only on bound accounts, so on an unbound account typing a code
        // never turns the button green.
        zk_new_main_user_account_edt_change_pwd_code.addTextChangedListener(new UserCenterTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (editable.length() != 0) {
                    if (zk_new_main_user_account_edt_change_pwd_phone.getText().length() != 0) {
                        changeBtnGreen(zk_new_main_user_account_btn_change_pwd_phone);
                    }
                } else {
                    changeBtnGray(zk_new_main_user_account_btn_change_pwd_phone);
                }
            }
        });

        // Both this and the code watcher require the other field to be non-empty before turning
        // the button green. Clearing either turns it gray.
        zk_new_main_user_account_edt_change_pwd_new_phone.addTextChangedListener(new UserCenterTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (editable.length() != 0) {
                    zk_new_main_user_account_cb_change_pwd_new_phone.setVisibility(View.VISIBLE);
                    if (zk_new_main_user_account_edt_change_pwd_code.getText().length() != 0) {
                        changeBtnGreen(zk_new_main_user_account_btn_change_pwd_phone);
                    }
                } else {
                    zk_new_main_user_account_cb_change_pwd_new_phone.setVisibility(View.GONE);
                    changeBtnGray(zk_new_main_user_account_btn_change_pwd_phone);
                }
            }
        });


        // Sends the stored phone, the code, the new password and the token through findPassword
        // rather than resetPassword; no old password is needed.
        zk_new_main_user_account_btn_change_pwd_phone.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiUtil.showProgressDialog(mContext);
                        final UserInfo userInfo = new UserInfo();
                        userInfo.setTelNum(phone);
                        userInfo.setVerifyCode(zk_new_main_user_account_edt_change_pwd_code.getText().toString());
                        userInfo.setNewPassword(zk_new_main_user_account_edt_change_pwd_new_phone.getText().toString());
                        userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
                        mAccountManager.findPassword(userInfo, new UnionCallBack() {
                            @Override
                            public void onSuccess(Object o) {

                                UiUtil.hideProgressDialogOnUiThread(mContext);
                                UiUtil.showShortToastOnUiThread(mContext, "修改成功");
                                // Same local password sync as the old/new password flow: skipped
                                // when the current user name contains "手机登录:".
                                String userName = UserDao.getInstance(mContext).findPassword("cur");
                                if (!userName.contains("手机登录:")) {
                                    UserDao.getInstance(mContext).update(userName, userInfo.getNewPassword());
                                }
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        zk_new_main_user_account_edt_change_pwd_code.setText("");
                                        zk_new_main_user_account_edt_change_pwd_new_phone.setText("");
                                    }
                                });


                                // Instead of a pop, pushes the root with a null old view, which
                                // clears both stacks so the user lands on the root page with
                                // nothing below it.
                                stackManager.pushView(null, accountView, "账号");
                            }

                            @Override
                            public void onFailure(String s) {
                                UiUtil.showShortToastOnUiThread(mContext, s);
                                UiUtil.hideProgressDialogOnUiThread(mContext);
                            }
                        });
                    }
                }
        );
    }


    //绑定手机
    private void bindPhoneViewListener() {

        // Replaced again later by the password code page setup, so this instance is not the one
        // the code links end up using.
        changeViewTimer = new ViewCountDownTimer(60 * 1000, 1000);

        // Sends whatever is typed, with no local phone check here. The link itself is enabled only
        // once the number passes validatePhoneNum.
        zk_new_tv_user_center_bind_phone_code.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestBindPhoneVerifyCode(zk_new_edt_user_center_bind_phone.getText().toString());
                    }
                }
        );


        // The code link turns green only after the typed number passes validatePhoneNum. A
        // non-empty invalid number leaves the link as it was, and an empty field turns it gray.
        zk_new_edt_user_center_bind_phone.addTextChangedListener(new UserCenterTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (editable.length() != 0) {

                    if (ValidatorUtil.validatePhoneNum(zk_new_edt_user_center_bind_phone.getText().toString())) {
                        changeCodeGreen(zk_new_tv_user_center_bind_phone_code);
                    }

                    // The bind button needs text in both fields, but its green state does not
                    // depend on the number passing validation.
                    if (zk_new_edt_user_center_bind_phone_code.getText().length() != 0) {
                        changeBtnGreen(zk_new_btn_user_center_bind_phone);
                    }

                } else {
                    changeCodeGray(zk_new_tv_user_center_bind_phone_code);
                    changeBtnGray(zk_new_btn_user_center_bind_phone);
                }
            }
        });

        zk_new_edt_user_center_bind_phone_code.addTextChangedListener(new UserCenterTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (editable.length() != 0) {

                    if (zk_new_edt_user_center_bind_phone.getText().length() != 0) {
                        changeBtnGreen(zk_new_btn_user_center_bind_phone);
                    }
                } else {
                    changeBtnGray(zk_new_btn_user_center_bind_phone);
                }
            }
        });

        // The user account sent is the stored current user name read from "cur", not the server's
        // user_name.
        zk_new_btn_user_center_bind_phone.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserAccount(UserDao.getInstance(mContext).findPassword("cur"));
                        userInfo.setTelNum(zk_new_edt_user_center_bind_phone.getText().toString());
                        userInfo.setVerifyCode(zk_new_edt_user_center_bind_phone_code.getText().toString());
                        userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
                        userInfo.setUid(UserManager.getInstance().getUserInfo().getUnion_user_id());
                        mAccountManager.bindTel(userInfo, new UnionCallBack() {

                            @Override
                            public void onSuccess(Object o) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        zk_new_edt_user_center_bind_phone.setText("");
                                        zk_new_edt_user_center_bind_phone_code.setText("");
                                        stackManager.popView();
                                    }
                                });

                                UiUtil.showShortToastOnUiThread(mContext, "绑定手机号码成功");
                            }

                            @Override
                            public void onFailure(String s) {
                                UiUtil.showShortToastOnUiThread(mContext, s);
                            }
                        });
                    }
                }
        );
    }


    //换绑手机部分的监听事件
    public void changePhoneViewListener() {
        // Change-phone first step: verify the old bound number with a code and unbind it. Called
        // again on leaving the page to undo the second-step listeners set by
        // changePhoneViewNextStep.
        changeViewTimer = new ViewCountDownTimer(60 * 1000, 1000);

        zk_new_tv_user_center_change_phone_code.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the no-argument overload, which sends the stored bound phone after
                        // a local check.
                        requestChangePhoneVerifyCode();
                    }
                }
        );


        // The phone field is prefilled on bound accounts, so in the first step the code field
        // alone usually decides the button colour.
        zk_new_edt_user_center_change_phone_code.addTextChangedListener(new UserCenterTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (editable.length() != 0) {
                    if (zk_new_edt_user_center_change_phone.getText().length() != 0) {
                        changeBtnGreen(zk_new_btn_user_center_change_phone);
                    }
                } else {
                    changeBtnGray(zk_new_btn_user_center_change_phone);
                }
            }
        });

        // Unlike the bind page, any non-empty text makes the code link green; in the second step
        // this is the only gate on the new number before the request.
        zk_new_edt_user_center_change_phone.addTextChangedListener(new UserCenterTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (editable.length() != 0) {

                    changeCodeGreen(zk_new_tv_user_center_change_phone_code);
                    if (zk_new_edt_user_center_change_phone_code.getText().length() != 0) {
                        changeBtnGreen(zk_new_btn_user_center_change_phone);
                    }
                } else {
                    changeCodeGray(zk_new_tv_user_center_change_phone_code);
                    changeBtnGray(zk_new_btn_user_center_change_phone);
                }
            }
        });

        //解绑旧手机，进入下一步
        zk_new_btn_user_center_change_phone.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unbinding sends the stored full phone, not the masked text in the field,
                        // plus the code and token.
                        UserInfo userInfo = new UserInfo();
                        userInfo.setTelNum(phone);
                        userInfo.setVerifyCode(zk_new_edt_user_center_change_phone_code.getText().toString());
                        userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
                        // The string passed to onSuccess is carried into the second step and sent
                        // with the exchange request.
                        mAccountManager.disBindTel(userInfo, new UnionCallBack<String>() {
                            @Override
                            public void onSuccess(String s) {
                                // Calls onFinish on the shared timer directly before the page is
                                // switched to the new-number step.
                                changeViewTimer.onFinish();
                                changePhoneViewNextStep(phone, s);
                            }

                            @Override
                            public void onFailure(String s) {
                                UiUtil.showShortToastOnUiThread(mContext, s);
                            }
                        });
                    }
                }
        );

    }

    /**
     * Identity check page: both name and id must be non-empty for the confirm button to turn
     * green.
     */
    private void certifyListener() {

        // Same two-field rule as the other pages; clearing either field turns the button gray.
        zk_new_main_user_account_edt_certify_name.addTextChangedListener(new UserCenterTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (editable.length() != 0) {
                    if (zk_new_main_user_account_edt_certify_id.getText().length() != 0) {
                        changeBtnGreen(zk_new_main_user_account_btn_certify_sure);
                    }
                } else {
                    changeBtnGray(zk_new_main_user_account_btn_certify_sure);
                }
            }
        });

        zk_new_main_user_account_edt_certify_id.addTextChangedListener(new UserCenterTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (editable.length() != 0) {
                    if (zk_new_main_user_account_edt_certify_name.getText().length() != 0) {
                        changeBtnGreen(zk_new_main_user_account_btn_certify_sure);
                    }
                } else {
                    changeBtnGray(zk_new_main_user_account_btn_certify_sure);
                }
            }
        });


        // Sends the two texts under the keys "name" and "idcard" with the access token. No format
        // check of the id is done here.
        zk_new_main_user_account_btn_certify_sure.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiUtil.showProgressDialog(mContext);
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("name", zk_new_main_user_account_edt_certify_name.getText().toString());
                        params.put("idcard", zk_new_main_user_account_edt_certify_id.getText().toString());
                        mAccountManager.getUserCertifyInfo(UserManager.getInstance().getUserInfo().getAccess_token(), params, new UnionCallBack() {

                            @Override
                            public void onSuccess(Object o2) {
                                UiUtil.showShortToastOnUiThread(mContext, "实名认证成功");
                                UiUtil.hideProgressDialog(mContext);
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Pops back to the root, which triggers a refresh, so on
                                        // success the page is locked into its read-only "已认证"
                                        // state by putServerData.
                                        stackManager.popView();
                                        zk_new_main_user_account_edt_certify_name.setText("");
                                        zk_new_main_user_account_edt_certify_id.setText("");
                                    }
                                });
                            }

                            @Override
                            public void onFailure(String s) {
                                UiUtil.showShortToastOnUiThread(mContext, s);
                                UiUtil.hideProgressDialog(mContext);
                            }
                        });
                    }
                }
        );

    }


    /**
     * Any touch on this layout while something in the activity has focus hides the soft keyboard
     * and consumes the touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (((Activity) getContext()).getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Returns the hide call's boolean result. The touch therefore counts as handled only
            // when the keyboard was actually hidden.
            return inputManager.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), 0);
        } else {
            // With nothing focused, the default LinearLayout touch handling applies.
            return super.onTouchEvent(event);
        }
    }

    /**
     * Turns the change-phone page into its second step after the old number is unbound. The title
     * changes, the phone field is unlocked and cleared, and both listeners are replaced so they
     * act on the typed new number. oldPhone and discode are captured for the final exchange
     * request.
     */
    private void changePhoneViewNextStep(final String oldPhone, final String discode) {
        //界面更新
        post(new Runnable() {
            @Override
            public void run() {
                // Undoes the locked look that putServerData gave this field on bound accounts.
                zk_new_edt_user_center_change_phone.setBackground(normalDraEdt);
                zk_new_main_user_account_tv_change_phone_title.setText("验证新手机号");
                zk_new_edt_user_center_change_phone.setEnabled(true);
                zk_new_edt_user_center_change_phone.setText(""); //清空
                zk_new_edt_user_center_change_phone.requestFocus();
                zk_new_tv_user_center_change_phone_code.setText("获取验证码");
                zk_new_edt_user_center_change_phone_code.setText(""); //清空
                zk_new_btn_user_center_change_phone.setText("确定");
                // Replaces the first-step listener, so from now on codes go to the number typed
                // into the field.
                zk_new_tv_user_center_change_phone_code.setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestChangePhoneVerifyCode(zk_new_edt_user_center_change_phone.getText().toString());
                            }
                        }
                );

                //重新设置另一个按钮的内容   确定换绑
                zk_new_btn_user_center_change_phone.setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final UserInfo userInfo = new UserInfo();
                                userInfo.setTelNum(zk_new_edt_user_center_change_phone.getText().toString());
                                userInfo.setVerifyCode(zk_new_edt_user_center_change_phone_code.getText().toString());
                                userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
                                // The exchange call carries the old number, the unbind result
                                // string, and the new number with its code.
                                mAccountManager.exBindTel(oldPhone, discode, userInfo, new UnionCallBack() {

                                    @Override
                                    public void onSuccess(Object o) {
                                        UiUtil.showShortToastOnUiThread(mContext, "换绑手机成功");

                                        // The stored current user name is read first, then the
                                        // password saved under that name, so both can be moved to
                                        // the new phone key.
                                        String curUserName = UserDao.getInstance(mContext).findPassword("cur");
                                        String curPwd = UserDao.getInstance(mContext).findPassword(curUserName);
                                        // Only phone logins are renamed. For example, with current
                                        // user "手机登录:" plus the old number and new number N, "cur"
                                        // is repointed to "手机登录:" plus N and the saved password
                                        // moves to that name.
                                        if (curUserName.contains("手机登录:")) {
                                            //设置新的当前用户
                                            UserDao.getInstance(mContext).update("cur", "手机登录:" + userInfo.getTelNum());
                                            //修改username
                                            UserDao.getInstance(mContext).updateByPassword("手机登录:" + userInfo.getTelNum(), curPwd);
                                        }
                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The pop leaves the "换绑手机" page, so popView re-runs
                                                // changePhoneViewListener and restores the
                                                // first-step listeners. Its refresh relocks the
                                                // phone field with the new masked number.
                                                stackManager.popView();

                                                // Resets the title and fields by hand because the
                                                // rewiring on pop does not touch text.
                                                zk_new_main_user_account_tv_change_phone_title.setText("验证已有手机号");
                                                zk_new_edt_user_center_change_phone.setText(""); //清空
                                                zk_new_edt_user_center_change_phone_code.setText(""); //清空

                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(String s) {
                                        UiUtil.showShortToastOnUiThread(mContext, s);
                                    }
                                });
                            }
                        }
                );
            }
        });
    }

    /**
     * Fetches the user center record and applies it on the UI thread. It runs on construction and
     * on every push or pop, so each page switch re-reads the server state and rewires the password
     * and bind rows.
     */
    public void putServerData() {
        //添加网络请求数据
        LogUtil.d("putServerData1");
        // Uses a fresh AccountManager instead of mAccountManager.
        AccountManager am = new AccountManager();
        am.getUserCenterInfo(
                UserManager.getInstance().getUserInfo().getUnion_user_id(),
                UserManager.getInstance().getUserInfo().getAccess_token(),
                new UnionCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(final JSONObject jsonObject) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // optBoolean returns false for a missing key, so an incomplete
                                    // reply is treated as unbound, unverified and not resettable.
                                    isBind = jsonObject.optBoolean("is_bind_phone");
                                    isReal = jsonObject.optBoolean("is_bind_identity");
                                    pwd_resetable = jsonObject.optBoolean("pwd_resetable");

                                    // Only the false case changes the row title; when
                                    // pwd_resetable is true the layout's own title text stays.
                                    if (!pwd_resetable) {
                                        zk_new_tv_user_center_pwd_title.setText("修改密码");
                                    }

                                    // On a bound account, both the phone-code password page and
                                    // the change-phone page get the masked number, and the
                                    // change-phone field is locked with the gray background.
                                    if (isBind) {
                                        phone = jsonObject.optString("phone");
                                        //设置绑定手机输入框不可编辑样式
                                        zk_new_main_user_account_edt_change_pwd_phone.setText(ValidatorUtil.ellipsesTel(phone));

                                        phoneTitle.setText("换绑手机");
                                        // This also restores the first-step look of the
                                        // change-phone page after changePhoneViewNextStep unlocked
                                        // it.
                                        zk_new_edt_user_center_change_phone.setBackground(grayDraEdt);
                                        zk_new_edt_user_center_change_phone.setText(ValidatorUtil.ellipsesTel(phone));
                                        zk_new_edt_user_center_change_phone.setEnabled(false);
                                        zk_new_btn_user_center_change_phone.setText("下一步");

                                        zk_new_main_user_account_tv_change_pwd_tip.setText("验证绑定手机修改密码");
                                        zk_new_main_user_account_tv_change_pwd_tip_gray.setText("");
                                        phoneNumber.setText(ValidatorUtil.ellipsesTel(phone));
                                    } else {
                                        phoneNumber.setText("未绑定");
                                    }

                                    // Listeners are set here, not in prepareViewListener, because
                                    // they read pwd_resetable. They are rebuilt on every refresh.
                                    zk_new_lv_user_center_pwd.setOnClickListener(
                                            new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // A false pwd_resetable opens the old/new password
                                                    // page, and true opens the set-first-password page.
                                                    if (!pwd_resetable) {
                                                        currentTitle = "修改密码";
                                                        stackManager.pushView(accountView, changePwdViewFirst, currentTitle);
                                                    } else {
                                                        currentTitle = "设置密码";
                                                        stackManager.pushView(accountView, changePwdView, currentTitle);
                                                    }
                                                }
                                            }
                                    );

                                    // Bound accounts go to the change-phone page and unbound ones
                                    // to the bind page, with matching titles.
                                    zk_new_lv_user_center_bind.setOnClickListener(
                                            new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    currentTitle = "绑定手机";
                                                    if (isBind) {
                                                        currentTitle = "换绑手机";
                                                        stackManager.pushView(accountView, changePhoneView, currentTitle);
                                                    } else {
                                                        stackManager.pushView(accountView, bindPhoneView, currentTitle);
                                                    }
                                                }
                                            }
                                    );

                                    // Saved for later password changes and handed to the detail
                                    // view.
                                    user_name = jsonObject.optString("user_name");
                                    user_id = jsonObject.optString("user_id");
                                    // 提供给首页个人信息默认 提供昵称和id
                                    if (UserManager.getInstance().getUserInfo().getUnion_user_account().contains("手机登录")) {
                                        // Phone logins, detected by "手机登录" in the union account,
                                        // show the masked phone as their base name instead of
                                        // user_name.
                                        detailWeakReference.get().setBaseInfo(ValidatorUtil.ellipsesTel(phone), user_id);
                                    } else {
                                        detailWeakReference.get().setBaseInfo(user_name, user_id);
                                    }

                                    // When verified, the name and id are masked and the fields are
                                    // locked and the confirm button is hidden. Otherwise only the
                                    // status text changes, and nothing turns a locked page back
                                    // into an editable one.
                                    if (isReal) {
                                        // getJSONObject throws when "identity" is missing. The
                                        // catch below then skips the rest, including the VIP flag.
                                        JSONObject identity = jsonObject.getJSONObject("identity");
                                        realname = identity.optString("realname");
                                        idcard = identity.optString("idcard");

                                        // post queues the update on this view's message queue,
                                        // which runs after the current UI-thread task.
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                certifyTv.setText("已认证");
                                                zk_new_main_user_account_edt_certify_name.setBackground(grayDraEdt);
                                                zk_new_main_user_account_edt_certify_id.setBackground(grayDraEdt);
                                                zk_new_main_user_account_edt_certify_name.setText(ValidatorUtil.ellipsesName(realname));
                                                zk_new_main_user_account_edt_certify_id.setText(ValidatorUtil.ellipsesIDCard(idcard));
                                                zk_new_main_user_account_edt_certify_name.setEnabled(false);
                                                zk_new_main_user_account_edt_certify_id.setEnabled(false);
                                                zk_new_main_user_account_btn_certify_sure.setVisibility(View.GONE);
                                            }
                                        });
                                    } else {
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                certifyTv.setText("未认证");
                                            }
                                        });
                                    }

                                    // 是否VIP字段
                                    boolean is_vip = jsonObject.optBoolean("is_vip", false);
                                    // Copies the VIP flag into the shared user info, with false as
                                    // the default when absent.
                                    UserManager.getInstance().getUserInfo().setVip(is_vip);


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String s) {
                        LogUtil.e(s);
                    }
                }
        );
    }

    ///////////////////////////////////////////
    // 【工具函数部分】

    //换绑部分   点击获取验证码调用接口
    // 获取验证码。使用到保存的手机号
    private void requestChangePhoneVerifyCode() {
        // This overload works from the stored bound phone, so it checks it locally first and sends
        // nothing if the check fails.
        if (!UiUtil.validateTel(mContext, phone)) {
            return;
        }

        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(phone);
        userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
        // The event name tells the server which flow the code is for: "phone_disbind" here,
        // "phone_bind" for new numbers, and "forgot_password" for the password page.
        userInfo.setUnionEvent("phone_disbind");
        mAccountManager.requestVerifyCodeDisBind(userInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                UiUtil.showShortToastOnUiThread(mContext, "验证码已发送");
                // The countdown is attached to the change-phone code link only after the server
                // accepts the request.
                changeViewTimer.setTargetTV(zk_new_tv_user_center_change_phone_code);
            }

            @Override
            public void onFailure(String s) {
                // On failure the shared timer is cancelled, which also affects any countdown
                // started from another page.
                changeViewTimer.cancel();//中止计时,复原初始状态
                UiUtil.showShortToastOnUiThread(mContext, s);
            }
        });
    }

    // 获取验证码。使用到输入的手机号
    private void requestBindPhoneVerifyCode(String tel) {
        // Sends the typed number unchecked, as the link is only enabled after validatePhoneNum
        // passes.
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(tel);
        userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
        userInfo.setUnionEvent("phone_bind");
        mAccountManager.requestVerifyCodeDisBind(userInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                UiUtil.showShortToastOnUiThread(mContext, "验证码已发送");
                changeViewTimer.setTargetTV(zk_new_tv_user_center_bind_phone_code);
            }

            @Override
            public void onFailure(String s) {
                changeViewTimer.cancel();//中止计时,复原初始状态
                UiUtil.showShortToastOnUiThread(mContext, s);
            }
        });
    }

    // 获取验证码。使用到输入的手机号
    private void requestChangePhoneVerifyCode(String tel) {
        // Second-step variant of the change-phone request. It sends the typed new number, with the
        // same event name as binding.
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(tel);
        userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());//设置token
        userInfo.setUnionEvent("phone_bind");
        mAccountManager.requestVerifyCodeDisBind(userInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                UiUtil.showShortToastOnUiThread(mContext, "验证码已发送");
                changeViewTimer.setTargetTV(zk_new_tv_user_center_change_phone_code);
            }

            @Override
            public void onFailure(String s) {
                changeViewTimer.cancel();//中止计时,复原初始状态
                UiUtil.showShortToastOnUiThread(mContext, s);
            }
        });
    }

    //修改密码界面获取验证码
    private void requestChangePwdVerifyCode() {
        // Sends the stored bound phone through requestVerifyCode without an access token, unlike
        // the bind and change-phone requests.
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(phone);
        userInfo.setUnionEvent("forgot_password");
        mAccountManager.requestVerifyCode(userInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                changeViewTimer.setTargetTV(zk_new_main_user_account_tv_change_pwd_code);
                UiUtil.showShortToastOnUiThread(mContext, "验证码已发送");
            }

            @Override
            public void onFailure(String s) {
                changeViewTimer.cancel();//中止计时,复原初始状态
                UiUtil.showShortToastOnUiThread(mContext, s);
            }
        });
    }

    /**
     * Disables a button and gives it the gray background with black text; the watchers call it
     * whenever a required field becomes empty.
     */
    private void changeBtnGray(Button btn) {
        btn.setEnabled(false);
        btn.setClickable(false);
        btn.setBackground(grayDra);
        btn.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Enables a button and gives it the green background with white text; the watchers call it
     * once every required field on the page is non-empty.
     */
    private void changeBtnGreen(Button btn) {
        btn.setEnabled(true);
        btn.setClickable(true);
        btn.setBackground(greenDra);
        btn.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Disables a code link by text color only; its background is left alone.
     */
    private void changeCodeGray(TextView textView) {
        textView.setEnabled(false);
        textView.setClickable(false);
        textView.setTextColor(gray);
    }

    /**
     * Re-enables a code link with the green text color.
     */
    private void changeCodeGreen(TextView textView) {
        textView.setEnabled(true);
        textView.setClickable(true);
        textView.setTextColor(green);
    }

    public void changeParementState() {
    }

    /**
     * Keeps a page stack and a title stack of equal depth, pushed and popped together; the title
     * on top decides the extra work done on pop.
     */
    private class ViewStackManager {
        private Stack<View> viewStack = new Stack<View>();
        private Stack<String> titleStack = new Stack<String>();
        /**
         * The page to attach next. It is read later inside the UI-thread runnable, so it holds the
         * value from the most recent push or pop.
         */
        private View stackCurrentView;


        /**
         * oldView is only compared with newView and tested for null; it is never checked against
         * the page currently on top.
         */
        public void pushView(final View oldView, final View newView, final String title) {
            // Pushing the page that is named as the old one is a no-op, and no refresh happens.
            if (newView == oldView) {
                return;
            }
            // A null oldView starts over: both stacks are replaced, so the new page becomes the
            // only entry and back cannot leave it.
            if (oldView == null) { //回到原点
                viewStack = new Stack<View>();
                titleStack = new Stack<String>();
                System.gc();
            }
            titleStack.push(title);
            viewStack.push(newView);
            stackCurrentView = viewStack.peek();
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The swap is done on the UI thread because pushes also come from network
                    // callbacks.
                    removeAllViews();
                    if (stackCurrentView != null) {
                        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        addView(stackCurrentView, params);
                    }

                }
            });
            // Every successful push triggers a server refresh.
            putServerData();
        }

        /**
         * Goes back one page; the bottom entry is never removed.
         */
        public void popView() {
            // Fewer than two titles means only the root is left. For example, "账号" plus "实名认证"
            // gives size 2 and pops to the root, while "账号" alone returns without a refresh.
            if (titleStack.size() < 2) {
                return;
            }
            // The removed title is kept so the UI step can tell which page was left.
            final String lastTitle = titleStack.pop();
            viewStack.pop();
            stackCurrentView = viewStack.peek();
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Leaving the change-phone page re-runs its first-step setup, which undoes the
                    // second-step listeners and replaces the shared timer again.
                    if (lastTitle.equals("换绑手机")) {
                        changePhoneViewListener();
                    }
                    if (stackCurrentView != null) {
                        removeAllViews();
                        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        addView(stackCurrentView, params);
                    }
                }
            });
            // Every successful pop also refreshes server data, which restores each page's look to
            // the current account state.
            putServerData();
        }
    }
}
