/*
 * Part of the stand-in platform server (see StubServer): its data, held in memory. It starts from
 * the one data file seed.json (classpath /stubserver/seed.json), a JSON object of named lists and
 * sections, and the handlers' writes change it. Requests are served one at a time. Times that the
 * seed writes relative to the day the server starts become absolute dates as it loads. Beside the
 * data: the small helpers every area reads records, lists pages and builds replies with.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /** A seed time relative to the server's start day: "+1 08:30" is tomorrow 08:30:00, "-2" two days ago, "+0" today. */
    private static final Pattern RELATIVE = Pattern.compile("([+-]\\d+)( (\\d{2}:\\d{2}))?");

    private final JsonObject data;
    private final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, byte[]> fileBytes = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();

    Store() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) {
                throw new IOException("/stubserver/seed.json is not on the classpath");
            }
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        datesFromToday(data);
    }

    /**
     * A field whose name ends in time or date and whose value is relative (RELATIVE) becomes "yyyy-MM-dd HH:mm:ss"
     * ("yyyy-MM-dd" without a time of day), so that "today" and "tomorrow" filters find records whenever it runs.
     */
    private static void datesFromToday(JsonElement e) {
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(Store::datesFromToday);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                Matcher r = f.getValue().isJsonPrimitive() ? RELATIVE.matcher(f.getValue().getAsString()) : null;
                if (r != null && r.matches() && f.getKey().toLowerCase().matches(".*(time|date)")) {
                    LocalDate day = LocalDate.now().plusDays(Integer.parseInt(r.group(1)));
                    f.setValue(new JsonPrimitive(r.group(3) == null ? day.format(DAY) : day.format(DAY) + " " + r.group(3) + ":00"));
                } else {
                    datesFromToday(f.getValue());
                }
            }
        }
    }

    /** The named list, created empty when the seed has none. */
    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The named object section, created empty when the seed has none. */
    public JsonObject section(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonObject());
        }
        return data.getAsJsonObject(name);
    }

    /** The records of the named list. */
    public List<JsonObject> all(String list) {
        List<JsonObject> all = new ArrayList<>();
        list(list).forEach(e -> all.add(e.getAsJsonObject()));
        return all;
    }

    /** The records of the list whose field has this value (compared as text), in the list's order. */
    public List<JsonObject> where(String list, String field, Object value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : all(list)) {
            JsonElement v = o.get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) {
                found.add(o);
            }
        }
        return found;
    }

    /** The first record of the list whose field has this value (compared as text), or null. */
    public JsonObject find(String list, String field, Object value) {
        List<JsonObject> found = where(list, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** One more than the largest value of the field in the list. */
    public int nextId(String list, String field) {
        int max = 0;
        for (JsonElement e : list(list)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull()) {
                max = Math.max(max, v.getAsInt());
            }
        }
        return max + 1;
    }

    /** A new token for the user id (0 before login). */
    public String newToken(int userId) {
        String token = guid();
        tokens.put(token, userId);
        return token;
    }

    /** A fresh 32-letter id, as the platform gives files, receipts and drivers. */
    static String guid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The user id the token was given to, or null for an unknown token. */
    public Integer tokenUser(String token) {
        return tokens.get(token);
    }

    /**
     * "Sends" an SMS code to the phone number: a fresh four-digit code (the app takes four digits,
     * SmsCodeCheck), kept for the number and printed where a phone would show it. A test reads it
     * with lastSms.
     */
    public String sendSms(String mobile) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(mobile, code);
        System.out.println("[stand-in SMS] " + mobile + ": " + code);
        return code;
    }

    /** Whether the code is the last one sent to the number. */
    public boolean checkSms(String mobile, String code) {
        return code != null && code.equals(smsCodes.get(mobile));
    }

    /** The last code sent to the number, or null. */
    public String lastSms(String mobile) {
        return smsCodes.get(mobile);
    }

    // ---- helpers on records and replies ----

    /** The field as text; "" when the record or the field is missing or null (an object or list: its JSON). */
    static String text(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The number in the text; 0 when there is none. */
    static double number(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The field as a whole number; 0 when it is missing or not a number. */
    static int integer(JsonObject o, String field) {
        return (int) number(text(o, field));
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** Whether a value matches the filter asked: an empty filter (none sent) matches any. */
    static boolean matches(String asked, String value) {
        return empty(asked) || asked.equals(value);
    }

    /** Now, as the store writes times ("yyyy-MM-dd HH:mm:ss"). */
    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** A new object with those of the fields that the record has. */
    static JsonObject copy(JsonObject from, String... fields) {
        JsonObject to = new JsonObject();
        for (String f : fields) {
            if (from.has(f)) {
                to.add(f, from.get(f));
            }
        }
        return to;
    }

    /** Puts the record's fields into the reply, each as it is; null where the record (or the field) is missing. */
    static JsonObject put(JsonObject to, JsonObject from, String... fields) {
        for (String f : fields) {
            to.add(f, from == null ? null : from.get(f));
        }
        return to;
    }

    /**
     * One page of records, newest first (the largest idField first): those whose id is below `below` (the last id
     * shown; 0: from the newest), at most size of them.
     */
    static List<JsonObject> newest(List<JsonObject> records, String idField, long below, int size) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : records) {
            if (below <= 0 || (long) number(text(o, idField)) < below) {
                found.add(o);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject o) -> (long) number(text(o, idField))).reversed());
        return found.subList(0, Math.min(size, found.size()));
    }
}
