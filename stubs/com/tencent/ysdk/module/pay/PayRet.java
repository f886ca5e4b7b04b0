// Stand-in for Tencent's YSDK (a sign-in and billing service, not rebuilt): only what Tencent.java calls.
package com.tencent.ysdk.module.pay;

public class PayRet {
    /** 0: the recharge ran, payState tells its result; otherwise flag tells the error. */
    public int ret;
    public int flag;
    public int payState;
    public int realSaveNum;
    public int payChannel;
    public int provideState;
    public String extendInfo = "";

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + ", realSaveNum=" + realSaveNum + "}";
    }
}
