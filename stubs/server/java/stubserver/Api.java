/*
 * Backend stand-in (stands in for the app's REST web service, which can't be had): one method per
 * path of ApiService under /api/webservice/, each reading the posted form and answering JSON from
 * the Store. The fields and answers of each path are listed at the top of BackendServer.java.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;

import static stubserver.Store.obj;
import static stubserver.Store.s;

final class Api {

    /** An answer: HTTP status and JSON body. */
    record Reply(int http, JsonElement body) {}

    /** What a handler gets: the parsed body and the caller's address. */
    record Call(Form form, String ip) {
        /**
         * Every form value is trimmed before use. The handlers then use isEmpty() on the result as
         * their test for a field that was not sent or was left blank.
         */
        String get(String k) {
            return form.get(k).trim();
        }
    }

    /**
     * Page length shared by search and markedList. Search counts pages from 1, while markedList
     * counts them from 0.
     */
    static final int PAGE_SIZE = 30;
    /**
     * Candidate profile fields copied one to one from the form into the stored profile by
     * registerUser and updateProfile.
     */
    static final String[] PROFILE_FIELDS = {"name", "email", "mobile_number", "about_you", "address",
            "communication_address", "current_salary", "excepting_salary", "job_type", "preferred_location",
            "preferred_category", "profile_title", "dob", "year_of_experiance", "profile_hidden", "skils"};
    /**
     * Profile parts sent as text and stored as arrays built by db.entries. The names here are also
     * the profile's own keys, which strength and candidateJson read back.
     */
    static final String[] PROFILE_ARRAYS = {"school", "company", "certificate"};
    static final String[] COMPANY_FIELDS = {"name", "email", "mobile_number", "about_you", "communication_address",
            "profile_hidden", "location", "contact_person"};
    /**
     * The three candidate package groups in the data file. Each one is also the order section
     * whose expiry decides boost or feature standing.
     */
    static final String[] PACKAGE_SECTIONS = {"boost_payments", "feature_payments", "boost_feature_payments"};

    final Store db;
    /**
     * Maps a path name to its handler. The lambdas fix a role, a marks list, a login key or the
     * allowed statuses, so one method can serve several paths.
     */
    final Map<String, BiFunction<Api, Call, Reply>> routes = new HashMap<>();

    Api(Store db) {
        this.db = db;
        routes.put("check_app_startup", Api::checkAppStartup);
        routes.put("check_email", Api::checkEmail);
        routes.put("update_fb_device_token", Api::updateDeviceToken);
        routes.put("register_user", Api::registerUser);
        routes.put("update_profile", Api::updateProfile);
        routes.put("get_user_data", Api::getUserData);
        routes.put("upload_cv", Api::uploadCv);
        routes.put("update_portfolio_link", Api::updatePortfolio);
        routes.put("company_register", Api::companyRegister);
        routes.put("update_company", Api::updateCompany);
        routes.put("get_company_data", Api::getCompanyData);
        routes.put("set_feedback", Api::setFeedback);
        routes.put("get_membership", Api::getMembership);
        routes.put("get_rewards", Api::getRewards);
        routes.put("update_ad_rewards", Api::updateAdRewards);
        routes.put("redeem_rewards", Api::redeemRewards);
        routes.put("load_location_data", Api::loadLocations);
        routes.put("getFilterData", Api::filterData);
        routes.put("get_job_type", Api::jobTypes);
        routes.put("get_news_list", Api::newsList);
        routes.put("get_full_packages", Api::fullPackages);
        routes.put("get_company_pacakges", Api::companyPackages);
        routes.put("check_coupon", Api::checkCoupon);
        routes.put("cv_payment_order", Api::cvPaymentOrder);
        routes.put("company_payment_order", Api::companyPaymentOrder);
        // The two payment callbacks share recordPayment. The bound role stops a candidate path
        // from settling a recruiter's order, and the reverse.
        routes.put("response_payment", (a, c) -> a.recordPayment(c, Store.ROLE_CANDIDATE));
        routes.put("company_response_payment", (a, c) -> a.recordPayment(c, Store.ROLE_RECRUITER));
        routes.put("direct_pay", Api::directPay);
        routes.put("get_user_orders_2", (a, c) -> a.orderList(c, Store.ROLE_CANDIDATE));
        routes.put("get_company_orders", (a, c) -> a.orderList(c, Store.ROLE_RECRUITER));
        routes.put("get_package_days", Api::packageDays);
        routes.put("search_data", Api::search);
        routes.put("shortlist", (a, c) -> a.mark(c, a.db.shortlists, "Shortlisted"));
        routes.put("notify", (a, c) -> a.mark(c, a.db.notifications, "Notified"));
        routes.put("get_shortlist_list", (a, c) -> a.markedList(c, a.db.shortlists));
        routes.put("get_notified_list", (a, c) -> a.markedList(c, a.db.notifications));
        routes.put("get_notified_list_of_company", Api::notifiedCompanies);
        routes.put("schedule_interview", Api::scheduleInterview);
        routes.put("get_interview_list_for_company", (a, c) -> a.interviewList("company_login_id", c.get("company_login_id")));
        routes.put("get_interview_list_for_candidate", (a, c) -> a.interviewList("jobseeker_login_id", c.get("jobseeker_login_id")));
        routes.put("interview_single_data", Api::singleInterview);
        // Each side may only set its own statuses: the company 3, 4 or 6, and the candidate 2 or
        // 5. Any other value gets 400 from updateInterview.
        routes.put("company_update_interview", (a, c) -> a.updateInterview(c, "company_login_id", List.of("3", "4", "6")));
        routes.put("candidate_update_interview", (a, c) -> a.updateInterview(c, "jobseeker_login_id", List.of("2", "5")));
    }

    // ---- envelopes ----

    static JsonObject envelope(String status, String message) {
        // The same text goes under both message and msg, so a screen can read either key.
        return obj("status", status, "message", message, "msg", message);
    }

    static Reply ok(String message) {
        // The body's status repeats the HTTP code as a string, for example "200".
        return new Reply(200, envelope("200", message));
    }

    static Reply ok(String message, String key, JsonElement value) {
        JsonObject o = envelope("200", message);
        o.add(key, value);
        return new Reply(200, o);
    }

    static Reply fail(int http, String message) {
        return new Reply(http, envelope(String.valueOf(http), message));
    }

    /** An empty list where the callers show their empty popup only for a non-array result. */
    static Reply none(String message) {
        // The body says "404" while the HTTP status stays 200. result is an empty string rather
        // than an empty array, which is the shape those callers treat as nothing found.
        JsonObject o = envelope("404", message);
        o.addProperty("result", "");
        return new Reply(200, o);
    }

    // ---- start and accounts ----

    Reply checkAppStartup(Call c) {
        // Maintenance is a Store flag. When it is set, app_status is "0" and the message changes;
        // otherwise app_status is "1".
        JsonObject o = envelope("200", db.maintenance ? "Under maintenance" : "Online");
        o.addProperty("app_status", db.maintenance ? "0" : "1");
        return new Reply(200, o);
    }

    Reply checkEmail(Call c) {
        // The lookup is by e-mail and role together, so one e-mail can hold a candidate account
        // and a recruiter account separately.
        JsonObject a = db.account(c.get("email"), c.get("role"));
        if (a == null) {
            JsonObject o = envelope("404", "No account for this e-mail, register");
            // code "2" tells the app to register. A found account answers with code "1" and the
            // account itself.
            o.addProperty("code", "2");
            return new Reply(200, o);
        }
        // Checking an e-mail also records the caller's address on the stored account, before the
        // copy below is taken.
        a.addProperty("last_ip", c.ip());
        JsonObject o = envelope("200", "Account found");
        o.addProperty("code", "1");
        o.add("result", a.deepCopy());
        return new Reply(200, o);
    }

    Reply updateDeviceToken(Call c) {
        JsonObject a = db.account(c.get("login_id"));
        if (a == null) return fail(404, "Unknown login_id");
        if (c.get("device_token").isEmpty()) return fail(400, "device_token is empty");
        // Stored under the key tocken, the same key updated() writes when a device token is sent.
        a.addProperty("tocken", c.get("device_token"));
        a.addProperty("updated_at", Store.now());
        return ok("Token updated");
    }

    /** Admin: approve ("1"), keep pending ("2") or reject ("3") an account. */
    Reply setStatus(String email, String role, String status) {
        JsonObject a = db.account(email, role);
        if (a == null) return fail(404, "No account for " + email + " with role " + role);
        // A status outside these three values leaves the account unchanged.
        if (!List.of(Store.APPROVED, Store.PENDING, Store.REJECTED).contains(status)) return fail(400, "status must be 1, 2 or 3");
        a.addProperty("status", status);
        a.addProperty("updated_at", Store.now());
        return ok("Status set", "result", a.deepCopy());
    }

    // ---- candidate profile ----

    Reply registerUser(Call c) {
        String email = c.get("email");
        // Both checks happen before any write, so a rejected registration stores nothing.
        if (email.isEmpty() || c.get("name").isEmpty()) return fail(400, "name and email are required");
        // The duplicate check only covers the candidate role; a recruiter account with the same
        // e-mail does not block this.
        if (db.account(email, Store.ROLE_CANDIDATE) != null) return fail(409, "This e-mail is already registered");
        JsonObject a = db.newAccount(email, Store.ROLE_CANDIDATE, c.get("name"), c.get("mobile_number"),
                c.get("device_token"), c.ip());
        // photo, cv and portfolio start empty. uploadCv, updatePortfolio and a profile_pic upload
        // fill them later.
        JsonObject p = obj("id", String.valueOf(db.newProfileId()), "login_id", s(a, "login_id"),
                "photo", "", "cv", "", "portfolio", "", "created_at", Store.now());
        for (String f : PROFILE_FIELDS) p.addProperty(f, c.get(f));
        for (String f : PROFILE_ARRAYS) p.add(f, db.entries(c.get(f)));
        Form.Upload pic = c.form().file("profile_pic");
        if (pic != null) p.addProperty("photo", db.keep("profile", pic));
        // job_seeker_id links the account to its profile id. Shortlists, notifications and
        // searches key on the profile id, not on login_id.
        a.addProperty("job_seeker_id", s(p, "id"));
        db.candidates.put(s(a, "login_id"), p);
        return ok("Registered, waiting for approval", "result", a.deepCopy());
    }

    Reply updateProfile(Call c) {
        JsonObject a = db.account(c.get("login_id"));
        JsonObject p = db.candidates.get(c.get("login_id"));
        if (a == null || p == null) return fail(404, "Unknown candidate");
        // Only fields present in the form are overwritten. A field left out keeps its old value,
        // while a field sent empty is cleared.
        for (String f : PROFILE_FIELDS) if (c.form().has(f)) p.addProperty(f, c.get(f));
        for (String f : PROFILE_ARRAYS) if (c.form().has(f)) p.add(f, db.entries(c.get(f)));
        Form.Upload pic = c.form().file("profile_pic");
        if (pic != null) p.addProperty("photo", db.keep("profile", pic));
        // updated() copies the profile's name and phone onto the account, so the account always
        // mirrors the profile after an edit.
        return updated(a, p, c, "Profile updated");
    }

    /** An edit also updates the account: e-mail, name, phone and device token as sent. */
    Reply updated(JsonObject a, JsonObject profile, Call c, String message) {
        // The e-mail and device token change only when a non-empty value is sent. user_name and
        // phone are always refreshed from the profile.
        if (!c.get("email").isEmpty()) a.addProperty("email", c.get("email"));
        a.addProperty("user_name", s(profile, "name"));
        a.addProperty("phone", s(profile, "mobile_number"));
        if (!c.get("device_token").isEmpty()) a.addProperty("tocken", c.get("device_token"));
        a.addProperty("updated_at", Store.now());
        return ok(message, "result", a.deepCopy());
    }

    Reply getUserData(Call c) {
        JsonObject p = db.candidates.get(c.get("login_id"));
        if (p == null) return fail(404, "Unknown candidate");
        JsonObject o = envelope("200", "Profile");
        o.add("result", candidateJson(p));
        // Counts are looked up by the profile id, because mark() stores the jobseeker_id it was
        // sent as the second element of each mark.
        o.addProperty("short_list_count", String.valueOf(count(db.shortlists, s(p, "id"))));
        o.addProperty("notfy_count", String.valueOf(count(db.notifications, s(p, "id"))));
        return new Reply(200, o);
    }

    Reply uploadCv(Call c) {
        JsonObject p = db.candidates.get(c.get("login_id"));
        if (p == null) return fail(404, "Unknown candidate");
        // The CV comes in the multipart field choosefile. Storing it replaces the profile's
        // earlier CV path.
        Form.Upload cv = c.form().file("choosefile");
        if (cv == null) return fail(400, "No file sent");
        p.addProperty("cv", db.keep("cv", cv));
        return ok("CV uploaded", "result", obj("cv", s(p, "cv")));
    }

    Reply updatePortfolio(Call c) {
        JsonObject p = db.candidates.get(c.get("login_id"));
        if (p == null) return fail(404, "Unknown candidate");
        if (c.get("portfolio").isEmpty()) return fail(400, "portfolio is empty");
        p.addProperty("portfolio", c.get("portfolio"));
        return ok("Portfolio link updated", "result", obj("portfolio", s(p, "portfolio")));
    }

    /** A candidate as CandidateFullData reads it, with the six arrays the screens read. */
    JsonObject candidateJson(JsonObject p) {
        JsonObject a = db.account(s(p, "login_id"));
        // Several values appear twice under different keys (name and user_name, mobile_number as
        // phone) because different screens read different keys. job_seeker_status is the inverse
        // of profile_hidden: hidden "1" gives "0".
        JsonObject o = obj("id", s(p, "id"), "login_id", s(p, "login_id"), "name", s(p, "name"),
                "user_name", s(p, "name"), "email", s(p, "email"), "phone", s(p, "mobile_number"),
                "about_you", s(p, "about_you"), "address", s(p, "address"),
                "communication_address", s(p, "communication_address"), "current_salary", s(p, "current_salary"),
                "excepting_salary", s(p, "excepting_salary"), "profile_title", s(p, "profile_title"),
                "dob", s(p, "dob"), "year_of_experiance", s(p, "year_of_experiance"), "photo", s(p, "photo"),
                "cv", s(p, "cv"), "portfolio", s(p, "portfolio"), "skils", s(p, "skils"),
                "profile_hidden", s(p, "profile_hidden"), "role", Store.ROLE_CANDIDATE, "is_verify", "1",
                "status", s(a, "status"), "job_seeker_status", "1".equals(s(p, "profile_hidden")) ? "0" : "1",
                "rewards", String.valueOf(db.rewards.getOrDefault(s(p, "login_id"), 0)));
        // Grade thresholds: 80 or more is A, 60 or more is B, 40 or more is C, anything lower is
        // D. For example, 79 gives B.
        int strength = strength(p);
        o.addProperty("profile_strength", String.valueOf(strength));
        o.addProperty("grade", strength >= 80 ? "A" : strength >= 60 ? "B" : strength >= 40 ? "C" : "D");
        String login = s(p, "login_id");
        // A boost-and-feature package counts as featured too, so fcount is "1" when either section
        // has unexpired days. bfcount looks at the combined section only.
        boolean feature = Store.active(db.expiryOf(login, "feature_payments", "boost_feature_payments"));
        boolean boostFeature = Store.active(db.expiryOf(login, "boost_feature_payments"));
        o.addProperty("fcount", feature ? "1" : "0");
        o.addProperty("bfcount", boostFeature ? "1" : "0");
        // db.pick resolves the stored ids against the data file's lists, so the app receives
        // objects rather than bare ids.
        o.add("job_type", db.pick("job_types", "type_id", s(p, "job_type")));
        o.add("preferred_location", db.pick("locations", "id", s(p, "preferred_location")));
        o.add("preferred_category", db.pick("job_categories", "category_id", s(p, "preferred_category")));
        // The arrays are renamed for the app: school becomes school_data and company becomes
        // experiance. They are deep-copied so the stored profile stays untouched.
        o.add("school_data", p.getAsJsonArray("school").deepCopy());
        o.add("certificate", p.getAsJsonArray("certificate").deepCopy());
        o.add("experiance", p.getAsJsonArray("company").deepCopy());
        return o;
    }

    /** Percent of the profile's parts that are filled in. */
    static int strength(JsonObject p) {
        String[] parts = {"name", "email", "mobile_number", "about_you", "address", "communication_address",
                "profile_title", "dob", "year_of_experiance", "skils", "photo", "cv", "portfolio", "job_type",
                "preferred_location", "preferred_category"};
        int filled = 0;
        for (String k : parts) if (!s(p, k).isBlank()) filled++;
        for (String k : PROFILE_ARRAYS) if (p.getAsJsonArray(k).size() > 0) filled++;
        // There are 19 parts: 16 text fields plus the 3 arrays. Example: 15 filled gives
        // round(1500 / 19) = round(78.9) = 79.
        return Math.round(filled * 100f / (parts.length + PROFILE_ARRAYS.length));
    }

    // ---- company ----

    Reply companyRegister(Call c) {
        String email = c.get("email");
        if (email.isEmpty() || c.get("name").isEmpty()) return fail(400, "name and email are required");
        // As for candidates, duplicates are only checked within the recruiter role.
        if (db.account(email, Store.ROLE_RECRUITER) != null) return fail(409, "This e-mail is already registered");
        JsonObject a = db.newAccount(email, Store.ROLE_RECRUITER, c.get("name"), c.get("mobile_number"),
                c.get("device_token"), c.ip());
        // The form field website is stored as company_website; every other company field keeps its
        // form name.
        JsonObject co = obj("id", String.valueOf(db.newCompanyId()), "login_id", s(a, "login_id"),
                "company_website", c.get("website"), "photo", "", "created_at", Store.now());
        for (String f : COMPANY_FIELDS) co.addProperty(f, c.get(f));
        Form.Upload logo = c.form().file("profile_pic");
        if (logo != null) co.addProperty("photo", db.keep("company", logo));
        db.companies.put(s(a, "login_id"), co);
        return ok("Registered, waiting for approval", "result", a.deepCopy());
    }

    Reply updateCompany(Call c) {
        JsonObject a = db.account(c.get("login_id"));
        JsonObject co = db.companies.get(c.get("login_id"));
        if (a == null || co == null) return fail(404, "Unknown company");
        for (String f : COMPANY_FIELDS) if (c.form().has(f)) co.addProperty(f, c.get(f));
        // website is handled apart from COMPANY_FIELDS because of that rename, but it follows the
        // same rule: it changes only when present in the form.
        if (c.form().has("website")) co.addProperty("company_website", c.get("website"));
        Form.Upload logo = c.form().file("profile_pic");
        if (logo != null) co.addProperty("photo", db.keep("company", logo));
        return updated(a, co, c, "Company updated");
    }

    Reply getCompanyData(Call c) {
        JsonObject co = db.companies.get(c.get("login_id"));
        if (co == null) return fail(404, "Unknown company");
        // phone and mobile_number carry the same value. status comes from the account, which
        // setStatus changes.
        JsonObject o = obj("id", s(co, "id"), "login_id", s(co, "login_id"), "name", s(co, "name"),
                "email", s(co, "email"), "phone", s(co, "mobile_number"), "mobile_number", s(co, "mobile_number"),
                "about_you", s(co, "about_you"), "communication_address", s(co, "communication_address"),
                "photo", s(co, "photo"), "profile_hidden", s(co, "profile_hidden"), "location", s(co, "location"),
                "company_website", s(co, "company_website"), "contact_person", s(co, "contact_person"),
                "status", s(db.account(s(co, "login_id")), "status"));
        return ok("Company", "result", o);
    }

    // ---- feedback, membership, rewards ----

    Reply setFeedback(Call c) {
        if (db.account(c.get("login_id")) == null) return fail(404, "Unknown login_id");
        if (c.get("message").isEmpty()) return fail(400, "Enter your feedback");
        // The feedback keeps whatever job_seeker_id was posted; it is not checked against any
        // profile.
        db.feedback.add(obj("login_id", c.get("login_id"), "job_seeker_id", c.get("job_seeker_id"),
                "message", c.get("message"), "created_at", Store.now()));
        return ok("Thanks for the feedback");
    }

    Reply getMembership(Call c) {
        if (db.account(c.get("login_id")) == null) return fail(404, "Unknown login_id");
        // db.membership computes the membership for this login.
        return ok("Membership", "result", obj("membership", db.membership(c.get("login_id"))));
    }

    JsonObject rewardsJson(String login) {
        // points_per_ad is read from the data file each time, so editing the seed changes both the
        // reported rate and the next award.
        return obj("login_id", login, "rewards", String.valueOf(db.rewards.getOrDefault(login, 0)),
                "points_per_ad", db.seed.getAsJsonObject("rewards").get("points_per_ad").getAsString(),
                "membership", db.membership(login));
    }

    Reply getRewards(Call c) {
        if (db.account(c.get("login_id")) == null) return fail(404, "Unknown login_id");
        return ok("Rewards", "result", rewardsJson(c.get("login_id")));
    }

    Reply updateAdRewards(Call c) {
        String login = c.get("login_id");
        if (db.account(login) == null) return fail(404, "Unknown login_id");
        int per = db.seed.getAsJsonObject("rewards").get("points_per_ad").getAsInt();
        // merge starts a login with no entry at the per-ad amount, and adds to the balance after
        // that.
        db.rewards.merge(login, per, Integer::sum);
        return ok(per + " points added", "result", rewardsJson(login));
    }

    Reply redeemRewards(Call c) {
        String login = c.get("login_id");
        // The type is upper-cased, so the keys of redeem_cost in the data file are matched
        // case-insensitively against what the caller sends.
        String type = c.get("reward_type").toUpperCase(Locale.ROOT);
        if (db.account(login) == null) return fail(404, "Unknown login_id");
        JsonObject rw = db.seed.getAsJsonObject("rewards");
        JsonElement cost = rw.getAsJsonObject("redeem_cost").get(type);
        if (cost == null) return fail(400, "Unknown reward_type");
        int balance = db.rewards.getOrDefault(login, 0);
        // Example: a balance of 120 and a cost of 100 leaves 20. A balance of 90 is refused and
        // nothing changes.
        if (balance < cost.getAsInt()) return fail(400, "Not Enough Rewards left");
        db.rewards.put(login, balance - cost.getAsInt());
        // Each redemption records its own entry with an expiry counted from now. It does not
        // extend an earlier redemption.
        String expiry = LocalDateTime.now().plusDays(rw.get("redeem_membership_days").getAsInt()).format(Store.TIME);
        db.redeemed.add(obj("login_id", login, "membership", type, "expiry_date", expiry));
        JsonObject r = rewardsJson(login);
        r.addProperty("rewards_spent", cost.getAsString());
        r.addProperty("expiry_date", expiry);
        return ok("You are a " + type + " member", "result", r);
    }

    // ---- lists from the data file ----

    Reply loadLocations(Call c) {
        // This path answers the bare array with no envelope, unlike every other handler here.
        return new Reply(200, db.seedArray("locations").deepCopy());
    }

    Reply filterData(Call c) {
        JsonObject o = envelope("200", "Filter data");
        o.add("job_types_list", db.seedArray("job_types").deepCopy());
        o.add("locations_list", db.seedArray("locations").deepCopy());
        o.add("search_keywords_list", db.seedArray("job_categories").deepCopy());
        // The filter's current selections are all sent blank, so the app starts with nothing
        // chosen.
        for (String k : new String[]{"keywords", "locations", "job_types", "search_key"}) o.addProperty(k, "");
        return new Reply(200, o);
    }

    Reply jobTypes(Call c) {
        return ok("Job types", "result", db.seedArray("job_types").deepCopy());
    }

    Reply newsList(Call c) {
        // Tips are grouped in the data file by the posted type; an unknown type simply yields an
        // empty list.
        JsonElement list = db.seed.getAsJsonObject("tips").get(c.get("type"));
        JsonArray out = new JsonArray();
        if (list != null) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                for (String k : new String[]{"image_path", "news_status", "added_by", "edited_by"}) {
                    // Keys missing from a seed tip are filled in: news_status becomes "1" and the
                    // rest become empty strings. updated_at falls back to created_at.
                    if (!t.has(k)) t.addProperty(k, k.equals("news_status") ? "1" : "");
                }
                if (!t.has("updated_at")) t.addProperty("updated_at", s(t, "created_at"));
                // Each tip is tagged with the requested type as viewType.
                t.addProperty("viewType", c.get("type"));
                out.add(t);
            }
        }
        // An empty list still returns HTTP 200 with oData as an empty array; only the envelope's
        // status turns "404".
        JsonObject o = envelope(out.size() > 0 ? "200" : "404", out.size() > 0 ? "Tips" : "No tips for this type");
        o.add("oData", out);
        return new Reply(200, o);
    }

    Reply fullPackages(Call c) {
        JsonObject r = new JsonObject();
        for (String sec : PACKAGE_SECTIONS) {
            JsonArray arr = new JsonArray();
            for (JsonElement e : db.seed.getAsJsonObject("candidate_packages").getAsJsonArray(sec)) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                // Each package is tagged with the group it came from. cvPaymentOrder uses that
                // same group as the order's section.
                p.addProperty("package_section", sec);
                arr.add(p);
            }
            r.add(sec, arr);
        }
        return ok("Packages", "result", r);
    }

    Reply companyPackages(Call c) {
        JsonArray arr = new JsonArray();
        for (JsonElement e : db.seedArray("company_packages")) {
            // Only packages whose package_status is "1" are offered.
            if (s(e.getAsJsonObject(), "package_status").equals("1")) arr.add(e.deepCopy());
        }
        return ok("Packages", "result", arr);
    }

    // ---- coupons and orders ----

    JsonObject coupon(String code) {
        for (JsonElement e : db.seedArray("coupons")) {
            JsonObject cp = e.getAsJsonObject();
            // Matching ignores case and skips inactive coupons. An empty code never matches, even
            // if the data file holds a coupon with an empty code.
            if (!code.isEmpty() && s(cp, "coupon_code").equalsIgnoreCase(code) && cp.get("active").getAsBoolean()) return cp;
        }
        return null;
    }

    static long discounted(long amount, JsonObject coupon) {
        // Integer arithmetic truncates the discount. Example: 999 with 15% off gives 999 - 14985 /
        // 100 = 999 - 149 = 850.
        return coupon == null ? amount : amount - amount * Long.parseLong(s(coupon, "discount_percentage")) / 100;
    }

    /**
     * The coupon an order is priced with: the posted coupon_code, else the active coupon whose
     * discount gives the posted amount (the app hands the discounted total, not the code). Null
     * for the list price. Throws IllegalArgumentException when neither matches.
     */
    JsonObject orderCoupon(Call c, long listPrice) {
        if (!c.get("coupon_code").isEmpty()) {
            JsonObject cp = coupon(c.get("coupon_code"));
            if (cp == null) throw new IllegalArgumentException("No Coupon found");
            return cp;
        }
        // No amount, or exactly the list price, means no coupon applies.
        if (c.get("amount").isEmpty() || parseAmount(c.get("amount")) == listPrice) return null;
        for (JsonElement e : db.seedArray("coupons")) {
            JsonObject cp = e.getAsJsonObject();
            // The first active coupon in data-file order whose discounted price equals the amount
            // wins. Example: list price 1000 and amount 900 select a 10% coupon.
            if (cp.get("active").getAsBoolean() && discounted(listPrice, cp) == parseAmount(c.get("amount"))) return cp;
        }
        // This exception is not caught here, so it leaves the handler that called orderCoupon.
        throw new IllegalArgumentException("amount " + c.get("amount") + " is not the price " + listPrice + " or a coupon's price of it");
    }

    Reply checkCoupon(Call c) {
        JsonObject cp = coupon(c.get("coupon_code"));
        long amount = parseAmount(c.get("amount"));
        JsonObject r = new JsonObject();
        r.addProperty("coupon_code", c.get("coupon_code"));
        // An unknown or inactive code returns the amount unchanged with discount "0". The inner
        // status is the number 0 or 1, while the envelope's status is a string.
        r.addProperty("amount", String.valueOf(discounted(amount, cp)));
        r.addProperty("discount_percentage", cp == null ? "0" : s(cp, "discount_percentage"));
        r.addProperty("msg", cp == null ? "No Coupon found" : "Coupon Applied");
        r.addProperty("status", cp == null ? 0 : 1);
        JsonObject o = envelope(cp == null ? "404" : "200", s(r, "msg"));
        o.add("result", r);
        return new Reply(200, o);
    }

    static long parseAmount(String s) {
        try {
            // Amounts are rounded to whole units; for example, "12.5" gives 13. Anything that does
            // not parse gives 0, so directPay treats a bad amount as free.
            return Math.round(Double.parseDouble(s));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A new unpaid order; what is bought is found in the data file, which also prices it. */
    JsonObject newOrder(String login, String role, String section, String type, String packageId, String packageName,
                        String paidFor, long amount, String days, String membership, String currency, String coupon) {
        String t = Store.now();
        // An order starts open, with no payment id and no expiry; pay() sets both. A blank
        // currency is stored as usd.
        JsonObject o = obj("order_id", String.valueOf(db.newOrderId()), "login_id", login, "role", role,
                "section", section, "type", type, "package_id", packageId, "package_name", packageName,
                "paid_for", paidFor, "amount", String.valueOf(amount), "currency", currency.isEmpty() ? "usd" : currency,
                "coupon_code", coupon, "days", days, "membership", membership, "status", Store.ORDER_OPEN,
                "payment_id", "", "expiry_date", "", "created_at", t, "updated_at", t);
        db.orders.add(o);
        return o;
    }

    Reply cvPaymentOrder(Call c) {
        String login = c.get("login_id");
        JsonObject a = db.account(login);
        // The role check keeps a recruiter from buying candidate packages.
        if (a == null || !s(a, "role").equals(Store.ROLE_CANDIDATE)) return fail(404, "Unknown candidate");
        String currency = c.get("currency").toLowerCase(Locale.ROOT);
        String pid = c.get("package_id");
        // Two ways to buy: a package_id searched across all three package groups, or a section and
        // type looked up under candidate_services.
        if (!pid.isEmpty()) {
            for (String sec : PACKAGE_SECTIONS) {
                for (JsonElement e : db.seed.getAsJsonObject("candidate_packages").getAsJsonArray(sec)) {
                    JsonObject p = e.getAsJsonObject();
                    if (!s(p, "packageId").equals(pid)) continue;
                    // The order's type label comes from the group the package sits in, not from
                    // anything the caller sends.
                    String label = sec.equals("boost_payments") ? "Boost" : sec.equals("feature_payments") ? "Feature" : "Boost and Feature";
                    long price = parseAmount(s(p, "Amount"));
                    JsonObject cp = orderCoupon(c, price);
                    // The stored amount is the discounted price, so recordPayment and directPay
                    // later see what the customer owes.
                    JsonObject o = newOrder(login, Store.ROLE_CANDIDATE, sec, label, pid, s(p, "package_name"),
                            s(p, "package_name"), discounted(price, cp), s(p, "packageDuration"),
                            s(p, "membership"), currency, s(cp, "coupon_code"));
                    return ok("Order created", "result", candOrderJson(o));
                }
            }
            return fail(404, "Unknown package_id");
        }
        JsonObject service = db.seed.getAsJsonObject("candidate_services").getAsJsonObject(c.get("section"));
        if (service == null) return fail(400, "Send package_id, or section cv_payments / portfolio_payments with type");
        JsonObject level = service.getAsJsonObject("levels").getAsJsonObject(c.get("type"));
        if (level == null) return fail(400, "Unknown type for " + c.get("section"));
        long price = parseAmount(s(level, "amount"));
        JsonObject cp = orderCoupon(c, price);
        // Here section and type come straight from the form; the data file's entry supplies the
        // price, the days and the membership.
        JsonObject o = newOrder(login, Store.ROLE_CANDIDATE, c.get("section"), c.get("type"), "",
                s(service, "paid_for"), s(service, "paid_for"), discounted(price, cp),
                s(level, "days"), s(service, "membership"), currency, s(cp, "coupon_code"));
        return ok("Order created", "result", candOrderJson(o));
    }

    Reply companyPaymentOrder(Call c) {
        String login = c.get("login_id");
        JsonObject a = db.account(login);
        if (a == null || !s(a, "role").equals(Store.ROLE_RECRUITER)) return fail(404, "Unknown company");
        for (JsonElement e : db.seedArray("company_packages")) {
            JsonObject p = e.getAsJsonObject();
            if (!s(p, "package_id").equals(c.get("package_id"))) continue;
            long price = parseAmount(s(p, "amount"));
            JsonObject cp = orderCoupon(c, price);
            // Every recruiter order goes under the section package_payments, which packageDays
            // reads for the remaining days.
            JsonObject o = newOrder(login, Store.ROLE_RECRUITER, "package_payments", "package_payments",
                    s(p, "package_id"), s(p, "package_name"), s(p, "package_name"), discounted(price, cp),
                    s(p, "days"), s(p, "membership"), c.get("currency").toLowerCase(Locale.ROOT), s(cp, "coupon_code"));
            return ok("Order created", "result", recOrderJson(o));
        }
        return fail(404, "Unknown package_id");
    }

    JsonObject order(String id, String login) {
        for (JsonObject o : db.orders) {
            // An empty login matches an order of any owner.
            if (s(o, "order_id").equals(id) && (login.isEmpty() || s(o, "login_id").equals(login))) return o;
        }
        return null;
    }

    /** Marks an order paid: its days start after the user's current unexpired days of that section. */
    void pay(JsonObject o, String paymentId) {
        // Only the order's own section is consulted. Example: 10 unexpired days in that section
        // plus a 30-day order ends 40 days from now; with none left, it ends 30 days from now.
        String current = db.expiryOf(s(o, "login_id"), s(o, "section"));
        LocalDateTime start = Store.active(current) ? Store.time(current) : LocalDateTime.now();
        o.addProperty("status", Store.ORDER_PAID);
        o.addProperty("payment_id", paymentId);
        o.addProperty("expiry_date", start.plusDays(Long.parseLong(s(o, "days"))).format(Store.TIME));
        o.addProperty("updated_at", Store.now());
    }

    Reply recordPayment(Call c, String role) {
        JsonObject o = order(c.get("order_id"), c.get("login_id"));
        if (o == null || !s(o, "role").equals(role)) return fail(404, "Unknown order_id");
        // An order can be settled once: a second callback for the same order gets 409.
        if (!s(o, "status").equals(Store.ORDER_OPEN)) return fail(409, "The payment of this order is already recorded");
        // Only the text "paid", in any case, counts as paid; any other value records the order as
        // unpaid.
        boolean paid = c.get("payment_status").equalsIgnoreCase("paid");
        if (paid && c.get("payment_id").isEmpty()) return fail(400, "payment_id is required for a paid order");
        if (paid) {
            pay(o, c.get("payment_id"));
        } else {
            // An unpaid order gets no expiry, so it grants no days. Because it is no longer open,
            // it cannot be paid later either.
            o.addProperty("status", Store.ORDER_UNPAID);
            o.addProperty("payment_id", c.get("payment_id"));
            o.addProperty("updated_at", Store.now());
        }
        // The gateway's raw response is kept on the order in both outcomes.
        o.addProperty("payment_response", c.get("payment_response"));
        JsonObject out = role.equals(Store.ROLE_CANDIDATE) ? candOrderJson(o) : recOrderJson(o);
        return ok(paid ? "Payment completed" : "Payment not completed", "result", out);
    }

    /** Pays an order that costs nothing (a full discount) without the gateway. */
    Reply directPay(Call c) {
        JsonObject o = order(c.get("order_id"), c.get("login_id"));
        if (o == null) return fail(404, "Unknown order_id");
        if (!s(o, "status").equals(Store.ORDER_OPEN)) return fail(409, "The payment of this order is already recorded");
        // Only orders whose stored amount rounds to 0 can skip the gateway. Any order with a
        // positive amount gets 402.
        if (parseAmount(s(o, "amount")) > 0) return fail(402, "This order must be paid through the payment gateway");
        // The synthetic payment id marks orders that were settled without the gateway.
        pay(o, "direct-" + s(o, "order_id"));
        return ok("Payment completed", "result", s(o, "role").equals(Store.ROLE_CANDIDATE) ? candOrderJson(o) : recOrderJson(o));
    }

    static JsonObject candOrderJson(JsonObject o) {
        return obj("order_id", s(o, "order_id"), "login_id", s(o, "login_id"), "amount", s(o, "amount"),
                "type", s(o, "type"), "currency", s(o, "currency"), "status", s(o, "status"),
                "expiry_date", s(o, "expiry_date"), "created_at", s(o, "created_at"), "updated_at", s(o, "updated_at"),
                "paid_for", s(o, "paid_for"), "section", s(o, "section"), "package_id", s(o, "package_id"),
                "payment_id", s(o, "payment_id"), "paid", s(o, "status").equals(Store.ORDER_PAID) ? "1" : "0");
    }

    static JsonObject recOrderJson(JsonObject o) {
        return obj("order_id", s(o, "order_id"), "login_id", s(o, "login_id"), "amount", s(o, "amount"),
                "currency", s(o, "currency"), "expiry_date", s(o, "expiry_date"), "package", s(o, "package_name"),
                "package_id", s(o, "package_id"), "package_name", s(o, "package_name"), "status", s(o, "status"),
                "type", s(o, "type"), "created_at", s(o, "created_at"), "updated_at", s(o, "updated_at"),
                "payment_id", s(o, "payment_id"), "paid", s(o, "status").equals(Store.ORDER_PAID) ? "1" : "0");
    }

    Reply orderList(Call c, String role) {
        JsonArray arr = new JsonArray();
        // Walking the list backwards returns the newest orders first.
        for (int i = db.orders.size() - 1; i >= 0; i--) {
            JsonObject o = db.orders.get(i);
            if (s(o, "login_id").equals(c.get("login_id")) && s(o, "role").equals(role)) {
                arr.add(role.equals(Store.ROLE_CANDIDATE) ? candOrderJson(o) : recOrderJson(o));
            }
        }
        // An empty list uses the none() shape rather than an empty array.
        return arr.size() == 0 ? none("No Orders Found") : ok("Orders", "result", arr);
    }

    Reply packageDays(Call c) {
        String login = c.get("login_id");
        if (db.account(login) == null) return fail(404, "Unknown login_id");
        String expiry = db.expiryOf(login, "package_payments");
        JsonObject o = new JsonObject();
        o.addProperty("status", "200");
        if (Store.active(expiry)) {
            // code "2" means active. Example: 1 day gives "1 day left", and 5 gives "5 days left".
            long days = Store.daysLeft(expiry);
            o.addProperty("code", "2");
            o.addProperty("msg", days + (days == 1 ? " day left" : " days left"));
            o.addProperty("days_left", String.valueOf(days));
        } else {
            // An empty expiry means the recruiter never bought a package (code "1"). A past expiry
            // means it ran out (code "3").
            o.addProperty("code", expiry.isEmpty() ? "1" : "3");
            o.addProperty("msg", expiry.isEmpty() ? "No active package. Buy a package to search candidates"
                    : "Your package has expired. Buy a package to search candidates");
            o.addProperty("days_left", "0");
        }
        o.addProperty("message", s(o, "msg"));
        o.addProperty("expiry_date", expiry);
        return new Reply(200, o);
    }

    // ---- search, shortlist, notify ----

    static boolean anyOf(String wanted, String have) {
        // A blank filter matches everything. Otherwise at least one wanted id must appear in the
        // stored comma list.
        if (wanted.isBlank()) return true;
        List<String> h = List.of(have.split(","));
        // Wanted ids are trimmed but stored ones are not. Example: wanted "3, 5" against stored
        // "5,7" matches on 5.
        for (String w : wanted.split(",")) if (!w.isBlank() && h.contains(w.trim())) return true;
        return false;
    }

    Reply search(Call c) {
        String key = c.get("search_key").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : db.candidates.values()) {
            JsonObject a = db.account(s(p, "login_id"));
            // Only approved accounts whose profile is not hidden appear in search results.
            if (!s(a, "status").equals(Store.APPROVED) || "1".equals(s(p, "profile_hidden"))) continue;
            if (!anyOf(c.get("job_type"), s(p, "job_type")) || !anyOf(c.get("location"), s(p, "preferred_location"))
                    || !anyOf(c.get("cat_id"), s(p, "preferred_category"))) continue;
            // The key is a case-insensitive substring matched against the name, the title and the
            // skills together.
            String text = (s(p, "name") + "\n" + s(p, "profile_title") + "\n" + s(p, "skils")).toLowerCase(Locale.ROOT);
            if (!key.isEmpty() && !text.contains(key)) continue;
            found.add(p);
        }
        // Boosted profiles first, then featured, then the newest.
        Map<JsonObject, Integer> rank = new HashMap<>();
        for (JsonObject p : found) {
            String login = s(p, "login_id");
            // Ranks: boost adds 2 and feature adds 1. A boost-and-feature package counts toward
            // both, so it ranks 3, above a boost alone at 2.
            rank.put(p, (Store.active(db.expiryOf(login, "boost_payments", "boost_feature_payments")) ? 2 : 0)
                    + (Store.active(db.expiryOf(login, "feature_payments", "boost_feature_payments")) ? 1 : 0));
        }
        found.sort(Comparator.<JsonObject>comparingInt(rank::get).reversed()
                .thenComparing(p -> -Integer.parseInt(s(p, "id"))));
        // Pages count from 1, and a missing or bad page means page 1. Page 2 covers indices 30 to
        // 59.
        int page = Math.max(1, (int) parseAmount(c.get("page")));
        JsonArray arr = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            arr.add(candidateJson(found.get(i)));
        }
        JsonObject o = envelope("200", arr.size() + " candidates");
        o.add("result", arr);
        // total is the full match count before paging, so the app can tell whether more pages
        // exist.
        o.addProperty("total", String.valueOf(found.size()));
        o.addProperty("page", String.valueOf(page));
        return new Reply(200, o);
    }

    static int count(List<String[]> marks, String profileId) {
        int n = 0;
        // A mark is an array of recruiter login_id, candidate profile id and time. Counting looks
        // at the profile id.
        for (String[] m : marks) if (m[1].equals(profileId)) n++;
        return n;
    }

    Reply mark(Call c, List<String[]> marks, String done) {
        JsonObject a = db.account(c.get("login_id"));
        // Only recruiter accounts can shortlist or notify.
        if (a == null || !s(a, "role").equals(Store.ROLE_RECRUITER)) return fail(404, "Unknown company");
        if (db.candidateByProfileId(c.get("jobseeker_id")) == null) return fail(404, "Unknown jobseeker_id");
        for (String[] m : marks) {
            // A repeat mark is answered with success but adds nothing, so each recruiter marks a
            // candidate at most once.
            if (m[0].equals(c.get("login_id")) && m[1].equals(c.get("jobseeker_id"))) return ok("Already " + done.toLowerCase(Locale.ROOT));
        }
        marks.add(new String[]{c.get("login_id"), c.get("jobseeker_id"), Store.now()});
        return ok(done);
    }

    /** A recruiter's shortlisted / notified candidates, newest first, 30 a page from page 0. */
    Reply markedList(Call c, List<String[]> marks) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = marks.size() - 1; i >= 0; i--) {
            if (!marks.get(i)[0].equals(c.get("login_id"))) continue;
            JsonObject p = db.candidateByProfileId(marks.get(i)[1]);
            // Marks whose profile can no longer be found are skipped. Unlike search, hidden or
            // unapproved profiles are still listed.
            if (p != null) list.add(p);
        }
        // Pages count from 0 here, unlike search.
        int page = Math.max(0, (int) parseAmount(c.get("page")));
        JsonArray arr = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(list.size(), (page + 1) * PAGE_SIZE); i++) arr.add(candidateJson(list.get(i)));
        return ok(arr.size() + " candidates", "result", arr);
    }

    Reply notifiedCompanies(Call c) {
        JsonArray arr = new JsonArray();
        for (int i = db.notifications.size() - 1; i >= 0; i--) {
            String[] m = db.notifications.get(i);
            JsonObject co = db.companies.get(m[0]);
            // jobseeker_id is the profile id stored in each mark. Marks from companies that no
            // longer exist are skipped.
            if (!m[1].equals(c.get("jobseeker_id")) || co == null) continue;
            arr.add(obj("id", s(co, "id"), "login_id", s(co, "login_id"), "name", s(co, "name"),
                    "contact_person", s(co, "contact_person"), "phone", s(co, "mobile_number"),
                    "company_website", s(co, "company_website"), "email", s(co, "email"),
                    "location", s(co, "location"), "photo", s(co, "photo"), "notified_at", m[2]));
        }
        return ok(arr.size() + " companies", "result", arr);
    }

    // ---- interviews ----

    Reply scheduleInterview(Call c) {
        JsonObject co = db.companies.get(c.get("company_login_id"));
        JsonObject p = db.candidates.get(c.get("jobseeker_login_id"));
        if (co == null) return fail(404, "Unknown company_login_id");
        if (p == null) return fail(404, "Unknown jobseeker_login_id");
        // location, phone and link are optional; only the type, date and time are required.
        if (c.get("date").isEmpty() || c.get("time").isEmpty() || c.get("interview_type").isEmpty()) {
            return fail(400, "interview_type, date and time are required");
        }
        String t = Store.now();
        // The form's skype_link is stored as skype_url. New interviews start with status "1", and
        // the candidate's salary and Skype id start blank.
        JsonObject iv = obj("interview_id", String.valueOf(db.newInterviewId()), "interview_type", c.get("interview_type"),
                "date", c.get("date"), "time", c.get("time"), "location", c.get("location"),
                "inter_phone", c.get("inter_phone"), "skype_url", c.get("skype_link"),
                "company_login_id", c.get("company_login_id"), "jobseeker_login_id", c.get("jobseeker_login_id"),
                "expecting_salary", "", "skype_id", "", "remark", "", "message", c.get("message"),
                "ask_expecting_salary", c.get("ask_expecting_salary").equals("1") ? "1" : "0",
                "interview_status", "1", "created_at", t, "updated_at", t);
        db.interviews.add(iv);
        return ok("Interview scheduled", "result", interviewJson(iv));
    }

    /** An interview as Interview reads it: both sides' names, the candidate's title and photo. */
    JsonObject interviewJson(JsonObject iv) {
        // A copy is enriched so the names added below never get written into the stored interview.
        JsonObject o = iv.deepCopy();
        JsonObject p = db.candidates.get(s(iv, "jobseeker_login_id"));
        JsonObject co = db.companies.get(s(iv, "company_login_id"));
        // The candidate's name is sent under both name and candidate_name.
        o.addProperty("name", s(p, "name"));
        o.addProperty("candidate_name", s(p, "name"));
        o.addProperty("profile_title", s(p, "profile_title"));
        o.addProperty("photo", s(p, "photo"));
        o.addProperty("company_name", s(co, "name"));
        o.addProperty("contact_person", s(co, "contact_person"));
        o.addProperty("company_photo", s(co, "photo"));
        o.addProperty("go_back_home", "");
        return o;
    }

    Reply interviewList(String key, String login) {
        JsonArray arr = new JsonArray();
        // Newest first; key chooses whether the company's or the candidate's login is matched.
        for (int i = db.interviews.size() - 1; i >= 0; i--) {
            if (s(db.interviews.get(i), key).equals(login)) arr.add(interviewJson(db.interviews.get(i)));
        }
        return arr.size() == 0 ? none("No interviews found") : ok("Interviews", "result", arr);
    }

    JsonObject interview(String id) {
        for (JsonObject iv : db.interviews) if (s(iv, "interview_id").equals(id)) return iv;
        return null;
    }

    Reply singleInterview(Call c) {
        JsonObject iv = interview(c.get("interview_id"));
        if (iv == null) return fail(404, "Unknown interview_id");
        JsonArray arr = new JsonArray();
        // A single interview is still answered as a one-element array, the same shape
        // updateInterview returns.
        arr.add(interviewJson(iv));
        return ok("Interview", "result", arr);
    }

    Reply updateInterview(Call c, String sideKey, List<String> allowed) {
        JsonObject iv = interview(c.get("interview_id"));
        if (iv == null) return fail(404, "Unknown interview_id");
        // The caller must send the login_id of its own side. Another party's login gets 403.
        if (!s(iv, sideKey).equals(c.get(sideKey))) return fail(403, "Not this " + sideKey + "'s interview");
        if (!allowed.contains(c.get("status"))) return fail(400, "status must be one of " + allowed);
        iv.addProperty("interview_status", c.get("status"));
        // Only the candidate side can attach extra data. expecting_salary is taken only with
        // status "2", and skype_id with any allowed status; an empty value or "0" leaves either
        // one unchanged.
        if (sideKey.equals("jobseeker_login_id")) {
            String salary = c.get("expecting_salary");
            if (c.get("status").equals("2") && !salary.isEmpty() && !salary.equals("0")) iv.addProperty("expecting_salary", salary);
            if (!c.get("skype_id").isEmpty() && !c.get("skype_id").equals("0")) iv.addProperty("skype_id", c.get("skype_id"));
        }
        iv.addProperty("updated_at", Store.now());
        JsonArray arr = new JsonArray();
        arr.add(interviewJson(iv));
        return ok("Interview updated", "result", arr);
    }
}
