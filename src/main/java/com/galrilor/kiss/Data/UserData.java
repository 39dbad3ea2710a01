/*
 * Gson-mapped user account holding ids, nickname, avatar path, disabled remark, status, balance,
 * token and creation date, with defaults for absent keys. After parsing, only the balance can
 * change, through changeMoney.
 */
package com.galrilor.kiss.Data;

import com.galrilor.kiss.MyContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class UserData {
    @Expose
    @SerializedName("ID")
    private int ID=0;

    /**
     * OpenID, UnionID and Token default to "1" rather than to empty text when the JSON omits them.
     */
    @Expose
    @SerializedName("OpenID")
    private String openID="1";

    @Expose
    @SerializedName("UnionID")
    private String unionID="1";

    @Expose
    @SerializedName("Nick")
    private String nick="";

    @Expose
    @SerializedName("HeadUrl")
    private String headUrl="";

    @Expose
    @SerializedName("DisabledMark")
    private String disabledMark="";

    @Expose
    @SerializedName("Status")
    private int status=0;

    @Expose
    @SerializedName("Money")
    private float money=0;

    @Expose
    @SerializedName("Token")
    private String token="1";

    @Expose
    @SerializedName("CreateTime")
    private Date CreateTime;

    /**
     * 获取用户ID
     * @return
     */
    public int getID(){return ID;}

    public String getOpenID() {
        return openID;
    }

    public String getUnionID() {
        return unionID;
    }

    public String getNick() {
        return nick;
    }

    /**
     * Prepends the config CDN, so MyContext.CONFIG must be loaded before this is called.
     */
    public String getHeadUrl() {
        return MyContext.CONFIG.getCDN()+headUrl;
    }

    public String getDisabledMark() {
        return disabledMark;
    }

    public int getStatus() {
        return status;
    }

    public float getMoney() {
        return money;
    }

    public String getToken() {
        return token;
    }

    public Date getCreateTime() {
        return CreateTime;
    }

    /**
     * 修改用户资金
     */

    public void changeMoney(float num)
    {
        // Adds the delta to the local balance only, and a negative value lowers it, e.g. 5.0 with
        // -1.5 gives 3.5.
        money+=num;
    }
}
