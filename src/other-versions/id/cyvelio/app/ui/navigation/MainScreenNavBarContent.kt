package id.cyvelio.app.ui.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.NavigationBarItem
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

// One navigation bar item per bottom tab; the item for the current route is selected.
internal fun mainScreenNavBarContent(
    currentRoute: String?,
    tabNavController: NavHostController
): @Composable RowScope.() -> Unit = {
    bottomTabs.forEach { tab ->
        NavigationBarItem(
            selected = currentRoute == tab.route,
            onClick = navBarItemClick(tabNavController, tab),
            icon = navBarItemIcon(tab),
            label = navBarItemLabel(tab)
        )
    }
}
