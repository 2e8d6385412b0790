/*
 * The token, id and account are fixed when the player is built from the login reply. Only the vip
 * flag can be set afterwards.
 */
package com.galratro.core.common.bean;

/**
 * The logged-in player, made by UnionSDK.sLoginInnerCallback from the login reply.
 */
public class UnionUserInfo {
    private final String access_token;
    private final String union_user_id;
    private final String union_user_account;
    private boolean vip;

    public UnionUserInfo(String access_token, String union_user_id, String union_user_account) {
        this.access_token = access_token;
        this.union_user_id = union_user_id;
        this.union_user_account = union_user_account;
    }

    /**
     * UnionSDK.onCertifyUser hands this token to the real-name dialog.
     */
    public String getAccess_token() {
        return access_token;
    }

    public String getUnion_user_id() {
        return union_user_id;
    }

    public String getUnion_user_account() {
        return union_user_account;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
