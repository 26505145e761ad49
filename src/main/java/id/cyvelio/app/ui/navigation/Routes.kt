/*
 * Holds the navigation route names and patterns, with builders that fill a pattern's path argument
 * and URL-encode its query argument so the built string matches the pattern.
 */
package id.cyvelio.app.ui.navigation

import android.net.Uri

/** Navigation route strings and helpers that build concrete routes. */
object Routes {
    const val SPLASH = "splash"
    const val LOGIN = "login"
    const val REGISTER = "register"

    const val MAIN = "main"

    // Tab destinations.
    const val FEED_TAB = "feedTab"
    const val STATUS_TAB = "statusTab"
    const val UPLOAD = "upload"
    const val CHATS_TAB = "chatsTab"
    const val CIRCLES_TAB = "circlesTab"

    const val PROFILE = "profile"

    const val SETTINGS = "settings"

    const val EDIT_PROFILE = "editProfile"

    // Route patterns with path and query arguments.
    const val POST_DETAIL = "postDetail/{postId}"
    const val CHAT = "chat/{chatId}?otherName={otherName}"
    const val CIRCLE_CHAT = "circleChat/{circleId}?circleName={circleName}"

    fun postDetail(postId: String) = "postDetail/$postId"
    /**
     * Uri.encode escapes spaces, & and ? in the name; with the default empty name, chat("abc")
     * gives "chat/abc?otherName=".
     */
    fun chat(chatId: String, otherName: String = "") =
        "chat/$chatId?otherName=${Uri.encode(otherName)}"
    fun circleChat(circleId: String, circleName: String = "") =
        "circleChat/$circleId?circleName=${Uri.encode(circleName)}"
}
