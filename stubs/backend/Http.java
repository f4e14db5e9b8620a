// Stand-in for the chat service's back end: one HTTP exchange (path, query, JSON or multipart body, token's
// user) and the JSON answers, shared by the REST handlers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

class Http {

    /** Ends a handler with an error status; the body is {"message": text}. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    final HttpExchange ex;
    final String method;
    final String[] seg;                 // path segments, "/api/rooms/r1" -> ["api","rooms","r1"]
    final Map<String, String> query = new LinkedHashMap<>();
    byte[] raw;
    private JsonObject json;

    Http(HttpExchange ex) throws IOException {
        this.ex = ex;
        method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getRawPath();
        String p = path.replaceAll("^/+|/+$", "");
        seg = p.isEmpty() ? new String[0] : p.split("/+");
        for (int i = 0; i < seg.length; i++) seg[i] = URLDecoder.decode(seg[i], "UTF-8");
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                query.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        raw = readAll(ex.getRequestBody());
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    String host() {
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null) return "";
        int i = h.indexOf(':');
        return (i < 0 ? h : h.substring(0, i)).toLowerCase();
    }

    String q(String name) {
        String v = query.get(name);
        return v == null ? "" : v;
    }

    boolean is(String m, String... pattern) {
        if (!method.equals(m) || seg.length != pattern.length) return false;
        for (int i = 0; i < pattern.length; i++) {
            if (!pattern[i].equals("*") && !pattern[i].equals(seg[i])) return false;
        }
        return true;
    }

    JsonObject body() {
        if (json == null) {
            String s = new String(raw, StandardCharsets.UTF_8).trim();
            JsonElement e = s.isEmpty() ? null : new JsonParser().parse(s);
            json = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
        return json;
    }

    String str(String name) {
        JsonElement e = body().get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * The user of the request's token (header Authorization, "Bearer " optional); 401 otherwise. The user works in
     * the organisation whose sub-domain the request is sent to.
     */
    State.User user() {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        State.User u = State.get().userByToken(auth);
        if (u == null || !u.active) throw new Fail(401, "Unauthorized");
        State.get().enter(u, host());
        return u;
    }

    void send(int status, JsonElement body) throws IOException {
        byte[] b = (body == null ? JsonNull.INSTANCE : body).toString().getBytes(StandardCharsets.UTF_8);
        send(status, "application/json; charset=utf-8", b);
    }

    void send(int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        }
        ex.close();
    }

    // ---- JSON building ----

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object x : (Iterable<?>) v) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    // ---- time: ISO-8601 UTC with milliseconds, as the app parses it ----

    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /** Reads a time given as ISO-8601 (with or without millis/zone), "yyyy-MM-dd HH:mm:ss" (UTC) or millis; -1 if none. */
    static long parseTime(String s) {
        if (s == null || s.trim().isEmpty()) return -1;
        s = s.trim();
        if (s.matches("\\d{10,}")) return Long.parseLong(s);
        String t = s.replace(' ', 'T').replaceAll("Z$", "");
        t = t.replaceAll("([+-]\\d\\d):?(\\d\\d)$", "");
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setLenient(false);
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                if (t.length() == p.replace("'", "").length()) return f.parse(t).getTime();
            } catch (Exception ignored) {
            }
        }
        return -1;
    }
}
