/*
 * Holds app configuration that Gson fills from JSON keys matching the SerializedName values:
 * sharing text, the CDN prefix used to build image URLs, a money scale, update version info and ad
 * switches. Field initializers supply the defaults for keys the JSON leaves out.
 */
package com.galrilor.kiss.Data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppConfig {

    @Expose
    @SerializedName("ShareTitle")
    private String ShareTitle="";

    /**
     * Has no default and stays null unless the JSON supplies it, yet every getHeadUrl in the data
     * classes puts it in front of a relative path.
     */
    @Expose
    @SerializedName("CDN")
    private String CDN;

    @Expose
    @SerializedName("ShareDes")
    private String ShareDes="";

    public String getShareUrl() {
        return ShareUrl;
    }

    @Expose
    @SerializedName("ShareUrl")
    private String ShareUrl="";

    /**
     * Defaults to 1 when absent.
     */
    @Expose
    @SerializedName("MoneyScale")
    private float MoneyScale=1;

    /**
     * Defaults to 0 when absent, while VersionMust defaults to false, VersionName and
     * VersionExplain to empty text, and VersionUrl to null.
     */
    @Expose
    @SerializedName("VersionCode")
    private int VersionCode=0;

    @Expose
    @SerializedName("VersionMust")
    private boolean VersionMust=false;

    @Expose
    @SerializedName("VersionName")
    private String VersionName="";

    @Expose
    @SerializedName("VersionExplain")
    private String VersionExplain="";

    @Expose
    @SerializedName("VersionUrl")
    private String VersionUrl;

    /**
     * Ad switches are boxed Booleans defaulting to false, and BaseActivity unboxes ADBanner and
     * ADTuHaiFloat when choosing which ads to show.
     */
    @Expose
    @SerializedName("ADScreen")
    private Boolean ADScreen=false;

    @Expose
    @SerializedName("ADBanner")
    private Boolean ADBanner=false;

    @Expose
    @SerializedName("ADTuHaiFloat")
    private Boolean ADTuHaiFloat=false;

    public String getShareTitle() {
        return ShareTitle;
    }

    public String getShareDes() {
        return ShareDes;
    }

    public float getMoneyScale() {
        return MoneyScale;
    }

    public int getVersionCode() {
        return VersionCode;
    }

    public boolean isVersionMust() {
        return VersionMust;
    }

    public String getVersionName() {
        return VersionName;
    }

    public String getVersionExplain() {
        return VersionExplain;
    }

    public String getVersionUrl() {
        return VersionUrl;
    }

    public Boolean getADScreen() {
        return ADScreen;
    }

    public Boolean getADBanner() {
        return ADBanner;
    }

    public Boolean getADTuHaiFloat() {
        return ADTuHaiFloat;
    }

    public String getCDN() {
        return CDN;
    }
}
