/*
 * Collects the settings of one call through chained setters, then requestPI wraps execute so that
 * it runs on the io scheduler at subscription. execute resolves the address, appends the signed
 * parameters, and chooses where the body and public parameters go according to the method and body
 * kind. It then adds headers and sends the call with the shared OkHttpClient, using this call's
 * timeouts. The answer is parsed with Gson. Every subscription runs execute again, so the signed
 * query gets a fresh ts each time.
 */
package com.biz.http;

import android.content.Context;
import android.util.Log;

import com.biz.application.BaseApplication;
import com.biz.http.cache.HttpUrlCache;
import com.biz.http.sign.Signer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * One call to the server, built step by step and sent by {@link #requestPI()}.
 * <p>
 * The address is the base URL (headUrl, else the first of {@link HttpUrlCache}) + url, and its
 * query string carries the signed public parameters of {@link Signer}. GET puts the public
 * parameters and the body in the query string too; the POST kinds send the body and the public
 * parameters as one JSON object (a body given as a JSON array, or a RequestBody such as a
 * multipart upload, is sent as it is and the public parameters go to the query string). The
 * headers are those of {@link BaseApplication#getHttpHeaderParam()}. The answer is parsed with Gson
 * into the type given by {@link #setToJsonType(Type)} and handed to the subscriber whatever its
 * code: a caller checks {@code isOk()} itself.
 */
public class Request<T> {

    private static final String TAG = "Request";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final Gson GSON = new Gson();

    /**
     * Created lazily by client() and shared by all requests.
     */
    private static OkHttpClient client;

    /**
     * Left as REST_POST, the body is sent as JSON.
     */
    private RestMethodEnum restMethod = RestMethodEnum.REST_POST;
    private String url;
    /**
     * Zero means no resource. The two url setters clear each other, so the last one called wins.
     */
    private int urlRes;
    private final Map<String, Object> body = new LinkedHashMap<>();
    /**
     * For POST it replaces the body map. For GET its top-level fields are merged over it in
     * bodyMap.
     */
    private String bodyJson;
    private final Map<String, Object> publicParas = new LinkedHashMap<>();
    private String userId;
    /**
     * Only the first entry is used, by baseUrl.
     */
    private List<String> headUrl;
    private RequestBody requestBody;
    /**
     * Both timeouts are in milliseconds: 15 s to connect, 30 s to read.
     */
    private long connectTime = 15000L;
    private long readTime = 30000L;
    private Type toJsonType = ResponseJson.class;

    public static <T> Request<T> builder() {
        return new Request<>();
    }

    public Request<T> restMethod(RestMethodEnum restMethod) {
        this.restMethod = restMethod;
        return this;
    }

    public Request<T> url(int resId) {
        this.urlRes = resId;
        this.url = null;
        return this;
    }

    public Request<T> url(String url) {
        this.url = url;
        this.urlRes = 0;
        return this;
    }

    public Request<T> addBody(String key, Object value) {
        body.put(key, value);
        return this;
    }

    /**
     * The whole body as a JSON text, e.g. {@code GsonUtil.toJson(map)}.
     */
    public Request<T> addBody(String json) {
        this.bodyJson = json;
        return this;
    }

    public Request<T> addPublicPara(String key, Object value) {
        publicParas.put(key, value);
        return this;
    }

    public Request<T> userId(String userId) {
        this.userId = userId;
        return this;
    }

    public Request<T> headUrl(List<String> headUrl) {
        this.headUrl = headUrl;
        return this;
    }

    public Request<T> setHeadUrl(String headUrl) {
        this.headUrl = Collections.singletonList(headUrl);
        return this;
    }

    public Request<T> setRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public Request<T> connectTime(long millis) {
        this.connectTime = millis;
        return this;
    }

    public Request<T> readTime(long millis) {
        this.readTime = millis;
        return this;
    }

    public Request<T> setToJsonType(Type type) {
        this.toJsonType = type;
        return this;
    }

    /**
     * Sends the call on the io scheduler when subscribed and emits the parsed answer once.
     */
    @SuppressWarnings("unchecked")
    public <R extends T> Observable<R> requestPI() {
        // fromCallable calls execute on every subscription. A thrown IOException reaches the
        // subscriber as onError. The cast to R is unchecked, so a wrong toJsonType shows up only
        // where the value is used.
        return Observable.fromCallable(() -> (R) execute()).subscribeOn(Schedulers.io());
    }

    private Object execute() throws IOException {
        Context context = BaseApplication.getAppContext();
        // A string url wins over a resource. With neither, the path is "" and the call goes to the
        // base URL itself.
        String path = url != null ? url : (urlRes != 0 && context != null ? context.getString(urlRes) : "");
        // A path containing "http" anywhere is taken as complete. Any other path, such as
        // "user/login", is appended to baseUrl.
        StringBuilder address = new StringBuilder(path.contains("http") ? path : baseUrl(context) + path);
        // The signed parameters come first in the query, before the public and body parameters
        // added below.
        appendQuery(address, Signer.toSign(userId, restMethod));

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        String sent = null;
        // GET sends no body: public parameters, then body fields, all go into the query string.
        if (restMethod == RestMethodEnum.GET) {
            appendQuery(address, toQuery(publicParas));
            appendQuery(address, toQuery(bodyMap()));
            builder.get();
        } else if (requestBody != null) {
            appendQuery(address, toQuery(publicParas));
            builder.post(requestBody);
        } else {
            // bodyJson takes precedence over the body map. Text that does not parse gives null
            // here.
            JsonElement json = bodyJson != null ? parse(bodyJson) : GSON.toJsonTree(body);
            if (json != null && json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : GSON.toJsonTree(publicParas).getAsJsonObject().entrySet()) {
                    // A key already in the body keeps its body value. For example, body userId "2"
                    // and public userId "1" send "2".
                    if (!object.has(entry.getKey())) {
                        object.add(entry.getKey(), entry.getValue());
                    }
                }
                sent = GSON.toJson(object);
            } else {
                appendQuery(address, toQuery(publicParas));
                // When bodyJson did not parse, the text is sent exactly as it was given.
                sent = json != null ? GSON.toJson(json) : (bodyJson == null ? "{}" : bodyJson);
            }
            builder.post(RequestBody.create(JSON, sent));
        }
        builder.url(address.toString());
        for (Map.Entry<String, Object> header : headers().entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                builder.header(header.getKey(), header.getValue().toString());
            }
        }
        // sent stays null for GET and RequestBody calls, so only JSON bodies are logged.
        if (HttpConfig.isLog()) {
            Log.d(TAG, restMethod + " " + address + (sent == null ? "" : " " + sent));
        }

        // newBuilder keeps the shared client's connection pool and dispatcher while applying this
        // request's timeouts.
        OkHttpClient http = client().newBuilder()
                .connectTimeout(connectTime, TimeUnit.MILLISECONDS)
                .readTimeout(readTime, TimeUnit.MILLISECONDS)
                .build();
        String answer;
        int status;
        // The whole body is read into a string before try-with-resources closes the response. A
        // non-2xx status is not an error here: the text is still parsed.
        try (Response response = http.newCall(builder.build()).execute()) {
            status = response.code();
            answer = response.body() == null ? "" : response.body().string();
        }
        if (HttpConfig.isLog()) {
            Log.d(TAG, status + " " + answer);
        }
        Object result;
        try {
            // The HTTP status is never checked. Only text that Gson cannot read as toJsonType
            // fails, and it is reported with the status and the raw answer.
            result = GSON.fromJson(answer, toJsonType);
        } catch (JsonSyntaxException e) {
            throw new IOException("HTTP " + status + ": " + answer, e);
        }
        // Gson yields null for an empty answer, which is turned into an IOException here.
        if (result == null) {
            throw new IOException("HTTP " + status + ": empty answer");
        }
        return result;
    }

    /**
     * headUrl, else the first cached URL. A head written against the default URL list (as the
     * api_*_head strings are) is moved onto the cached one, so a changed server address applies
     * to it too.
     */
    private String baseUrl(Context context) {
        // The list comes back empty when no URL is configured, and then the base is "".
        List<String> cached = HttpUrlCache.getInstance().copyUrlList();
        String current = cached.isEmpty() ? "" : cached.get(0);
        // With no usable head, the cached URL is the base.
        if (headUrl == null || headUrl.isEmpty() || headUrl.get(0) == null) {
            return current;
        }
        String head = headUrl.get(0);
        if (context != null) {
            // Only the first URL of the default list is compared.
            String dft = context.getString(R.string.defualt_http_url_list).split(",")[0].trim();
            // For example, with default D, head D + "api/" and cached C, the head becomes C +
            // "api/". A head that does not start with D, or an empty cache, leaves it unchanged.
            if (dft.length() > 0 && head.startsWith(dft) && !current.isEmpty()) {
                head = current + head.substring(dft.length());
            }
        }
        return head;
    }

    private Map<String, Object> headers() {
        Context context = BaseApplication.getAppContext();
        // Headers come only from a BaseApplication context; anything else sends none.
        if (context instanceof BaseApplication) {
            Map<String, Object> map = ((BaseApplication) context).getHttpHeaderParam();
            if (map != null) {
                return map;
            }
        }
        return Collections.emptyMap();
    }

    private Map<String, Object> bodyMap() {
        // The copy keeps the body map itself unchanged. bodyJson fields overwrite map keys of the
        // same name.
        Map<String, Object> map = new LinkedHashMap<>(body);
        JsonElement json = bodyJson == null ? null : parse(bodyJson);
        if (json != null && json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                // Primitives give their plain text and other values their JSON text. For example,
                // {"a":1,"b":[1,2]} gives a=1 and b=[1,2].
                map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return map;
    }

    /**
     * Returns null instead of throwing, so callers can fall back to the raw text.
     */
    private static JsonElement parse(String json) {
        try {
            return new JsonParser().parse(json);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private static String toQuery(Map<String, Object> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // A null value leaves out both the key and the value.
            if (entry.getValue() == null) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            // Keys and values are URL-encoded as form data, so a space becomes '+'.
            query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue().toString()));
        }
        return query.toString();
    }

    private static void appendQuery(StringBuilder address, String query) {
        if (query == null || query.length() == 0) {
            return;
        }
        // Picks the separator. "x" becomes "x?q", "x?a=1" becomes "x?a=1&q", and "x?" or "x?a=1&"
        // gets q with no extra separator.
        int mark = address.indexOf("?");
        char last = address.charAt(address.length() - 1);
        if (mark < 0) {
            address.append('?');
        } else if (last != '?' && last != '&') {
            address.append('&');
        }
        address.append(query);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one client.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
