// Stand-in for the SDK server at portal.sample.example (a game's server, not rebuilt): a small JDK HTTP server
// on 127.0.0.1 that Java's proxy setting points the code's URLs at. It knows the Sample channel's two accounts,
// checks logins against them, charges Sample's payments and answers Tencent's balance query.
package com.syroro.sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SdkServer {
    /** Channel openId → its token and the server's user id. */
    private static final Map<String, String[]> ACCOUNTS = new HashMap<>();
    private static HttpServer server;

    static {
        ACCOUNTS.put("test_123456", new String[] {"token_123456_特殊字符测试+ /?%#&=", "test_123"});
        ACCOUNTS.put("test_654321", new String[] {"token_654321", "test_456"});
    }

    /** Starts the server once and points http.proxyHost/http.proxyPort at it. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", SdkServer::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        String answer;
        int status = 200;
        try {
            if (path.equals("/sdkServer/login/check")) {
                answer = checkLogin(new JSONObject(body));
            } else if (path.equals("/sdkServer/charge/sample")) {
                String orderId = body.startsWith("orderid=") ? body.substring("orderid=".length()) : "";
                answer = orderId.isEmpty() ? "fail: no orderid" : "success";
            } else if (path.endsWith("/pay")) {
                answer = queryBalance(form(body));
            } else {
                status = 404;
                answer = "not found: " + path;
            }
        } catch (Exception e) {
            status = 400;
            answer = "bad request: " + e.getMessage();
        }
        byte[] bytes = answer.getBytes("utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A known openId with its token gives the server's user id; the answer is URL-encoded JSON. */
    private static String checkLogin(JSONObject user) throws Exception {
        String[] account = ACCOUNTS.get(user.optString("openId"));
        JSONObject answer = new JSONObject();
        if (account != null && account[0].equals(user.optString("token"))) {
            answer.put("code", 200);
            answer.put("data", new JSONObject().put("userId", account[1]));
        } else {
            answer.put("code", 401);
            answer.put("msg", "账号或token无效");
        }
        return URLEncoder.encode(answer.toString(), "utf-8");
    }

    private static String queryBalance(Map<String, String> query) throws Exception {
        boolean complete = isSet(query.get("openId")) && isSet(query.get("billno"));
        return new JSONObject().put("code", complete ? 0 : 1001).put("msg", complete ? "ok" : "缺少openId或billno")
                .toString();
    }

    private static boolean isSet(String value) {
        return value != null && !value.isEmpty() && !value.equals("null");
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return fields;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) != -1) {
            body.write(buffer, 0, length);
        }
        return body.toString("utf-8");
    }
}
