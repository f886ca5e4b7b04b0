/*
 * Holds the account data for one channel login and turns it into a JSON string. The token, openId,
 * userName and exInfo setters pass their input through MangoUtil.toValidString, while packageId
 * and appId are stored as given. toJson writes all six fields under keys named after the fields,
 * and runs the result through toValidString as well.
 */
package com.syroro.mangosdk;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo
{
    /**
     * The string fields start empty and appId starts at 0, so toJson emits every key even when no
     * setter has been called.
     */
    private String packageId = "";
    private int appId = 0;
    /** 登录渠道服务器返回的token */
    private String token = "";
    /** 渠道账号ID */
    private String openId = "";
    /** 渠道名字，与openId不同的是，openId是唯一字符串，userName是可读名字字符串 */
    private String userName = "";
    /** 额外信息 */
    private String exInfo = "";

    public String getPackageId()
    {
        return packageId;
    }

    public void setPackageId(String packageId)
    {
        // Unlike the other string setters, this one skips toValidString, so a null here reaches
        // toJson unchanged; JSONObject.put with a null value removes the key.
        this.packageId = packageId;
    }

    public int getAppId()
    {
        return appId;
    }

    public void setAppId(int appId)
    {
        this.appId = appId;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = MangoUtil.toValidString(token);
    }

    public String getOpenId()
    {
        return openId;
    }

    public void setOpenId(String openId)
    {
        this.openId = MangoUtil.toValidString(openId);
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = MangoUtil.toValidString(userName);
    }

    public String getExInfo()
    {
        return exInfo;
    }

    public void setExInfo(String exInfo)
    {
        this.exInfo = MangoUtil.toValidString(exInfo);
    }

    public String toJson()
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("packageId", packageId);
            json.put("appId", appId);
            json.put("token", token);
            json.put("openId", openId);
            json.put("userName", userName);
            json.put("exInfo", exInfo);
        }
        catch (JSONException e)
        {
            // If a put fails, the keys already added stay in the object, and the partial JSON is
            // still returned.
            e.printStackTrace();
        }
        return MangoUtil.toValidString(json.toString());
    }
}
