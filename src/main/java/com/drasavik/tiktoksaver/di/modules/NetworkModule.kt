/*
 * Builds the app's HTTP stack as Koin singletons: shared preferences, a body-level logging
 * interceptor, Gson and an OkHttpClient. Koin resolves the interceptor and preferences into the
 * client, and two resolved dependencies into DynamicRetrofit. RapidAPI headers are added only for
 * the configured domain.
 */
package com.drasavik.tiktoksaver.di.modules

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.drasavik.tiktoksaver.utils.Settings
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * With override = true, these definitions may replace earlier ones bound to the same type without
 * Koin failing at startup.
 */
val networkModule: Module = module(override = true) {
    single<SharedPreferences> { provideSharedPreferences(get()) }
    single<HttpLoggingInterceptor>  { logging() }
    single<Gson> { provideGson() }
    single<OkHttpClient> { provideClient(get(), get()) }
    single { DynamicRetrofit(get(), get()) }
}

private fun provideSharedPreferences(context: Context): SharedPreferences = context.getSharedPreferences("save", Context.MODE_PRIVATE)


private fun logging(): HttpLoggingInterceptor {
    return HttpLoggingInterceptor()
        .also { logger ->
            logger.level = HttpLoggingInterceptor.Level.BODY
            // Keep the API key out of the request logs
            logger.redactHeader("x-rapidapi-key")
        }

}

private fun provideGson(): Gson = GsonBuilder()
    .setDateFormat("yyyy-MM-dd HH:mm:ss")
    .setLenient()
    .create()

private fun provideClient(
    logger: HttpLoggingInterceptor,
    sharedPreferences: SharedPreferences
): OkHttpClient {
    // A pool of zero idle connections that expire after one nanosecond means connections are not
    // kept for reuse, and disabled retry leaves connection failures to the caller.
    val builder = OkHttpClient()
        .newBuilder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .connectionPool(ConnectionPool(0, 1, TimeUnit.NANOSECONDS))
        .protocols(listOf(Protocol.HTTP_1_1))
    // As a network interceptor, the logger sees the request after the header interceptor below has
    // run, so the key header reaches it and is redacted.
    builder.addNetworkInterceptor(logger)
    // Adds the RapidAPI headers to requests aimed at the configured domain
    builder.addInterceptor {
        val request = it.request()
        val requestBuilder = request.newBuilder()
        // This is a substring test on the whole URL, so the domain matching in the path or query
        // also adds the headers.
        if(request.url.toString().contains(Settings.domain))
        {
            requestBuilder.header("x-rapidapi-host", Settings.domain)
            requestBuilder.header("x-rapidapi-key", Settings.rapidKey)
        }
        // Reusing the original method and body means only headers differ from the incoming
        // request.
        val newRequest = requestBuilder
            .method(request.method, request.body)
            .build()
        return@addInterceptor it.proceed(newRequest)
    }
    return builder.build()
}
