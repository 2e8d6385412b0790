/*
 * Fetches red-package information for an app id with a GET through HttpUtil. The reply's data
 * field goes to the callback as a string. Success is signalled by a state field of 1, not by the
 * HTTP status code. Network errors and parsing failures both report through onFailure.
 */
package com.galratro.core.httpServer;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.utils.HttpUtil;
import com.galratro.core.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class RedPackageHttpHelper {

    private static RedPackageHttpHelper sInstance;

    private RedPackageHttpHelper() {
    }

    public static RedPackageHttpHelper getInstance() {
        if (sInstance == null) {
            synchronized (RedPackageHttpHelper.class) {
                if (sInstance == null) {
                    sInstance = new RedPackageHttpHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 红包信息
     */
    public void getRedPackageInfo(String appId, final UnionCallBack<String> unionCallBack) {
        // appId is inserted into the query text unchanged, so an id of 42 yields app_id=42.
        String url = String.format("http://webapi.vendor.example/cms/redact/v2/real/record?app_id=%s", appId);
        HttpUtil.getInstance().get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("getRedPackageInfo response = " + response.toString());
                String res = response.body().string();
                LogUtil.d("getRedPackageInfo response body = " + res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // getInt throws when state is missing or not numeric, and the catch below
                    // reports that as a failure.
                    int state = jsonObject.getInt("state");
                    // When state is any value other than 1, neither onSuccess nor onFailure is
                    // called.
                    if (state == 1) {
                        //成功
                        String obj = jsonObject.optString("data");
                        unionCallBack.onSuccess(obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    unionCallBack.onFailure("服务器太过火爆，请稍后再试～");
                }
            }
        });
    }
}
