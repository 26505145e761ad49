/*
 * Navigates to login and pops main inclusively, along with anything above it, so back from login
 * cannot reopen main.
 */
package id.cyvelio.app.ui.navigation

import androidx.navigation.NavHostController

internal class ReturnToLogin(
    private val rootNavController: NavHostController
) : (() -> Unit) {
    override fun invoke() {
        rootNavController.navigate("login") {
            popUpTo("main") { inclusive = true }
        }
    }
}
