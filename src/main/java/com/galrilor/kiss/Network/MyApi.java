/*
 * Builds signed requests for the server API and posts them, one static method per action. Each
 * method puts its arguments into a map, turns that map into JSON with MyContext.ParamToJson, then
 * clears the same map and refills it as an envelope. The envelope holds the JSON under D, fixed C
 * and M values, the action name under A, API_VERSION under AV and a fresh random UUID under U. The
 * envelope goes through MyContext.Sign, and the map Sign returns is posted to one fixed endpoint
 * through WebClient.post. Nothing is shared between calls except the constant, so the methods can
 * be called in any order.
 */
package com.galrilor.kiss.Network;

import com.galrilor.kiss.MyContext;

import java.util.HashMap;
import java.util.UUID;

public final class MyApi {

    /**
     * Sent as AV in every request, so changing it changes the version every action reports to the
     * server.
     */
    private static final int API_VERSION = 1;

    // region "User"

    /**
     * 用户登陆
     *
     * @param openID
     *            微信OpenID
     *
     * @return 返回数据
     *
     * */
    public static ReturnData userLogin(final String openID) {

        // The same map first carries the action's own fields and then the envelope, so the JSON
        // must be taken before the map is cleared.
        HashMap<String, Object> arr = new HashMap<String, Object>();
        arr.put("OpenID", openID);
        // The order of steps matters here: if the clear below ran first, D would hold the JSON of
        // an empty map.
        String data = MyContext.ParamToJson(arr);

        arr.clear();
        arr.put("D", data);
        arr.put("C", "Mobile");
        arr.put("M", "User");
        arr.put("A", "Login");
        arr.put("AV", API_VERSION);
        // Each call creates a new UUID, so two calls with identical arguments still differ in U.
        arr.put("U", UUID.randomUUID());
        // The variable is replaced by what Sign returns, so the map that is posted is Sign's
        // result, not the map built above.
        arr = MyContext.Sign(arr);

        // The ReturnData that WebClient.post produces is passed back to the caller unchanged.
        return WebClient.post("https://server.example/app/Api.php", arr);
    }

    /**
     * 用户登记
     *
     * @param openID 微信OpenID
     * @param unionID 微信UnionID
     * @param nick 微信昵称
     * @param headImgUrl 头像地址（去掉最后一个字符后提交）
     *
     * @return 返回数据
     *
     * */
    public static ReturnData userRegister(final String openID, final String unionID, final String nick, final String headImgUrl) {

        HashMap<String, Object> arr = new HashMap<String, Object>();
        arr.put("OpenID", openID);
        arr.put("UnionID", unionID);
        arr.put("Nick", nick);
        arr.put("HeadImgUrl", headImgUrl.substring(0, headImgUrl.length() - 1));

        String data = MyContext.ParamToJson(arr);
        arr.clear();
        arr.put("D", data);
        arr.put("C", "Mobile");
        arr.put("M", "User");
        arr.put("A", "Register");
        arr.put("AV", API_VERSION);
        arr.put("U", UUID.randomUUID());
        arr = MyContext.Sign(arr);

        return WebClient.post("https://server.example/app/Api.php", arr);
    }

    /**
     * 用户资金日志
     *
     * @param token 用户Token
     * @param page 页数
     *
     * @return 返回数据
     *
     * */
    public static ReturnData moneyLog(final String token, final int page) {

        HashMap<String, Object> arr = new HashMap<String, Object>();
        arr.put("Token", token);
        // The page is stored as an Integer, so it is written into the JSON as a number, not as a
        // string.
        arr.put("Page", page);
        String data = MyContext.ParamToJson(arr);

        arr.clear();
        arr.put("D", data);
        arr.put("C", "Mobile");
        arr.put("M", "User");
        arr.put("A", "MoneyLog");
        arr.put("AV", API_VERSION);
        arr.put("U", UUID.randomUUID());
        arr = MyContext.Sign(arr);

        return WebClient.post("https://server.example/app/Api.php", arr);
    }

    /**
     * 用户更新
     *
     * @param token token令牌
     *
     * @return 返回数据
     *
     * */
    public static ReturnData userUpdate(final String token) {

        HashMap<String, Object> arr = new HashMap<String, Object>();
        arr.put("Token", token);
        String data = MyContext.ParamToJson(arr);

        arr.clear();
        arr.put("D", data);
        arr.put("C", "Mobile");
        arr.put("M", "User");
        arr.put("A", "Update");
        arr.put("AV", API_VERSION);
        arr.put("U", UUID.randomUUID());
        arr = MyContext.Sign(arr);

        return WebClient.post("https://server.example/app/Api.php", arr);
    }

    /**
     * 获取应用配置
     *
     * @param openID OpenID
     * @param version 客户端版本
     * @param channel 客户端渠道
     *
     * @return 返回数据
     *
     * */
    public static ReturnData appConfig(final String openID, final int version, final String channel) {

        HashMap<String, Object> arr = new HashMap<String, Object>();
        arr.put("OpenID", openID);
        // The client version goes in as an int next to the OpenID and the channel.
        arr.put("Version", version);
        arr.put("Channel", channel);
        String data = MyContext.ParamToJson(arr);

        arr.clear();
        arr.put("D", data);
        arr.put("C", "Mobile");
        arr.put("M", "User");
        arr.put("A", "AppConfig");
        arr.put("AV", API_VERSION);
        arr.put("U", UUID.randomUUID());
        arr = MyContext.Sign(arr);

        return WebClient.post("https://server.example/app/Api.php", arr);
    }

    /**
     * 获取我的金额
     *
     * @param token token
     *
     * @return 返回数据
     *
     * */
    public static ReturnData getMyMoney(final String token) {

        HashMap<String, Object> arr = new HashMap<String, Object>();
        arr.put("Token", token);
        String data = MyContext.ParamToJson(arr);

        arr.clear();
        arr.put("D", data);
        arr.put("C", "Mobile");
        arr.put("M", "User");
        arr.put("A", "GetMyMoney");
        arr.put("AV", API_VERSION);
        arr.put("U", UUID.randomUUID());
        arr = MyContext.Sign(arr);

        return WebClient.post("https://server.example/app/Api.php", arr);
    }

    /**
     * 获取我的金额时间
     *
     * @param token token
     *
     * @return 返回数据
     *
     * */
    public static ReturnData getMyMoneyTime(final String token) {

        HashMap<String, Object> arr = new HashMap<String, Object>();
        arr.put("Token", token);
        String data = MyContext.ParamToJson(arr);

        arr.clear();
        arr.put("D", data);
        arr.put("C", "Mobile");
        arr.put("M", "User");
        arr.put("A", "GetMyMoneyTime");
        arr.put("AV", API_VERSION);
        arr.put("U", UUID.randomUUID());
        arr = MyContext.Sign(arr);

        return WebClient.post("https://server.example/app/Api.php", arr);
    }

    /**
     * 设置我的金额
     *
     * @param token token
     * @param isShare 是否分享
     *
     * @return 返回数据
     *
     * */
    public static ReturnData setMyMoney(final String token, final boolean isShare) {

        HashMap<String, Object> arr = new HashMap<String, Object>();
        arr.put("Token", token);
        // The boolean is stored boxed and is written into D as a JSON true or false.
        arr.put("IsShare", isShare);
        String data = MyContext.ParamToJson(arr);

        arr.clear();
        arr.put("D", data);
        arr.put("C", "Mobile");
        arr.put("M", "User");
        arr.put("A", "SetMyMoney");
        arr.put("AV", API_VERSION);
        arr.put("U", UUID.randomUUID());
        arr = MyContext.Sign(arr);

        return WebClient.post("https://server.example/app/Api.php", arr);
    }

    /**
     * 获取好友金额
     *
     * @param token token
     *
     * @return 返回数据
     *
     * */
    public static ReturnData getFriendMoney(final String token) {

        HashMap<String, Object> arr = new HashMap<String, Object>();
        arr.put("Token", token);
        String data = MyContext.ParamToJson(arr);

        arr.clear();
        arr.put("D", data);
        arr.put("C", "Mobile");
        arr.put("M", "User");
        arr.put("A", "GetFriendMoney");
        arr.put("AV", API_VERSION);
        arr.put("U", UUID.randomUUID());
        arr = MyContext.Sign(arr);

        return WebClient.post("https://server.example/app/Api.php", arr);
    }

    /**
     * 设置好友金额
     *
     * @param token token
     * @param friendID 好友ID
     * @param isShare 是否分享
     *
     * @return 返回数据
     *
     * */
    public static ReturnData setFriendMoney(final String token, final int friendID, final boolean isShare) {

        HashMap<String, Object> arr = new HashMap<String, Object>();
        arr.put("Token", token);
        arr.put("IsShare", isShare);
        // FriendID is added after IsShare. HashMap does not keep insertion order, so the order of
        // keys inside D is not tied to this order.
        arr.put("FriendID", friendID);
        String data = MyContext.ParamToJson(arr);

        arr.clear();
        arr.put("D", data);
        arr.put("C", "Mobile");
        arr.put("M", "User");
        arr.put("A", "SetFriendMoney");
        arr.put("AV", API_VERSION);
        arr.put("U", UUID.randomUUID());
        arr = MyContext.Sign(arr);

        return WebClient.post("https://server.example/app/Api.php", arr);
    }

    // endregion
}
