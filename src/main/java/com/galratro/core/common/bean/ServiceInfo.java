package com.galratro.core.common.bean;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The fields every request to the server carries, and their signature.
 */
public class ServiceInfo {

    /**
     * A new mutable map on every call.
     */
    public static Map<String, Object> getServerPublicParamsV2() {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SdkInfo.getInstance().getAppId());
        params.put("group", SdkInfo.getInstance().getUnionAnalysisId());
        params.put("media", SdkInfo.getInstance().getmSDKTP());
        params.put("device_id", DeviceInfo.getInstance().getUUIDDRM());
        params.put("time", System.currentTimeMillis() / 1000);
        return params;
    }

    /**
     * Adds "sign": the MD5 of the fields sorted by key as k=v joined by &amp;.
     */
    public static Map<String, Object> putSign(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                sb.append(sb.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            params.put("sign", String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return params;
    }
}
