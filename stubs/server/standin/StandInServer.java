/*
 * Stand-in for the app's server (https://server.example/app/Api.php, its CDN and the update file)
 * and for WeChat's sign-in API (https://api.weixin.qq.com/sns/...). It runs inside the launcher's
 * or the test's JVM and keeps users, tokens, balances, envelopes with countdowns, friends and the
 * income log in memory, seeded from data.json beside it. The app's URLs stay: start() points the
 * JVM's http and https proxies at it (https through a CONNECT tunnel to a TLS server whose
 * self-signed certificate keytool makes under target/). A system property standin.<Key> overrides
 * that key of the AppConfig (standin.VersionCode=2, standin.ADScreen=true).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StandInServer {
    private static final String DIR = "stubs/server/standin/";
    private static final String KEYSTORE = "target/standin-tls.p12";
    private static final char[] PASS = "standin".toCharArray();
    private static StandInServer instance;

    private final Random random = new Random();
    private int httpPort, tunnelPort;
    private SSLContext ssl;

    private JsonObject data, config;
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, String> wxTokens = new HashMap<>();

    /** Starts the stand-in once per JVM, resets its data and points the app's hosts at it. */
    public static synchronized StandInServer start() throws Exception {
        if (instance == null) {
            instance = new StandInServer();
            instance.listen();
        }
        instance.reset();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.httpPort));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(instance.tunnelPort));
        HttpsURLConnection.setDefaultSSLSocketFactory(instance.ssl.getSocketFactory());
        return instance;
    }

    /** Reloads data.json: every user, balance, envelope and log goes back to the seed. */
    public synchronized void reset() throws Exception {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DIR + "data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        config = data.getAsJsonObject("AppConfig");
        for (String key : config.keySet()) {
            String value = System.getProperty("standin." + key);
            if (value != null)
                config.add(key, JsonParser.parseString(value));
        }
        users.clear();
        tokens.clear();
        long now = System.currentTimeMillis();
        for (JsonElement e : data.getAsJsonArray("Users")) {
            JsonObject u = e.getAsJsonObject();
            u.addProperty("HbTime", now + u.get("HbWait").getAsLong() * 1000);
            JsonObject friends = new JsonObject();
            for (String id : u.getAsJsonObject("FriendWait").keySet())
                friends.add(id, friendState(now + u.getAsJsonObject("FriendWait").get(id).getAsLong() * 1000));
            u.add("Friends", friends);
            users.add(u);
        }
    }

    public synchronized JsonObject config() {
        return config;
    }

    /** The user with this OpenID, or null. */
    public synchronized JsonObject user(String openID) {
        for (JsonObject u : users)
            if (u.get("OpenID").getAsString().equals(openID))
                return u;
        return null;
    }

    private void listen() throws Exception {
        File keystore = new File(KEYSTORE);
        if (!keystore.exists()) {
            keystore.getParentFile().mkdirs();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "standin",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=api.weixin.qq.com",
                    "-ext", "SAN=dns:api.weixin.qq.com,dns:server.example", "-keystore", KEYSTORE, "-storetype", "PKCS12",
                    "-storepass", "standin", "-keypass", "standin").inheritIO().start();
            if (p.waitFor() != 0)
                throw new IllegalStateException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", this::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r);
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
        httpPort = http.getAddress().getPort();
        tunnel(https.getAddress().getPort());
    }

    /** Answers each CONNECT with 200 and then joins the client to the TLS server. */
    private void tunnel(final int httpsPort) throws Exception {
        final ServerSocket server = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        tunnelPort = server.getLocalPort();
        daemon(() -> {
            while (true) {
                final Socket client = server.accept();
                daemon(() -> {
                    InputStream in = client.getInputStream();
                    int state = 0;
                    while (state < 4) {
                        int c = in.read();
                        if (c < 0)
                            return;
                        state = (c == (state % 2 == 0 ? '\r' : '\n')) ? state + 1 : 0;
                    }
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    Socket target = new Socket("127.0.0.1", httpsPort);
                    daemon(() -> pipe(target.getInputStream(), client.getOutputStream()));
                    pipe(in, target.getOutputStream());
                });
            }
        });
    }

    private interface Work {
        void run() throws Exception;
    }

    private static void daemon(final Work work) {
        Thread t = new Thread(() -> {
            try {
                work.run();
            } catch (Exception ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private static void pipe(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        int size;
        while ((size = in.read(buffer)) != -1) {
            out.write(buffer, 0, size);
            out.flush();
        }
        out.close();
    }

    private void handle(HttpExchange ex) {
        try {
            String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            if (host.equals("server.example") && path.equals("/app/Api.php")) {
                Map<String, String> params = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                send(ex, 200, api(params).toString().getBytes(StandardCharsets.UTF_8));
            } else if (host.equals("server.example") && path.matches("/cdn/head/\\d+\\.png")) {
                send(ex, 200, Files.readAllBytes(Paths.get(DIR + "head.png")));
            } else if (host.equals("server.example") && path.equals("/cdn/kiss.apk")) {
                byte[] apk = new byte[64 * 1024];
                random.nextBytes(apk);
                send(ex, 200, apk);
            } else if (host.equals("api.weixin.qq.com") && path.equals("/sns/oauth2/access_token")) {
                send(ex, 200, accessToken(query).toString().getBytes(StandardCharsets.UTF_8));
            } else if (host.equals("api.weixin.qq.com") && path.equals("/sns/userinfo")) {
                send(ex, 200, userInfo(query).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, new byte[0]);
            } catch (Exception ignored) {
            }
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws Exception {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0)
            ex.getResponseBody().write(body);
        ex.close();
    }

    private static Map<String, String> form(String raw) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty())
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        return map;
    }

    // region WeChat

    private synchronized JsonObject accessToken(Map<String, String> q) {
        // The code is matched only by its text: any code shaped CODE_<openid>_<suffix> whose
        // openid is in the seeded WeChat list is accepted, and it is accepted each time it is
        // sent. The appid, secret and grant_type parameters are never read. WeChat's own endpoint,
        // by contrast, checks the app's credentials and accepts each code only once.
        String code = q.getOrDefault("code", "");
        JsonObject account = code.startsWith("CODE_") ? wx(code.substring(5, Math.max(5, code.lastIndexOf('_')))) : null;
        if (account == null)
            return error(40029, "invalid code");
        // The token stays in wxTokens for the life of the JVM, because reset() does not clear that
        // map, so it does not lapse after the 7200 seconds that expires_in announces as WeChat's
        // tokens do. This reply also carries no refresh_token, which WeChat's reply includes.
        String token = UUID.randomUUID().toString();
        wxTokens.put(token, account.get("openid").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("expires_in", 7200);
        o.addProperty("openid", account.get("openid").getAsString());
        o.addProperty("scope", "snsapi_userinfo");
        return o;
    }

    private synchronized JsonObject userInfo(Map<String, String> q) {
        String openid = wxTokens.get(q.getOrDefault("access_token", ""));
        if (openid == null || !openid.equals(q.get("openid")))
            return error(40001, "invalid credential, access_token is invalid or not latest");
        // The reply is a copy of the seeded WeChat record, so its fields are whatever data.json
        // holds. Its headimgurl is pointed at server.example instead of WeChat's image host.
        JsonObject o = wx(openid).deepCopy();
        o.addProperty("headimgurl", "http://server.example/cdn/head/wx/" + openid + "/0");
        return o;
    }

    private JsonObject wx(String openid) {
        for (JsonElement e : data.getAsJsonArray("WeChat"))
            if (e.getAsJsonObject().get("openid").getAsString().equals(openid))
                return e.getAsJsonObject();
        return null;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return o;
    }

    // endregion

    // region Api.php

    private synchronized JsonObject api(Map<String, String> p) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet())
            if (!e.getKey().equals("S"))
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        if (!sha(sb.append(data.get("SignKey").getAsString()).toString()).equals(p.get("S")))
            return reply(1, "签名错误");
        JsonObject d = JsonParser.parseString(p.get("D")).getAsJsonObject();
        String action = p.get("A");
        if (action.equals("Login")) {
            JsonObject u = user(d.get("OpenID").getAsString());
            if (u == null)
                return reply(1, "没有注册");
            String token = UUID.randomUUID().toString();
            tokens.put(token, u);
            u.addProperty("Token", token);
            return reply(0, userJson(u));
        }
        if (action.equals("Register")) {
            JsonObject u = user(d.get("OpenID").getAsString());
            if (u == null) {
                u = new JsonObject();
                int id = users.get(users.size() - 1).get("ID").getAsInt() + 1;
                u.addProperty("ID", id);
                u.addProperty("OpenID", d.get("OpenID").getAsString());
                u.addProperty("UnionID", d.get("UnionID").getAsString());
                u.addProperty("Nick", d.get("Nick").getAsString());
                u.addProperty("HeadUrl", "head/" + id + ".png");
                u.addProperty("Money", 0);
                u.addProperty("CreateTime", now());
                u.addProperty("HbTime", 0);
                u.add("Friends", new JsonObject());
                u.add("Log", new JsonArray());
                users.add(u);
            }
            return reply(0, userJson(u));
        }
        if (action.equals("AppConfig"))
            return reply(0, config);
        JsonObject u = tokens.get(d.has("Token") ? d.get("Token").getAsString() : "");
        if (u == null)
            return reply(1, "请重新登陆");
        long now = System.currentTimeMillis();
        switch (action) {
            case "Update":
                return reply(0, userJson(u));
            case "MoneyLog": {
                JsonArray log = u.getAsJsonArray("Log"), page = new JsonArray();
                int size = data.get("PageSize").getAsInt();
                for (int i = d.get("Page").getAsInt() * size; i < log.size() && page.size() < size; i++)
                    page.add(log.get(log.size() - 1 - i));
                return reply(0, page);
            }
            case "GetMyMoneyTime": {
                JsonObject o = new JsonObject();
                o.addProperty("HbNum", data.get("HbNum").getAsInt());
                o.addProperty("Time", left(u.get("HbTime").getAsLong(), now));
                return reply(0, o);
            }
            case "GetMyMoney": {
                if (left(u.get("HbTime").getAsLong(), now) > 0)
                    return reply(1, "红包还在准备中");
                if (!u.has("Pending"))
                    u.addProperty("Pending", amount(0.1, 2));
                JsonObject o = new JsonObject();
                o.addProperty("Money", u.get("Pending").getAsDouble());
                return reply(0, o);
            }
            case "SetMyMoney": {
                if (!u.has("Pending"))
                    return reply(1, "没有待领取的红包");
                double money = u.remove("Pending").getAsDouble();
                u.addProperty("HbTime", now + data.get("HbInterval").getAsLong() * 1000);
                if (d.get("IsShare").getAsBoolean()) {
                    credit(u, money, "土豪红包", "head/0.png");
                    data.addProperty("HbNum", data.get("HbNum").getAsInt() + 1);
                }
                return reply(0, userJson(u));
            }
            case "GetFriendMoney": {
                JsonArray list = new JsonArray();
                for (JsonObject f : users) {
                    if (f == u)
                        continue;
                    JsonObject state = friend(u, f.get("ID").getAsString());
                    long time = left(state.get("Time").getAsLong(), now);
                    JsonObject o = new JsonObject();
                    o.add("FriendID", f.get("ID"));
                    o.add("Mark", f.get("Nick"));
                    o.add("HeadUrl", f.get("HeadUrl"));
                    o.addProperty("Time", time);
                    o.add("Money", state.get("Money"));
                    o.addProperty("Status", time > 0 ? 1 : 0);
                    list.add(o);
                }
                return reply(0, list);
            }
            case "SetFriendMoney": {
                String id = d.get("FriendID").getAsString();
                JsonObject f = null;
                for (JsonObject x : users)
                    if (x.get("ID").getAsString().equals(id) && x != u)
                        f = x;
                if (f == null || left(friend(u, id).get("Time").getAsLong(), now) > 0)
                    return reply(1, "好友红包还没准备好");
                double money = friend(u, id).get("Money").getAsDouble();
                if (d.get("IsShare").getAsBoolean())
                    credit(u, money, "好友红包 " + f.get("Nick").getAsString(), f.get("HeadUrl").getAsString());
                u.getAsJsonObject("Friends").add(id, friendState(now + data.get("FriendInterval").getAsLong() * 1000));
                return reply(0, userJson(u));
            }
            default:
                return reply(1, "未知操作");
        }
    }

    private JsonObject friend(JsonObject u, String id) {
        JsonObject friends = u.getAsJsonObject("Friends");
        if (!friends.has(id))
            friends.add(id, friendState(0));
        return friends.getAsJsonObject(id);
    }

    private JsonObject friendState(long time) {
        JsonObject o = new JsonObject();
        o.addProperty("Time", time);
        o.addProperty("Money", amount(0.01, 0.5));
        return o;
    }

    private void credit(JsonObject u, double money, String mark, String headUrl) {
        u.addProperty("Money", Math.round((u.get("Money").getAsDouble() + money) * 100) / 100.0);
        JsonObject log = new JsonObject();
        log.addProperty("HeadUrl", headUrl);
        log.addProperty("Mark", mark);
        log.addProperty("Money", money);
        log.addProperty("CreateTime", now());
        u.getAsJsonArray("Log").add(log);
    }

    private double amount(double min, double max) {
        return Math.round((min + random.nextDouble() * (max - min)) * config.get("MoneyScale").getAsDouble() * 100) / 100.0;
    }

    private static long left(long time, long now) {
        return Math.max(0, (time - now + 999) / 1000);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonObject userJson(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"ID", "OpenID", "UnionID", "Nick", "HeadUrl", "Money", "Token", "CreateTime"})
            if (u.has(key))
                o.add(key, u.get(key));
        return o;
    }

    private static JsonObject reply(int status, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", status);
        o.add("Data", new JsonPrimitive(data.toString()));
        return o;
    }

    private static String sha(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)))
            sb.append(String.format("%02x", b));
        return sb.toString();
    }

    // endregion
}
