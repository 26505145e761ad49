/*
 * Shows the login screen in a root navigation destination and wires its success and register
 * callbacks to the root controller.
 */
package id.cyvelio.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import id.cyvelio.app.ui.auth.LoginScreen

internal class LoginDestinationContent(
    private val rootNavController: NavHostController
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        LoginScreen(
            onLoginSuccess = {
                rootNavController.navigate("main") {
                    // The inclusive pop removes login too, so pressing back from main does not
                    // return to the login form.
                    popUpTo("login") { inclusive = true }
                }
            },
            onNavigateToRegister = {
                rootNavController.navigate("register")
            }
        )
    }
}
