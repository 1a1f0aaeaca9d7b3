// Stand-in for the app's back-end server, which can't be had here: a small HTTP server (the JDK's
// HttpServer and Gson) that answers every call of GetDataService on the paths and in the form the
// interface declares. It loads users, tickets and notifications from a JSON data file, keeps its
// state in memory, "sends" each OTP by printing it, checks the md5 sign of every update and stores
// the changes. Run on its own: BackendServer [data.json [port]].
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class BackendServer {
    public static final String DEFAULT_DATA = "stubs/server/data.json";
    /** The string fields of a ticket; each is sent, "" when the ticket has no value. */
    private static final String[] TICKET_FIELDS = {"ticket_type", "detail", "alarm_name", "alarm_occured_time",
            "wizard_otdr_reading", "wizard_optical_power_reading_final", "olt_location", "alarm_category", "dstrict",
            "panchayat", "closed_time", "ticket_id", "resource_location", "point_asset_code", "alarm_severity",
            "bin_type", "zone", "additional_info", "link_failure", "block", "state", "updated_by_team_status",
            "ont_status", "ont_reason", "remarks", "status_on", "team_name", "name", "mobile", "designation",
            "forwarded_on", "root_cause_tkt"};
    private static final String[] PHOTOS = {"optical_img", "otdr_img", "img_before_dig", "img_after_dig",
            "img_splicing_dig", "img_after_close", "optical_img_final"};

    private final HttpServer http;
    private final File imageDir;
    private final JsonObject data;
    private final Map<String, String> sentOtps = new HashMap<>();
    private final Map<String, String> deviceTokens = new HashMap<>();
    private final Map<String, Map<String, byte[]>> photos = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public BackendServer(File dataFile, int port) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        imageDir = new File(dataFile.getParentFile(), "images");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(new File(args.length > 0 ? args[0] : DEFAULT_DATA),
                args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving on " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last OTP "sent" to a number, as the SMS printed it. */
    public synchronized String sentOtp(String mobile) {
        return sentOtps.get(mobile);
    }

    /** The device token that the last right OTP of a number came with. */
    public synchronized String deviceToken(String mobile) {
        return deviceTokens.get(mobile);
    }

    /** A ticket of any kind as the server holds it now, or null. */
    public synchronized JsonObject ticket(String ticketId) {
        for (String list : new String[]{"nms_tickets", "local_tickets", "forwarded_tickets"}) {
            JsonObject t = find(list, "ticket_id", ticketId);
            if (t != null) return t;
        }
        return null;
    }

    /** The photos of a fiber maintenance submission, decoded, by their field names. */
    public synchronized Map<String, byte[]> photos(String ticketId) {
        return photos.get(ticketId);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/images/")) {
                File image = new File(imageDir, path.substring("/images/".length()));
                if (image.getParentFile().equals(imageDir) && image.isFile()) {
                    send(ex, 200, "image/png", Files.readAllBytes(image.toPath()));
                } else {
                    send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            Map<String, String> body = form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            JsonObject reply;
            synchronized (this) {
                reply = answer(path.substring(1), query, body);
            }
            if (reply == null) {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String call, Map<String, String> query, Map<String, String> body) {
        String site = query.get("site_id");
        switch (call) {
            case "user_check": return userCheck(body.get("mobile"));
            case "otp_check": return otpCheck(body.get("mobile"), body.get("otp"), body.get("device_id"));
            case "login_check": return loginCheck(body.get("mobile"));
            case "nms_tt": return tickets("nms_tickets", site, t -> !"2".equals(str(t, "updated_by_team_status")));
            case "nms_tt_attended": return tickets("nms_tickets", site, t -> "2".equals(str(t, "updated_by_team_status")));
            case "local_tt": return tickets("local_tickets", site, t -> !"2".equals(str(t, "updated_by_team_status")));
            case "local_tt_closed": return tickets("local_tickets", site, t -> "2".equals(str(t, "updated_by_team_status")));
            case "local_tt_forwarded": return tickets("forwarded_tickets", site, t -> true);
            case "notification": return notifications(site);
            case "nms_tt_update": return update("nms_tickets", body, false);
            case "nms_tt_attend": return update("nms_tickets", body, true);
            case "local_tt_update": return update("local_tickets", body, false);
            default: return null;
        }
    }

    private JsonObject userCheck(String mobile) {
        JsonObject reply = new JsonObject();
        if (find("users", "mobile", mobile) == null) {
            reply.addProperty("response", "You are not a valid user");
            return reply;
        }
        String otp = String.format("%06d", random.nextInt(1000000));
        sentOtps.put(mobile, otp);
        System.out.println("SMS to " + mobile + ": your OTP is " + otp);
        reply.addProperty("response", "Success");
        reply.addProperty("mobile", mobile);
        return reply;
    }

    private JsonObject otpCheck(String mobile, String otp, String deviceId) {
        String sent = sentOtps.get(mobile);
        if (sent == null || !sent.equals(otp)) {
            JsonObject reply = new JsonObject();
            reply.addProperty("response", "Invalid Pin");
            return reply;
        }
        deviceTokens.put(mobile, deviceId);
        return profile(find("users", "mobile", mobile));
    }

    private JsonObject loginCheck(String mobile) {
        JsonObject reply = new JsonObject();
        if (mobile == null || !mobile.matches("[0-9]{10}")) {
            reply.addProperty("response", "Invalid Mobile No");
            return reply;
        }
        JsonObject user = find("users", "mobile", mobile);
        if (user == null) {
            reply.addProperty("response", "You are not a valid user");
            return reply;
        }
        return profile(user);
    }

    private JsonObject profile(JsonObject user) {
        JsonObject reply = new JsonObject();
        reply.addProperty("response", "Ok");
        JsonObject profile = user.deepCopy();
        profile.remove("mobile");
        reply.add("data", profile);
        return reply;
    }

    private JsonObject tickets(String list, String site, Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "site_id").equals(site) && keep.test(t)) {
                JsonObject sent = new JsonObject();
                for (String field : TICKET_FIELDS) sent.addProperty(field, str(t, field));
                out.add(sent);
            }
        }
        JsonObject reply = code("1", out.size() + " tickets");
        reply.add("NmdticketList", out);
        return reply;
    }

    private JsonObject notifications(String site) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, "site_id").equals(site)) found.add(n);
        }
        found.sort(Comparator.comparing((JsonObject n) -> str(n, "time")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject n : found) {
            JsonObject sent = new JsonObject();
            for (String field : new String[]{"table_id", "title", "time", "message"}) sent.addProperty(field, str(n, field));
            String image = str(n, "image");
            sent.addProperty("image", image.equals("No image") ? image : baseUrl() + "images/" + image);
            out.add(sent);
        }
        JsonObject reply = new JsonObject();
        reply.add("Notification_List", out);
        return reply;
    }

    /** An update, signed with the md5 of its text; status_flag "1" updates the ticket, "2" attends it. */
    private JsonObject update(String list, Map<String, String> body, boolean fiberReport) {
        String text = body.get("data");
        if (text == null || !md5(text).equals(body.get("sign"))) return code("0", "Sign does not match the data");
        JsonObject d = new JsonParser().parse(text).getAsJsonObject().getAsJsonObject("data");
        JsonObject t = find(list, "ticket_id", str(d, "ticket_id"));
        if (t == null || !str(t, "site_id").equals(str(d, "site_id"))) return code("0", "No such ticket at this site");
        String flag = str(d, "status_flag");
        if (!flag.equals("1") && !flag.equals("2")) return code("0", "Unknown status_flag");
        if (fiberReport) {
            Map<String, byte[]> decoded = new HashMap<>();
            try {
                for (String photo : PHOTOS) decoded.put(photo, Base64.getDecoder().decode(str(d, photo)));
            } catch (IllegalArgumentException e) {
                return code("0", "A photo is not Base64");
            }
            photos.put(str(d, "ticket_id"), decoded);
            for (String key : d.keySet()) {
                if (!Arrays.asList(PHOTOS).contains(key)) t.add("report_" + key, d.get(key));
            }
            t.addProperty("wizard_optical_power_reading_final", str(d, "optical_power_reading_final"));
            t.addProperty("wizard_otdr_reading", str(d, "otdr_reading"));
            t.addProperty("ont_status", "Down");
            t.addProperty("ont_reason", "Optical Power Issue");
        } else {
            t.addProperty("ont_status", str(d, "ont_status"));
            t.addProperty("ont_reason", str(d, "ont_reason"));
        }
        t.addProperty("remarks", str(d, "remarks"));
        t.addProperty("status_on", str(d, "created_on"));
        t.addProperty("updated_by_team_status", flag);
        t.addProperty("updated_by_mobile", str(d, "mobile"));
        if (flag.equals("2")) {
            JsonObject user = find("users", "id", str(d, "status_update_by_id"));
            t.addProperty("name", user == null ? "" : str(user, "name"));
            t.addProperty("mobile", str(d, "mobile"));
            t.addProperty("closed_time", str(d, "created_on"));
        }
        return code("1", flag.equals("2") ? "Attended" : "Updated");
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject code(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("responseCode", code);
        reply.addProperty("responseMessage", message);
        return reply;
    }

    /** The md5 of the text as the app signs it: lower-case hex of 32 digits. */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.US_ASCII));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return values;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
