// Stand-in for the server's bookcity chapter calls: a book's name, its chapter list and a
// chapter's content, computed from the data folder's chapters/<bookId>.json.
package com.belderix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET /chapter/book?bookId=b: {bookId, bookName}. GET /chapter/list?bookId=b: {bookId, bookName,
 * isFinish, chapters: [{chapterId, chapterName, price, cdate}]}. GET
 * /chapter/content?bookId=b&chapterId=c: {bookId, bookName, chapterId, chapterName, content: the
 * chapter as an XHTML page of the text's lines}. 404 for an unknown book or chapter.
 */
class ChapterHandler implements HttpHandler {

    private final StubServer stub;

    ChapterHandler(StubServer stub) {
        this.stub = stub;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        String bookId = params.get("bookId");
        String json = bookId == null || !bookId.matches("[\\w-]+") ? null
                : stub.readData("chapters/" + bookId + ".json");
        if (json == null) {
            StubServer.sendText(exchange, 404, "text/plain", "no such book");
            return;
        }
        try {
            JSONObject book = new JSONObject(json);
            JSONObject answer = new JSONObject().put("bookId", bookId).put("bookName", book.getString("bookName"));
            JSONArray chapters = book.getJSONArray("chapters");
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/chapter/list")) {
                JSONArray list = new JSONArray();
                for (int i = 0; i < chapters.length(); i++) {
                    JSONObject chapter = new JSONObject(chapters.getJSONObject(i).toString());
                    chapter.remove("content");
                    list.put(chapter);
                }
                answer.put("isFinish", book.optBoolean("isFinish")).put("chapters", list);
            } else if (path.equals("/chapter/content")) {
                JSONObject chapter = null;
                for (int i = 0; i < chapters.length(); i++) {
                    if (chapters.getJSONObject(i).getString("chapterId").equals(params.get("chapterId"))) {
                        chapter = chapters.getJSONObject(i);
                    }
                }
                if (chapter == null) {
                    StubServer.sendText(exchange, 404, "text/plain", "no such chapter");
                    return;
                }
                String name = escape(chapter.getString("chapterName"));
                StringBuilder html = new StringBuilder("<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>")
                        .append(name).append("</title></head><body><h3>").append(name).append("</h3>");
                for (String line : chapter.optString("content").split("\n")) {
                    html.append("<p>").append(escape(line)).append("</p>");
                }
                answer.put("chapterId", chapter.getString("chapterId")).put("chapterName", chapter.getString("chapterName"))
                        .put("content", html.append("</body></html>").toString());
            } else if (!path.equals("/chapter/book")) {
                StubServer.sendText(exchange, 404, "text/plain", "unknown call");
                return;
            }
            StubServer.sendText(exchange, 200, "application/json", answer.toString());
        } catch (JSONException e) {
            StubServer.sendText(exchange, 500, "text/plain", "bad data: " + e.getMessage());
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
