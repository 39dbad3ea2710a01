/*
 * Sends a URL-encoded form POST and turns the reply into a ReturnData. A 200 body goes to
 * ReturnData.formatJSON. A non-200 status, a timeout or any other exception becomes a ReturnData
 * with a fixed network-error text. Each call opens its own connection and blocks until done, so
 * Android callers must run it off the main thread.
 */
package com.galrilor.kiss.Network;

import com.galrilor.kiss.TLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class WebClient {

    public static final String ENCODE = "UTF-8";

    /**
     * 提交表单
     *
     * @return 服务器返回的数据，网络失败时为Exception或TimeOut
     */
    public static ReturnData post(String url, Map<String, Object> params) {
        try {
            StringBuilder sb = new StringBuilder();
            // Keys and values are both UTF-8 form-encoded and joined with &; a null value is sent
            // as the text null. {a=1, n=x y} gives a=1&n=x+y, in the map's iteration order.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (sb.length() > 0)
                    sb.append('&');
                sb.append(URLEncoder.encode(entry.getKey(), ENCODE)).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), ENCODE));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are 10 seconds; exceeding either throws SocketTimeoutException, which
            // becomes TimeOut below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(sb.toString().getBytes(ENCODE));
            out.close();
            // Any code but 200 is logged and reported as Exception with no cause attached.
            if (connection.getResponseCode() != 200) {
                TLog.e("WebClient.Post Error: " + connection.getResponseCode());
                return new ReturnData(ReturnDataType.Exception, "网络异常", null);
            }
            InputStream in = connection.getInputStream();
            // The body is collected as bytes and decoded only at the end, so a UTF-8 character
            // split across two reads is not broken.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int size;
            while ((size = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, size);
            }
            in.close();
            return ReturnData.formatJSON(bytes.toString(ENCODE));
        } catch (SocketTimeoutException e) {
            return new ReturnData(ReturnDataType.TimeOut, "网络异常", e);
        } catch (Exception e) {
            return new ReturnData(ReturnDataType.Exception, "网络异常", e);
        }
    }
}
