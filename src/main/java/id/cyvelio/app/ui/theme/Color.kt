/*
 * Shared ARGB colour constants; the leading FF byte makes each one fully opaque.
 */
package id.cyvelio.app.ui.theme

import androidx.compose.ui.graphics.Color

val VioletPrimary = Color(0xFF8B5CF6)
val PinkSecondary = Color(0xFFEC4899)
val AppBackground = Color(0xFF121212)
val AppSurface = Color(0xFF1E1E1E)
