package id.cyvelio.app.data.repository

/**
 * Konfigurasi unggah media ke layanan imgbb.
 */
object AppConfig {

    /** Kunci API imgbb. */
    const val IMGBB_API_KEY: String = ""

    /** Endpoint unggah gambar imgbb. */
    const val IMGBB_UPLOAD_URL: String = "https://api.imgbb.com/1/upload"

    /** Batas dimensi gambar (piksel). */
    const val MAX_IMAGE_DIMENSION: Int = 1280

    /** Kualitas kompresi JPEG (0..100). */
    const val JPEG_QUALITY: Int = 80
}
