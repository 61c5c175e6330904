/*
 * Builds ApiInterface from Settings.baseUrl with the injected Gson and OkHttpClient, and setUrl
 * rebuilds it for a new base URL.
 */
package com.drasavik.tiktoksaver.di.modules

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.drasavik.tiktoksaver.data.remote.ApiInterface
import com.drasavik.tiktoksaver.utils.Settings

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class DynamicRetrofit  (private val gson: Gson, private val client: OkHttpClient) {

    /**
     * Built once at construction, so callers must read api again after setUrl to get the new
     * instance.
     */
    var api: ApiInterface = buildApi()
        private set

    private fun buildApi(): ApiInterface {
        return Retrofit.Builder()
            .baseUrl(Settings.baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .client(client)
            .build().create(ApiInterface::class.java)
    }

    fun setUrl(url: String) {
        if(Settings.baseUrl != url) {
            Settings.baseUrl = url
        }
        // This rebuild runs even when the URL is unchanged, which still yields a new instance.
        api = buildApi()
    }
}
