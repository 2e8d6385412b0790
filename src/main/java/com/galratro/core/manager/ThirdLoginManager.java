/*
 * Runs one-key phone-number login through the OneKeyLoginManager SDK and reports each stage to a
 * single registered ThirdLoginCallBack. init reads an app id and key from game.cfg, starts the SDK
 * and builds the auth dialog config, and activate prefetches the phone info. login then opens the
 * auth page and turns its SDK callbacks into one loginResult. The shared isSupport flag records
 * whether login can run: missing credentials, a failed init code or a failed prefetch clear it,
 * and login checks it first. The dialog config adds an "other login" button and a red-packet view
 * whose two text lines poll an HTTP helper and restyle the returned text.
 */
package com.galratro.core.manager;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.galratro.core.action.UiAction;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.httpServer.RedPackageHttpHelper;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 手机闪验管理类
 */

public class ThirdLoginManager {
    /**
     * Shared instance. It is created on the first getInstance call and returned unchanged after
     * that.
     */
    static ThirdLoginManager loginManager;
    private static final String TAG = "ThirdLoginManager";

    private Context context;

    public final static String CODE_SHANYAN_LOGIN_SWITCH = "20002";//闪验开关的编码

    /**
     * The class lock is taken only while the instance is still null.
     */
    public static ThirdLoginManager getInstance() {
        if (loginManager == null) {
            synchronized (ThirdLoginManager.class) {
                loginManager = new ThirdLoginManager();
            }
        }
        return loginManager;
    }

    /**
     * Reset to false by each login call and set to true when the first result is forwarded. Later
     * SDK callbacks for the same attempt then return quietly, for example a login status that
     * arrives after an open failure was already reported.
     */
    private boolean isHandleLoginCallBack = false;

    public ThirdLoginCallBack getThirdLoginCallBack() {
        return mThirdLoginCallBack;
    }

    /**
     * Set this before init, or initStart, initResult and preLoginStart are not delivered. A null
     * callback is allowed because every call site checks for null.
     */
    public void setThirdLoginCallBack(ThirdLoginCallBack mThirdLoginCallBack) {
        this.mThirdLoginCallBack = mThirdLoginCallBack;
    }
    private ThirdLoginCallBack mThirdLoginCallBack;
    /**
     * Starts true. Missing credentials, a non-1022 init code or a failed prefetch clear it, and a
     * 1022 init code sets it again.
     */
    private boolean isSupport = true;

    /**
     * A later init or activate callback can overwrite this value.
     */
    public void setSupport(boolean support) {
        isSupport = support;
    }

    /**
     * On API 28 and above, gets the current ActivityThread by reflection and sets its
     * mHiddenApiWarningShown flag, so the platform treats the hidden-API warning as already shown.
     * Any reflection error is ignored.
     */
    @SuppressLint("PrivateApi")
    private void disableAPIDialog(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
            return;
        }
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
        }
    }
    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        // getDialogUiConfig later uses this saved context for a dp conversion, so init must run
        // before any config is built.
        this.context = context;
        OneKeyLoginManager.getInstance().setDebug(true);//开启后输出日志
        LogUtil.d("shanyan sdk start init");

        disableAPIDialog();
        try {
            // Missing keys default to "" and values are trimmed. If loading throws, the static
            // APP_ID and APP_KEY keep their previous values, which start as "".
            Properties config = SdkInfo.load(context, CONFIG_GAME_NAME);
            APP_ID = config.getProperty(KEY_SHANYAN_APPID, "").trim();//您的appid
            APP_KEY = config.getProperty(KEY_SHANYAN_APPKEY, "").trim();//您的appkey
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without both values the SDK is never initialized and neither initStart nor preLoginStart
        // fires. APP_KEY is only checked here and is not passed to the SDK's init.
        if (TextUtils.isEmpty(APP_ID) || TextUtils.isEmpty(APP_KEY)) {
            isSupport = false;
            return;
        }
        if (mThirdLoginCallBack != null) {
            mThirdLoginCallBack.initStart();
        }

//        sdk初始化
        OneKeyLoginManager.getInstance().init(context.getApplicationContext(), APP_ID, new InitListener() {
            // Forwards the code to the callback before updating isSupport, so a callback that
            // reads isSupport() inside initResult still sees the old value.
            @Override
            public void getInitStatus(int code, String result) {
                LogUtil.d("shanyan [getInitStatus()] result,code:" + code + ",msg:" + result);
                if (mThirdLoginCallBack != null) {
                    mThirdLoginCallBack.initResult(code, result);
                }
                if (code == CODE_INIT_SUCCESS) {
                    isSupport = true;//初始化成功
                    LogUtil.d("shanyan init success");
                } else {
                    isSupport = false;//初始化失败
                    LogUtil.d("shanyan init fail!");
                }
            }
        });
        //设置授权页
        initAuthView(context);
        //通知预取号开始
        if (mThirdLoginCallBack != null) {
            // preLoginStart is signalled here, but the prefetch itself runs only when activate is
            // called. This method does not wait for getInitStatus before reaching this point.
            mThirdLoginCallBack.preLoginStart();
        }
    }

    /**
     * Prefetches the phone info and forwards the code to preLoginResult. It reuses 1022 as the
     * success code. Failure clears isSupport, so a later login reports a cancel, but success does
     * not set isSupport back to true.
     */
    public void activate() {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                LogUtil.d("shanyan [getPhoneInfoStatus()] result,code:" + code + ",msg:" + result);
                if (mThirdLoginCallBack != null) {
                    mThirdLoginCallBack.preLoginResult(code, result);
                }
                if (code == CODE_INIT_SUCCESS) {
                    LogUtil.d("shanyan pre getcode  success");
                } else {
                    isSupport = false;
                    LogUtil.d("shanyan pre getcode  fail!");
                }
            }
        });
    }

    /**
     * 修改授权页
     *
     * @param context
     */
    private void initAuthView(Context context) {
        // Builds the config twice. Each build inflates its own red-packet view and starts two
        // polling loops, so each initAuthView starts four.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(getDialogUiConfig(context), getDialogUiConfig(context));
    }

    public boolean isSupport() {
        return isSupport;
    }

    /**
     * When isSupport is false, it reports 1011 with an empty result without loginStart and
     * returns.
     */
    public void login(final Context context) {
        LogUtil.d("shanyan login start! isSupport：" + isSupport);

        if (!isSupport) {
            if (mThirdLoginCallBack != null) {
                mThirdLoginCallBack.loginResult(CODE_LOGIN_CANCEL, "");
            }
            return;
        }

        // Rebuilds the config with the caller's context so the page uses resources and views
        // created from it.
        initAuthView(context);

        isHandleLoginCallBack = false;
        if (mThirdLoginCallBack != null) {
            mThirdLoginCallBack.loginStart();
        }

        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // 1000 only means the page opened. Any other code is forwarded once as the login
                // result.
                if (code == CODE_LOGIN_SUCCESS) {
                    LogUtil.d("成功拉起授权页");
                } else {
                    LogUtil.d(String.format("拉起授权页失败：code: %s,msg: %s", code, result));
                    if (mThirdLoginCallBack != null && !isHandleLoginCallBack) {
                        isHandleLoginCallBack = true;
                        mThirdLoginCallBack.loginResult(code, result);
                    }
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // On 1000 the "token" field of the JSON result becomes the result string, or "" if
                // absent. A JSON parse failure prints a stack trace and reports nothing, leaving
                // the flag unset.
                if (code == CODE_LOGIN_SUCCESS) {
                    LogUtil.d("成功一键登录,需解析token");
                    //从回调数据中取出token
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String token = jsonObject.optString("token", "");

                        if (mThirdLoginCallBack == null) {
                            return;
                        }
                        if (isHandleLoginCallBack) {
                            return;
                        }
                        isHandleLoginCallBack = true;
                        mThirdLoginCallBack.loginResult(code, token);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (code == CODE_LOGIN_CANCEL) {// 授权页点击返回按钮
                    // 1011 is the SDK's code for the back button on the auth page.
                    LogUtil.d("点击返回键，取消登录");
                    if (mThirdLoginCallBack == null) {
                        return;
                    }
                    if (isHandleLoginCallBack) {
                        return;
                    }
                    isHandleLoginCallBack = true;
                    mThirdLoginCallBack.loginResult(CODE_LOGIN_CANCEL, result);
                } else {
                    // Any other code, such as 1013 or 1031, is forwarded unchanged. The log text
                    // reuses the open-failure message.
                    LogUtil.d(String.format("拉起授权页失败：code: %s,msg: %s", code, result));
                    if (mThirdLoginCallBack != null && !isHandleLoginCallBack) {
                        isHandleLoginCallBack = true;
                        mThirdLoginCallBack.loginResult(code, result);
                    }
                }
            }
        });
    }

    /**
     * Read only when a config is built, so set it before init or login. When false the logo is
     * hidden and setPrivacyState receives true.
     */
    public void setIsShowLogo(boolean isShowLogo) {
        this.isShowLogo = isShowLogo;
    }

    private boolean isShowLogo = false;

    public ShanYanUIConfig getDialogUiConfig(final Context context) {
        // logoOffsetY below turns a pixel dimen back into dp by dividing by density, so 48 px at
        // density 3.0 gives 16. The cast truncates any fraction.
        Resources resources = context.getResources();
        //从dimens中，获取logo的适配偏移使用
        int logoOffsetY = (int) (resources.getDimensionPixelOffset(UIManager.getDimen(context, "zk_third_sdk_dialog_logo_visible_padding_top")) / resources.getDisplayMetrics().density);

        // Colours and the drawables below are looked up by resource name through UIManager, so
        // these names must exist in the host's resources.
        int accentColor = resources.getColor(UIManager.getColor(context, "zk_third_sdk_accent"));
        int btnTextColor = resources.getColor(UIManager.getColor(context, "zk_third_sdk_btn_text"));
        int sloganTextColor = resources.getColor(UIManager.getColor(context, "zk_third_sdk_shanyan_slogan"));
        int agreementTextColor = resources.getColor(UIManager.getColor(context, "zk_third_sdk_agreement"));

        TextView otherLoginButton = new TextView(context);
        otherLoginButton.setText("其他方式登录");
        otherLoginButton.setTextColor(accentColor);
        otherLoginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // This padding is in pixels, while the margins below go through dp2px.
        otherLoginButton.setPadding(0, 5, 0, 5);
        RelativeLayout.LayoutParams otherLoginParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        otherLoginParams.setMargins(0, dp2px(context, 180), 0, dp2px(context, 10));
        otherLoginParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherLoginButton.setLayoutParams(otherLoginParams);

        // These names are fixed and non-empty, so each result is null only if the context is null.
        Drawable authBg = getDrawable(context, "zk_third_sdk_dialog_bg");
        Drawable phoneLoginClose = getDrawable(context, "zk_third_sdk_close_icon");
        Drawable loginLogo = getDrawable(context, "zk_third_sdk_logo");
        Drawable logBtnBg = getDrawable(context, "zk_third_sdk_btn_large_bg");
        Drawable uncheckedImg = getDrawable(context, "zk_third_sdk_checkbox_normal");
        Drawable checkedImg = getDrawable(context, "zk_third_sdk_checkbox_checked");

        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder()
                //授权页弹窗样式
                .setDialogTheme(true, 320, 280, 0, 0, false)
                //授权页背景图
                .setAuthBGImgPath(authBg)
                //弹窗遮罩透明度
                .setDialogDimAmount(0.7f)
                //授权页导航栏背景色
                .setNavColor(Color.parseColor("#ffffff"))
                //授权页导航栏标题
                .setNavText("")
                //授权页导航栏标题颜色
                .setNavTextColor(0xFF080808)
                //授权页导航栏返回键图片路径
                .setNavReturnImgPath(phoneLoginClose)
                //授权页导航栏返回键宽高
                .setNavReturnBtnWidth(25)
                .setNavReturnBtnHeight(25)
                //授权页导航栏返回键右偏移
                .setNavReturnBtnOffsetRightX(10)
                //授权页导航栏返回键是否隐藏
                .setNavReturnImgHidden(true)
                //授权页导航栏是否隐藏
                .setAuthNavHidden(true)
                //授权页logo图片
                .setLogoImgPath(loginLogo)
                //授权页logo图片宽
                .setLogoWidth(60)
                //授权页logo图片高
                .setLogoHeight(25)
                //授权页logo图片偏移量
                .setLogoOffsetY(logoOffsetY);

               // 授权页logo图片隐藏
        boolean isLogoHidden = !isShowLogo;

        //红包轮播自定义控件
        View redPackageView = LayoutInflater.from(context).inflate(UIManager.getLayout(context,"zk_new_main_redpackage_view"), null);
        // The red-packet view is pinned to the top and centred, with an 80 dp bottom margin.
        RelativeLayout.LayoutParams redPackageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Uses the context saved by init, not the parameter.
        redPackageParams.setMargins(0, 0, 0, UiUtil.dp2px(this.context, 80.0F));
        redPackageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        redPackageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        redPackageView.setLayoutParams(redPackageParams);
        // Starts the polling loops as soon as the config is built, even though the page may not be
        // shown yet.
        initCustomView(context, redPackageView);

        //用户协议及隐私协议地址
        Uri.Builder userAgreementBuilder = Uri.parse("https://sdk.example/page/yhxy.html").buildUpon();
        // Both agreement pages get the same "group" query parameter taken from the union analysis
        // id.
        userAgreementBuilder.appendQueryParameter("group", SdkInfo.getInstance().getUnionAnalysisId());
        String userAgreement = userAgreementBuilder.toString();
        Uri.Builder privacyAgreementBuilder = Uri.parse("https://sdk.example/page/yszc.html").buildUpon();
        privacyAgreementBuilder.appendQueryParameter("group", SdkInfo.getInstance().getUnionAnalysisId());
        String privacyAgreement = privacyAgreementBuilder.toString();

        // setLogoHidden and setPrivacyState receive the same value, so both follow isShowLogo.
        builder.setLogoHidden(isLogoHidden)
                //授权页手机号码文字颜色
                .setNumberColor(accentColor)
                //授权页手机号码偏移量Y
                .setNumFieldOffsetY(60)
                //授权页手机号码文字大小
                .setNumberSize(18)
                //授权页手机号码是否粗体
                .setNumberBold(true)
                //授权页闪验slogan文字颜色
                .setSloganTextColor(sloganTextColor)
                //授权页闪验slogan文字偏移量Y
                .setSloganOffsetY(95)
                //授权页闪验slogan文字大小
                .setSloganTextSize(9)
                //授权页闪验slogan是否隐藏
                .setSloganHidden(false)
                //授权页闪验logo图片是否隐藏
                .setShanYanSloganHidden(true)
                //授权页登录按钮文字
                .setLogBtnText("本机号码一键登录")
                //授权页登录按钮文字颜色
                .setLogBtnTextColor(btnTextColor)
                //授权页登录按钮宽
                .setLogBtnWidth(280)
                //授权页登录按钮高
                .setLogBtnHeight(40)
                //授权页登录按钮背景图片路径
                .setLogBtnImgPath(logBtnBg)
                //授权页登录按钮文字大小
                .setLogBtnTextSize(15)
                //授权页登录按钮偏移量Y
                .setLogBtnOffsetY(135)
                .addCustomView(redPackageView, false, false, new ShanYanCustomInterface() {
                    // Clicks on the red-packet view do nothing.
                    @Override
                    public void onClick(Context context, View view) {
                    }
                })
                .setPrivacyState(!isShowLogo)
                .setPrivacyOffsetGravityLeft(false)
                .setPrivacyGravityHorizontalCenter(true)
                //设置协议是否居中
                .setPrivacyOffsetGravityLeft(false)
                //设置协议距离授权页左边距偏移量
                .setPrivacyOffsetX(20)
                //协议前缀及连接词
                .setPrivacyText("登录即同意", "及", "和", "、", "")
                .setAppPrivacyOne("用户协议", userAgreement)
                .setAppPrivacyTwo("隐私协议", privacyAgreement)
                //设置协议文字颜色
                .setAppPrivacyColor(accentColor, agreementTextColor)
                //协议距离授权页下边距偏移量
                .setPrivacyOffsetBottomY(25)
                //隐私条款checkBox未选中图片
                .setUncheckedImgPath(uncheckedImg)
                //隐私条款checkBox选中图片
                .setCheckedImgPath(checkedImg)
                //隐私条款checkBox是否隐藏
                .setCheckBoxHidden(true)
                //其他方式登录按钮
                .addCustomView(otherLoginButton, true, false, new ShanYanCustomInterface() {
                    // A register type of "phone" opens the phone login activity. Any other value
                    // opens the general login UI.
                    @Override
                    public void onClick(Context context, View view) {
                        if (SdkInfo.getInstance().getRegisterType().equals("phone")) {
                            new UiAction().invokePhoneLoginActivity(context, false);
                        } else {
                            new UiAction().invokeLoginActivityUI(context);
                        }
                    }
                });

        // Each call returns a new config with newly created custom views.
        return builder.build();
    }

    /**
     * Rounds nothing itself; all conversion is delegated to UiUtil.
     */
    private static int dp2px(Context context, int dp) {
        return UiUtil.dp2px(context, dp);
    }

    /**
     * The flipper switches views every 2000 ms and starts by itself. Each of its two TextViews
     * gets its own polling loop.
     */
    private void initCustomView(Context context, View customView) {
        ViewFlipper viewFlipper = customView.findViewById(UIManager.getID(context, "zk_new_main_vf_top"));
        TextView tv1 = customView.findViewById(UIManager.getID(context, "zk_new_main_vf_top_first"));
        TextView tv2 = customView.findViewById(UIManager.getID(context, "zk_new_main_vf_top_second"));

        //设置动画
        viewFlipper.setFlipInterval(2000);
        viewFlipper.setAutoStart(true);
        changeSelf(tv1, viewFlipper);
        changeSelf(tv2, viewFlipper);
    }

    /**
     * Polls red-packet info for one TextView. Each successful fetch schedules the next one 1 s
     * later, so the loop runs as long as fetches succeed and the auth page shows the TextView (it is
     * attached to a window). A failure or a closed page ends this TextView's loop. The
     * text is only replaced while the view is not the one showing, so the visible line never
     * changes mid-display.
     */
    private void changeSelf(final TextView tv, final ViewFlipper viewFlipper) {

        // The app id is read again on every poll.
        String appId = SdkInfo.getInstance().getAppId();
        RedPackageHttpHelper.getInstance().getRedPackageInfo(appId, new UnionCallBack<String>() {
            @Override
            public void onSuccess(final String s) {
                tv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A view that is not yet attached when the first delayed run fires also
                        // ends its loop. The check does not tell a page not yet opened from a
                        // closed one.
                        if (!tv.isAttachedToWindow()) {
                            return;
                        }
                        if (viewFlipper.getCurrentView() != tv) {
                            dealString(tv, s);
                        }
                        changeSelf(tv, viewFlipper);
                    }
                }, 1000L);
            }

            // Ignoring failure ends this TextView's loop, since only onSuccess schedules the next
            // request.
            @Override
            public void onFailure(String message) {
            }
        });
    }

    //去掉文本中的标签，用首个标签中的颜色给“领取了”之后的文字着色
    private void dealString(TextView textView, String target) {
        // Matches any tag, opening or closing. Example: "A领取了<#FF0000>5元</#FF0000>" splits into
        // "A领取了" and "5元". The first match "<#FF0000>" loses its '<' and '>' to give "#FF0000".
        // The final text "A领取了5元" has length 6, and indexOf gives 1, plus 3 makes 4, so the span
        // covers "5元".
        String regxStr = "</?[^>]+>";
        Pattern pattern = Pattern.compile(regxStr);
        Matcher matcher = pattern.matcher(target);

        String[] split = target.split(regxStr);
        // With no tag at all, the TextView keeps its previous text.
        if (matcher.find()) {
            String color = matcher.group().replaceAll("[<\\|>]", "");
            LogUtil.d("regx:" + color);
            StringBuilder sb = new StringBuilder();
            for (String s : split) {
                sb.append(s);
            }
            SpannableString ss = new SpannableString(sb.toString());
            ForegroundColorSpan fc = new ForegroundColorSpan(Color.parseColor(color));
            // The index comes from the original target, so it lines up with the stripped text only
            // when no tag comes before "领取了". EXCLUSIVE_INCLUSIVE means text appended at the end
            // would also take the colour.
            ss.setSpan(fc, target.indexOf("领取了") + 3, sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(ss);
        }
    }

    /**
     * @param context
     * @param drawableName
     * @return
     */
    public Drawable getDrawable(Context context, String drawableName) {
        // Returns null for a null context or an empty name; otherwise it resolves the id by name.
        return context == null || TextUtils.isEmpty(drawableName) ? null : context.getResources().getDrawable(UIManager.getDrawable(context, drawableName));
    }

    private ProgressDialog progressDialog = null;

    /**
     * The file that SdkInfo.load reads in init.
     */
    private static final String CONFIG_GAME_NAME = "game.cfg";

    private static final String KEY_SHANYAN_APPID = "SHANYAN_APPID";
    private static final String KEY_SHANYAN_APPKEY = "SHANYAN_APPKEY";

    /**
     * These are static, so every instance shares the last loaded credentials.
     */
    private static String APP_ID = "";
    private static String APP_KEY = "";
    /*************闪验初始化回调返回码*****************************************************************************/
    public static final int CODE_INIT_SUCCESS = 1022;// 闪验初始化成功
    /*************闪验登录拉起返回码*****************************************************************************/
    public static final int CODE_LOGIN_SUCCESS = 1000;// 成功
    public static final int CODE_LOGIN_FAIL = -1;// 失败
    /**
     * login also reports this code, with an empty result, when isSupport is false.
     */
    public static final int CODE_LOGIN_CANCEL = 1011;// 用户取消
    /**
     * Codes like this reach the callback unchanged through the generic branch of
     * getOneKeyLoginStatus.
     */
    public static final int CODE_LOGIN_OTHER_WAY = 1013;// 切换其他方式登录
    public static final int CODE_LOGIN_FAIL_OFTEN = 1031;// 频繁失败

    public static final String SP_FILE_LOGIN_STATE = "sdk_sq_sp_login_state";
    public static final String KEY_IS_SHANYAN_LOGIN_SUCCESSED = "key_is_shanyan_login_successed";

    public static boolean isShanYanLoginViewShowing = false;

    /**
     * 闪验事件上报地址
     */
    public static final String URL_THIRDLOGIN_EVENT = "http://datain.example/api/v1/gn/sqw/platform/commom_event_collect?apikey=YOUR_API_KEY";
    //闪验事件名：手机号一键登录点击
    public static final String NAME_EVENT_CLICK_LOGIN = "phone_number_login";
    //闪验事件名：点击其他登录方式
    public static final String NAME_EVENT_CLICK_OTHER_LOGINWAY = "other_login";
    //闪验事件名：点击返回按钮
    public static final String NAME_EVENT_CLICK_BACK = "select_login_return";

    /**
     * 闪验事件埋点
     *
     * @param context
     * @param nameEvent
     * @param eventData
     */
    public void clickEvent(Context context, String nameEvent, HashMap eventData) {

    }

    private String userAgreementUrl = "";


    /**
     * A null or empty url is ignored. Otherwise "&closeflag=0" is appended unless the url already
     * contains "closeflag=", so "…?a=1" becomes "…?a=1&closeflag=0".
     */
    public void setUserAgreementUrl(String url) {
        if(!TextUtils.isEmpty(url)){
            String closeflag = !url.contains("closeflag=") ? "&closeflag=0" : "";
            userAgreementUrl = url + closeflag;
            Log.i("DemoSDK","闪验协议："+userAgreementUrl);
        }
    }


    /**
     * Events arrive in pairs: initStart then initResult from init, preLoginStart at the end of
     * init then preLoginResult from activate, and loginStart then at most one loginResult per
     * login call from the SDK listeners.
     */
    public interface ThirdLoginCallBack {
        void initStart();

        void initResult(int code, String result);

        void preLoginStart();

        void preLoginResult(int code, String result);

        void loginStart();

        void loginResult(int code, String result);
    }
}
