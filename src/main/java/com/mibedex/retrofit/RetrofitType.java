/*
 * Selects the host and converter setup that RetrofitClient.getInstance builds.
 */
package com.mibedex.retrofit;

public enum RetrofitType {
    Kakao,
    Post,
    Notice,
    Version,
}
