package com.galratro.core.manager;

import com.galratro.core.common.bean.FeedbackInfo;

/**
 * What the app-init reply says about the service; null until the reply came.
 */
public class SdkServiceInfoManager {
    private static SdkServiceInfoManager sInstance;
    private FeedbackInfo feedbackInfo;

    public static synchronized SdkServiceInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new SdkServiceInfoManager();
        }
        return sInstance;
    }

    public FeedbackInfo getFeedbackInfo() {
        return feedbackInfo;
    }

    public void setFeedbackInfo(FeedbackInfo feedbackInfo) {
        this.feedbackInfo = feedbackInfo;
    }
}
