/*
 * Returns a callback pushing the register route without popping the current screen.
 */
package id.cyvelio.app.ui.navigation

import androidx.navigation.NavHostController

internal fun openRegisterAction(
    navController: NavHostController
): () -> Unit = {
    navController.navigate("register")
}
