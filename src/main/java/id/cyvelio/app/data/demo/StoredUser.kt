/*
 * Pairs a User with its email and password hash for the demo store.
 */
package id.cyvelio.app.data.demo

import id.cyvelio.app.data.model.User

data class StoredUser(
    val user: User,
    val email: String,
    val passwordHash: String,
)
