/*
 * OkHttp interceptor that adds the API key as a "key" query parameter to every outgoing request
 * URL before passing the request on.
 */
package net.brimeza

import okhttp3.Interceptor
import okhttp3.Response

class ApiKeyInterceptor(val apiKey: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val newUrl = request.url
            .newBuilder()
            .addQueryParameter("key", apiKey)
            .build()

        val newRequest = request.newBuilder()
            .url(newUrl)
            .build()

        return chain.proceed(newRequest)
    }
}
