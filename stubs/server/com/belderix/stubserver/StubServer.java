// Stand-in for the book and app-center server: a small HTTP server on 127.0.0.1 that computes
// every answer from the files of its data folder.
package com.belderix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * One server per JVM class loader, started on a free port; start() also points the app's
 * iyd.server setting at it. Each part of the app adds its calls as a context below.
 */
public class StubServer {

    private static StubServer instance;

    private final HttpServer server;

    private volatile File dataDir;

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/files/", new FileHandler(this));
        server.createContext("/api", new ApiHandler(this));
        server.createContext("/bindmobile", new PageHandler(this));
        server.createContext("/endpage", new PageHandler(this));
        server.createContext("/search", new SearchHandler(this));
        server.createContext("/playword", new SearchHandler(this));
        server.createContext("/cartoon/chapters", new CartoonHandler(this));
        server.createContext("/amusement/", new AmusementHandler(this));
        server.createContext("/chapter/", new ChapterHandler(this));
        server.start();
    }

    /**
     * Starts the server once and serves dataDir from now on.
     */
    public static synchronized StubServer start(File dataDir) throws IOException {
        if (instance == null) {
            instance = new StubServer();
            System.setProperty("iyd.server", instance.baseUrl());
        }
        instance.dataDir = dataDir;
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public File dataDir() {
        return dataDir;
    }

    /**
     * A file of the data folder as text, or null when it is missing.
     */
    public String readData(String name) throws IOException {
        File file = new File(dataDir, name);
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    /**
     * The query and form parameters of a request.
     */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            body.write(buffer, 0, len);
        }
        parse(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void parse(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    public static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void sendText(HttpExchange exchange, int code, String contentType, String body) throws IOException {
        send(exchange, code, contentType + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * GET /files/<path>: the file under the data folder's files/, 404 when missing.
     */
    static class FileHandler implements HttpHandler {

        private final StubServer stub;

        FileHandler(StubServer stub) {
            this.stub = stub;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath().substring("/files/".length());
            File root = new File(stub.dataDir, "files").getCanonicalFile();
            File file = new File(root, path).getCanonicalFile();
            if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
                sendText(exchange, 404, "text/plain", "not found");
                return;
            }
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        }
    }
}
