package com.quasatro.youbo.utils.http;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The older app's HTTP client: one Retrofit HttpApi on BASE_URL that sends the app version header with each
 * call; toSubscribe runs a call off the main thread and hands its answer to the subscriber on it.
 */
public class HttpMethods {
    public static String BASE_URL = "https://m.shop.example/";
    public static final String versionStr = "version";
    public static final String appVersion = "1.0";
    private static final int DEFAULT_TIMEOUT = 15;
    private static HttpMethods instance;

    public HttpApi HttpApi;

    private HttpMethods() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header(versionStr, appVersion).build()))
                .build();
        HttpApi = new Retrofit.Builder()
                .client(client)
                .baseUrl(BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(com.quasatro.youbo.utils.http.HttpApi.class);
    }

    public static synchronized HttpMethods getinstance() {
        if (instance == null) {
            instance = new HttpMethods();
        }
        return instance;
    }

    public HttpApi getHttpApi() {
        return HttpApi;
    }

    /** The live server's entry point; UrlUtil.liveUrl adds "r=" and the route. */
    public static String getBaseLiveUrl() {
        return BASE_URL + "live/index.php?";
    }

    public void toSubscribe(Observable<ResponseBody> observable, DisposableObserver<ResponseBody> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
