/*
 * Builds a two-level navigation setup: a root graph that starts at "splash" and maps the login,
 * register, main and detail routes, and a tabbed main screen that runs its own separate graph for
 * the top tabs. SplashRoute checks the auth repository's current user once and picks one of two
 * callbacks. MainTabsScreen works out the highlighted tab from its own controller's back stack and
 * passes item clicks out through callbacks, so moving to root-level screens is left to its caller.
 */
package id.cyvelio.app.ui.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument

import id.cyvelio.app.data.repository.AuthRepository

/**
 * List order sets each tab's index in the TabRow, and every route here must match a route in the
 * inner NavHost, including its start destination "chatsTab".
 */
internal val TOP_TABS = listOf(
    TopTab("CHATS", "chatsTab"),
    TopTab("STATUS", "statusTab"),
    TopTab("CIRCLES", "circlesTab"),
    TopTab("FEED", "feedTab"),
)

@Composable
fun CyvelioNavGraph() {
    val rootNavController = rememberNavController()

    // Route patterns are matched against the string passed to navigate, so every caller must build
    // the path to fit exactly one pattern below.
    NavHost(navController = rootNavController, startDestination = "splash") {
        composable("splash") { splashScreen(rootNavController) }
        composable("login") { loginScreen(rootNavController) }
        composable("register") { registerScreen(rootNavController) }

        // The tabbed main screen is itself a nav host over the top tab destinations,
        // so it can be nested inside the root graph while still owning its own tab state.
        composable("main") { mainScreen(rootNavController) }
        composable("profile") { profileScreen(rootNavController) }
        composable("upload") { uploadScreen(rootNavController) }

        composable("postDetail/{postId}", arguments = listOf(navArgument("postId") { })) { postDetailScreen(rootNavController) }
        composable("editProfile") { editProfileScreen(rootNavController) }
        composable("settings") { settingsScreen(rootNavController) }

        // chatId is a path segment, while otherName is a query parameter, so a call like
        // "chat/abc?otherName=Bob" fills both.
        composable(
            "chat/{chatId}?otherName={otherName}",
            arguments = listOf(
                navArgument("chatId") { },
                navArgument("otherName") { },
            ),
        ) { chatScreen(rootNavController) }

        composable(
            "circleChat/{circleId}?circleName={circleName}",
            arguments = listOf(
                navArgument("circleId") { },
                navArgument("circleName") { },
            ),
        ) { circleChatScreen(rootNavController) }
    }
}

@Composable
internal fun SplashRoute(onAuthenticated: () -> Unit, onUnauthenticated: () -> Unit) {
    val authRepository = remember { AuthRepository() }
    // Keyed on Unit, so the check runs once each time this route enters composition and does not
    // wait for any later change to the signed-in state.
    LaunchedEffect(Unit) {
        if (authRepository.getCurrentUser() != null) onAuthenticated() else onUnauthenticated()
    }
    // The logo shows only until one of the two callbacks moves navigation away.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text("CyveLio", style = MaterialTheme.typography.headlineLarge, fontWeight = FontWeight.Bold, color = Color(0xFFD4A017))
    }
}

@Composable
internal fun MainTabsScreen(
    onChatClick: (chatId: String, otherName: String) -> Unit,
    onCircleChatClick: (circleId: String, circleName: String) -> Unit,
    onPostClick: (postId: String) -> Unit,
    onUploadClick: () -> Unit,
    onProfileClick: () -> Unit,
) {
    // This controller is separate from the root one, so switching tabs never adds entries to the
    // root back stack.
    val tabNavController = rememberNavController()
    val navBackStackEntry by tabNavController.currentBackStackEntryAsState()
    val currentDestination = navBackStackEntry?.destination
    // hierarchy also matches parent graphs of the current destination. If there is no entry yet,
    // or no route matches, indexOfFirst gives -1 and the takeIf makes that 0. For example,
    // "statusTab" gives index 1.
    val selectedIndex = TOP_TABS.indexOfFirst { tab ->
        currentDestination?.hierarchy?.any { it.route == tab.route } == true
    }.takeIf { it >= 0 } ?: 0

    Scaffold(
        topBar = {
            Column {
                TopAppBar(
                    title = { topBarTitle() },
                    actions = { profileActions(onProfileClick) },
                )
                // The indicator and the tabs both use the same selectedIndex, so the highlight
                // always follows the inner back stack and not a separate piece of state.
                TabRow(
                    selectedTabIndex = selectedIndex,
                    containerColor = MaterialTheme.colorScheme.surface,
                    contentColor = Color(0xFFD4A017),
                    indicator = { tabPositions -> tabIndicator(selectedIndex, tabPositions) },
                    tabs = { tabItems(selectedIndex, tabNavController) },
                )
            }
        },
    ) { innerPadding ->
        NavHost(
            navController = tabNavController,
            startDestination = "chatsTab",
            modifier = Modifier.fillMaxSize().padding(innerPadding),
        ) {
            // Only the click callbacks reach the tab routes, so the tab content cannot reach the
            // root controller directly.
            tabRoutes(onChatClick, onCircleChatClick, onPostClick, onUploadClick)
        }
    }
}
