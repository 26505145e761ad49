/*
 * Fills a lazy grid with one square, center-cropped image per post from the profile UI state.
 * Tapping an image passes that post's id to the callback. Posts are read from the state each time
 * the grid content is built.
 */
package id.cyvelio.app.ui.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

/** Isi grid postingan profil; tiap foto bisa diklik untuk membuka postingannya. */
internal class ProfilePostGridContent(
    private val uiState: State<ProfileUiState>,
    private val onPostClick: (String) -> Unit,
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        // Reading from the state here means the grid is rebuilt from whatever posts list the state
        // holds at that moment.
        val posts = uiState.value.posts
        // Keying by post id keeps each cell tied to its post when the list changes order; two
        // posts with the same id make the grid throw.
        scope.items(
            items = posts,
            key = { it.id },
        ) { post ->
            AsyncImage(
                model = post.imageUrl,
                contentDescription = "Foto cosplay " + post.character,
                modifier = Modifier.aspectRatio(1f).clickable(onClick = {
                    onPostClick(post.id)
                }),
                contentScale = ContentScale.Crop,
            )
        }
    }
}
