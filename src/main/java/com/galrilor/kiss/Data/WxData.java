/*
 * Gson-mapped read-only item with an id, code, name, float money amount, icon path and remark,
 * filled only from JSON since it has no setters.
 */
package com.galrilor.kiss.Data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WxData {
    @Expose
    @SerializedName("ID")
    private String ID;

    @Expose
    @SerializedName("Code")
    private String Code;

    @Expose
    @SerializedName("Name")
    private String Name;

    /**
     * A missing Money reads as 0 because it is a primitive float, while the missing string fields
     * stay null.
     */
    @Expose
    @SerializedName("Money")
    private float Money;

    @Expose
    @SerializedName("IconPath")
    private String IconPath;

    @Expose
    @SerializedName("Mark")
    private String Mark;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getMark() {
        return Mark;
    }

    public float getMoney() {
        return Money;
    }

    public String getIconPath() {
        return IconPath;
    }

    public String getCode() {
        return Code;
    }
}
