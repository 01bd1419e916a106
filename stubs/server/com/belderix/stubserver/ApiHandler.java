// Stand-in for the bookcity api of the book server: POST /api, the call named by the "tag" form
// field, answered from the books of data/iyd_books.json.
package com.belderix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * tag 201: {"book":{...}} of the bookId (404 when unknown); tag 205: {"data":[{resourceId,
 * isMemberBook}]} of the comma-joined resourceIds that are known.
 */
class ApiHandler implements HttpHandler {

    private static final String[] BOOK_KEYS = {"bookName", "bookAuthor", "summary", "incipit", "previewUrl", "starLevel"};

    private final StubServer stub;

    ApiHandler(StubServer stub) {
        this.stub = stub;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        try {
            String tag = params.get("tag");
            if ("201".equals(tag)) {
                JSONObject book = findBook(params.get("bookId"));
                if (book == null) {
                    StubServer.sendText(exchange, 404, "application/json", "{\"error\":\"no such book\"}");
                    return;
                }
                JSONObject info = new JSONObject();
                for (String key : BOOK_KEYS) {
                    info.put(key, book.get(key));
                }
                StubServer.sendText(exchange, 200, "application/json", new JSONObject().put("book", info).toString());
            } else if ("205".equals(tag)) {
                JSONArray data = new JSONArray();
                for (String id : params.get("resourceIds").split(",")) {
                    JSONObject book = findBook(id);
                    if (book != null) {
                        data.put(new JSONObject().put("resourceId", id).put("isMemberBook", book.optBoolean("isMemberBook")));
                    }
                }
                StubServer.sendText(exchange, 200, "application/json", new JSONObject().put("data", data).toString());
            } else {
                StubServer.sendText(exchange, 400, "application/json", "{\"error\":\"unknown tag\"}");
            }
        } catch (JSONException e) {
            StubServer.sendText(exchange, 500, "text/plain", e.toString());
        }
    }

    /**
     * The book of data/iyd_books.json with this bookId, or null.
     */
    private JSONObject findBook(String bookId) throws IOException, JSONException {
        JSONArray books = books(stub);
        for (int i = 0; i < books.length(); i++) {
            if (books.getJSONObject(i).getString("bookId").equals(bookId)) {
                return books.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONArray books(StubServer stub) throws IOException, JSONException {
        String text = stub.readData("iyd_books.json");
        return text == null ? new JSONArray() : new JSONObject(text).getJSONArray("books");
    }
}
