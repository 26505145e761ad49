/*
 * Wraps content in Material 3 with one fixed dark color scheme and the shared Typography, so every
 * screen under CyveLioTheme gets the same palette whatever the system setting.
 */
package id.cyvelio.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Light text on both background and surface keeps contrast on the dark palette.
 */
private val DarkColorScheme = darkColorScheme(
    primary = VioletPrimary,
    onPrimary = Color.White,
    secondary = PinkSecondary,
    onSecondary = Color.White,
    background = AppBackground,
    onBackground = Color(0xFFEDEDED),
    surface = AppSurface,
    onSurface = Color(0xFFEDEDED),
)

@Composable
fun CyveLioTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = DarkColorScheme,
        typography = Typography,
        content = content
    )
}
