package id.cyvelio.app.ui.navigation

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import id.cyvelio.app.ui.home.HomeScreen
import id.cyvelio.app.ui.profile.ProfileScreen
import id.cyvelio.app.ui.upload.UploadScreen

// Tab destinations of the main screen; post details, profile editing and login live in the root graph.
internal fun mainNavGraph(
    rootNavController: NavHostController,
    tabNavController: NavHostController
): NavGraphBuilder.() -> Unit = {
    composable("home") {
        HomeScreen({ postId ->
            rootNavController.navigate(Routes.postDetail(postId))
        })
    }
    composable("upload") {
        UploadScreen({
            // Back to the home tab, clearing the tab stack down to its start destination
            tabNavController.navigate("home") {
                popUpTo(tabNavController.graph.findStartDestination().id)
                launchSingleTop = true
            }
        })
    }
    composable("profile") {
        ProfileScreen(
            { postId ->
                rootNavController.navigate(Routes.postDetail(postId))
            },
            {
                rootNavController.navigate("editProfile")
            },
            {
                // Leave the main screen entirely so back does not return to it
                rootNavController.navigate("login") {
                    popUpTo("main") {
                        inclusive = true
                    }
                }
            }
        )
    }
}
