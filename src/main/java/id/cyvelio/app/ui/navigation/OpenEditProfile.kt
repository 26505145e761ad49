/*
 * A no-argument callable that pushes the editProfile route onto the root navigation controller.
 */
package id.cyvelio.app.ui.navigation

import androidx.navigation.NavHostController

internal class OpenEditProfile(
    private val rootNavController: NavHostController
) : (() -> Unit) {
    override fun invoke() {
        rootNavController.navigate("editProfile")
    }
}
