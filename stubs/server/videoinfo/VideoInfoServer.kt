// Stand-in for the video-info web API (RapidAPI style) that Settings.baseUrl and the RapidAPI
// headers point at, which can't be had here: a small HTTP server on 127.0.0.1 for the tests and the
// start command. GET /?url=<video link>&hd=<0|1> needs the right x-rapidapi-key; it takes the video id
// from the link, looks it up in catalog.json and answers as the API does, with media URLs that point
// back at this server, which serves the files (with Range, so a paused download can resume).
package videoinfo

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

class VideoInfoServer(
    private val catalogDir: File,
    private val apiKey: String,
    /** Pause after each 4 kB of a media file, so that a download takes a while as on a network. */
    private val chunkDelayMs: Long = 0
) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val videos: Map<String, JsonObject> =
        (JsonParser.parseString(File(catalogDir, "catalog.json").readText()) as JsonArray)
            .map { it.asJsonObject }.associateBy { it["id"].asString }

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            try {
                if (exchange.requestURI.path.startsWith("/media/")) media(exchange) else info(exchange)
            } catch (_: IOException) {
                // the client went away, as a paused download does
            } finally {
                exchange.close()
            }
        }
        server.executor = Executors.newCachedThreadPool()
        server.start()
    }

    private fun info(exchange: HttpExchange) {
        if (exchange.requestHeaders.getFirst("x-rapidapi-key") != apiKey) {
            return send(exchange, 403, """{"message":"You are not subscribed to this API."}""")
        }
        val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { '=' in it }.associate {
            it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val id = Regex("/video/(\\d+)").find(query["url"].orEmpty())?.groupValues?.get(1)
        val video = id?.let { videos[it] }
            ?: return send(exchange, 200, """{"code":-1,"msg":"Url parsing is failed! Please check url."}""")
        val data = video.deepCopy()
        data.addProperty("play", media("$id.mp4"))
        data.addProperty("wmplay", media("${id}_wm.mp4"))
        data.addProperty("music", media("$id.mp3"))
        data.addProperty("origin_cover", media("$id.png"))
        if (query["hd"] == "1" && File(catalogDir, "${id}_hd.mp4").isFile) {
            data.addProperty("hdplay", media("${id}_hd.mp4"))
        }
        val answer = JsonObject()
        answer.addProperty("code", 0)
        answer.addProperty("msg", "success")
        answer.add("data", data)
        send(exchange, 200, answer.toString())
    }

    private fun media(name: String) = "${baseUrl}media/$name"

    private fun media(exchange: HttpExchange) {
        val file = File(catalogDir, exchange.requestURI.path.removePrefix("/media/"))
        if (!file.isFile || file.parentFile != catalogDir) return send(exchange, 404, "")
        val from = exchange.requestHeaders.getFirst("Range")
            ?.let { Regex("bytes=(\\d+)-").find(it)?.groupValues?.get(1)?.toLong() } ?: 0L
        val length = file.length()
        if (from >= length && from > 0) return send(exchange, 416, "")
        exchange.responseHeaders.add("Accept-Ranges", "bytes")
        exchange.responseHeaders.add("Content-Type", MEDIA_TYPES[file.extension] ?: "application/octet-stream")
        if (from > 0) {
            exchange.responseHeaders.add("Content-Range", "bytes $from-${length - 1}/$length")
            exchange.sendResponseHeaders(206, length - from)
        } else {
            exchange.sendResponseHeaders(200, length)
        }
        file.inputStream().use { input ->
            input.skip(from)
            val buffer = ByteArray(4096)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                exchange.responseBody.write(buffer, 0, read)
                exchange.responseBody.flush()
                if (chunkDelayMs > 0) Thread.sleep(chunkDelayMs)
            }
        }
    }

    private fun send(exchange: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    override fun close() = server.stop(0)

    private companion object {
        val MEDIA_TYPES = mapOf("mp4" to "video/mp4", "mp3" to "audio/mpeg", "png" to "image/png")
    }
}
