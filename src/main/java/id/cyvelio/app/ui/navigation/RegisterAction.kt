package id.cyvelio.app.ui.navigation

import androidx.navigation.NavHostController

internal fun NavGraphNavGraphClosure1x2x2(
    navController: NavHostController
): () -> Unit = {
    navController.navigate("register")
}
