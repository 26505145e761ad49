package id.cyvelio.app

import androidx.compose.runtime.Composable
import id.cyvelio.app.ui.navigation.CyvelioNavGraph
import id.cyvelio.app.ui.theme.CyveLioTheme

/** The app's whole content: its theme around the navigation graph. */
@Composable
fun Root() {
    CyveLioTheme { CyvelioNavGraph() }
}
