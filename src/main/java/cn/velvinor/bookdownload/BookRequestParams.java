package cn.velvinor.bookdownload;

import java.util.HashMap;
import java.util.Map;

/**
 * The form of the book info request to the bookcity api.
 */
public class BookRequestParams {

    // 书籍信息接口的 tag
    static final String TAG_BOOK_INFO = "201";

    public static Map<String, String> buildParams(String bookId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tag", TAG_BOOK_INFO);
        params.put("bookId", bookId);
        return params;
    }
}
