package com.lanvotec.plugin.sns;

// What a successful authorize gives: the signed-in user.
public class KTSNSAccount {
    private final KTSNSUser user;

    public KTSNSAccount(KTSNSUser user) {
        this.user = user;
    }

    public String getUserId() {
        return user.getUserId();
    }

    public KTSNSUser toSNSUser() {
        return user;
    }
}
