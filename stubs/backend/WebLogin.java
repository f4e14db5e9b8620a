// Stand-in for the web log-in page of the chat service (host webchat.example): a form that checks the
// password, sets the cookie "token" and goes on to /app, where the app's web-view log-in takes the token.
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class WebLogin {

    static boolean handle(Http h) throws Exception {
        String path = h.seg.length == 0 ? "" : h.seg[0];
        if (h.method.equals("GET") && path.equals("login")) {
            page(h, 200, "<form method=\"post\" action=\"/login\"><input name=\"username\"/>"
                    + "<input name=\"password\" type=\"password\"/><button type=\"submit\">Sign in</button></form>");
        } else if (h.method.equals("POST") && path.equals("login")) {
            Map<String, String> form = new HashMap<>();
            for (String kv : new String(h.raw, StandardCharsets.UTF_8).split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) form.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            State st = State.get();
            String token = null;
            synchronized (st) {
                State.User u = st.userByUsername(String.valueOf(form.get("username")));
                if (u != null && u.active && u.password.equals(form.get("password"))) token = st.issueToken(u);
            }
            if (token == null) {
                page(h, 401, "<p>Wrong user name or password</p><a href=\"/login\">Try again</a>");
                return true;
            }
            h.ex.getResponseHeaders().add("Set-Cookie", "token=" + token + "; Path=/; Secure");
            h.ex.getResponseHeaders().set("Location", "https://webchat.example/app");
            h.send(302, "text/html; charset=utf-8", new byte[0]);
        } else if (h.method.equals("GET") && path.equals("app")) {
            page(h, 200, "<p>Signed in</p>");
        } else if (h.method.equals("GET") && path.isEmpty()) {
            page(h, 200, "<a href=\"/login\">Sign in</a>");
        } else {
            return false;
        }
        return true;
    }

    private static void page(Http h, int status, String body) throws Exception {
        h.send(status, "text/html; charset=utf-8",
                ("<!DOCTYPE html><html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
