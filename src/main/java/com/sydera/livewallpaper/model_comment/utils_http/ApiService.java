/*
 * Declares the Retrofit endpoints. Every method takes its full target through @Url, which Retrofit
 * resolves against the base URL that HttpManager sets, so one interface serves any path. The Rx
 * methods return the raw Response<ResponseBody>, so callers decode the body themselves, as
 * HttpManager does before parsing.
 */
package com.sydera.livewallpaper.model_comment.utils_http;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * The overloads differ in how they encode the request: a raw RequestBody, form fields from a map,
 * a list of multipart parts, one file part plus a part named "pars", or a map whose keys name each
 * part. downLoad returns a Call rather than an Observable.
 */
public interface ApiService {
    /**
     * 通用访问
     */
    @POST
    Observable<Response<ResponseBody>> getResult(@Url String url, @Body RequestBody body);

    /**
     * 通用访问
     */
    @FormUrlEncoded
    @POST
    Observable<Response<ResponseBody>> getResult(@Url String url, @FieldMap Map<String,String> pars);

    /**
     * 获取信息
     */
    @GET
    Observable<Response<ResponseBody>> getTest(@Url String url);

    /**
     * 注册
     */
    @Multipart
    @POST
    Observable<Response<ResponseBody>> register(@Url String url, @Part List<MultipartBody.Part> parts);

    /**
     * 上传单个文件及参数 pars
     */
    @Multipart
    @POST
    Observable<Response<ResponseBody>> register(@Url String url,
                                                @Part MultipartBody.Part image, @Part("pars") RequestBody describe);

    /**
     * 上传文件
     */
    @Multipart
    @POST
    Observable<Response<ResponseBody>> uploadFiles(@Url String url, @PartMap Map<String, RequestBody> params);

    /**
     * 下载
     */
    @GET
    public Call<ResponseBody> downLoad(@Url String url);
    
}
