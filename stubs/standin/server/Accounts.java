/*
 * Stand-in for the app's account service (a sign-in service: a plain stand-in), part of
 * StandInServer: the endpoints UserApi calls, under url() + "user/". It keeps in memory the accounts
 * registered while it runs, each with one sub-user (the baby's profile), its avatar, device and
 * location info and daily sign-ins. Passwords are kept as the app sends them on registering and
 * resetting (md5(p)); a login sends md5(md5(p) + md5(p)). An account is known by the mobile it
 * registered with (dial code and number), whichever login type sends it. Each phone gets its own
 * SMS code and only that code is accepted; lastCode(mobile) is what the phone would receive.
 */
package standin.server;

import cn.galridor.common.util.Md5Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.WeakHashMap;

public class Accounts {

    private static final Map<StandInServer, Accounts> running = new WeakHashMap<>();
    private static final String[] PROFILE = {"nickname", "sex", "year", "month", "day", "height", "weight"};
    private static final String[] LOCATION = {"longitude", "latitude", "address", "province", "city", "district", "addressDetail"};

    private final Map<String, Account> byId = new HashMap<>();
    private final Map<String, Account> byMobile = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();

    private static class Account {
        String id, password;
        JSONObject info = new JSONObject(), subuser = new JSONObject(), device = new JSONObject();
        TreeSet<String> signIns = new TreeSet<>();
    }

    private interface AccountEndpoint {
        JSONObject answer(Account account, Map<String, String> form) throws JSONException;
    }

    static void addTo(StandInServer server) {
        final Accounts accounts = new Accounts();
        running.put(server, accounts);
        server.add("user/send_sms_verify_code", form -> accounts.sendCode(form.get("mobile")));
        server.add("user/register_by_mobile", accounts::register);
        server.add("user/reset_pwd", accounts::reset);
        server.add("user/login", accounts::login);
        accounts.add(server, "get_subuser", (a, form) -> ok(new JSONObject().put("subuser", new JSONArray().put(a.subuser))));
        accounts.add(server, "get_user_info", (a, form) -> ok(a.info));
        accounts.add(server, "get_subuser_info", (a, form) -> ok(subuser(a, form)));
        accounts.add(server, "edit_subuser_info", (a, form) -> ok(copy(form, subuser(a, form), false, PROFILE)));
        accounts.add(server, "set_subuser_avatar", (a, form) -> ok(copy(form, subuser(a, form), false, "avatar")));
        accounts.add(server, "get_subuser_avatar", (a, form) -> subuser(a, form).getString("avatar").isEmpty()
                ? StandInServer.result("-1", "no avatar") : ok(new JSONObject().put("avatar", a.subuser.get("avatar"))));
        accounts.add(server, "set_device_info", (a, form) -> {
            copy(form, a.device, false, "mobileModel", "mobileSystem");
            return ok(new JSONObject().put("address", copy(form, a.device, true, LOCATION).optString("address")));
        });
        accounts.add(server, "set_device_location_info", (a, form) -> ok(new JSONObject()
                .put("address", copy(form, a.device, false, LOCATION).optString("address"))));
        accounts.add(server, "exc_sign_in", (a, form) -> a.signIns.add(day(Calendar.getInstance().getTime()))
                ? StandInServer.result("1", "signed in") : StandInServer.result("-1", "already signed in today"));
        accounts.add(server, "que_continuous_sign_in", (a, form) -> ok(new JSONObject().put("signInCount", streak(a))));
        accounts.add(server, "que_sign_in_detail", (a, form) -> ok(new JSONObject().put("signInRec", signIns(a, form))));
    }

    /** The SMS code last sent to this mobile (dial code and number), or null. */
    public static String lastCode(StandInServer server, String mobile) {
        synchronized (server) {
            return running.get(server).codes.get(mobile);
        }
    }

    private void add(StandInServer server, String path, final AccountEndpoint endpoint) {
        server.add("user/" + path, form -> {
            Account account = byId.get(form.get("userID"));
            try {
                return account == null ? StandInServer.result("-1", "no such user") : endpoint.answer(account, form);
            } catch (IllegalArgumentException e) {
                return StandInServer.result("-1", e.getMessage());
            }
        });
    }

    private JSONObject sendCode(String mobile) throws JSONException {
        if (mobile == null || mobile.isEmpty()) {
            return StandInServer.result("-1", "no mobile");
        }
        codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return StandInServer.result("1", "sent");
    }

    /** Takes the mobile's code if it is the one sent; null when it matches, else the failing status. */
    private String useCode(Map<String, String> form, String wrong, String none) {
        String sent = codes.get(form.get("mobile"));
        if (sent == null) {
            return none;
        }
        if (!sent.equals(form.get("verifyCode"))) {
            return wrong;
        }
        codes.remove(form.get("mobile"));
        return null;
    }

    private JSONObject register(Map<String, String> form) throws JSONException {
        String mobile = form.get("mobile");
        if (byMobile.containsKey(mobile)) {
            return StandInServer.result("-4", "account exists");
        }
        String failed = useCode(form, "-201", "-201");
        if (failed != null) {
            return StandInServer.result(failed, "wrong verification code");
        }
        Account a = new Account();
        a.id = String.valueOf(10001 + byId.size());
        a.password = form.get("password");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (String key : new String[]{"nickname", "sex", "year", "month", "day", "height", "weight",
                "avatar", "email", "education", "profession", "livingAddress", "homeAddress"}) {
            a.info.put(key, "");
        }
        a.info.put("mobile", mobile).put("registerTime", now).put("updateTime", now);
        a.subuser.put("subuserID", a.id + "01").put("avatar", "");
        for (String key : PROFILE) {
            a.subuser.put(key, "");
        }
        byId.put(a.id, a);
        byMobile.put(mobile, a);
        return StandInServer.result("1", "registered");
    }

    private JSONObject reset(Map<String, String> form) throws JSONException {
        Account a = byMobile.get(form.get("mobile"));
        if (a == null) {
            return StandInServer.result("-1", "no such account");
        }
        String failed = useCode(form, "-6", "-4");
        if (failed != null) {
            return StandInServer.result(failed, "wrong verification code");
        }
        a.password = form.get("password");
        return StandInServer.result("1", "password reset");
    }

    private JSONObject login(Map<String, String> form) throws JSONException {
        Account a = byMobile.get(form.get("identifier"));
        if (a == null) {
            return StandInServer.result("-1", "no such account");
        }
        if (!Md5Util.md5(a.password + a.password).equals(form.get("credential"))) {
            return StandInServer.result("-2", "wrong password");
        }
        return ok(new JSONObject().put("userID", a.id).put("accessToken", Long.toHexString(random.nextLong())));
    }

    private static JSONObject subuser(Account a, Map<String, String> form) throws JSONException {
        if (!a.subuser.getString("subuserID").equals(form.get("subuserID"))) {
            throw new IllegalArgumentException("no such sub-user");
        }
        return a.subuser;
    }

    /** Stores the form's values under the given keys; with onlyGiven, empty values leave the stored ones. */
    private static JSONObject copy(Map<String, String> form, JSONObject to, boolean onlyGiven, String... keys)
            throws JSONException {
        for (String key : keys) {
            if (form.containsKey(key) && !(onlyGiven && form.get(key).isEmpty())) {
                to.put(key, form.get(key));
            }
        }
        return to;
    }

    /** Days signed in one after another up to today, or up to yesterday while today is not signed yet. */
    private static int streak(Account a) {
        Calendar day = Calendar.getInstance();
        if (!a.signIns.contains(day(day.getTime()))) {
            day.add(Calendar.DATE, -1);
        }
        int count = 0;
        for (; a.signIns.contains(day(day.getTime())); day.add(Calendar.DATE, -1)) {
            count++;
        }
        return count;
    }

    private static JSONArray signIns(Account a, Map<String, String> form) {
        SimpleDateFormat given = new SimpleDateFormat("yyyy-M-d");
        try {
            String from = day(given.parse(String.valueOf(form.get("startDate"))));
            String to = day(given.parse(String.valueOf(form.get("endDate"))));
            return new JSONArray(a.signIns.subSet(from, true, to, true));
        } catch (ParseException e) {
            throw new IllegalArgumentException("no date range");
        }
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return StandInServer.result("1", "ok").put("data", data);
    }
}
