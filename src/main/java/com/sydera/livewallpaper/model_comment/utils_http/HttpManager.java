/*
 * Sends one POST request with form parameters and passes the decrypted, parsed reply to a
 * listener. Builder collects the URL, the parameters, the expected reply shape and a Context.
 * After build and setListener, addData adds platform and version fields, posts through ApiService,
 * decrypts the body with AESCipher and parses it into a list or object envelope. Results are
 * reported on the main thread. A listener that is still null when the reply arrives drops the
 * result silently.
 */
package com.sydera.livewallpaper.model_comment.utils_http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.sydera.livewallpaper.model_comment.URLContent;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpManager {
    /**
     * TYPE_LIST parses the reply as HttpBaseListDataBean and TYPE_OBJECT as
     * HttpBaseObjectDataBean. The choice must match what the endpoint returns, or Gson fails and
     * the chain ends in onError.
     */
    public enum UserType{
        TYPE_LIST,
        TYPE_OBJECT
    };

    /**
     * Fields left unset keep their defaults: TYPE_OBJECT, an empty parameter map and isExist true.
     * context has no default, and addData throws without it.
     */
    public static class Builder{
        private String url;
        private String count = "0";
        private UserType type = UserType.TYPE_OBJECT;
        private Map<String, String> parames = new HashMap<>();
        /**
         * No setter changes this value, so every built HttpManager gets true.
         */
        private boolean isExist = true;
        private Context context;

        public Builder(){
        }
        public Builder setContext(Context context){
            this.context = context;
            return this;
        }
        public Builder setUrl(String url){
            this.url = url;
            return this;
        }

        public Builder setUserCount(String count){
            this.count = count;
            return this;
        }
        public Builder setUserType(UserType type){
            this.type = type;
            return this;
        }

        /**
         * The map is stored by reference, so addData later writes "pt" and "vc" into the caller's
         * own map.
         */
        public Builder setParames(Map<String, String> parames){
            this.parames = parames;
            return this;
        }

        public HttpManager build(){
            return new HttpManager(this);
        }
    }

    private String url;
    private String count;
    private UserType type;
    private Map<String, String> parames;
    private Gson gson;
    private HttpManagerListen listener;
    private ApiService apiService;
    private String TAG = HttpManager.class.getSimpleName();
    private boolean isExist = true;
    private Context context;

    private HttpManager(Builder builder) {
        this.url = builder.url;
        this.count = builder.count;
        this.type = builder.type;
        this.parames = builder.parames;
        this.isExist = builder.isExist;
        this.context = builder.context;
        gson=new Gson();
    }
    public void addData(){
        // The Context is needed for the package lookup below, so a missing one fails here before
        // any client is built.
        if (context == null){
            LogUtils.e(TAG, "网络请求必须传入Context！！");
            throw new RuntimeException("网络请求必须传入Context");
        }
        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        // A new client and service are built on every call. Retrofit requires a base URL even
        // though each request passes an @Url, and an absolute @Url replaces that base.
        apiService = new Retrofit.Builder()
                .baseUrl(URLContent.URL_BASE)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);

        // 增加版本
        int versionCode = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // versionCode stays 0 if the lookup fails, so the server then receives "vc" = "0".
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Every request carries "pt" = "an" and "vc" set to the app's version code; a caller entry
        // with either key is overwritten.
        if (parames != null) {
            parames.put("pt", "an");
            parames.put("vc", String.valueOf(versionCode));
        }
        // The JSON copy only feeds the log line below; the request itself sends parames as form
        // fields.
        JSONObject jsonObject = new JSONObject();
        if (!parames.isEmpty()) {
            for (Map.Entry<String, String> entry : parames.entrySet()) {
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            LogUtils.e("param", jsonObject.toString());
        }
        // The emitter sends the map once and never completes, so the Observer's onComplete is not
        // reached. Network, decryption and parsing run on the io scheduler, and the listener is
        // called on the Android main thread.
        Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, String>> emitter) throws Exception {
                emitter.onNext(parames);
            }
        }).flatMap(new Function<Map<String, String>, ObservableSource<Response<ResponseBody>>>() {
            @Override
            public ObservableSource<Response<ResponseBody>> apply(Map<String, String> pars) throws Exception {
                LogUtils.e(TAG,"apply: 标记的日志~~~~~~~~");
                // This uses the fields url and parames rather than the emitted pars, which is the
                // same map.
                return apiService.getResult(url, parames);
            }
        }).flatMap(new Function<Response<ResponseBody>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Response<ResponseBody> bodyResponse) throws Exception {
                // string() reads and closes the whole body. Retrofit gives a null body for non-2xx
                // replies, which throws here and ends in onError.
                final String resultString = AESCipher.aesDecryptString(bodyResponse.body().string(), AESCipher.IV_STRING);

                switch (type){
                    case TYPE_LIST:
                        HttpBaseListDataBean listDataBean = gson.fromJson(resultString, HttpBaseListDataBean.class);
                        return Observable.just(listDataBean);
                    case TYPE_OBJECT:
                        HttpBaseObjectDataBean dataBean = gson.fromJson(resultString, HttpBaseObjectDataBean.class);
                        return Observable.just(dataBean);
                    default:
                        return null;
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object object) {
                        // With no listener set, the parsed reply is dropped.
                        if (listener == null) return;
                        if (object instanceof HttpBaseListDataBean) {
                            HttpBaseListDataBean httpBaseListDataBean = (HttpBaseListDataBean) object;
                            // Error code 0 means success and 1 means failure, with msg passed to
                            // onFailed; any other code reports nothing to the listener.
                            switch (httpBaseListDataBean.getError()) {
                                case 0:
                                    // When isExist is true, both checks fall through and the data
                                    // is re-serialized, so an empty list arrives as "[]". When it
                                    // is false, a null or empty list yields the fixed success
                                    // message instead.
                                    if (httpBaseListDataBean.getData() != null || isExist) {
                                    } else {
                                        listener.onSucceed("数据发送成功");
                                        return;
                                    }
                                    if (isExist || !httpBaseListDataBean.getData().isEmpty()) {
                                    } else {
                                        listener.onSucceed("数据发送成功");
                                        return;
                                    }
                                    // The data is turned back into JSON text because the listener
                                    // only accepts strings.
                                    String string = gson.toJson(httpBaseListDataBean.getData());
                                    listener.onSucceed(string);
                                    break;
                                case 1:
                                    LogUtils.e(TAG, " failed -> " + httpBaseListDataBean.getMsg());
                                    listener.onFailed(httpBaseListDataBean.getMsg());
                                    break;
                                default:
                                    break;
                            }
                        } else if (object instanceof HttpBaseObjectDataBean) {
                            HttpBaseObjectDataBean objectDataBean = (HttpBaseObjectDataBean) object;
                            switch (objectDataBean.getError()) {
                                case 0:
                                    // Gson serializes null as "null", so when isExist is true a
                                    // reply without data reaches onSucceed as the text "null".
                                    if (objectDataBean.getData() != null || isExist) {
                                        listener.onSucceed(gson.toJson(objectDataBean.getData()));
                                    } else {
                                        listener.onSucceed("数据发送成功");
                                    }
                                    break;
                                case 1:
                                    LogUtils.e(TAG, " failed -> " + objectDataBean.getMsg());
                                    listener.onFailed(objectDataBean.getMsg());
                                    break;
                                default:
                                    break;
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // This is reached on network failure, a missing body, Base64 or decryption
                        // errors, and JSON parse errors. The listener receives no detail; only
                        // this log line records the cause.
                        LogUtils.e(TAG, "HTTP ERROR : " + e.toString());
                        if (listener == null) return;
                        listener.onError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * addData returns before the reply arrives, so a listener set right after it is usually in
     * time, but one set too late misses the result.
     */
    public void setListener(HttpManagerListen listener) {
        this.listener = listener;
    }
}
