/*
 * Compile-time app settings, plus a download folder on external storage that is created when the
 * class is first loaded.
 */
package com.galrilor.kiss;

import android.os.Environment;

import java.io.File;

public final class MyConfig {

    /** 微信AppID */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /** 推啊浮标广告位 */
    public static final String TU_HAI_FLOAT = "YOUR_TUIA_FLOAT_SLOT";

    /** 调试用：分享总是成功 */
    public static final boolean SHARETEST = false;

    /** 下载文件目录 */
    public static final String FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/Kiss/";

    static {
        // mkdirs returns false without throwing when the folder exists or cannot be made, so the
        // result is not checked.
        new File(FILE_PATH).mkdirs();
    }
}
