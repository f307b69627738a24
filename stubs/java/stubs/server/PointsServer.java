// Stands in for the points and pay server (/point/*, /googlePay/*, /clientWebpay/*): decrypts the
// DESede request bodies the app sends and keeps, per device, the point id, balance, task claims,
// point log and reported purchases in memory. Reported purchases are only recorded: the stand-in
// cannot verify them with Google Play, so they credit no points. The purchase check
// (/googlePay/verifyPurchaseVip.html, sent by PayValue with the app's other DESede key) answers
// paid for a purchase token reported before, at the price the app sends, and keeps each check.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class PointsServer {
    /** Points every new point id starts with. */
    public static final int REGISTER_POINTS = 20;

    /** The task list's data file (the app finds the sign-in by its link "sign_in_7"). */
    public static final String TASKS_FILE = "stubs/data/points_tasks.json";

    /** A task as the data file lists it and the task list sends it. */
    private static final class Task {
        String taskId, taskLink, taskName, taskDesc;
        int point, showPointNumber, pointExpiresDay, dayMaxCount, totalMaxCount;
        List<Map<String, Object>> detail;
    }
    /** Consumable functions: key -> points, points for a VIP (any subscription). */
    private static final Object[][] FUNCTIONS = {
            {"ai_enhance", 10, 5}, {"ai_cutout", 5, 3}, {"ai_video", 60, 40},
            {"ai_editor_5s", 15, 10}, {"ai_editor_10s", 30, 20}, {"photo_to_MV", 1, 1}, {"continuation", 10, 5},
    };
    /** Products: id, type (1 in-app, 2 subscription), points. */
    private static final Object[][] PRODUCTS = {
            {"points_100", 1, 100}, {"points_500", 1, 500}, {"vip_month", 2, 300},
    };

    private static final class Account {
        final String pointId;
        int balance;
        final Map<String, Integer> taskClaims = new HashMap<>();
        final List<Map<String, Object>> log = new ArrayList<>();
        final List<Map<String, Object>> purchases = new ArrayList<>();
        boolean audited;

        Account(String pointId) { this.pointId = pointId; }
    }

    private static final String PREFIX = "/zone/1.0.1";

    private final HttpServer server;
    private final Map<String, Account> byPointId = new HashMap<>();
    private final Map<String, Account> byDevice = new HashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1000);
    private final Gson gson = new Gson();
    private final List<Task> tasks;
    private final List<Map<String, String>> verifications = new ArrayList<>();
    /** The banCode every balance answer carries (0: none; the app stops a job on 1420 and 1421). */
    private volatile int banCode;

    public PointsServer(int port) throws IOException {
        this(port, TASKS_FILE);
    }

    public PointsServer(int port, String tasksFile) throws IOException {
        tasks = gson.fromJson(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(tasksFile)),
                StandardCharsets.UTF_8), new TypeToken<List<Task>>() {}.getType());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    public int port() { return server.getAddress().getPort(); }

    /** Base URL to give -Dquickart.points.url. */
    public String url() { return "http://127.0.0.1:" + port() + PREFIX; }

    public synchronized int balanceOf(String pointId) {
        Account a = byPointId.get(pointId);
        return a == null ? -1 : a.balance;
    }

    /** Makes every later balance answer carry [code] as its banCode (0 lifts it). */
    public void setBanCode(int code) { banCode = code; }

    /** The purchase checks received, oldest first. */
    public synchronized List<Map<String, String>> verifications() { return new ArrayList<>(verifications); }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String answer;
        try {
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> p;
            try {
                p = params(decrypt(body, "ENCRYPT_KEY_PLACEHOLDER"));
            } catch (Exception e) {
                p = params(decrypt(body, "YOUR_KEY_SEED"));
            }
            synchronized (this) {
                answer = gson.toJson(route(path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path, p));
            }
        } catch (Exception e) {
            answer = gson.toJson(result(0, "bad request: " + e));
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Map<String, String> params(byte[] plain) {
        Map<String, String> p = gson.fromJson(new String(plain, StandardCharsets.UTF_8),
                new TypeToken<Map<String, String>>() {}.getType());
        if (p == null) throw new IllegalArgumentException("empty body");
        return p;
    }

    private Map<String, Object> route(String path, Map<String, String> p) {
        switch (path) {
            case "/point/user/getNewUserPointInfo.htm": {
                String device = p.getOrDefault("deviceUuid", "") + "/" + p.getOrDefault("uuId", "");
                Account a = byDevice.get(device);
                boolean isNew = a == null;
                if (isNew) {
                    a = new Account("P" + nextId.incrementAndGet());
                    byDevice.put(device, a);
                    byPointId.put(a.pointId, a);
                    addLog(a, "register", REGISTER_POINTS);
                }
                Map<String, Object> r = result(1, "ok");
                r.put("pointId", a.pointId);
                r.put("registerPoint", isNew ? REGISTER_POINTS : 0);
                r.put("pointExpiresDay", 30);
                return r;
            }
            case "/point/pay/getPointVipList.html": {
                Account a = byPointId.get(p.getOrDefault("pointId", ""));
                Map<String, Object> r = result(1, "ok");
                r.put("activityBuyList", a == null ? new ArrayList<>() : a.purchases);
                return r;
            }
            case "/googlePay/getProductList.html":
            case "/clientWebpay/getProductList.html": {
                int type = parseInt(p.get("productType"), 0);
                List<Map<String, Object>> list = new ArrayList<>();
                for (Object[] prod : PRODUCTS) {
                    if (type != 0 && type != (int) prod[1]) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("productId", prod[0]);
                    m.put("productType", prod[1]);
                    m.put("subscrib_type", (int) prod[1] == 2 ? 1 : 0);
                    m.put("point", prod[2]);
                    list.add(m);
                }
                Map<String, Object> r = result(1, "ok");
                r.put("productList", list);
                return r;
            }
            case "/googlePay/verifyPurchaseVip.html": {
                verifications.add(p);
                String token = p.getOrDefault("purchaseToken", "");
                Map<String, Object> bought = null;
                for (Account acc : byPointId.values()) {
                    for (Map<String, Object> m : acc.purchases) {
                        if (token.equals(m.get("purchase_token"))) bought = m;
                    }
                }
                Map<String, Object> r = result(bought == null ? 0 : 1, bought == null ? "unknown purchase" : "ok");
                r.put("payStatus", bought == null ? 0 : 1);
                r.put("failStatus", bought == null ? 1 : 0);
                r.put("subscription_state", bought == null ? 0 : 1);
                r.put("cur_order_id", p.getOrDefault("orderId", ""));
                r.put("product_id", p.getOrDefault("productId", ""));
                r.put("product_type", bought == null ? 0 : bought.get("product_type"));
                r.put("usd_price", bought == null ? 0.0 : parseDouble(p.get("price")));
                r.put("expires_date", "");
                r.put("notification_type", 0);
                r.put("serverDate", "");
                r.put("serverTime", System.currentTimeMillis());
                return r;
            }
            case "/point/consume/getConsumePointConfig.htm": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Object[] f : FUNCTIONS) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("key", f[0]);
                    m.put("point", f[1]);
                    // A VIP's price, under the key of each subscription kind (lifetime, month, year, week).
                    for (String vipKey : new String[]{"vipPointNumber", "point_month", "point_year", "point_week"}) m.put(vipKey, f[2]);
                    list.add(m);
                }
                Map<String, Object> r = result(1, "ok");
                r.put("consumeList", list);
                return r;
            }
            default:
                break;
        }
        // Everything below needs a known point id; an unknown one answers retCode 2 (the app then
        // forgets its stored id).
        Account a = byPointId.get(p.getOrDefault("pointId", ""));
        if (a == null) return result(2, "unknown pointId");
        switch (path) {
            case "/point/user/getPointBalanceInfo.htm": {
                Map<String, Object> r = result(1, "ok");
                r.put("pointNumber", a.balance);
                if (banCode != 0) r.put("banCode", banCode);
                return r;
            }
            case "/point/task/getTaskUserPointConfig.htm": {
                List<Map<String, Object>> users = new ArrayList<>();
                for (Task t : tasks) {
                    Map<String, Object> u = new LinkedHashMap<>();
                    u.put("taskId", t.taskId);
                    u.put("dayCount", a.taskClaims.getOrDefault(t.taskId, 0));
                    users.add(u);
                }
                Map<String, Object> r = result(1, "ok");
                r.put("taskList", tasks);
                r.put("taskUserList", users);
                return r;
            }
            case "/point/task/doAddTaskPoint.htm": {
                for (Task t : tasks) {
                    if (!t.taskId.equals(p.get("taskId"))) continue;
                    int claims = a.taskClaims.getOrDefault(t.taskId, 0);
                    // retCode 3: the task's claims are used up; the balance is unchanged.
                    if (claims >= t.dayMaxCount) return withBalance(result(3, "task limit reached"), a);
                    a.taskClaims.put(t.taskId, claims + 1);
                    addLog(a, "task " + t.taskId, t.point);
                    return withBalance(result(1, "ok"), a);
                }
                return result(0, "unknown task");
            }
            case "/point/user/doAuditUserAddPoint.htm": {
                if (a.audited) return withBalance(result(3, "already added"), a);
                if (p.getOrDefault("account", "").isEmpty() || p.getOrDefault("pwd", "").isEmpty()) {
                    return result(0, "account and password required");
                }
                a.audited = true;
                addLog(a, "audit", 100);
                return withBalance(result(1, "ok"), a);
            }
            case "/point/consume/doUnAIReducePoint.htm":
                return consume(a, p.get("consumeType"), false, 1);
            case "/point/detail/getDetailByPointId.htm": {
                int size = Math.max(1, parseInt(p.get("pageSize"), 20));
                int page = Math.max(1, parseInt(p.get("pageNum"), 1));
                List<Map<String, Object>> logs = new ArrayList<>();
                for (int i = (page - 1) * size; i < Math.min(a.log.size(), page * size); i++) logs.add(a.log.get(i));
                Map<String, Object> r = result(1, "ok");
                r.put("logList", logs);
                return r;
            }
            case "/googlePay/purchaseReport.html": {
                String token = p.getOrDefault("purchaseToken", "");
                for (Map<String, Object> old : a.purchases) {
                    if (token.equals(old.get("purchase_token"))) return result(3, "already reported");
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("order_id", p.getOrDefault("orderId", ""));
                m.put("product_id", p.getOrDefault("productId", ""));
                m.put("product_type", parseInt(p.get("productType"), 0));
                m.put("purchase_time", p.getOrDefault("purchaseTime", ""));
                m.put("purchase_token", token);
                m.put("state", "unverified");
                a.purchases.add(m);
                return withBalance(result(1, "ok"), a);
            }
            default:
                return result(1, "ok");
        }
    }

    /**
     * Takes [units] times the price of [consumeType] (a VIP's price when [vip]) from the account of
     * [pointId], as the AI server does for each job it accepts (nothing for an unknown account or
     * function, or too few points).
     */
    public synchronized void charge(String pointId, String consumeType, boolean vip, int units) {
        Account a = byPointId.get(pointId);
        if (a != null) consume(a, consumeType, vip, units);
    }

    private Map<String, Object> consume(Account a, String consumeType, boolean vip, int units) {
        for (Object[] f : FUNCTIONS) {
            if (!f[0].equals(consumeType)) continue;
            int price = (int) f[vip ? 2 : 1] * units;
            if (a.balance < price) return withBalance(result(4, "not enough points"), a);
            addLog(a, "consume " + f[0], -price);
            return withBalance(result(1, "ok"), a);
        }
        return result(0, "unknown consumeType");
    }

    private void addLog(Account a, String what, int points) {
        a.balance += points;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", what);
        m.put("point", points);
        m.put("time", System.currentTimeMillis());
        a.log.add(0, m);
    }

    private static Map<String, Object> withBalance(Map<String, Object> r, Account a) {
        r.put("pointNumber", a.balance);
        return r;
    }

    private static Map<String, Object> result(int retCode, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("retCode", retCode);
        r.put("retMsg", msg);
        return r;
    }

    private static double parseDouble(String s) {
        try { return Double.parseDouble(s); } catch (Exception e) { return 0.0; }
    }

    private static int parseInt(String s, int def) {
        try { return Integer.parseInt(s); } catch (Exception e) { return def; }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    /** The app's key rule: Base64 of the key text, padded with 'X' or cut to 12 + 12 characters. */
    private static byte[] decrypt(byte[] body, String keyText) throws Exception {
        StringBuilder key = new StringBuilder(Base64.getEncoder().encodeToString(
                keyText.getBytes(StandardCharsets.UTF_8)));
        int len = key.length();
        if (len < 24) {
            for (int i = len; i < 24; i++) key.append('X');
        } else if (len > 24) {
            key = new StringBuilder(key.substring(0, 12) + key.substring(len - 12));
        }
        Cipher c = Cipher.getInstance("DESede");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.toString().getBytes(StandardCharsets.UTF_8), "DESede"));
        return c.doFinal(body);
    }

    public static void main(String[] args) throws IOException {
        PointsServer s = new PointsServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.start();
        System.out.println(s.url());
    }
}
