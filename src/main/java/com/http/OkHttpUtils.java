/*
 * Builds Retrofit service proxies whose requests go to the server host configured at send time.
 * getInstance lazily creates the one instance, holding the base client and a main-thread executor.
 * getUrlService and getUploadService each copy that client with newBuilder, add a HostInterceptor
 * (uploads also get longer timeouts and a progress interceptor) and pass it to createRetrofit.
 * createRetrofit always uses the placeholder base URL, which HostInterceptor strips before
 * resolving the path against the live host.
 */
package com.http;

import android.os.Handler;
import android.os.Looper;

import com.http.requestbody.ProgressRequestBody;
import com.http.requestbody.ProgressRequestListener;
import com.raltavik.app.config.URL;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求工具：生成 Retrofit 接口实例
 * <p>
 * 接口实例在拿到服务器配置之前就已创建（YunDanUrlService.SERVICE），所以 Retrofit 的根地址只是占位，
 * 每次请求发出时再由拦截器换成当时配置的域名（URL.APP_HOST() 或上传用的 URL.UPLOAD_RESOURSE_HOST()）。
 */
public class OkHttpUtils {

    /** 占位根地址，请求发出时被替换 */
    private static final String PLACEHOLDER_HOST = "http://placeholder.host/";

    /**
     * Volatile so that double-checked locking in getInstance cannot hand another thread a
     * half-constructed instance.
     */
    private static volatile OkHttpUtils mInstance;

    private final OkHttpClient mClient;
    /** Call 的回调在主线程执行，和安卓上 Retrofit 的默认行为一致 */
    private final Executor mMainExecutor;

    private OkHttpUtils() {
        // Base timeouts of 15 s connect and 30 s read/write; clients copied with newBuilder share
        // this client's connection pool and dispatcher.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // The handler is bound to the main looper, so each command given to the executor runs on
        // the main thread, whichever thread submits it.
        final Handler handler = new Handler(Looper.getMainLooper());
        mMainExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both passed the outer one from each building an instance.
     */
    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 普通接口，请求发往 APP_HOST
     */
    public <T> T getUrlService(Class<T> service) {
        OkHttpClient client = mClient.newBuilder()
                .addInterceptor(new HostInterceptor(false))
                .build();
        return createRetrofit(client).create(service);
    }

    /**
     * 上传接口，请求发往 UPLOAD_RESOURSE_HOST，并通过 listener 报告上传进度（在 OkHttp 的线程上回调）
     */
    public <T> T getUploadService(Class<T> service, final ProgressRequestListener listener) {
        // Upload timeouts rise to 120 s write and 60 s read. Interceptors run in the order added,
        // so the progress interceptor sees the request after HostInterceptor has rewritten its
        // URL.
        OkHttpClient client = mClient.newBuilder()
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new HostInterceptor(true))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Bodiless requests such as GET pass through, since there is no body to
                        // wrap.
                        if (request.body() == null) {
                            return chain.proceed(request);
                        }
                        // Keeps the HTTP method and replaces only the body with the
                        // progress-reporting wrapper.
                        Request progressRequest = request.newBuilder()
                                .method(request.method(), new ProgressRequestBody(request.body(), listener))
                                .build();
                        return chain.proceed(progressRequest);
                    }
                })
                .build();
        return createRetrofit(client).create(service);
    }

    private Retrofit createRetrofit(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(PLACEHOLDER_HOST)
                .client(client)
                .callbackExecutor(mMainExecutor)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * 把占位根地址换成当前配置的域名，接口路径（及查询参数）接在域名后面，
     * 如 "http://h:8080/api/" + "login" = "http://h:8080/api/login"
     */
    private static class HostInterceptor implements Interceptor {

        private final boolean upload;

        HostInterceptor(boolean upload) {
            this.upload = upload;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The host is read on every request, so a host set after the services were created
            // still takes effect.
            String host = upload ? URL.getInstance().UPLOAD_RESOURSE_HOST() : URL.getInstance().APP_HOST();
            HttpUrl hostUrl = host == null ? null : HttpUrl.parse(host.endsWith("/") ? host : host + "/");
            if (hostUrl == null) {
                throw new IOException("服务器地址未配置");
            }
            String relative = request.url().toString().substring(PLACEHOLDER_HOST.length());
            // resolve follows URL reference rules, so a relative part starting with "/" replaces
            // the host's own path; null means no valid HTTP URL results.
            HttpUrl newUrl = hostUrl.resolve(relative);
            if (newUrl == null) {
                throw new IOException("服务器地址无效: " + host);
            }
            return chain.proceed(request.newBuilder().url(newUrl).build());
        }
    }
}
