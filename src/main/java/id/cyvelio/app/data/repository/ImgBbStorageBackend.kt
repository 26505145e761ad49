/*
 * Uploads an image from a content Uri to the ImgBB upload API and returns the hosted image URL.
 * The API key is kept, trimmed, in a private SharedPreferences file through the companion helpers,
 * and upload fails before touching the image if it is blank. compressToBase64 decodes the image
 * with power-of-two sampling, scales the longest side to at most AppConfig.MAX_IMAGE_DIMENSION
 * px, encodes it as JPEG of AppConfig.JPEG_QUALITY and then as base64. upload sends that as a form
 * body and reads the URL from the JSON reply. Profile and post uploads share this path, and
 * neither uses its uid or postId.
 */
package id.cyvelio.app.data.repository

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.math.max

/**
 * Upload foto ke ImgBB untuk profil & postingan.
 * Foto dikompres dulu sebelum diupload.
 */
class ImgBbStorageBackend(private val appContext: Context) : StorageBackend {

    companion object {
        private const val PREFS = "cyvelio_settings"
        private const val KEY_IMGBB = "imgbb_api_key"

        /**
         * Returns an empty string when no key was saved, so callers only need to check for blank.
         */
        fun getApiKey(context: Context): String =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_IMGBB, "")?.trim().orEmpty()

        fun saveApiKey(context: Context, key: String) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY_IMGBB, key.trim()).apply()
        }

        /**
         * A key made only of spaces counts as missing, since both save and read trim it.
         */
        fun hasApiKey(context: Context): Boolean = getApiKey(context).isNotBlank()
    }

    /**
     * Both overrides ignore the id argument, so the hosted URL depends only on the image.
     */
    override suspend fun uploadProfileImage(uid: String, uri: Uri): String = upload(uri)

    override suspend fun uploadPostImage(postId: String, uri: Uri): String = upload(uri)

    /**
     * Runs on the IO dispatcher because decoding, compression and the blocking HTTP calls all
     * happen here.
     */
    private suspend fun upload(uri: Uri): String = withContext(Dispatchers.IO) {
        val apiKey = getApiKey(appContext)
        // This check comes before compressToBase64, so a missing key never costs an image decode.
        if (apiKey.isBlank()) {
            throw IllegalStateException(
                "Upload foto butuh API key ImgBB gratis — daftar di imgbb.com lalu tempel di Pengaturan"
            )
        }
        val base64 = compressToBase64(uri)
        // The system property cyvelio.imgbb.url points the upload at another server (README).
        val endpoint = URL(System.getProperty("cyvelio.imgbb.url", AppConfig.IMGBB_UPLOAD_URL))
        val conn = (endpoint.openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            doOutput = true
            connectTimeout = 30_000
            readTimeout = 60_000
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        }
        try {
            // Both fields are URL-encoded because base64 contains '+', '/' and '=', which would
            // otherwise break the form body.
            val body = "key=" + URLEncoder.encode(apiKey, "UTF-8") +
                "&image=" + URLEncoder.encode(base64, "UTF-8")
            // Closing the writer flushes the whole body before responseCode sends the request and
            // waits for the reply.
            OutputStreamWriter(conn.outputStream, "UTF-8").use { it.write(body) }

            val code = conn.responseCode
            // On a non-2xx reply the error stream is read instead; if it is null the text becomes
            // empty.
            val responseText = (if (code in 200..299) conn.inputStream else conn.errorStream)
                ?.bufferedReader()?.readText().orEmpty()
            if (code !in 200..299) {
                // Only the first 200 characters of the reply go into the message.
                throw IllegalStateException("ImgBB error ($code): " + responseText.take(200))
            }
            // A 2xx reply without a "data" object makes JSONObject or getJSONObject throw.
            val json = JSONObject(responseText)
            val data = json.getJSONObject("data")
            // Pakai display_url, kalau kosong pakai url
            data.optString("display_url").ifBlank { data.getString("url") }
        } finally {
            conn.disconnect()
        }
    }

    private fun compressToBase64(uri: Uri): String {
        val resolver = appContext.contentResolver
        // Decode dengan sampling biar hemat memori
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // This pass reads only the size. If nothing can be decoded, outWidth and outHeight stay
        // -1, so maxSide becomes 1 and the second decode throws.
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        val maxSide = max(bounds.outWidth, bounds.outHeight).coerceAtLeast(1)
        var sample = 1
        // Integer division: a 6000 px side gives 6000 > 2560 and 3000 > 2560, then 1500, so sample
        // is 4.
        while (maxSide / sample > 2560) sample *= 2

        val opts = BitmapFactory.Options().apply { inSampleSize = sample }
        // The stream is opened again because the bounds pass already used up the first one.
        val raw = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) }
            ?: throw IllegalStateException("Tidak bisa membaca gambar")

        // Skala sisi terpanjang ke MAX_IMAGE_DIMENSION, kualitas JPEG_QUALITY
        val w = raw.width
        val h = raw.height
        val longest = max(w, h)
        // Example: a 1500x1000 decode gives s ≈ 0.853 and a 1280x853 result at the default of
        // 1280. Images up to that size are kept as they are.
        val scaled = if (longest > AppConfig.MAX_IMAGE_DIMENSION) {
            val s = AppConfig.MAX_IMAGE_DIMENSION.toFloat() / longest
            Bitmap.createScaledBitmap(raw, (w * s).toInt(), (h * s).toInt(), true)
        } else raw
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, AppConfig.JPEG_QUALITY, out)
        // The bytes are already in out, so both bitmaps can be freed. raw is recycled separately
        // only when scaling made a new bitmap.
        if (scaled != raw) raw.recycle()
        if (!scaled.isRecycled) scaled.recycle()
        // NO_WRAP leaves out line breaks, so the string can go straight into the form field.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
