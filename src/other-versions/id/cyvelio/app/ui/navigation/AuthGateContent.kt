/*
 * Adapts AuthGate into a lambda usable as composable destination content.
 */
package id.cyvelio.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Ignores the back stack entry; AuthGate receives only the controller.
 */
internal fun authGateContent(
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    AuthGate(navController)
}
