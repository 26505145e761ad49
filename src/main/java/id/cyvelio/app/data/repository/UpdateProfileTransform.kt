/*
 * Rewrites one user's display name, bio and photo URL in a DemoData snapshot and returns a new
 * copy.
 */
package id.cyvelio.app.data.repository

import id.cyvelio.app.data.demo.DemoData
import id.cyvelio.app.data.demo.StoredUser
import id.cyvelio.app.data.model.User

internal class UpdateProfileTransform(
    private val uid: String,
    private val displayName: String,
    private val bio: String,
    private val photoUrl: String?
) : (DemoData) -> DemoData {
    override fun invoke(d: DemoData): DemoData {
        // An unknown uid returns the snapshot unchanged.
        val su = d.users[uid] ?: return d
        // Name and bio are trimmed, and a null photoUrl keeps the existing photo.
        val updated = su.user.copy(
            displayName = displayName.trim(),
            bio = bio.trim(),
            photoUrl = photoUrl ?: su.user.photoUrl
        )
        return d.copy(users = d.users + (uid to su.copy(user = updated)))
    }
}
