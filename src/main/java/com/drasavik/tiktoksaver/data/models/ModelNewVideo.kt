/*
 * Serializable video record filled by Gson, where every field is nullable and stays null when the
 * JSON omits it.
 */
package com.drasavik.tiktoksaver.data.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ModelNewVideo:Serializable {
    var title: String? = null
    var duration: Int? = null
    var id: String? = null
    var play: String? = null
    var hdplay: String? = null
    var music: String? = null

    /**
     * These annotations bind snake_case JSON keys such as play_count to the camelCase properties,
     * whatever naming policy Gson uses.
     */
    @SerializedName("origin_cover")
    var originCover: String? = null

    @SerializedName("play_count")
    var playCount: Int? = null
    var wmplay: String? = null

    @SerializedName("create_time")
    var createTime: Long? = null

    @SerializedName("music_info")
    var musicInfo : ModelMusicInfo? = null

    var author : ModelAuthor? = null
}
