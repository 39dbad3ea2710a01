/*
 * Gson-mapped record of one exchange, holding its creation time as text, its type as text and its
 * amount as a float, each defaulting to empty or zero when absent.
 */
package com.galrilor.kiss.Data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExchangeLog {
    @Expose
    @SerializedName("CreateTime")
    private String CreateTime="";

    @Expose
    @SerializedName("ExChangeType")
    private String ExChangeType="";

    @Expose
    @SerializedName("Number")
    private float Number=0;

    public String getCreateTime() {
        return CreateTime;
    }

    public String getExChangeType() {
        return ExChangeType;
    }

    public float getNumber() {
        return Number;
    }
}
