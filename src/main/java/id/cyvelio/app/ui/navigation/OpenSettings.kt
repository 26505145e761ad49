/*
 * A no-argument callable that pushes the settings route onto the root navigation controller.
 */
package id.cyvelio.app.ui.navigation

import androidx.navigation.NavHostController

internal class OpenSettings(
    private val rootNavController: NavHostController
) : (() -> Unit) {
    override fun invoke() {
        rootNavController.navigate("settings")
    }
}
