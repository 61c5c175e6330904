/*
 * Contract for fetching video info for a URL and hd value as a raw Retrofit Response.
 */
package com.drasavik.tiktoksaver.data.repositories.access

import com.drasavik.tiktoksaver.base.ApiResponse
import com.drasavik.tiktoksaver.base.BaseRepository
import com.drasavik.tiktoksaver.data.models.ModelNewVideo

import retrofit2.Response

interface DownloadRepository : BaseRepository {
    suspend fun getInfo(url : String,hd : Int   ) : Response<ApiResponse<ModelNewVideo>>
}
