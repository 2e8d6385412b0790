package com.galratro.core.usercenter;

import com.galratro.core.common.bean.UnionUserInfo;

/**
 * Holds the logged-in player: set on login, cleared on logout.
 */
public class UserManager {
    private static UserManager sInstance;
    private UnionUserInfo userInfo;

    public static synchronized UserManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserManager();
        }
        return sInstance;
    }

    public UnionUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UnionUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
