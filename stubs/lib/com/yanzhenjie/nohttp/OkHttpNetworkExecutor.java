package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Stand-in for nohttp's OkHttpNetworkExecutor: sends a request through OkHttp (blocking, on the
 * caller's thread) with the global cookie store, and parses whatever body comes back, whatever
 * the HTTP status. GET sends its parameters in the query; POST sends the JSON body if one is set
 * (parameters then go in the query), else a multipart form if there is a file part, else a
 * url-encoded form.
 */
public class OkHttpNetworkExecutor {

    private final OkHttpClient mClient;

    public OkHttpNetworkExecutor() {
        mClient = new OkHttpClient.Builder().addNetworkInterceptor(chain -> {
            // cookies go out and come back on every hop, redirects included
            CookieManager cookies = new CookieManager(NoHttp.getInitializeConfig().getCookieStore(),
                    CookiePolicy.ACCEPT_ALL);
            okhttp3.Request request = chain.request();
            okhttp3.Request.Builder builder = request.newBuilder();
            List<String> cookie = cookies.get(request.url().uri(),
                    Collections.<String, List<String>>emptyMap()).get("Cookie");
            if (cookie != null && !cookie.isEmpty()) {
                builder.header("Cookie", String.join("; ", cookie));
            }
            okhttp3.Response response = chain.proceed(builder.build());
            cookies.put(request.url().uri(), response.headers().toMultimap());
            return response;
        }).build();
    }

    /**
     * In nohttp a network executor only opens the connection and hands it back for the library to
     * read. Here the call also reads the whole body and parses it into a Response. Any exception,
     * from building the request through parsing, comes back inside that Response rather than being
     * thrown.
     */
    public <T> Response<T> execute(Request<T> request) {
        InitializationConfig config = NoHttp.getInitializeConfig();
        int code = 0;
        Headers headers = null;
        try {
            OkHttpClient client = mClient.newBuilder()
                    .connectTimeout(request.getConnectTimeout() < 0 ? config.getConnectTimeout() : request.getConnectTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(request.getReadTimeout() < 0 ? config.getReadTimeout() : request.getReadTimeout(), TimeUnit.MILLISECONDS)
                    .build();
            Call call = client.newCall(build(request));
            request.setCall(call);
            try (okhttp3.Response response = call.execute()) {
                code = response.code();
                headers = new Headers(response.headers().toMultimap());
                byte[] body = response.body() == null ? new byte[0] : response.body().bytes();
                return new Response<>(code, headers, request.parseResponse(headers, body), null);
            }
        } catch (Exception e) {
            return new Response<>(code, headers, null, e);
        }
    }

    private static okhttp3.Request build(Request<?> request) throws UnsupportedEncodingException {
        String encoding = request.getParamsEncoding();
        boolean query = request.getRequestMethod() == RequestMethod.GET || request.getJsonBody() != null;
        boolean multipart = false;
        StringBuilder url = new StringBuilder(request.url());
        FormBody.Builder form = new FormBody.Builder();
        MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> param : request.getParams()) {
            Object value = param.getValue();
            if (value instanceof Binary) {
                multipart = true;
                parts.addFormDataPart(param.getKey(), ((Binary) value).getFileName(), body((Binary) value));
            } else if (query) {
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(param.getKey(), encoding))
                        .append('=').append(URLEncoder.encode(String.valueOf(value), encoding));
            } else {
                form.addEncoded(URLEncoder.encode(param.getKey(), encoding), URLEncoder.encode(String.valueOf(value), encoding));
                parts.addFormDataPart(param.getKey(), String.valueOf(value));
            }
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url.toString());
        for (Map.Entry<String, String> header : request.getHeaders()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        if (request.getRequestMethod() == RequestMethod.POST) {
            if (request.getJsonBody() != null) {
                builder.post(RequestBody.create(MediaType.parse("application/json; charset=" + encoding), request.getJsonBody()));
            } else {
                builder.post(multipart ? parts.build() : form.build());
            }
        }
        return builder.build();
    }

    private static RequestBody body(final Binary binary) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse(binary.getMimeType());
            }

            @Override
            public long contentLength() {
                return binary.getLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                binary.onWriteBinary(sink.outputStream());
            }
        };
    }
}
