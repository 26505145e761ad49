/*
 * Value type bundling a route string with its visible label and icon.
 */
package id.cyvelio.app.ui.navigation

import androidx.compose.ui.graphics.vector.ImageVector

private data class BottomTab(
    val route: String,
    val label: String,
    val icon: ImageVector,
)
