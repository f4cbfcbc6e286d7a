/*
 * Backend stand-in (stands in for the app's REST web service and its country lookup, which can't
 * be had): a small HTTP server on 127.0.0.1 that serves every path of ApiService under
 * /api/webservice/, the country lookup at /api, uploaded files under /uploads/ and two admin
 * paths, keeping its data in memory (Store) seeded from data.json.
 *
 * Requests: POST with multipart/form-data (or x-www-form-urlencoded, or no body). Answers are JSON.
 * Every envelope carries "status" ("200" on success), "message" and "msg". A refused request
 * answers an HTTP 4xx with {"status": "<same code>", "message": ...}, so callers that check either
 * isSuccessful() or the body's status see a failure. Roles: "1" candidate, "2" recruiter.
 * Account status: "1" approved, "2" pending (every registration), "3" rejected.
 *
 * Payment endpoints (for PaymentActivity / CompanyPaymentActivity):
 *  cv_payment_order      fields: login_id (candidate), currency ("inr"/"usd", stored lower case), and
 *                        either package_id (= UPackage.packageId; its section is found from it) or
 *                        section "cv_payments" / "portfolio_payments" with type "Normal" / "Advanced";
 *                        optional: amount (= uPackage.packageAmount) and/or coupon_code. The data file
 *                        prices the order: list price, less coupon_code's discount if sent; without a
 *                        code, a posted amount must be the list price or the list price less an active
 *                        coupon's discount (amount - amount * percent / 100, whole units), which is
 *                        then the coupon used. Unknown coupon or other amount -> HTTP 400.
 *                        Answer: result = the unpaid order {order_id, amount, currency, section, type,
 *                        paid_for, package_id, status "0", paid "0", expiry_date "", created_at, ...}.
 *  company_payment_order fields: login_id (recruiter), package_id (= URPackage.package_id), currency,
 *                        amount / coupon_code (optional, as above). Answer: result = the unpaid order as RecOrder
 *                        {order_id, amount, currency, package, package_id, package_name, type
 *                        "package_payments", status "0", paid "0", expiry_date "", ...}.
 *  response_payment /    fields: login_id, order_id, payment_id (the gateway's id; required when paid),
 *  company_response_payment      payment_status ("paid" = paid, anything else = not paid),
 *                        payment_response (optional, the gateway's raw answer, stored).
 *                        Answer: status "200", message "Payment completed" / "Payment not completed",
 *                        result = the order (status "1" paid with expiry_date, or "2" not paid; paid
 *                        "1"/"0"). A second record for the same order -> HTTP 409. Paid: a boost /
 *                        feature / service is active for its days, a company package opens the search
 *                        for its days (added after any days still left of the same kind).
 *  direct_pay            fields: login_id, order_id. Pays an order whose amount is 0 (full coupon);
 *                        otherwise HTTP 402.
 *  check_coupon          fields: coupon_code, amount. result = {coupon_code, amount (after discount),
 *                        discount_percentage, msg, status 1 | 0}; status "200" or "404".
 *  get_user_orders_2     login_id -> result = CandOrder[] newest first (paid_for, type, amount, ...).
 *  get_company_orders    login_id -> result = RecOrder[] newest first. No orders (both lists):
 *                        status "404", result "" (not an array: the screens' empty popup).
 *  get_package_days      login_id -> {status "200", code "2" while days are left ("1" never bought,
 *                        "3" expired), msg "N days left" | why not, days_left, expiry_date}.
 *  get_membership        login_id -> result.membership SILVER | GOLD | PREMIUM | NONE: the highest of
 *                        the unexpired paid orders (membership of each package in data.json) and
 *                        redeemed rewards.
 *
 * Admin (the real backend's staff): POST /admin/set_status (email, role, status) and
 * POST /admin/maintenance (on = "1" / "0"); the same as setAccountStatus() and setMaintenance().
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    private static final String API = "/api/webservice/";
    private final Store store = new Store();
    private final Api api = new Api(store);
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private ExecutorService executor;

    public BackendServer(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in: cannot bind 127.0.0.1:" + port, e);
        }
        server.createContext("/", this::handle);
    }

    public BackendServer start() {
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + getPort() + API;
    }

    public void stop() {
        server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    /** Approves ("1"), keeps pending ("2") or rejects ("3") the account of that e-mail and role. */
    public void setAccountStatus(String email, String role, String status) {
        synchronized (store) {
            Api.Reply r = api.setStatus(email, role, status);
            if (r.http() != 200) throw new IllegalArgumentException(Store.s(r.body().getAsJsonObject(), "message"));
        }
    }

    public void setMaintenance(boolean on) {
        synchronized (store) {
            store.maintenance = on;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            if (ex.getRequestMethod().equals("GET") && path.startsWith("/uploads/")) {
                serveUpload(ex, path.substring("/uploads/".length()));
                return;
            }
            Form form = Form.parse(ex.getRequestHeaders().getFirst("Content-Type"), body, ex.getRequestURI().getRawQuery());
            String ip = ex.getRemoteAddress().getAddress().getHostAddress();
            Api.Reply reply;
            synchronized (store) {
                reply = route(path, form, ip);
            }
            byte[] out = gson.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(reply.http(), out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] out = ("{\"status\":\"500\",\"message\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private Api.Reply route(String path, Form form, String ip) {
        if (path.equals("/api") || path.equals("/api/")) return country(ip);
        if (path.equals("/admin/set_status")) return api.setStatus(form.get("email").trim(), form.get("role").trim(), form.get("status").trim());
        if (path.equals("/admin/maintenance")) {
            store.maintenance = form.get("on").trim().equals("1");
            JsonObject o = Api.envelope("200", store.maintenance ? "Maintenance on" : "Maintenance off");
            o.addProperty("app_status", store.maintenance ? "0" : "1");
            return new Api.Reply(200, o);
        }
        if (path.startsWith(API)) {
            var handler = api.routes.get(path.substring(API.length()));
            if (handler != null) {
                try {
                    return handler.apply(api, new Api.Call(form, ip));
                } catch (IllegalArgumentException e) { // a refused value, e.g. an order's amount or coupon
                    return Api.fail(400, e.getMessage());
                }
            }
        }
        return Api.fail(404, "Unknown path " + path);
    }

    /** The caller's country in the shape of IpCountryApiData, from the data file's address ranges. */
    private Api.Reply country(String ip) {
        long addr = ipv4(ip.equals("0:0:0:0:0:0:0:1") || ip.equals("::1") ? "127.0.0.1" : ip);
        for (var e : store.seedArray("ip_countries")) {
            JsonObject r = e.getAsJsonObject();
            long start = ipv4(Store.s(r, "start")), end = ipv4(Store.s(r, "end"));
            if (addr < start || addr > end) continue;
            long count = end - start + 1;
            String route = Long.bitCount(count) == 1 ? Store.s(r, "start") + "/" + (32 - Long.numberOfTrailingZeros(count))
                    : Store.s(r, "start") + "-" + Store.s(r, "end");
            JsonObject o = Store.obj("ip", ip, "countrycode", Store.s(r, "countrycode"),
                    "countryname", Store.s(r, "countryname"), "registry", Store.s(r, "registry"));
            o.addProperty("spam", false);
            o.addProperty("tor", false);
            o.add("asn", Store.obj("code", Store.s(r, "asn_code"), "name", Store.s(r, "asn_name"), "route", route,
                    "start", Store.s(r, "start"), "end", Store.s(r, "end"), "count", String.valueOf(count)));
            return new Api.Reply(200, o);
        }
        return Api.fail(404, "No country known for " + ip);
    }

    private static long ipv4(String ip) {
        String[] p = ip.split("\\.");
        if (p.length != 4) return -1;
        long v = 0;
        for (String part : p) v = v * 256 + Integer.parseInt(part);
        return v;
    }

    private void serveUpload(HttpExchange ex, String key) throws IOException {
        byte[] data;
        synchronized (store) {
            data = store.uploads.get(key);
        }
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(key);
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println(s.apiUrl());
        Thread.currentThread().join(); // runs until killed
    }
}
