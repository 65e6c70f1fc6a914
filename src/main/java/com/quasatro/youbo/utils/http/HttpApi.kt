package com.quasatro.youbo.utils.http

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The older app's calls: each one a path (relative to HttpMethods.BASE_URL, or a whole address) with its
 * parameters as a map and, where the name says so, the user's token as the "token" header.
 */
interface HttpApi {
    @GET
    fun getDataForMap(@Url url: String, @QueryMap map: Map<out String?, @JvmSuppressWildcards Any?>?): Observable<ResponseBody>

    @GET
    fun getDataForMap(@Url url: String, @QueryMap map: Map<out String?, @JvmSuppressWildcards Any?>?, @Header("token") USERTOKEN: String): Observable<ResponseBody>

    @GET
    fun getDataForMapAddToken(@Url url: String, @QueryMap map: Map<out String?, @JvmSuppressWildcards Any?>?, @Header("token") USERTOKEN: String): Observable<ResponseBody>

    @FormUrlEncoded
    @POST
    fun postDataForMap(@Url url: String, @FieldMap map: Map<out String?, @JvmSuppressWildcards Any?>?, @Header("token") USERTOKEN: String): Observable<ResponseBody>

    @FormUrlEncoded
    @POST
    fun postDataForMap(@Url url: String, @FieldMap map: Map<out String?, @JvmSuppressWildcards Any?>?): Observable<ResponseBody>

    /** The payment answers' form posts. */
    @FormUrlEncoded
    @POST
    fun postDataForMapAdress(@Url url: String, @FieldMap map: Map<out String?, @JvmSuppressWildcards Any?>?, @Header("token") USERTOKEN: String): Observable<ResponseBody>

    /** A whole address (UrlUtil.urlHandInfo + path). */
    @GET
    fun getDataForMapUrl(@Url url: String, @QueryMap map: Map<out String?, @JvmSuppressWildcards Any?>?): Observable<ResponseBody>

    @GET
    fun getDataTokenForMapUrl(@Url url: String, @QueryMap map: Map<out String?, @JvmSuppressWildcards Any?>?, @Header("token") USERTOKEN: String): Observable<ResponseBody>

    /** One file, with the name of the field it is for. */
    @Multipart
    @POST
    fun postDataFileAddToken(@Url url: String, @Part file: MultipartBody.Part, @Header("token") USERTOKEN: String, @Query("field") field: String): Observable<ResponseBody>

    /** The live server's form posts (UrlUtil.liveUrl). */
    @FormUrlEncoded
    @POST
    fun postDataForMapTwo(@Url url: String, @FieldMap map: Map<out String?, @JvmSuppressWildcards Any?>?, @Header("token") USERTOKEN: String): Observable<ResponseBody>

    @FormUrlEncoded
    @POST
    fun postDataForMapInfoTwo(@Url url: String, @FieldMap map: Map<out String?, @JvmSuppressWildcards Any?>?, @Header("token") USERTOKEN: String): Observable<ResponseBody>

    @GET
    fun getDataForInfoMap(@Url url: String, @QueryMap map: Map<out String?, @JvmSuppressWildcards Any?>?): Observable<ResponseBody>

    @FormUrlEncoded
    @POST
    fun postDataForInfoMap(@Url url: String, @FieldMap map: Map<out String?, @JvmSuppressWildcards Any?>?): Observable<ResponseBody>

    @GET
    fun getDataOther(@Url url: String, @Header("token") USERTOKEN: String): Observable<ResponseBody>

    @Streaming
    @GET
    fun downloaddFile(@Url url: String): Observable<ResponseBody>
}
