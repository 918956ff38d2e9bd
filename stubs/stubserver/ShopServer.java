/*
 * Stand-in for the car-wash shop's backend server (the app calls https://<server>/index.php/...; this stand-in
 * serves plain HTTP on loopback): a small working server on com.sun.net.httpserver, bound to 127.0.0.1, with its
 * data from /stubserver/shop-data.json and all its state in memory. Start it with main (port from args[0], the
 * system property stub.port, or 8080) or, in tests, with ShopServer.start(0).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The shop owners' API: login, verification code, password, store open/closed, user details, and pages of 10
 * orders, messages and evaluations (a page with no items has no data). Answers are JSON {"status", "msg", "data"}:
 * 0 success, 402 unknown token, 1 refused input. A login gives the user a new token and retires the previous one.
 */
public final class ShopServer {

    private static final String DATA = "/stubserver/shop-data.json";
    private static final int PAGE_SIZE = 10;
    private static final int OK = 0;
    private static final int REFUSED = 1;
    private static final int NEED_LOGIN = 402;
    private static final String MESSAGE_PAGE = "/index.php/api/message/messageDetails/id/";

    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService executor;

    private List<Shop> shops;
    private final Map<String, Shop> tokens = new HashMap<>();
    /** phone → the last code made for it. */
    private final Map<String, String> codes = new HashMap<>();

    /** A shop user with the lists that belong to it, newest first. */
    private static final class Shop {
        JSONObject user;
        String password;
        String token;
        List<JSONObject> orders;
        List<JSONObject> evaluations;
        List<JSONObject> messages;
    }

    private ShopServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "ShopServer");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (RuntimeException e) {
                    send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    /**
     * Start a server on 127.0.0.1.
     *
     * @param port the port; 0 for any free one.
     */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the shop server on port " + port, e);
        }
    }

    /** The port it listens on. */
    public int port() {
        return server.getAddress().getPort();
    }

    /** Reload the data file and forget the tokens and codes given out. */
    public synchronized void reset() {
        JSONObject data;
        try (InputStream in = ShopServer.class.getResourceAsStream(DATA)) {
            if (in == null) {
                throw new IllegalStateException(DATA + " is not on the class path");
            }
            data = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + DATA, e);
        }
        List<Shop> loaded = new ArrayList<>();
        for (Object o : data.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            Shop shop = new Shop();
            shop.password = u.getString("password");
            shop.user = new JSONObject(true);
            for (String key : new String[]{"phone", "tel", "name", "price", "status"}) {
                shop.user.put(key, u.get(key));
            }
            shop.orders = generate(u.getJSONObject("orders"));
            shop.evaluations = generate(u.getJSONObject("evaluations"));
            shop.messages = generate(u.getJSONObject("messages"));
            loaded.add(shop);
        }
        shops = loaded;
        tokens.clear();
        codes.clear();
    }

    /** Stop listening. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8080"));
        ShopServer shopServer = start(port);
        System.out.println("Shop server listening on http://127.0.0.1:" + shopServer.port() + "/");
        Thread.currentThread().join();
    }

    /** A list from its description in the data file (see its _comment), newest first. */
    private static List<JSONObject> generate(JSONObject spec) {
        List<JSONObject> items = new ArrayList<>();
        if (spec == null) {
            return items;
        }
        int count = spec.getIntValue("count");
        for (int i = 0; i < count; i++) {
            JSONObject item = new JSONObject(true);
            item.put("id", String.valueOf(spec.getLongValue("firstId") + i));
            for (Map.Entry<String, Object> entry : spec.entrySet()) {
                String key = entry.getKey();
                if (key.equals("count") || key.equals("firstId") || key.equals("firstTime")
                        || key.equals("interval")) {
                    continue;
                }
                Object value = entry.getValue();
                if (value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;
                    value = array.get(i % array.size());
                }
                if (value instanceof String && ((String) value).contains("%d")) {
                    value = String.format(Locale.ROOT, (String) value, i + 1);
                }
                item.put(key, value);
            }
            item.put("add_time", spec.getLongValue("firstTime") + (long) i * spec.getLongValue("interval"));
            items.add(item);
        }
        Collections.reverse(items);
        return items;
    }

    private synchronized void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
        if (path.startsWith(MESSAGE_PAGE)) {
            messagePage(exchange, path.substring(MESSAGE_PAGE.length()));
            return;
        }
        Map<String, String> p = params(exchange);
        JSONObject answer;
        switch (path) {
            case "/index.php/business/user/login":
                answer = login(p.get("phone"), p.get("password"));
                break;
            case "/index.php/api/user/shortMessage":
                answer = shortMessage(p.get("phone"));
                break;
            case "/index.php/business/user/editPassword":
                answer = editPassword(p);
                break;
            case "/index.php/business/user/isdisable":
                answer = isDisable(p);
                break;
            case "/index.php/business/user/businessdetails":
                answer = tokens.containsKey(p.get("token"))
                        ? answer(OK, "获取成功", tokens.get(p.get("token")).user) : needLogin();
                break;
            case "/index.php/business/order/index":
            case "/index.php/business/message/index":
            case "/index.php/business/evaluate/index":
                answer = page(path, p);
                break;
            case "/index.php/business/evaluate/details":
                answer = evaluateDetails(p.get("id"));
                break;
            default:
                send(exchange, 404, "application/json; charset=utf-8", json(answer(404, "接口不存在", null)));
                return;
        }
        send(exchange, 200, "application/json; charset=utf-8", json(answer));
    }

    private JSONObject login(String phone, String password) {
        if (isEmpty(phone) || isEmpty(password)) {
            return answer(REFUSED, "请输入手机号和密码", null);
        }
        Shop shop = shopByPhone(phone);
        if (shop == null || !password.equals(shop.password)) {
            return answer(REFUSED, "手机号或密码错误", null);
        }
        if (shop.token != null) {
            tokens.remove(shop.token);
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        shop.token = token.toString();
        shop.user.put("token", shop.token);
        tokens.put(shop.token, shop);
        return answer(OK, "登录成功", shop.user);
    }

    private JSONObject shortMessage(String phone) {
        if (isEmpty(phone)) {
            return answer(REFUSED, "请输入手机号", null);
        }
        boolean known = false;
        for (Shop shop : shops) {
            known |= phone.equals(shop.user.getString("phone")) || phone.equals(shop.user.getString("tel"));
        }
        if (!known) {
            return answer(REFUSED, "该手机号未注册", null);
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(phone, code);
        // The code is only printed to standard output here, not sent by text message; the reply
        // still reports it as sent, and the code is kept in memory for the password change.
        System.out.println("SMS to " + phone + ": " + code);
        return answer(OK, "验证码已发送", null);
    }

    private JSONObject editPassword(Map<String, String> p) {
        Shop shop = tokens.get(p.get("token"));
        if (shop == null) {
            return needLogin();
        }
        String code = p.get("code");
        boolean codeOk = !isEmpty(code) && (code.equals(codes.get(shop.user.getString("phone")))
                || code.equals(codes.get(shop.user.getString("tel"))));
        if (!codeOk) {
            return answer(REFUSED, "验证码错误", null);
        }
        String password = p.get("newPassword");
        if (isEmpty(password)) {
            return answer(REFUSED, "请输入新密码", null);
        }
        if (!password.equals(p.get("confirmPassword"))) {
            return answer(REFUSED, "两次输入的密码不一致", null);
        }
        shop.password = password;
        codes.remove(shop.user.getString("phone"));
        codes.remove(shop.user.getString("tel"));
        return answer(OK, "密码修改成功", null);
    }

    private JSONObject isDisable(Map<String, String> p) {
        Shop shop = tokens.get(p.get("token"));
        if (shop == null) {
            return needLogin();
        }
        String status = p.get("status");
        if (!"0".equals(status) && !"1".equals(status)) {
            return answer(REFUSED, "参数错误", null);
        }
        shop.user.put("status", Integer.parseInt(status));
        return answer(OK, "1".equals(status) ? "店铺已关闭" : "店铺已开启", null);
    }

    private JSONObject page(String path, Map<String, String> p) {
        Shop shop = tokens.get(p.get("token"));
        if (shop == null) {
            return needLogin();
        }
        int page;
        try {
            page = isEmpty(p.get("p")) ? 1 : Math.max(1, Integer.parseInt(p.get("p").trim()));
        } catch (NumberFormatException e) {
            return answer(REFUSED, "参数错误", null);
        }
        List<JSONObject> all;
        String[] keys;
        if (path.contains("/order/")) {
            all = shop.orders;
            keys = new String[]{"id", "grade", "price", "status", "add_time"};
        } else if (path.contains("/message/")) {
            all = shop.messages;
            keys = new String[]{"id", "title", "add_time"};
        } else {
            all = shop.evaluations;
            keys = new String[]{"id", "grade", "star", "add_time"};
        }
        JSONArray list = new JSONArray();
        long from = (long) (page - 1) * PAGE_SIZE;
        for (long i = from; i < all.size() && i < from + PAGE_SIZE; i++) {
            list.add(pick(all.get((int) i), keys));
        }
        return answer(OK, "获取成功", list.isEmpty() ? null : list);
    }

    private JSONObject evaluateDetails(String id) {
        JSONObject item = find(id, false);
        if (item == null) {
            return answer(REFUSED, "评价不存在", null);
        }
        return answer(OK, "获取成功", pick(item, new String[]{"grade", "add_time", "content", "star"}));
    }

    private void messagePage(HttpExchange exchange, String id) throws IOException {
        JSONObject message = find(id.replaceAll("/+$", ""), true);
        if (message == null) {
            send(exchange, 404, "text/html; charset=utf-8",
                    "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>404</title></head>"
                            + "<body><p>消息不存在</p></body></html>");
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String title = html(message.getString("title"));
        send(exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3><p>"
                + format.format(new Date(message.getLongValue("add_time") * 1000)) + "</p><p>"
                + html(message.getString("content")) + "</p></body></html>");
    }

    /** A message (or evaluation) of any user by its id, null when none. */
    private JSONObject find(String id, boolean message) {
        for (Shop shop : shops) {
            for (JSONObject item : message ? shop.messages : shop.evaluations) {
                if (item.getString("id").equals(id)) {
                    return item;
                }
            }
        }
        return null;
    }

    private Shop shopByPhone(String phone) {
        for (Shop shop : shops) {
            if (phone.equals(shop.user.getString("phone"))) {
                return shop;
            }
        }
        return null;
    }

    private static JSONObject pick(JSONObject item, String[] keys) {
        JSONObject copy = new JSONObject(true);
        for (String key : keys) {
            copy.put(key, item.get(key));
        }
        return copy;
    }

    private static JSONObject needLogin() {
        return answer(NEED_LOGIN, "登录已失效，请重新登录", null);
    }

    private static JSONObject answer(int status, String msg, Object data) {
        JSONObject answer = new JSONObject(true);
        answer.put("status", status);
        answer.put("msg", msg);
        answer.put("data", data);
        return answer;
    }

    private static String json(JSONObject answer) {
        return JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue);
    }

    /** The query's and the form body's parameters (the body's win), URL-decoded in UTF-8. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseInto(params, exchange.getRequestURI().getRawQuery());
        parseInto(params, new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        return params;
    }

    private static void parseInto(Map<String, String> params, String form) throws UnsupportedEncodingException {
        if (isEmpty(form)) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!key.isEmpty()) {
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void send(HttpExchange exchange, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
