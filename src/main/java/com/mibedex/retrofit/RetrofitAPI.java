/*
 * Declares the HTTP endpoints the app calls: a keyword place search, a coordinate-to-address
 * lookup, a postal address search, a notice page fetch and an app version check. Retrofit turns
 * each annotated method into a request against the base URL of whichever RetrofitClient instance
 * creates the proxy. Methods returning Single need the RxJava2 call adapter, which only the Kakao
 * and Post clients register. Methods returning String need the scalars converter.
 */
package com.mibedex.retrofit;

import com.mibedex.reserved.data.DaumAPIResult;
import com.mibedex.reserved.data.PostAPIResult;
import com.mibedex.reserved.data.VersionBody;

import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface  RetrofitAPI {

    /**
     * Latitude goes to the y parameter and longitude to x, and radius and sort are sent as given;
     * Retrofit leaves out a query parameter whose value is null.
     */
    @GET("v2/local/search/keyword.json")
    Call<DaumAPIResult> findPOI(@Header("Authorization")
                                        String key, @Query("y") Double lat, @Query("x") Double lng, @Query("radius") int distance, @Query("sort") String sort, @Query("query") String place_name);

    @GET("v2/local/search/keyword.json")
    Single<DaumAPIResult> findPOI2(@Header("Authorization")
                                    String key, @Query("y") Double lat, @Query("x") Double lng, @Query("radius") int distance, @Query("sort") String sort, @Query("query") String place_name);

    /**
     * Sends only the search text, with no position, radius or sort.
     */
    @GET("v2/local/search/keyword.json")
    Single<DaumAPIResult> findPOISingle(@Header("Authorization")
                                        String key, @Query("query") String place_name);

    @GET("v2/local/geo/coord2address.json")
    Call<DaumAPIResult> coordKaKao(@Header("Authorization")
                                           String key, @Query("y") Double lat, @Query("x") Double lng, @Query("input_coord") String input_coord);

    @GET("v2/local/geo/coord2address.json")
    Single<DaumAPIResult> coordKaKaoSingle(@Header("Authorization")
                                           String key, @Query("y") Double lat, @Query("x") Double lng, @Query("input_coord") String input_coord);

    /**
     * The result is parsed from XML, so it must come from the Post client, which carries the
     * TikXml converter.
     */
    @GET("KpostPortal/openapi2")
    Single<PostAPIResult> findPostAddrSingle(
            @Header("accept-language") String language,
            @Query("regkey") String key,
            @Query("target") String target,
            @Query("query") String dname);

    /**
     * The leading slash makes the path resolve from the host root, dropping any path in the base
     * URL.
     */
    @GET("/notice_app.php")
    Call<String> getNotice(@Header("x-skpop-userId") String userId,
                           @Header("Accept-Language") String language,
                           @Header("Date") String date,
                           @Header("Accept") String accept,
                           @Header("access_token") String access_token,
                           @Header("appKey") String appKey);

    /**
     * The body is written as JSON by Gson, and the reply is read as a plain string by the scalars
     * converter.
     */
    @POST("version")
    Call<String> getAppVersion(
        @Header("API_KEY") String key,
        @Body VersionBody body
    );
}
