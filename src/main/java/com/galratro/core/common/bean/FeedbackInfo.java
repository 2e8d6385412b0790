/*
 * Copies each entry of the JSON array, in order, as a string into a list. A null array gives an
 * empty list.
 */
package com.galratro.core.common.bean;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer-service contacts of the app-init reply.
 */
public class FeedbackInfo {
    private final List<String> qq = new ArrayList<>();

    public FeedbackInfo(JSONArray qqArray) {
        for (int i = 0; qqArray != null && i < qqArray.length(); i++) {
            qq.add(qqArray.optString(i));
        }
    }

    public List<String> getQq() {
        return qq;
    }
}
