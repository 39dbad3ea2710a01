/*
 * Holds the outcome of one request: a status, a data string and an optional exception. Each
 * constructor call logs the new instance through TLog. formatJSON turns a raw response body into
 * an instance. A body that cannot be parsed becomes an Exception-status result instead of throwing
 * a JSONException.
 */
package com.galrilor.kiss.Network;

import com.galrilor.kiss.TLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求返回数据
 */
public class ReturnData {

    /**
     * 返回状态
     */
    private ReturnDataType status;

    /**
     * 返回数据
     */
    private String data;

    /**
     * 异常
     */
    private Exception e;

    /**
     * 获取数据
     *
     * @return 返回数据
     */
    public String getData() {
        return this.data;
    }

    /**
     * 获取状态
     *
     * @return 返回状态
     */
    public ReturnDataType getStatus() {

        return this.status;
    }

    /**
     * 初始化请求返回数据
     *
     * @param status 返回数据状态
     * @param data   返回数据
     */
    public ReturnData(ReturnDataType status, String data) {

        this(status, data, null);
    }

    /**
     * 初始化请求返回数据
     *
     * @param status 返回数据状态
     * @param data   返回数据
     * @param e      异常
     */
    public ReturnData(ReturnDataType status, String data, Exception e) {

        this.status = status;
        this.data = data;
        this.e = e;

        // Every instance is logged as soon as it is built: Exception status at error level, every
        // other status at info level.
        if (status == ReturnDataType.Exception) {
            TLog.e(this.toString());
        }
        else {
            TLog.i(this.toString());
        }
    }

    /**
     * 格式化JSON返回数据
     *
     * @param res 返回数据
     * @return 格式化过的数据
     */
    public static ReturnData formatJSON(final String res) {

        ReturnData re;

        try {
            JSONObject obj = new JSONObject(res);

            // Defaults apply when a key is absent: with no Status the result is Exception, and
            // with no Data the data is an empty string.
            ReturnDataType status = ReturnDataType.Exception;
            String data = "";

            // The number is used as an index in declaration order, so 0 is Success, 1 Fault, 2
            // Exception and 3 TimeOut. Any other value throws ArrayIndexOutOfBoundsException,
            // which the JSONException catch below does not handle.
            if (obj.has("Status"))
                status = ReturnDataType.values()[obj.getInt("Status")];

            if (obj.has("Data"))
                data = obj.getString("Data");

            re = new ReturnData(status, data);
        }
        catch (JSONException e) {

            // The raw text is logged here, and the constructor then logs the wrapped result as
            // well.
            TLog.e(res);
            re = new ReturnData(ReturnDataType.Exception, "解析失败", e);
        }

        return re;
    }

    @Override
    public String toString() {
        // The values are inserted as they are, without escaping, and the exception part appears
        // only when one was stored.
        if (e != null)
            return String.format("{\"Status\":\"%s\",\"Data\":\"%s\",\"Exception\":\"%s\"}", status, data, e.toString());
        else
            return String.format("{\"Status\":\"%s\",\"Data\":\"%s\"}", status, data);
    }
}
