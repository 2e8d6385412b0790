/*
 * Lists stored accounts through HistoryAccountAdapter and logs in the one the user taps. A tap
 * shows a progress dialog and, if more than a second has passed since the last accepted tap, sends
 * that item's UserInfo to AccountManager.login. Success is passed to UnionSDK.sLoginInnerCallback,
 * while failure shows a toast and moves to the default screen with the failed account's phone
 * number when it has one. The exit text finishes the popped activity and opens the same default
 * screen.
 */
package com.galratro.ui3.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseActivity;
import com.galratro.ui3.adapter.HistoryAccountAdapter;
import com.galratro.ui3.listener.BaseViewOnClickListener;

public class HistoryAccountActivity extends BaseActivity{
    private Context mContext;

    private ListView zk_new_main_lv_history_account;

    private TextView zk_new_tv_history_account;

    private HistoryAccountAdapter adapter ;

    private AccountManager mAccountManager;

    /**
     * Time of the last accepted tap; starting at 0 lets the first tap through, because the current
     * time is far more than one second past 0.
     */
    private long mLastClickTime=0;

    /**
     * Minimum gap in milliseconds between accepted item taps.
     */
    private static final long TIME_INTERVAL = 1000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(mContext, "zk_new_main_account_history_layout"));
        zk_new_main_lv_history_account= findViewById(UIManager.getID(mContext, "zk_new_main_lv_history_account"));
        zk_new_tv_history_account=findViewById(UIManager.getID(mContext, "zk_new_tv_history_account"));
        adapter=new HistoryAccountAdapter(mContext);
        zk_new_main_lv_history_account.setAdapter(adapter);
    }

    @Override
    protected void initVariable() {
        mAccountManager = new AccountManager();
    }

    @Override
    protected void initListener() {

        //退出
        zk_new_tv_history_account.setOnClickListener(new BaseViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                exit();
            }
        });

        //历史账号点击
        zk_new_main_lv_history_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                //等待框
                UiUtil.showProgressDialog(mContext);

                //防止快速点击
                long currentTimeMillis = System.currentTimeMillis();
                // The gap must be strictly greater: after an accepted tap at t, a tap at t+800 or
                // at exactly t+1000 is dropped, and one at t+1200 passes and becomes the new
                // mLastClickTime.
                if (currentTimeMillis - mLastClickTime > TIME_INTERVAL) {
                    mLastClickTime = currentTimeMillis;
                    //登录所选账号
                    mAccountManager.login(mContext, adapter.getUserInfos().get(position), 1, new UnionCallBack<LoginResponse>() {
                        @Override
                        public void onSuccess(LoginResponse response) {
                            UiUtil.hideProgressDialog(mContext);
                            // The screen stays open on success; the SDK callback takes the
                            // response.
                            UnionSDK.sLoginInnerCallback.onSuccess(response);
                        }

                        @Override
                        public void onFailure(String msg) {
                            UiUtil.showShortToastOnUiThread(mContext, msg);
                            UiUtil.hideProgressDialog(mContext);
                            // The position is read again when the callback fires, so the list must
                            // still hold the same account at that index.
                            loginError(adapter.getUserInfos().get(position).getUserAccount());
                        }
                    });
                }
            }
        });
    }


    /**
     * Runs straight on the click thread, finishing the popped activity before the default screen
     * with "item" 0 starts.
     */
    private void exit() {
              SdkActivityStackManager.getInstance().popActivity().get().finish();
                //回到默认页面
         Intent intent=new Intent();
         intent.setClass(mContext, ViewCommonContainerActivity.class);
         intent.putExtra("item", 0);
         mContext.startActivity(intent);
    }

    /**
     * Takes the account of the failed list item and builds the same default-screen intent as
     * AutoLoginActivity.loginError, posted to the UI thread.
     */
    private void loginError(final String curacc){
        ((Activity)mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                SdkActivityStackManager.getInstance().popActivity().get().finish();
                //登录失败回到默认页面
                Intent intent=new Intent();
                intent.setClass(mContext, ViewCommonContainerActivity.class);
                // Only an account containing "手机登录" adds "loginErrorPhone", taken from the text
                // after its first colon; others send just "item".
                if (curacc != null && !TextUtils.isEmpty(curacc) && !curacc.contains("qphone")) {
                    if (curacc.contains("手机登录")) {
                        intent.putExtra("loginErrorPhone", curacc.split(":")[1]);
                    }else if (curacc.contains("wechat")){

                    }
                }
                intent.putExtra("item", 0);
                mContext.startActivity(intent);
            }
        });

    }
}
