/*
 * Part of the stand-in for the app's servers (see BackendServer): the Qiniu storage the app
 * uploads to (QnManager, through the Qiniu SDK's form upload: a multipart POST to the upload host
 * with the fields token, key and file) and the media host that serves each stored file back at the
 * server's base URL followed by its key. Files are kept in memory. It is not Qiniu.
 */
package com.bribenix.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Uploads extends Filter {

    /** Stored files by key. */
    private final Map<String, byte[]> files = new HashMap<>();

    @Override
    public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String key = exchange.getRequestURI().getPath().substring(1);
        if ("POST".equals(exchange.getRequestMethod()) && type != null && type.startsWith("multipart/form-data")) {
            Map<String, byte[]> form = parseForm(exchange.getRequestBody().readAllBytes(),
                    type.substring(type.indexOf("boundary=") + 9));
            JsonObject reply = new JsonObject();
            // Only the presence of the token is checked here; Qiniu also verifies the token's
            // signature, scope and deadline and refuses an upload that fails.
            if (form.get("token") == null || form.get("file") == null) {
                reply.addProperty("error", form.get("token") == null ? "token not specified" : "file not specified");
                send(exchange, 400, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            // Without a key, Qiniu names the file by its hash; no caller here uploads without one.
            key = new String(form.get("key"), StandardCharsets.UTF_8);
            files.put(key, form.get("file"));
            reply.addProperty("key", key);
            send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        } else if ("GET".equals(exchange.getRequestMethod()) && files.containsKey(key)) {
            send(exchange, 200, "application/octet-stream", files.get(key));
        } else {
            chain.doFilter(exchange);
        }
    }

    @Override
    public String description() {
        return "Qiniu form upload and media downloads";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The fields of a multipart/form-data body by name (ISO-8859-1 keeps every byte as one char). */
    private static Map<String, byte[]> parseForm(byte[] body, String boundary) {
        Map<String, byte[]> form = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.replace("\"", "");
        for (String part : text.split(delimiter)) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headersEnd < 0 || name < 0 || name > headersEnd) {
                continue;
            }
            String value = part.substring(headersEnd + 4, part.lastIndexOf("\r\n"));
            form.put(part.substring(name + 6, part.indexOf('"', name + 6)), value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return form;
    }
}
