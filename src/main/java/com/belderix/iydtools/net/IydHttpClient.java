/*
 * Wraps okhttp: request sends a GET, or a form POST when params are given, and download streams a
 * response body into a file while reporting progress. Both enqueue the call on okhttp's own
 * threads, so every callback method runs off the main thread. Each request is tagged "<class
 * name>#<tag>", for example "com.a.B#list".
 */
package com.belderix.iydtools.net;

import com.belderix.iydtools.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The HTTP client of the app over okhttp: GET, or POST of form params, answered off the main
 * thread. The class and tag of a request name it.
 */
public class IydHttpClient {

    /**
     * One client serves every call, so connections and threads are pooled; it allows 15 s to
     * connect and 30 s between reads.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public void request(String url, Class<?> cls, String tag, HttpCallback callback) {
        request(url, cls, tag, null, callback);
    }

    public void requestWithParams(String url, Class<?> cls, String tag, Map<String, String> params, HttpCallback callback) {
        request(url, cls, tag, params, callback);
    }

    public void request(String url, Class<?> cls, String tag, Map<String, String> params, final HttpCallback callback) {
        Request.Builder builder = new Request.Builder().url(url).tag(cls.getName() + "#" + tag);
        // A null map means GET; an empty map still switches to POST, with an empty form.
        if (params != null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Form values cannot be null, so a null value is sent as an empty string.
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            builder.post(form.build());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // -1 marks a failure that has no HTTP status, such as a network error, a timeout
                // or a cancel.
                callback.onFailure(-1, e.getMessage(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as text before the status check, so error responses are
                // consumed too; the text is passed on only on success.
                String body = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    callback.onSuccess(response.code(), response, body);
                } else {
                    callback.onFailure(response.code(), response.message(), null);
                }
            }
        });
    }

    /**
     * Writes the body of url to the callback's target file, telling the progress on the way.
     * Cancelling the returned call stops it (the callback then gets onFailure).
     */
    public Call download(String url, Class<?> cls, String tag, Map<String, String> params, final FileDownloadCallback callback) {
        Request.Builder builder = new Request.Builder().url(url).tag(cls.getName() + "#" + tag);
        Call call = client.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(-1, e.getMessage(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response is closed unread, and no file is touched.
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onFailure(response.code(), response.message(), null);
                    return;
                }
                File file = new File(callback.targetPath);
                try {
                    // A 200 response whose stream breaks reaches onFailure with status 200 and the
                    // IOException, after the partial file is deleted.
                    writeBody(response.body(), file, callback);
                } catch (IOException e) {
                    file.delete();
                    callback.onFailure(response.code(), e.getMessage(), e);
                    return;
                }
                callback.onSuccess(response.code(), response, file);
            }
        });
        return call;
    }

    private static void writeBody(ResponseBody body, File file, FileDownloadCallback callback) throws IOException {
        // Parent folders are created first; the target file itself is overwritten, not appended
        // to.
        FileUtil.prepareFile(file.getAbsolutePath());
        // okhttp gives -1 when the length is unknown, and that value goes to onProgress as the
        // total.
        long total = body.contentLength();
        long current = 0;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                // Called once per read of up to 8192 bytes, so about 128 times for a 1 MB body.
                callback.onProgress(current, total);
            }
        } finally {
            out.close();
            body.close();
        }
    }
}
