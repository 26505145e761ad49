/*
 * Compares posts by creation time in epoch milliseconds.
 */
package id.cyvelio.app.data.repository

import com.google.firebase.Timestamp
import id.cyvelio.app.data.model.Post
import java.util.Comparator

/** Urutkan post terbaru di atas. */
internal class PostsSortComparator : Comparator<Post> {
    /**
     * The arguments are swapped so larger times come first, and a missing createdAt counts as 0,
     * which puts such posts last.
     */
    override fun compare(o1: Post, o2: Post): Int = compareValues(
        o2.createdAt?.toDate()?.time ?: 0L,
        o1.createdAt?.toDate()?.time ?: 0L
    )
}
