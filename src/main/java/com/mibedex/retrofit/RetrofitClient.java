/*
 * Builds a new Retrofit instance on every call, with the base URL, converters and call adapter
 * chosen by RetrofitType. getApiService wraps that instance in a RetrofitAPI proxy. BASE_URL is
 * static state that each branch overwrites before building.
 */
package com.mibedex.retrofit;

import com.mibedex.reserved.define;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tickaroo.tikxml.TikXml;
import com.tickaroo.tikxml.retrofit.TikXmlConverterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient {

    private static String BASE_URL = "";

    public static RetrofitAPI getApiService(RetrofitType type) {
        return getInstance(type).create(RetrofitAPI.class);
    }

    /**
     * Synchronized so that the write to the shared BASE_URL and the builder that reads it are not
     * interleaved across threads. Each call also builds a new Gson and Retrofit, so callers that
     * keep the result avoid rebuilding.
     */
    public static synchronized Retrofit getInstance(RetrofitType type) {

        // Lenient parsing accepts JSON that is not strictly well formed; only the Kakao and
        // Version branches use this Gson.
        final Gson gson = new GsonBuilder().setLenient().create();
        if (type == RetrofitType.Kakao) {
            BASE_URL = "https://dapi.kakao.com/";
            return new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        } else if (type == RetrofitType.Notice) {
            BASE_URL = define.home_page_url;
            // Brand codes 4 and 6 get an OkHttp client that trusts the certificate bundled with
            // the app; other codes use Retrofit's default client.
            if (define.nBrandCode == 4 || define.nBrandCode == 6) {
                return new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(createOkHttpClient())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
            } else {
                return new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
            }
        } else if (type == RetrofitType.Post) {
            BASE_URL = "https://biz.epost.go.kr/";
            // With exceptionOnUnreadXml(false), XML elements that the result classes do not map
            // are skipped instead of raising an error.
            return new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(TikXmlConverterFactory.create(new TikXml.Builder().exceptionOnUnreadXml(false).build()))
                    .build();
        } else if (type == RetrofitType.Version) {
            BASE_URL = "https://update.appserver.example:6656/";
            // Retrofit tries converters in the order they are added, so scalars handles String
            // values first and Gson takes other types such as VersionBody.
            return new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        // All four enum constants are handled above, so this is reached only for a null type, and
        // it uses whatever URL the previous call stored.
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

    }

    /**
     * The first call creates the helper singleton, which loads the certificate.
     */
    private static OkHttpClient createOkHttpClient() {
        SelfSigningHelper selfSigningHelper = SelfSigningHelper.getInstance();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        selfSigningHelper.setSSLOkHttp(builder);
        return builder.build();
    }
}
