/*
 * Passes each video-info request to DynamicRetrofit's current api.
 */
package com.drasavik.tiktoksaver.data.repositories.access

import com.drasavik.tiktoksaver.base.ApiResponse
import com.drasavik.tiktoksaver.data.models.ModelNewVideo
import com.drasavik.tiktoksaver.di.modules.DynamicRetrofit

import retrofit2.Response

class DownloadRepositoryImp(private val dynamicRetrofit: DynamicRetrofit) : DownloadRepository{

    /**
     * api is read on every call, so a setUrl change reaches later requests; HTTP error statuses
     * come back inside the Response rather than being thrown.
     */
    override suspend fun getInfo(url: String, hd: Int): Response<ApiResponse<ModelNewVideo>> {
       return dynamicRetrofit.api.getVideoDownData(url,hd)
    }
}
