// Stand-in for the cartoon book server: answers a book's chapter list from the data folder.
package com.belderix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * GET /cartoon/chapters?bookId=X: data/cartoon/X.json ({name, source, chapters: [{id, name, order,
 * purchased}]}), each chapter given the sorted names of its page images under
 * data/files/cartoon/X/<chapter id>/ (served by /files/). 404 for an unknown book.
 */
class CartoonHandler implements HttpHandler {

    private final StubServer stub;

    CartoonHandler(StubServer stub) {
        this.stub = stub;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String bookId = StubServer.params(exchange).get("bookId");
        String text = bookId == null || !bookId.matches("[\\w-]+") ? null : stub.readData("cartoon/" + bookId + ".json");
        if (text == null) {
            StubServer.sendText(exchange, 404, "text/plain", "no such book");
            return;
        }
        try {
            StubServer.sendText(exchange, 200, "application/json", addPages(bookId, new JSONObject(text)));
        } catch (JSONException e) {
            StubServer.sendText(exchange, 500, "text/plain", e.getMessage());
        }
    }

    private String addPages(String bookId, JSONObject book) throws JSONException {
        JSONArray chapters = book.getJSONArray("chapters");
        for (int i = 0; i < chapters.length(); i++) {
            JSONObject chapter = chapters.getJSONObject(i);
            String[] names = new File(stub.dataDir(), "files/cartoon/" + bookId + "/" + chapter.getString("id")).list();
            names = names == null ? new String[0] : names;
            Arrays.sort(names);
            chapter.put("pages", new JSONArray(Arrays.asList(names)));
        }
        return book.toString();
    }
}
