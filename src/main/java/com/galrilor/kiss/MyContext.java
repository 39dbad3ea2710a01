/*
 * Process-wide state and helpers. It holds the logged-in user and app config that screens read,
 * which clearCache resets. It also provides Gson factories, a version check, dp conversion,
 * countdown text, request signing, cached downloads and SHA-1 hex hashing. Sign and downFile both
 * rely on SHA: Sign for the signature, downFile for cache file names.
 */
package com.galrilor.kiss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galrilor.kiss.Activity.UpdateActivity;
import com.galrilor.kiss.Data.AppConfig;
import com.galrilor.kiss.Data.UserData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class MyContext {

    /** 签名密钥，服务器用同一个密钥校验 */
    private static final String SIGN_KEY = "YOUR_API_SIGN_KEY";

    /** 当前用户 */
    public static UserData USER_DATA;

    /** 应用配置 */
    public static AppConfig CONFIG;

    /** 渠道 */
    public static String CHANNEL = "Official";

    /**
     * 清除上次登陆的数据
     */
    public static void clearCache() {
        USER_DATA = null;
        CONFIG = null;
    }

    public static Gson getGson() {
        // A new Gson on every call; only fields marked @Expose are read or written, and dates use
        // the pattern given here.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }

    /**
     * Same settings as getGson, which already sets the date format.
     */
    public static Gson getGsonDate() {
        return getGson();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            TLog.e(e);
            // A failed lookup yields 0, so checkVersion then treats any positive server version as
            // newer.
            return 0;
        }
    }

    /**
     * 服务器版本较新时打开更新界面
     */
    public static boolean checkVersion(Activity activity) {
        // CONFIG must already be loaded. A server code of 2 against an installed 1 opens
        // UpdateActivity and returns true.
        if (CONFIG.getVersionCode() > getVersionCode(activity)) {
            activity.startActivity(new Intent(activity, UpdateActivity.class));
            return true;
        }
        return false;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 15dp at density 1.5 is 22.5 +
        // 0.5, giving 23.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 倒计时文字 时:分:秒
     */
    public static String getTime(float seconds) {
        // Fractions are dropped and negatives clamp to zero. 3725.9 gives 01:02:05. Hours are not
        // capped, so 90000 gives 25:00:00.
        int s = Math.max(0, (int) seconds);
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    public static String ParamToJson(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    /**
     * 按参数名排序拼接后加密钥计算SHA，放入S
     */
    public static HashMap<String, Object> Sign(HashMap<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy orders keys by natural String order, so the HashMap's own order does
        // not matter: {b=2, a=1} becomes a=1&b=2& before the key is appended.
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(map).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        // S is added to the caller's map after the string is built, so it is not hashed into
        // itself; a map that already holds S would have the old S included.
        map.put("S", SHA(sb.append(SIGN_KEY).toString()));
        return map;
    }

    /**
     * 下载文件到FILE_PATH，已下载的直接返回
     *
     * @return 本地路径，失败返回null
     */
    public static String downFile(String url) {
        // Named by the SHA-1 of the URL, so the same URL always maps to the same cached file.
        File file = new File(MyConfig.FILE_PATH + SHA(url));
        if (file.exists())
            return file.getPath();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            // Any status other than 200 returns null before a file is created.
            if (connection.getResponseCode() != 200)
                return null;
            // Writing to a .tmp file and renaming it only when complete keeps a partial download
            // from passing the exists check above.
            File temp = new File(file.getPath() + ".tmp");
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(temp);
            byte[] buffer = new byte[1024];
            int size;
            while ((size = in.read(buffer)) != -1) {
                out.write(buffer, 0, size);
            }
            out.close();
            in.close();
            return temp.renameTo(file) ? file.getPath() : null;
        } catch (Exception e) {
            TLog.e(e);
            return null;
        }
    }

    public static String SHA(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits, so the result is 40 characters;
            // %02x prints a negative byte in its unsigned form, so -1 gives ff.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // SHA-1 and UTF-8 are required on every Java platform, so a failure here is wrapped as
            // unchecked.
            throw new RuntimeException(e);
        }
    }
}
