/*
 * Hosts the main tab screen and turns each of its navigation requests into a push on the root
 * controller. Chat, circle chat, post detail, upload and profile all open above main, which stays
 * on the back stack beneath them.
 */
package id.cyvelio.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class MainTabsDestinationContent(
    private val rootNavController: NavHostController
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Chat, circle chat and post routes are built by Routes helpers from the callback
        // arguments, while upload and profile use fixed route strings.
        MainTabsScreen(
            onChatClick = { chatId, otherName ->
                rootNavController.navigate(Routes.chat(chatId, otherName))
            },
            onCircleChatClick = { circleId, circleName ->
                rootNavController.navigate(Routes.circleChat(circleId, circleName))
            },
            onPostClick = { postId ->
                rootNavController.navigate(Routes.postDetail(postId))
            },
            onUploadClick = {
                rootNavController.navigate("upload")
            },
            onProfileClick = {
                rootNavController.navigate("profile")
            }
        )
    }
}
