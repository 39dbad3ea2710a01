/*
 * Gson-mapped money log entry in which the JSON key CreateTime fills the Time field. getHeadUrl
 * prepends the config CDN, so MyContext.CONFIG must be loaded first.
 */
package com.galrilor.kiss.Data;

import com.galrilor.kiss.MyContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MoneyLog {

    @Expose
    @SerializedName("HeadUrl")
    private String HeadUrl;

    @Expose
    @SerializedName("Mark")
    private String Mark;

    @Expose
    @SerializedName("CreateTime")
    private String Time;

    @Expose
    @SerializedName("Money")
    private float Money;

    public String getMark() {
        return Mark;
    }

    public String getHeadUrl() {
        return MyContext.CONFIG.getCDN()+HeadUrl;
    }

    public String getTime() {
        return Time;
    }

    public float getMoney() {
        return Money;
    }
}
