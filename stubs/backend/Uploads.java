// Stand-in for the chat service's back end: file uploads (POST /api/files/, multipart part "file") kept in
// State and served back at the URL the answer gives (GET /files/{id}/{name}).
package backend;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static backend.Http.o;

class Uploads {

    static boolean route(Http h, State st) throws Exception {
        if (!h.is("POST", "api", "files")) return false;
        h.user();
        String type = h.ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) throw new Http.Fail(400, "Bad Request");
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        State.StoredFile f = part(h.raw, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), "file");
        if (f == null) throw new Http.Fail(400, "Bad Request");
        f.id = State.newId();
        st.files.put(f.id, f);
        String url = "https://" + h.host() + "/files/" + f.id + "/" + java.net.URLEncoder.encode(f.name, "UTF-8").replace("+", "%20");
        int w = 0, hgt = 0;
        if (f.mimeType.startsWith("image/")) {
            try {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(f.data));
                if (img != null) {
                    w = img.getWidth();
                    hgt = img.getHeight();
                }
            } catch (Exception ignored) {
            }
        }
        h.send(200, o("fileUrl", url, "name", f.name, "size", f.data.length, "mimeType", f.mimeType,
                "thumbnailUrl", w > 0 ? url : "", "thumbnailWidth", w, "thumbnailHeight", hgt));
        return true;
    }

    static boolean serve(Http h) throws Exception {
        if (!h.method.equals("GET") || h.seg.length < 2) return false;
        State st = State.get();
        State.StoredFile f;
        synchronized (st) {
            f = st.files.get(h.seg[1]);
        }
        if (f == null) throw new Http.Fail(404, "Not Found");
        h.send(200, f.mimeType, f.data);
        return true;
    }

    /** The multipart part with the given name. */
    private static State.StoredFile part(byte[] raw, byte[] delim, String name) {
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            int next = indexOf(raw, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
                if (head.contains("name=\"" + name + "\"")) {
                    State.StoredFile f = new State.StoredFile();
                    f.name = attr(head, "filename", "file");
                    f.mimeType = "application/octet-stream";
                    for (String line : head.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) f.mimeType = line.substring(13).trim();
                    }
                    f.data = Arrays.copyOfRange(raw, headEnd + 4, next - 2);   // drop the CRLF before the delimiter
                    return f;
                }
            }
            pos = next;
        }
        return null;
    }

    private static String attr(String head, String attr, String dflt) {
        int i = head.indexOf(attr + "=\"");
        if (i < 0) return dflt;
        int j = head.indexOf('"', i + attr.length() + 2);
        String v = head.substring(i + attr.length() + 2, j).replaceAll(".*[/\\\\]", "");
        return v.isEmpty() ? dflt : v;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
