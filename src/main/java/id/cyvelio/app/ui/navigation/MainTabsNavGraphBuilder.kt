/*
 * Registers four tab destinations on a NavGraphBuilder, each under a fixed route string, and
 * forwards clicks from the screens to the callbacks given to the constructor. Because the class
 * implements a function from NavGraphBuilder to Unit, an instance can be passed wherever a
 * graph-building lambda of that type is expected.
 */
package id.cyvelio.app.ui.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import id.cyvelio.app.ui.chat.ChatsScreen
import id.cyvelio.app.ui.circles.CirclesScreen
import id.cyvelio.app.ui.home.HomeScreen
import id.cyvelio.app.ui.status.StatusScreen

/**
 * Defines content for every MainTab route of the tabs NavHost.
 */
internal class MainTabsNavGraphBuilder(
    private val onChatClick: (userId: String, displayName: String) -> Unit,
    private val onCircleChatClick: (circleId: String, circleName: String) -> Unit,
    private val onPostClick: (postId: String) -> Unit,
    private val onUploadClick: () -> Unit,
) : (NavGraphBuilder) -> Unit {
    override fun invoke(builder: NavGraphBuilder) {
        builder.composable("chatsTab") {
            // Chats opened from the list carry no display name.
            ChatsScreen({ chatId -> onChatClick(chatId, "") })
        }
        // The status tab gets no callbacks, so it never reaches the constructor's handlers.
        builder.composable("statusTab") { StatusScreen() }
        builder.composable("circlesTab") {
            CirclesScreen(
                onCircleClick = { circleId, circleName -> onCircleChatClick(circleId, circleName) },
            )
        }
        builder.composable("feedTab") {
            // The feed screen is always composed with isActive set to false.
            HomeScreen(
                onPostClick = onPostClick,
                isActive = false,
                onUploadClick = onUploadClick,
            )
        }
    }
}
