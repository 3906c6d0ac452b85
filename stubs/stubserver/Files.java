/*
 * Part of the stand-in platform server (see StubServer): the file service. An upload of
 * "filedata" is kept in the Store (record in the "files" list, bytes in memory) and answered with
 * that record, under the upload's own "guid" field when one is sent (a receipt's, handed out by
 * appService.getReceiptUUID); /filestorage/<path or guid> gives the stored bytes back.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

class Files {

    static JsonObject upload(Store store, Form form) {
        Form.Upload up = form.files.get("filedata");
        if (up == null || up.bytes.length == 0) {
            return StubServer.fail(400, "没有收到上传的文件");
        }
        String given = form.fields.get("guid");
        String guid = !Store.empty(given) ? given : Store.guid();
        int dot = up.filename.lastIndexOf('.');
        String path = new SimpleDateFormat("yyyyMM").format(new Date()) + "/" + guid
                + (dot >= 0 ? up.filename.substring(dot) : "");
        JsonObject file = new JsonObject();
        file.addProperty("id", store.nextId("files", "id"));
        file.addProperty("guid", guid);
        file.addProperty("name", up.filename);
        file.addProperty("path", path);
        file.addProperty("size", up.bytes.length);
        file.addProperty("createTime", Store.now());
        store.list("files").add(file);
        store.fileBytes.put(path, up.bytes);
        TranMethods.fileArrived(store, file);
        return StubServer.ok(file);
    }

    static void serve(Store store, HttpExchange ex) throws IOException {
        String name = StubServer.decode(ex.getRequestURI().getRawPath().substring("/filestorage/".length()));
        JsonObject file = store.find("files", "path", name);
        if (file == null) {
            file = store.find("files", "guid", name);
        }
        byte[] bytes = file == null ? null : store.fileBytes.get(file.get("path").getAsString());
        if (bytes == null) {
            StubServer.notFound(ex, "没有这个文件: " + name);
            return;
        }
        String path = file.get("path").getAsString().toLowerCase();
        String type = path.endsWith(".png") ? "image/png"
                : path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        StubServer.send(ex, 200, type, bytes);
    }
}
