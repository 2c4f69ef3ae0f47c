// Stands in for the app's back end: a local HTTP server over data.json for the tests and the start command.
package net.sylarix.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {

    public record Mail(String to, String subject, String body) {}

    private final HttpServer server;
    private final JSONArray events;
    private final JSONArray registrations;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<Long, JSONObject> files = new HashMap<>();
    private final Map<Long, List<JSONObject>> eventFiles = new HashMap<>();
    private final Map<String, Set<Long>> images = new HashMap<>();
    private final Set<Long> videos = new HashSet<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final List<Mail> outbox = new ArrayList<>();

    private Backend(int port) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(read("data.json"), StandardCharsets.UTF_8));
        events = data.getJSONArray("events");
        registrations = data.getJSONArray("registrations");
        JSONArray u = data.getJSONArray("users");
        for (int i = 0; i < u.length(); i++) users.put(u.getJSONObject(i).getString("email"), u.getJSONObject(i));
        for (int i = 0; i < events.length(); i++) index(events.getJSONObject(i));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free one. */
    public static Backend start(int port) throws IOException {
        try {
            return new Backend(port);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Mail> outbox() {
        return new ArrayList<>(outbox);
    }

    public synchronized String pushToken(String email) {
        return pushTokens.get(email);
    }

    public synchronized String apiTokenFor(String email) {
        return users.containsKey(email) ? users.get(email).optString("api_token") : null;
    }

    private void index(JSONObject e) throws JSONException {
        image("event", e);
        image("category", e.optJSONObject("category"));
        image("contact", e.optJSONObject("contact"));
        if (e.optJSONObject("location") != null) image("country", e.getJSONObject("location").optJSONObject("country"));
        List<JSONObject> list = new ArrayList<>();
        JSONArray a = e.getJSONArray("event_files");
        for (int i = 0; i < a.length(); i++) list.add(a.getJSONObject(i));
        list.sort(Comparator.comparingInt(f -> f.optInt("position")));
        list.replaceAll(f -> f.optJSONObject("file"));
        a = e.getJSONArray("presentations");
        for (int i = 0; i < a.length(); i++) {
            JSONArray f = a.getJSONObject(i).getJSONArray("files");
            for (int j = 0; j < f.length(); j++) list.add(f.getJSONObject(j));
            JSONArray s = a.getJSONObject(i).getJSONArray("speakers");
            for (int j = 0; j < s.length(); j++) image("speaker", s.getJSONObject(j));
        }
        for (JSONObject f : list) {
            files.put(f.getLong("id"), f);
            image("file", f);
        }
        eventFiles.put(e.getLong("id"), list);
        a = e.getJSONArray("sponsors");
        for (int i = 0; i < a.length(); i++) image("sponsor", a.getJSONObject(i).getJSONObject("sponsor"));
        a = e.getJSONArray("videos");
        for (int i = 0; i < a.length(); i++) videos.add(a.getJSONObject(i).getLong("id"));
    }

    private void image(String kind, JSONObject item) {
        if (item != null) images.computeIfAbsent(kind, k -> new HashSet<>()).add(item.optLong("id"));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object out;
        String type = "application/json; charset=utf-8";
        try {
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String[] p = (ex.getRequestURI().getPath() + "/-/-/-/-").split("/");
            JSONObject user = null;
            for (JSONObject u : users.values()) {
                if (!u.getString("api_token").isEmpty() && u.getString("api_token").equals(q.get("api_token"))) user = u;
            }
            String email = q.getOrDefault("email", "");
            long id = number(p[4]);
            switch (p[1] + "/" + p[2] + "/" + p[3]) {
                case "api/v1/events":
                    out = events;
                    break;
                case "api/v1/my-events":
                    if (user == null) {
                        code = 401;
                        out = answer(false, "Nicht angemeldet.");
                        break;
                    }
                    JSONArray mine = new JSONArray();
                    for (int i = 0; i < registrations.length(); i++) {
                        JSONObject r = registrations.getJSONObject(i);
                        if (!r.getString("email").equals(user.getString("email"))) continue;
                        for (int j = 0; j < events.length(); j++) {
                            if (events.getJSONObject(j).getLong("id") == r.getLong("event_id"))
                                mine.put(new JSONObject(r.toString()).put("event", events.getJSONObject(j)));
                        }
                    }
                    out = mine;
                    break;
                case "api/v1/login":
                    out = users.containsKey(email) ? login(users.get(email)) : answer(false, "Unbekannte E-Mail-Adresse.");
                    break;
                case "api/v1/register":
                    String name = q.getOrDefault("name", ""), password = q.getOrDefault("password", "");
                    if (name.isBlank() || email.isBlank() || password.isEmpty()) {
                        out = answer(false, "Bitte alle Felder ausfüllen.");
                    } else if (!password.equals(q.get("password_confirmation"))) {
                        out = answer(false, "Die Passwörter stimmen nicht überein.");
                    } else if (users.containsKey(email)) {
                        out = answer(false, "Diese E-Mail-Adresse ist bereits registriert.");
                    } else {
                        JSONObject u = new JSONObject().put("name", name).put("email", email)
                                .put("password", password).put("api_token", UUID.randomUUID().toString());
                        users.put(email, u);
                        out = login(u);
                    }
                    break;
                case "api/v1/password":
                    if (users.containsKey(email) && p[4].equals("email")) {
                        outbox.add(new Mail(email, "Passwort zurücksetzen", "Über diesen Link setzen Sie Ihr Passwort zurück: "
                                + baseUrl() + "password/reset/" + UUID.randomUUID()));
                        out = answer(true, "Wir haben Ihnen einen Link zum Zurücksetzen gesendet.");
                    } else {
                        out = answer(false, "Unbekannte E-Mail-Adresse.");
                    }
                    break;
                case "api/v1/update-token":
                    if (user == null) {
                        code = 401;
                        out = answer(false, "Nicht angemeldet.");
                    } else {
                        pushTokens.put(user.getString("email"), p[4]);
                        out = answer(true, "Token gespeichert.");
                    }
                    break;
                case "api/v1/request":
                case "api/v1/request-all":
                    List<JSONObject> list = p[3].equals("request") ? (files.containsKey(id) ? List.of(files.get(id)) : null) : eventFiles.get(id);
                    if (user == null || list == null) {
                        out = answer(false, "Die E-Mail konnte nicht gesendet werden.");
                        break;
                    }
                    StringBuilder body = new StringBuilder();
                    for (JSONObject f : list) body.append(f.getString("name")).append(": ").append(baseUrl()).append("api/v1/download/").append(f.getLong("id")).append('\n');
                    outbox.add(new Mail(user.getString("email"), "Ihre angeforderten Dateien", body.toString()));
                    out = answer(true, "Die E-Mail wurde gesendet.");
                    break;
                case "api/v1/download":
                    if (user == null) {
                        code = 401;
                        out = answer(false, "Nicht angemeldet.");
                    } else if (!files.containsKey(id)) {
                        code = 404;
                        out = answer(false, "Datei nicht gefunden.");
                    } else {
                        type = "application/pdf";
                        out = read("sample.pdf");
                    }
                    break;
                case "api/v1/image":
                    long item = number(p[5]);
                    if (images.getOrDefault(p[4], Set.of()).contains(item)) {
                        type = "image/png";
                        out = read(p[4] + ".png");
                    } else {
                        code = 404;
                        out = answer(false, "Bild nicht gefunden.");
                    }
                    break;
                case "api/v2/videotoken":
                    if (user == null) {
                        code = 401;
                        out = answer(false, "Nicht angemeldet.");
                    } else if (!videos.contains(id)) {
                        code = 404;
                        out = answer(false, "Video nicht gefunden.");
                    } else {
                        out = answer(true, null).put("token", UUID.randomUUID().toString());
                    }
                    break;
                default:
                    code = 404;
                    out = answer(false, "Nicht gefunden.");
            }
        } catch (JSONException e) {
            code = 500;
            out = "{\"success\":false}";
        }
        byte[] bytes = out instanceof byte[] ? (byte[]) out : out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(bytes);
        }
    }

    private static JSONObject answer(boolean success, String message) throws JSONException {
        return new JSONObject().put("success", success).put("message", message);
    }

    private static JSONObject login(JSONObject u) throws JSONException {
        return answer(true, null).put("user", new JSONObject().put("api_token", u.getString("api_token")));
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        for (String kv : s == null ? new String[0] : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static byte[] read(String name) throws IOException {
        return Backend.class.getResourceAsStream("/net/sylarix/backend/" + name).readAllBytes();
    }
}
