/*
 * The FEED tab: HomeViewModel's posts, newest first, each as a PostCard, with the feed's loading
 * and error text and a button that opens upload.
 */
package id.cyvelio.app.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import id.cyvelio.app.data.model.Post
import id.cyvelio.app.data.repository.AuthRepository
import id.cyvelio.app.data.repository.PostRepository
import id.cyvelio.app.ui.detail.LikeButton
import id.cyvelio.app.ui.detail.PostHeader
import kotlinx.coroutines.launch

@Composable
fun HomeScreen(
    onPostClick: (String) -> Unit,
    isActive: Boolean,
    onUploadClick: () -> Unit,
    viewModel: HomeViewModel = viewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val uid = remember { AuthRepository().getCurrentUser()?.uid }
    Box(Modifier.fillMaxSize()) {
        when {
            uiState.isLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
            uiState.error != null -> Text(uiState.error.orEmpty(), color = MaterialTheme.colorScheme.error,
                modifier = Modifier.align(Alignment.Center).padding(24.dp))
            uiState.posts.isEmpty() -> Text("Belum ada postingan", modifier = Modifier.align(Alignment.Center))
            else -> LazyColumn(Modifier.fillMaxSize()) {
                items(uiState.posts, key = { it.id }) { post -> PostCard(post, uid, onClick = { onPostClick(post.id) }) }
            }
        }
        FloatingActionButton(onClick = onUploadClick, modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp)) {
            Icon(Icons.Default.Add, contentDescription = "Upload")
        }
    }
}

/** One post of the feed; its like state follows the repository, and a tap on the card opens it. */
@Composable
fun PostCard(post: Post, currentUid: String?, onClick: () -> Unit) {
    val repository = remember { PostRepository() }
    val liked = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    LaunchedEffect(post.id, currentUid) {
        if (currentUid != null) repository.observeLike(post.id, currentUid).collect(PostCardLikedCollector(liked))
    }
    Card(Modifier.fillMaxWidth().padding(8.dp).clickable(onClick = onClick)) {
        PostHeader(post)
        LikeButton(liked.value, post.likeCount) {
            if (currentUid != null) scope.launch { togglePostLike(repository, post, currentUid) }
        }
    }
}
