/*
 * Sends two app-init POST requests through HttpUtil and turns each JSON reply into a UnionCallBack
 * result. A reply counts as a success only with HTTP 200 and a ret of 1. Transport errors, other
 * status codes, other ret values and unparsable JSON all reach onFailure with a message string.
 * The shared instance holds no state, so the two calls can be made in any order.
 */
package com.galratro.core.httpServer;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.utils.HttpUtil;
import com.galratro.core.utils.LogUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationHttpHelper {
    private static ApplicationHttpHelper sInstance;

    private ApplicationHttpHelper() {
    }

    /**
     * Lazily creates the single shared instance on first use.
     */
    public static ApplicationHttpHelper getInstance() {
        if (sInstance == null) {
            synchronized (ApplicationHttpHelper.class) {
                if (sInstance == null) {
                    sInstance = new ApplicationHttpHelper();
                }
            }
        }
        return sInstance;
    }


    /**
     * 获取用户协议的弹出类型
     */
    public void alertProtocolUrl(Map<String, Object> params, final UnionCallBack unionCallBack) {
        HttpUtil.getInstance().post("https://napi.vendor.example/pilot/appinit/user_agreement", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("alertProtocolUrl response = " + response.toString());
                // The body can be consumed only once, so it is kept in res for both the log line
                // and the parsing.
                String res = response.body().string();
                LogUtil.d("alertProtocolUrl response body = " + res);
                // Non-200 responses and ret values other than 1 fail, with the server's msg when it
                // gives one.
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        // getInt throws when ret is missing or not numeric, and the catch below
                        // turns that into a failure.
                        int ret = jsonObject.getInt("ret");
                        if (ret == 1) {
                            JSONObject obj = jsonObject.optJSONObject("data");
                            // type stays 0 when data is absent, and optInt also gives 0 when data
                            // lacks type, so a success can report 0 either way.
                            int type = 0;
                            if (obj != null) {
                                type = obj.optInt("type");
                            }
                            unionCallBack.onSuccess(type);
                        } else {
                            unionCallBack.onFailure(jsonObject.optString("msg", "服务器太过火爆，请稍后再试～"));
                        }
                    } catch (JSONException e) {
                        unionCallBack.onFailure("服务器太过火爆，请稍后再试～");
                    }

                } else {
                    unionCallBack.onFailure("服务器太过火爆，请稍后再试～");
                }
            }
        });

    }

    /**
     * 应用的更新
     */
    public void updateApplication(Map<String, Object> params, final UnionCallBack unionCallBack) {
        LogUtil.d("invokeFristProtocol10");
        // Same flow as alertProtocolUrl. Success delivers the raw data object, and a reply without
        // data fails.
        HttpUtil.getInstance().post("https://napi.vendor.example/pilot/appinit/update", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("updateApplication response = " + response.toString());
                String res = response.body().string();
                LogUtil.d("updateApplication response body = " + res);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        int ret = jsonObject.getInt("ret");
                        if (ret == 1) {
                            JSONObject obj = jsonObject.optJSONObject("data");
                            if (obj != null) {
                                // The caller receives the data JSONObject itself and must read its
                                // fields.
                                unionCallBack.onSuccess(obj);
                            } else {
                                unionCallBack.onFailure("服务器太过火爆，请稍后再试～");
                            }
                        } else {
                            unionCallBack.onFailure(jsonObject.optString("msg", "服务器太过火爆，请稍后再试～"));
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing or non-numeric ret falls back to the generic
                        // busy message.
                        unionCallBack.onFailure("服务器太过火爆，请稍后再试～");
                    }

                } else {
                    unionCallBack.onFailure("服务器太过火爆，请稍后再试～");
                }
            }
        });
    }
}
