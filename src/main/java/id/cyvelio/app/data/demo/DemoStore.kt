/*
 * Holds the whole demo state in one DemoData exposed as a StateFlow, and mirrors it to a single
 * JSON file in filesDir. The constructor reads the file once. After that, every change goes
 * through update, which replaces the value and rewrites the full file. The instance is built from
 * the application context by init, which must run before get. sha256 turns a string into a
 * lowercase hex digest.
 */
package id.cyvelio.app.data.demo

import android.content.Context

import com.google.firebase.Timestamp

import id.cyvelio.app.data.model.Comment
import id.cyvelio.app.data.model.Post
import id.cyvelio.app.data.model.User

import java.io.File
import java.security.MessageDigest
import java.util.Date
import java.util.UUID

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

import org.json.JSONArray
import org.json.JSONObject

/**
 * Mock backend 100% lokal untuk mode demo. State disimpan sebagai satu
 * dokumen JSON di filesDir sehingga mendaftar, login, posting, like, dan
 * komentar bertahan lintas-restart.
 */
class DemoStore private constructor(appContext: Context) {

    /**
     * Must stay declared before _data, because load runs while _data is initialized and reads this
     * field.
     */
    private val file = File(appContext.filesDir, "demo_store.json")
    private val _data = MutableStateFlow(load())
    val data = _data.asStateFlow()

    /** Folder gambar mode demo di filesDir. */
    val imagesDir = File(appContext.filesDir, "demo_images").apply { mkdirs() }

    /**
     * Snapshot of the latest state; reading it does not touch the file.
     */
    fun current(): DemoData = _data.value

    /**
     * Applies transform to the current value and publishes the result to collectors. It then
     * writes the entire document to disk on the calling thread, so a failed write leaves only the
     * in-memory change.
     */
    fun update(transform: (DemoData) -> DemoData) {
        _data.value = transform(_data.value)
        save(_data.value)
    }

    /**
     * Random UUID string for the ids of new records.
     */
    fun newId(): String = UUID.randomUUID().toString()

    /**
     * Rebuilds DemoData from the JSON file; a missing file gives an empty store.
     */
    private fun load(): DemoData {
        if (!file.exists()) return DemoData()
        return try {
            // A required key that is absent throws when read with getString, getJSONArray or
            // getJSONObject. The catch below then discards all the file content, not only the bad
            // record.
            val j = JSONObject(file.readText())

            val users = mutableMapOf<String, StoredUser>()
            j.optJSONArray("users")?.let { arr ->
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    // createdAt is in epoch milliseconds. A value of 0, or a missing key (optLong
                    // gives 0), becomes null, which matches save writing 0 for a null timestamp.
                    val u = User(
                        uid = o.getString("uid"),
                        username = o.getString("username"),
                        displayName = o.getString("displayName"),
                        bio = o.optString("bio"),
                        photoUrl = o.optString("photoUrl"),
                        createdAt = o.optLong("createdAt").takeIf { it > 0L }
                            ?.let { Timestamp(Date(it)) },
                    )
                    // Keyed by uid, so a later entry with the same uid replaces an earlier one.
                    users[u.uid] = StoredUser(
                        user = u,
                        email = o.getString("email"),
                        passwordHash = o.getString("passwordHash"),
                    )
                }
            }

            val posts = mutableListOf<Post>()
            j.optJSONArray("posts")?.let { arr ->
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    // likeCount is read as stored and is not recomputed from the likes map.
                    posts += Post(
                        id = o.getString("id"),
                        authorId = o.getString("authorId"),
                        authorName = o.getString("authorName"),
                        authorPhotoUrl = o.optString("authorPhotoUrl"),
                        imageUrl = o.getString("imageUrl"),
                        caption = o.optString("caption"),
                        character = o.optString("character"),
                        series = o.optString("series"),
                        likeCount = o.optLong("likeCount"),
                        createdAt = o.optLong("createdAt").takeIf { it > 0L }
                            ?.let { Timestamp(Date(it)) },
                    )
                }
            }

            val likes = mutableMapOf<String, Set<String>>()
            j.optJSONObject("likes")?.let { obj ->
                for (key in obj.keys()) {
                    val arr = obj.getJSONArray(key)
                    // Converting to a set drops repeated uids, e.g. [a, b, a] becomes {a, b}.
                    likes[key] = (0 until arr.length()).map { arr.getString(it) }.toSet()
                }
            }

            val comments = mutableListOf<Pair<String, Comment>>()
            j.optJSONArray("comments")?.let { arr ->
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    // Each comment carries its postId in the JSON and becomes a (postId, Comment)
                    // pair, keeping file order.
                    comments += o.getString("postId") to Comment(
                        id = o.getString("id"),
                        authorId = o.getString("authorId"),
                        authorName = o.getString("authorName"),
                        authorPhotoUrl = o.optString("authorPhotoUrl"),
                        text = o.getString("text"),
                        createdAt = o.optLong("createdAt").takeIf { it > 0L }
                            ?.let { Timestamp(Date(it)) },
                    )
                }
            }

            // An empty sessionUid string, which save writes when there is no session, maps back to
            // null.
            DemoData(
                users = users,
                posts = posts,
                likes = likes,
                comments = comments,
                sessionUid = j.optString("sessionUid").takeIf { it.isNotEmpty() },
            )
        } catch (e: Exception) {
            DemoData() // file korup: mulai bersih
        }
    }

    /**
     * Serializes every collection into one JSONObject, using the same keys that load reads. It
     * then overwrites the file with a single writeText call.
     */
    private fun save(d: DemoData) {
        try {
            val j = JSONObject()
            j.put("users", JSONArray().apply {
                d.users.values.forEach { r ->
                    put(JSONObject().apply {
                        put("uid", r.user.uid)
                        put("username", r.user.username)
                        put("displayName", r.user.displayName)
                        put("bio", r.user.bio)
                        put("photoUrl", r.user.photoUrl)
                        put("email", r.email)
                        put("passwordHash", r.passwordHash)
                        put("createdAt", r.user.createdAt?.toDate()?.time ?: 0L)
                    })
                }
            })
            j.put("posts", JSONArray().apply {
                d.posts.forEach { p ->
                    put(JSONObject().apply {
                        put("id", p.id)
                        put("authorId", p.authorId)
                        put("authorName", p.authorName)
                        put("authorPhotoUrl", p.authorPhotoUrl)
                        put("imageUrl", p.imageUrl)
                        put("caption", p.caption)
                        put("character", p.character)
                        put("series", p.series)
                        put("likeCount", p.likeCount)
                        put("createdAt", p.createdAt?.toDate()?.time ?: 0L)
                    })
                }
            })
            j.put("likes", JSONObject().apply {
                // Each uid set becomes a JSON array under its postId key, in the set's iteration
                // order.
                d.likes.forEach { (postId, uids) -> put(postId, JSONArray(uids.toList())) }
            })
            j.put("comments", JSONArray().apply {
                d.comments.forEach { (postId, c) ->
                    put(JSONObject().apply {
                        put("postId", postId)
                        put("id", c.id)
                        put("authorId", c.authorId)
                        put("authorName", c.authorName)
                        put("authorPhotoUrl", c.authorPhotoUrl)
                        put("text", c.text)
                        put("createdAt", c.createdAt?.toDate()?.time ?: 0L)
                    })
                }
            })
            j.put("sessionUid", d.sessionUid ?: "")
            file.writeText(j.toString())
        } catch (e: Exception) {
            // Penyimpanan gagal: data tetap hidup di memori sesi ini.
        }
    }

    companion object {
        @Volatile
        private var instance: DemoStore? = null

        fun init(context: Context) {
            if (instance == null) {
                synchronized(this) {
                    // The application context is kept so the singleton does not hold a
                    // shorter-lived context such as an Activity.
                    if (instance == null) instance = DemoStore(context.applicationContext)
                }
            }
        }

        /**
         * Throws IllegalStateException when init has not run yet.
         */
        fun get(): DemoStore = instance ?: error("DemoStore belum di-init")

        /**
         * Hashes the string's UTF-8 bytes and prints each byte as two lowercase hex digits, e.g.
         * byte 10 becomes 0a and byte -1 becomes ff. The 32-byte digest therefore gives 64
         * characters.
         */
        fun sha256(s: String): String =
            MessageDigest.getInstance("SHA-256")
                .digest(s.toByteArray())
                .joinToString("") { "%02x".format(it) }
    }
}
