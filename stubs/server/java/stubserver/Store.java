/*
 * Backend stand-in (stands in for the app's REST web service, which can't be had): the data it
 * keeps. Seed lists come from data.json; accounts, profiles, companies, uploads, orders,
 * interviews, shortlists, notifications, feedback and rewards are kept in memory from what the
 * app posts. Not thread-safe by itself: BackendServer serializes every request on this object.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Store {
    static final String ROLE_CANDIDATE = "1";
    static final String ROLE_RECRUITER = "2";
    static final String APPROVED = "1", PENDING = "2", REJECTED = "3";
    static final String ORDER_OPEN = "0", ORDER_PAID = "1", ORDER_UNPAID = "2";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final List<String> MEMBERSHIPS = List.of("SILVER", "GOLD", "PREMIUM");

    final JsonObject seed;
    boolean maintenance;

    /** Accounts (LoginResponse fields) and, by login_id, candidate profiles and companies. */
    final List<JsonObject> accounts = new ArrayList<>();
    final Map<String, JsonObject> candidates = new HashMap<>();
    final Map<String, JsonObject> companies = new HashMap<>();
    /** Each {company login_id, candidate profile id, created_at}. */
    final List<String[]> shortlists = new ArrayList<>();
    final List<String[]> notifications = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> interviews = new ArrayList<>();
    /** Reward points by login_id, and redeemed memberships {login_id, membership, expiry_date}. */
    final Map<String, Integer> rewards = new HashMap<>();
    final List<JsonObject> redeemed = new ArrayList<>();
    /** Uploaded files by "profile/<name>", "company/<name>", "cv/<name>". */
    final Map<String, byte[]> uploads = new HashMap<>();

    private int nextLoginId = 1001, nextProfileId = 1, nextCompanyId = 1, nextOrderId = 1, nextInterviewId = 1,
            nextEntryId = 1;

    Store() {
        seed = loadSeed();
    }

    /** data.json: class-path resource, else system property uvows.stub.data, else stubs/server/data.json. */
    private static JsonObject loadSeed() {
        try {
            InputStream in = Store.class.getClassLoader().getResourceAsStream("stubserver/data.json");
            if (in == null) {
                String prop = System.getProperty("uvows.stub.data");
                in = Files.newInputStream(Path.of(prop != null ? prop : "stubs/server/data.json"));
            }
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in: cannot read data.json", e);
        }
    }

    // ---- time ----

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static LocalDateTime time(String s) {
        return s == null || s.isEmpty() ? null : LocalDateTime.parse(s, TIME);
    }

    static boolean active(String expiry) {
        LocalDateTime t = time(expiry);
        return t != null && t.isAfter(LocalDateTime.now());
    }

    /** Whole days left until expiry, rounded up (0 when past). */
    static long daysLeft(String expiry) {
        LocalDateTime t = time(expiry);
        if (t == null) return 0;
        long secs = Duration.between(LocalDateTime.now(), t).getSeconds();
        return secs <= 0 ? 0 : (secs + 86399) / 86400;
    }

    // ---- json helpers ----

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    JsonArray seedArray(String key) {
        return seed.getAsJsonArray(key);
    }

    /** The seed entries whose idKey is in the comma-separated id list, in the list's order. */
    JsonArray pick(String listKey, String idKey, String ids) {
        JsonArray out = new JsonArray();
        for (String id : ids.split(",")) {
            for (JsonElement e : seedArray(listKey)) {
                if (!id.isBlank() && s(e.getAsJsonObject(), idKey).equals(id.trim())) out.add(e.deepCopy());
            }
        }
        return out;
    }

    /** A posted JSON array text as an array whose entries get stored ids; [] if it isn't one. */
    JsonArray entries(String text) {
        JsonArray out = new JsonArray();
        try {
            for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
                if (!e.isJsonObject()) continue;
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("id", String.valueOf(nextEntryId++));
                out.add(o);
            }
        } catch (RuntimeException ignored) {
            // not an array: nothing stored
        }
        return out;
    }

    // ---- accounts ----

    JsonObject account(String loginId) {
        for (JsonObject a : accounts) if (s(a, "login_id").equals(loginId)) return a;
        return null;
    }

    JsonObject account(String email, String role) {
        for (JsonObject a : accounts) {
            if (s(a, "email").equalsIgnoreCase(email.trim()) && s(a, "role").equals(role)) return a;
        }
        return null;
    }

    /** A new pending account (LoginResponse fields). */
    JsonObject newAccount(String email, String role, String name, String phone, String token, String ip) {
        String t = now();
        JsonObject a = obj("login_id", String.valueOf(nextLoginId++), "user_name", name, "password", "",
                "email", email.trim(), "phone", phone, "role", role, "ugroup_id", role, "status", PENDING,
                "permissions", "", "tocken", token, "password_reset_code", "", "last_ip", ip, "is_verify", "1",
                "cocke_tocken", "", "job_seeker_id", "", "created_at", t, "updated_at", t);
        accounts.add(a);
        return a;
    }

    int newProfileId() {
        return nextProfileId++;
    }

    int newCompanyId() {
        return nextCompanyId++;
    }

    int newOrderId() {
        return nextOrderId++;
    }

    int newInterviewId() {
        return nextInterviewId++;
    }

    JsonObject candidateByProfileId(String id) {
        for (JsonObject p : candidates.values()) if (s(p, "id").equals(id)) return p;
        return null;
    }

    // ---- uploads ----

    /** Keeps an upload under a generated name in folder profile / company / cv; returns the name. */
    String keep(String folder, Form.Upload up) {
        String ext = "";
        int dot = up.fileName().lastIndexOf('.');
        if (dot >= 0) ext = up.fileName().substring(dot).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9.]", "");
        String name = folder + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 16) + ext;
        uploads.put(folder + "/" + name, up.data());
        return name;
    }

    // ---- paid things ----

    /** The latest expiry of this user's paid orders in these sections ("" if none). */
    String expiryOf(String loginId, String... sections) {
        String best = "";
        for (JsonObject o : orders) {
            if (!s(o, "login_id").equals(loginId) || !s(o, "status").equals(ORDER_PAID)) continue;
            for (String sec : sections) {
                if (s(o, "section").equals(sec) && s(o, "expiry_date").compareTo(best) > 0) best = s(o, "expiry_date");
            }
        }
        return best;
    }

    /** The highest membership of the user's unexpired paid orders and redeemed rewards, or "NONE". */
    String membership(String loginId) {
        int rank = -1;
        for (JsonObject o : orders) {
            if (s(o, "login_id").equals(loginId) && s(o, "status").equals(ORDER_PAID) && active(s(o, "expiry_date"))) {
                rank = Math.max(rank, MEMBERSHIPS.indexOf(s(o, "membership")));
            }
        }
        for (JsonObject r : redeemed) {
            if (s(r, "login_id").equals(loginId) && active(s(r, "expiry_date"))) {
                rank = Math.max(rank, MEMBERSHIPS.indexOf(s(r, "membership")));
            }
        }
        return rank < 0 ? "NONE" : MEMBERSHIPS.get(rank);
    }
}
