/*
 * Stand-in for the app's record service (a small working replacement), part of StandInServer: the
 * endpoints ApiClient calls, under url() + "records/". It stores what is posted, per user and
 * sub-user, and returns it by date.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

class Records {

    /** Posted rows by kind ("temp", "cold", "medicine", "device", "setting"), then by user and sub-user. */
    private final Map<String, List<JSONObject>> rows = new HashMap<>();

    static void addTo(StandInServer server) {
        Records records = new Records();
        server.add("records/add_temp", records.adder("temp"));
        server.add("records/add_cold_compress_record", records.adder("cold"));
        server.add("records/add_take_madicine_record", records.adder("medicine"));
        server.add("records/get_temp", records.lister("temp", "temperatureRecord"));
        server.add("records/get_cold_compress_record", records.lister("cold", "coldCompressRecord"));
        server.add("records/get_take_madicine_record", records.lister("medicine", "takeMedicineRecord"));
        server.add("records/bind_use_info", form -> {
            records.of("device", form).add(new JSONObject().put("identifier", form.get("identifier"))
                    .put("appVersion", form.get("appVersion")).put("firmwareVersion", form.get("firmwareVersion")));
            return StandInServer.result("1", "");
        });
        // The days that have temperature rows, as "yyyy-MM-dd", oldest first.
        server.add("records/get_temp_record_date", form -> {
            TreeSet<String> dates = new TreeSet<>();
            for (JSONObject row : records.of("temp", form)) {
                dates.add(row.getString("time").split(" ")[0]);
            }
            return data("tempRecordDate", new JSONArray(dates));
        });
        // A setting the app posts: its name and value, kept with the user's rows.
        server.add("records/post_setting", form -> {
            records.of("setting", form).add(new JSONObject().put(form.get("name"), form.get("value")));
            return StandInServer.result("1", "");
        });
    }

    private List<JSONObject> of(String kind, Map<String, String> form) {
        String key = kind + "/" + form.get("userID") + "/" + form.get("subuserID");
        if (!rows.containsKey(key)) {
            rows.put(key, new ArrayList<JSONObject>());
        }
        return rows.get(key);
    }

    /** Stores each row of the posted "data" array. */
    private StandInServer.Endpoint adder(final String kind) {
        return form -> {
            JSONArray posted = new JSONArray(form.get("data"));
            for (int i = 0; i < posted.length(); i++) {
                of(kind, form).add(posted.getJSONObject(i));
            }
            return StandInServer.result("1", "");
        };
    }

    /**
     * The stored rows of the day given by year, month and day (an empty part matches any), oldest
     * first (the app sends orderby "1" only).
     */
    private StandInServer.Endpoint lister(final String kind, final String name) {
        return form -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject row : of(kind, form)) {
                String[] date = row.getString("time").split(" ")[0].split("-");
                if (matches(form.get("year"), date[0]) && matches(form.get("month"), date[1])
                        && matches(form.get("day"), date[2])) {
                    found.add(row);
                }
            }
            Collections.sort(found, (a, b) -> a.optString("time").compareTo(b.optString("time")));
            return data(name, new JSONArray(found));
        };
    }

    private static boolean matches(String asked, String stored) {
        return asked == null || asked.isEmpty() || Integer.parseInt(asked) == Integer.parseInt(stored);
    }

    private static JSONObject data(String name, JSONArray list) throws JSONException {
        return StandInServer.result("1", "").put("data", new JSONObject().put(name, list));
    }
}
