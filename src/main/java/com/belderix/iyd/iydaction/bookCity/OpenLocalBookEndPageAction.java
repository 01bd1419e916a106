/*
 * Opens the end-of-book web page for a local book, adding a search keyword built from the book's
 * name and author. The book is loaded by primary key. Its name and author are joined as
 * "name;author", with the author taken from the record or, for .txt files, from a "作者：" line near
 * the start of the file. The joined text is passed to StringUtil.encodeKeyword with the
 * Base64.NO_WRAP flag and appended as keyWord. The URL is then handed on as an
 * OpenCustomWebviewEvent with the app's referrer.
 */
package com.belderix.iyd.iydaction.bookCity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.belderix.iyd.application.IydVenusApp;
import com.belderix.iydcore.dao.bookshelf.Book;
import com.belderix.iydcore.dao.bookshelf.BookDao;
import com.belderix.iydcore.event.bookcity.OpenCustomWebviewEvent;
import com.belderix.iydcore.event.bookcity.OpenLocalBookEndPageEvent;
import com.belderix.iyddata.data.DataType;
import com.belderix.iydtools.app.IydBaseAction;
import com.belderix.iydtools.net.NetUrls;
import com.belderix.iydtools.util.FileUtil;
import com.belderix.iydtools.util.AppInfo;
import com.belderix.iydtools.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OpenLocalBookEndPageAction extends IydBaseAction {

    public OpenLocalBookEndPageAction(Context context) {
        super(context);
    }

    public void onEventBackgroundThread(OpenLocalBookEndPageEvent event) {


        if (event.isValid()) {

            IydVenusApp app = (IydVenusApp) mIydApp;
            Book bookEntity = (Book) app.getDataManager().getDao(DataType.BOOK)
                    .querySingleData(BookDao.Properties.Id.eq(Long.valueOf(event.id)));
            // Starts from the plain end-page URL; if no book is found, the page opens without any
            // keyword.
            String endPageUrl = NetUrls.endPageUrl;
            if (bookEntity != null) {
                String postData = "";
                if (!TextUtils.isEmpty(bookEntity.getBookName())) {
                    // The semicolon follows only a non-empty name: name "Dune" and author
                    // "Herbert" give "Dune;Herbert", and with no name only the author is sent.
                    postData = bookEntity.getBookName() + ";";
                }
                String filePath = bookEntity.getFilePath();
                if (!TextUtils.isEmpty(bookEntity.getAuthor())) {
                    postData += bookEntity.getAuthor();
                } else {
                    // Only .txt files are scanned for an author when the record has none; other
                    // formats add nothing.
                    if (filePath != null && filePath.endsWith(".txt")) {
                        String author = getTxtAuthor(filePath);
                        if (!TextUtils.isEmpty(author)) {
                            postData += author;
                        }
                    }
                }
                String encodePostData = "";
                // With neither a name nor an author the keyword stays "", so the URL still ends
                // with an empty keyWord parameter.
                if (!TextUtils.isEmpty(postData)) {
                     encodePostData = StringUtil.encodeKeyword(postData, Base64.NO_WRAP);

                }
                AppInfo.logInfo("OLBEP","postData=" + postData);
                // Picks & or ? so the keyword joins any existing query string: "…/end?a=1" becomes
                // "…/end?a=1&keyWord=…".
                if (endPageUrl.contains("?")) {
                    endPageUrl += "&keyWord=" + encodePostData;
                } else {
                    endPageUrl += "?keyWord=" + encodePostData;
                }
            }

            mEventBus.post(new OpenCustomWebviewEvent(event.targetClass, endPageUrl,mIydApp.getRef()));
        }

    }

    private String getTxtAuthor(String filePath) {
        // The extension check repeats the caller's, so a path that is not .txt returns "" without
        // reading the file.
        if (filePath.endsWith(".txt")) {
            String author = "";
            // Only the head returned by readFileHead is searched, and the first line containing
            // the marker decides the result.
            String head = FileUtil.readFileHead(10, filePath);
            String lines[] = head.split("\n");
            Pattern pattern = Pattern.compile("作者：");
            for (String line : lines) {
                Matcher matcher = pattern.matcher(line);
                if (matcher.find()) {
                    // 3 is the length of "作者：". If the marker ends the line, rest is "", the split
                    // gives [""], and the author is "".
                    String rest = line.substring(line.indexOf("作者：") + 3);
                    // "\\s" splits on single whitespace characters, so "作者：Anon 2nd" yields
                    // "Anon", while "作者： Anon" splits into "" and "Anon" and yields "".
                    String words[] = rest.split("\\s");
                    if (words.length > 0) {
                        author = words[0];
                    }
                    return author;
                }
            }
            return author;
        } else {
            return "";
        }
    }

}
