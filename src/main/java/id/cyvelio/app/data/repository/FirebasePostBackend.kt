/*
 * Implements PostBackend on Firestore: posts are documents in "posts", each with a "comments"
 * subcollection and a "likes" subcollection holding one document per uid that likes it. The
 * observe methods wrap snapshot listeners in callback flows; writes suspend until their task ends.
 */
package id.cyvelio.app.data.repository

import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import id.cyvelio.app.data.model.Comment
import id.cyvelio.app.data.model.Post
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await

class FirebasePostBackend(
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
) : PostBackend {

    /**
     * A getter, so each use asks the Firestore instance for the posts collection again instead of
     * holding one reference.
     */
    private val posts get() = firestore.collection("posts")

    /**
     * Shared by the feed and the profile lists: whatever filter the caller gave, results come
     * newest first by createdAt.
     */
    private fun observeList(query: Query): Flow<List<Post>> = callbackFlow {
        // A null snapshot, which a listener error gives, becomes an empty list. Documents that
        // fail to map are dropped, and each Post takes its document ID.
        val reg = query.orderBy("createdAt", Query.Direction.DESCENDING)
            .addSnapshotListener { snap, _ ->
                trySend(snap?.documents?.mapNotNull { d -> d.toObject(Post::class.java)?.copy(id = d.id) } ?: emptyList())
            }
        // Removes the listener when the collector stops, so no snapshot callbacks outlive the
        // flow.
        awaitClose { reg.remove() }
    }

    override fun observePosts(): Flow<List<Post>> = observeList(posts)

    override fun observeUserPosts(uid: String): Flow<List<Post>> = observeList(posts.whereEqualTo("authorId", uid))

    override fun observePost(postId: String): Flow<Post?> = callbackFlow {
        // Emits null while the document doesn't exist or the listener reports an error, so a
        // deleted post shows up as null.
        val reg = posts.document(postId).addSnapshotListener { snap, _ ->
            trySend(snap?.toObject(Post::class.java)?.copy(id = postId))
        }
        awaitClose { reg.remove() }
    }

    override fun observeComments(postId: String): Flow<List<Comment>> = callbackFlow {
        val reg = posts.document(postId).collection("comments")
            .orderBy("createdAt", Query.Direction.ASCENDING)
            .addSnapshotListener { snap, _ ->
                trySend(snap?.documents?.mapNotNull { d -> d.toObject(Comment::class.java)?.copy(id = d.id) } ?: emptyList())
            }
        awaitClose { reg.remove() }
    }

    override fun observeLike(postId: String, uid: String): Flow<Boolean> = callbackFlow {
        // True only while a like document exists under this uid; an error's null snapshot reads as
        // false.
        val reg = posts.document(postId).collection("likes").document(uid)
            .addSnapshotListener { snap, _ -> trySend(snap?.exists() == true) }
        awaitClose { reg.remove() }
    }

    /**
     * Creates a reference locally without writing anything, so a caller can know the ID before
     * createPost stores the post under it.
     */
    override fun newPostId(): String = posts.document().id

    override suspend fun createPost(postId: String, post: Post) {
        // set replaces any document already at this ID. likeCount always starts at 0 and createdAt
        // comes from the server, whatever the Post carried.
        posts.document(postId).set(
            mapOf(
                "authorId" to post.authorId,
                "authorName" to post.authorName,
                "authorPhotoUrl" to post.authorPhotoUrl,
                "imageUrl" to post.imageUrl,
                "caption" to post.caption,
                "character" to post.character,
                "series" to post.series,
                "likeCount" to 0L,
                "createdAt" to FieldValue.serverTimestamp(),
            )
        ).await()
    }

    // The like document and likeCount change together, so the count follows the likes.
    override suspend fun toggleLike(postId: String, uid: String) {
        val like = posts.document(postId).collection("likes").document(uid)
        // Reads first to pick the direction. With likeCount 5 and no like by this uid, the like
        // document is created and the count goes to 6; a second call deletes it and brings the
        // count back to 5.
        val liked = like.get().await().exists()
        if (liked) like.delete().await() else like.set(mapOf("createdAt" to FieldValue.serverTimestamp())).await()
        posts.document(postId).update("likeCount", FieldValue.increment(if (liked) -1L else 1L)).await()
    }

    override suspend fun addComment(postId: String, comment: Comment) {
        // add lets Firestore choose the comment's ID. The Comment's id and createdAt aren't
        // written; createdAt comes from the server.
        posts.document(postId).collection("comments").add(
            mapOf(
                "authorId" to comment.authorId,
                "authorName" to comment.authorName,
                "authorPhotoUrl" to comment.authorPhotoUrl,
                "text" to comment.text,
                "createdAt" to FieldValue.serverTimestamp(),
            )
        ).await()
    }
}
