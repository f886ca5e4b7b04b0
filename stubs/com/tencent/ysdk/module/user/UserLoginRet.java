// Stand-in for Tencent's YSDK (a sign-in and billing service, not rebuilt): only what Tencent.java calls.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    /** 0: signed in; otherwise the error code. */
    public int flag;
    /** 1: QQ, 2: WeChat. */
    public int platform;
    public String open_id;
    public String nick_name;
    public long create_timestamp;
    public String pf;
    public String pf_key;
    public String accessToken;
    public String payToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    public void copyTo(UserLoginRet ret) {
        ret.flag = flag;
        ret.platform = platform;
        ret.open_id = open_id;
        ret.nick_name = nick_name;
        ret.create_timestamp = create_timestamp;
        ret.pf = pf;
        ret.pf_key = pf_key;
        ret.accessToken = accessToken;
        ret.payToken = payToken;
    }

    @Override
    public String toString() {
        return "UserLoginRet{flag=" + flag + ", platform=" + platform + ", open_id=" + open_id + "}";
    }
}
