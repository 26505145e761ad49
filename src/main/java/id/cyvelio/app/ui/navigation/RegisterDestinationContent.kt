/*
 * Shows the registration screen and maps its callbacks to root navigation, with success opening
 * main.
 */
package id.cyvelio.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import id.cyvelio.app.ui.auth.RegisterScreen

internal class RegisterDestinationContent(
    private val rootNavController: NavHostController
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The login link pops back to an existing login entry rather than pushing a new one, and
        // false keeps that entry.
        RegisterScreen(
            onRegisterSuccess = {
                rootNavController.navigate("main") {
                    // The inclusive pop removes register itself but keeps the entries below it.
                    popUpTo("register") { inclusive = true }
                }
            },
            onNavigateToLogin = { rootNavController.popBackStack("login", false) }
        )
    }
}
