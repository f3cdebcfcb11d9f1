/*
 * Adds the configured key as the X-Fara-ApiKey header on every request, replacing any existing
 * value.
 */
package auth

import okhttp3.Interceptor
import okhttp3.Response

class ApiKeyInterceptor(private val apiKey: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder().header("X-Fara-ApiKey", apiKey)
        return chain.proceed(builder.build())
    }
}
