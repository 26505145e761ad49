package id.cyvelio.app.data.ai

/**
 * Abstraksi provider AI.
 */
interface AiProvider {
    /** Nama tampil di UI. */
    val displayName: String

    /** Saran singkat untuk user. */
    val suggestions: List<String>

    /**
     * Generate respons untuk input user.
     */
    fun reply(input: String): String
}
