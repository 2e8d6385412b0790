/*
 * Builds the same signed parameter map for two requests, updateApplication and alertProtocolUrl,
 * and passes it with the caller's UnionCallBack to the matching ApplicationHttpHelper method;
 * neither method returns anything itself.
 */
package com.galratro.core.server.application;

import android.content.Context;

import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.httpServer.ApplicationHttpHelper;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.utils.LogUtil;
import com.welrilio.media.util.common.PreferenceUtil;

import java.util.Map;

public class ApplicationManager {

    public void updateApplication(Context context,UnionCallBack callback){
        LogUtil.d("invokeFristProtocol1");
        // The shared public parameters get the device's client id, a fixed "unknow" imei and the
        // oaid read from the "zkOaid" preference; putSign receives the map only after all of these
        // are added.
        Map<String, Object> params = ServiceInfo.getServerPublicParamsV2();
        params.put("client_id", DeviceInfo.getInstance().getUUIDDRM());
        params.put("imei","unknow");
        params.put("oaid", PreferenceUtil.getString(context,"zkOaid"));
        ApplicationHttpHelper.getInstance().updateApplication(ServiceInfo.putSign(params),callback);
    }

    /**
     * Builds exactly the same parameters as updateApplication; only the helper call differs.
     */
    public void alertProtocolUrl(Context context,UnionCallBack callback){
        Map<String, Object> params = ServiceInfo.getServerPublicParamsV2();
        params.put("client_id", DeviceInfo.getInstance().getUUIDDRM());
        params.put("imei","unknow");
        params.put("oaid", PreferenceUtil.getString(context,"zkOaid"));
        ApplicationHttpHelper.getInstance().alertProtocolUrl(ServiceInfo.putSign(params),callback);
    }

}
