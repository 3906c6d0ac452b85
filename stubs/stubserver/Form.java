/*
 * Part of the stand-in platform server (see StubServer): the fields of one request, from its query
 * string and from its body, url-encoded or multipart (loopj sends files as multipart/form-data).
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Form {
    public final Map<String, String> query = new LinkedHashMap<>();
    public final Map<String, String> fields = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();

    public static class Upload {
        public final String filename;
        public final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    static Form read(HttpExchange ex) throws IOException {
        Form f = new Form();
        urlEncoded(ex.getRequestURI().getRawQuery(), f.query);
        f.fields.putAll(f.query);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            f.multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else {
            urlEncoded(new String(body, StandardCharsets.UTF_8), f.fields);
        }
        return f;
    }

    /** The text fields as a JSON object of strings. */
    JsonObject json() {
        JsonObject o = new JsonObject();
        fields.forEach(o::addProperty);
        return o;
    }

    private static void urlEncoded(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(StubServer.decode(pair.substring(0, eq)), StubServer.decode(pair.substring(eq + 1)));
            }
        }
    }

    private void multipart(byte[] body, String boundary) {
        // ISO-8859-1 keeps one char per byte, so the parts' bytes come back unchanged.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (filename != null) {
                files.put(name, new Upload(new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), bytes));
            } else if (name != null) {
                fields.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String name) {
        String mark = " " + name + "=\"";
        int i = headers.indexOf(mark);
        if (i < 0) {
            mark = ";" + name + "=\"";
            i = headers.indexOf(mark);
        }
        return i < 0 ? null : headers.substring(i + mark.length(), headers.indexOf('"', i + mark.length()));
    }
}
