/*
 * Retrofit contract for a suspending GET on the base URL's root path, sending url and hd as query
 * parameters.
 */
package com.drasavik.tiktoksaver.data.remote

import com.drasavik.tiktoksaver.base.ApiResponse
import com.drasavik.tiktoksaver.data.models.ModelNewVideo

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiInterface {
    @GET("/")
    suspend fun getVideoDownData(
        @Query("url") url: String,
        @Query("hd") hd: Int
    ): Response<ApiResponse<ModelNewVideo>>

}
