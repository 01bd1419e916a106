// Stand-in for the server's search calls: keyword suggestions, play words and the results page,
// each computed from the data folder's search.json.
package com.belderix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET /playword: {"keywordextend": the play words}. GET /search/keyword?key=k: {"keywordList": the
 * book names containing k}. GET /search?key=base64(k): an HTML page of the books whose name
 * contains k. 404 when search.json is missing.
 */
class SearchHandler implements HttpHandler {

    private final StubServer stub;

    SearchHandler(StubServer stub) {
        this.stub = stub;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String json = stub.readData("search.json");
        if (json == null) {
            StubServer.sendText(exchange, 404, "text/plain", "no search data");
            return;
        }
        try {
            JSONObject data = new JSONObject(json);
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/playword")) {
                JSONObject answer = new JSONObject().put("keywordextend", data.getJSONArray("playwords"));
                StubServer.sendText(exchange, 200, "application/json", answer.toString());
                return;
            }
            String key = StubServer.params(exchange).get("key");
            key = key == null ? "" : key;
            boolean suggest = path.startsWith("/search/keyword");
            if (!suggest) {
                key = new String(Base64.getDecoder().decode(key), StandardCharsets.UTF_8);
            }
            JSONArray books = data.getJSONArray("books");
            JSONArray names = new JSONArray();
            StringBuilder html = new StringBuilder("<html><body><h1>" + escape(key) + "</h1><ul>");
            for (int i = 0; i < books.length(); i++) {
                JSONObject book = books.getJSONObject(i);
                String name = book.getString("bookName");
                if (key.length() > 0 && name.contains(key)) {
                    names.put(name);
                    html.append("<li>").append(escape(name)).append(" - ")
                            .append(escape(book.optString("author"))).append("</li>");
                }
            }
            if (suggest) {
                StubServer.sendText(exchange, 200, "application/json",
                        new JSONObject().put("keywordList", names).toString());
            } else {
                html.append(names.length() == 0 ? "</ul><p>No books found.</p>" : "</ul>");
                StubServer.sendText(exchange, 200, "text/html", html.append("</body></html>").toString());
            }
        } catch (JSONException | IllegalArgumentException e) {
            StubServer.sendText(exchange, 500, "text/plain", e.toString());
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
