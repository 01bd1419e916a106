// Stand-in for the web pages of the book server: GET /bindmobile serves data/pages/bindmobile.html;
// GET /endpage?keyWord=... lists the books of data/iyd_books.json by the keyword's author.
package com.belderix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The end page's keyWord is the Base64 of "name;author" (either part may be missing).
 */
class PageHandler implements HttpHandler {

    private final StubServer stub;

    PageHandler(StubServer stub) {
        this.stub = stub;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/bindmobile")) {
            String page = stub.readData("pages/bindmobile.html");
            StubServer.sendText(exchange, page == null ? 404 : 200, "text/html", page == null ? "not found" : page);
            return;
        }
        String keyWord = StubServer.params(exchange).get("keyWord");
        String text = keyWord == null || keyWord.isEmpty() ? ""
                : new String(Base64.getDecoder().decode(keyWord), StandardCharsets.UTF_8);
        String author = text.substring(text.indexOf(';') + 1);
        StringBuilder html = new StringBuilder("<html><body><h1>").append(text).append("</h1><ul>");
        try {
            JSONArray books = ApiHandler.books(stub);
            for (int i = 0; i < books.length(); i++) {
                if (!author.isEmpty() && author.equals(books.getJSONObject(i).optString("bookAuthor"))) {
                    html.append("<li>").append(books.getJSONObject(i).optString("bookName")).append("</li>");
                }
            }
        } catch (JSONException e) {
            StubServer.sendText(exchange, 500, "text/plain", e.toString());
            return;
        }
        StubServer.sendText(exchange, 200, "text/html", html.append("</ul></body></html>").toString());
    }
}
