/*
 * The destinations that CyvelioNavGraph and MainTabsScreen name, each joined to the screen and the
 * navigation classes of this package. A root destination reads its arguments from its own back
 * stack entry, which NavHost provides as the local ViewModelStoreOwner.
 */
package id.cyvelio.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import id.cyvelio.app.ui.chat.ChatScreen
import id.cyvelio.app.ui.circles.CircleChatScreen
import id.cyvelio.app.ui.detail.PostDetailScreen
import id.cyvelio.app.ui.profile.EditProfileScreen
import id.cyvelio.app.ui.profile.ProfileScreen
import id.cyvelio.app.ui.settings.SettingsScreen
import id.cyvelio.app.ui.upload.UploadScreen

@Composable
private fun entry(): NavBackStackEntry = LocalViewModelStoreOwner.current as NavBackStackEntry

@Composable
private fun argument(name: String): String = entry().arguments?.getString(name).orEmpty()

@Composable
internal fun splashScreen(nav: NavHostController) = SplashRoute(
    onAuthenticated = goMainAction(nav),
    onUnauthenticated = { nav.navigate("login") { popUpTo("splash") { inclusive = true } } },
)

@Composable
internal fun AnimatedContentScope.loginScreen(nav: NavHostController) = LoginDestinationContent(nav)(this, entry())

@Composable
internal fun AnimatedContentScope.registerScreen(nav: NavHostController) = RegisterDestinationContent(nav)(this, entry())

@Composable
internal fun AnimatedContentScope.mainScreen(nav: NavHostController) = MainTabsDestinationContent(nav)(this, entry())

@Composable
internal fun profileScreen(nav: NavHostController) = ProfileScreen(
    onBack = { nav.popBackStack() },
    onPostClick = OpenPostDetail(nav),
    onEditProfile = OpenEditProfile(nav),
    onSettings = OpenSettings(nav),
    onLogout = ReturnToLogin(nav),
)

@Composable
internal fun uploadScreen(nav: NavHostController) = UploadScreen(onUploadSuccess = { nav.popBackStack() })

@Composable
internal fun postDetailScreen(nav: NavHostController) =
    PostDetailScreen(postId = argument("postId"), onBack = { nav.popBackStack() })

@Composable
internal fun editProfileScreen(nav: NavHostController) = EditProfileScreen(onBack = { nav.popBackStack() })

@Composable
internal fun settingsScreen(nav: NavHostController) = SettingsScreen(onBack = { nav.popBackStack() })

@Composable
internal fun chatScreen(nav: NavHostController) =
    ChatScreen(chatId = argument("chatId"), otherName = argument("otherName"), onBack = { nav.popBackStack() })

@Composable
internal fun circleChatScreen(nav: NavHostController) =
    CircleChatScreen(circleId = argument("circleId"), circleName = argument("circleName"), onBack = { nav.popBackStack() })

@Composable
internal fun topBarTitle() = Text("CyveLio", fontWeight = FontWeight.Bold, color = Color(0xFFD4A017))

@Composable
internal fun profileActions(onProfileClick: () -> Unit) = IconButton(onClick = onProfileClick) {
    Icon(Icons.Default.AccountCircle, contentDescription = "Profil")
}

@Composable
internal fun tabIndicator(selectedIndex: Int, tabPositions: List<TabPosition>) =
    TabRowDefaults.SecondaryIndicator(Modifier.tabIndicatorOffset(tabPositions[selectedIndex]), color = Color(0xFFD4A017))

// Switching tabs keeps one entry per tab and restores the state that the tab had.
@Composable
internal fun tabItems(selectedIndex: Int, tabNav: NavHostController) = TOP_TABS.forEachIndexed { index, tab ->
    Tab(
        selected = index == selectedIndex,
        onClick = {
            tabNav.navigate(tab.route) {
                popUpTo(tabNav.graph.findStartDestination().id) { saveState = true }
                launchSingleTop = true
                restoreState = true
            }
        },
        text = { Text(tab.label) },
    )
}

internal fun NavGraphBuilder.tabRoutes(
    onChatClick: (String, String) -> Unit,
    onCircleChatClick: (String, String) -> Unit,
    onPostClick: (String) -> Unit,
    onUploadClick: () -> Unit,
) = MainTabsNavGraphBuilder(onChatClick, onCircleChatClick, onPostClick, onUploadClick)(this)
