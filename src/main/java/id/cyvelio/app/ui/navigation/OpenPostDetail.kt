/*
 * A callable that takes a post id and pushes the matching post detail route onto the root
 * navigation stack.
 */
package id.cyvelio.app.ui.navigation

import androidx.navigation.NavHostController

internal class OpenPostDetail(
    private val rootNavController: NavHostController
) : (String) -> Unit {
    override fun invoke(postId: String) {
        rootNavController.navigate(Routes.postDetail(postId))
    }
}
