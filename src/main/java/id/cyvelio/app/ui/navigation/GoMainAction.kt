package id.cyvelio.app.ui.navigation

import androidx.navigation.NavHostController

// Opens the main screen and removes the splash screen from the back stack.
internal fun goMainAction(
    navController: NavHostController
): () -> Unit = {
    navController.navigate("main") {
        popUpTo("splash") {
            inclusive = true
        }
    }
}
