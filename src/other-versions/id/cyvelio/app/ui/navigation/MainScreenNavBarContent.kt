package id.cyvelio.app.ui.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.NavigationBarItem
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

// One navigation bar item per bottom tab; the item for the current route is selected.
internal fun NavGraphMainScreenClosure1x1(
    currentRoute: String?,
    tabNavController: NavHostController
): @Composable RowScope.() -> Unit = {
    bottomTabs.forEach { tab ->
        NavigationBarItem(
            selected = currentRoute == tab.route,
            onClick = NavGraphMainScreenClosure1x1x1x1(tabNavController, tab),
            icon = NavGraphMainScreenClosure1x1x1x2(tab),
            label = NavGraphMainScreenClosure1x1x1x3(tab)
        )
    }
}
