// Stand-in for Fast Android Networking's ANRequest and its multipart builder: the upload really goes
// out through OkHttp, progress and the JSON answer come back on the main looper.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ANRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;
    private final String url;
    private final Map<String, String> headers;
    private final Map<String, File> files;
    private final Priority priority;
    private UploadProgressListener uploadProgressListener;

    private ANRequest(MultiPartBuilder builder) {
        this.client = builder.client;
        this.url = builder.url;
        this.headers = builder.headers;
        this.files = builder.files;
        this.priority = builder.priority;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        this.uploadProgressListener = listener;
        return this;
    }

    /**
     * Sends the request; the answer's body is parsed as a JSON object.
     */
    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, File> part : files.entrySet()) {
            File file = part.getValue();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            body.addFormDataPart(part.getKey(), file.getName(),
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
        }
        Request.Builder request = new Request.Builder().url(url).post(new ProgressBody(body.build()));
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> listener.onError(new ANError(e)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() != null ? response.body().string() : "";
                if (!response.isSuccessful()) {
                    MAIN.post(() -> listener.onError(new ANError(response.code(), text)));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(text);
                    MAIN.post(() -> listener.onResponse(json));
                } catch (JSONException e) {
                    MAIN.post(() -> listener.onError(new ANError(e)));
                }
            }
        });
    }

    /**
     * The multipart body, counting the bytes written so the progress listener hears of them.
     */
    private class ProgressBody extends RequestBody {
        private final RequestBody delegate;

        ProgressBody(RequestBody delegate) {
            this.delegate = delegate;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final long sent = written;
                    final UploadProgressListener progress = uploadProgressListener;
                    if (progress != null) {
                        MAIN.post(() -> progress.onProgress(sent, total));
                    }
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }

    public static class MultiPartBuilder {
        private final String url;
        private final OkHttpClient client;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, File> files = new LinkedHashMap<>();
        private Priority priority = Priority.MEDIUM;

        public MultiPartBuilder(String url, OkHttpClient client) {
            this.url = url;
            this.client = client;
        }

        public MultiPartBuilder addHeaders(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public MultiPartBuilder addMultipartFile(String name, File file) {
            files.put(name, file);
            return this;
        }

        public MultiPartBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
