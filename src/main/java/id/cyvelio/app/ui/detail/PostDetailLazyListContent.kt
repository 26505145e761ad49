/*
 * Fills a lazy list with the post header, its actions, a comment-count title and then either an
 * empty-state message or one row per comment. The title and the rows both read the comments from
 * the same uiState value, so the count matches the rows shown.
 */
package id.cyvelio.app.ui.detail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import id.cyvelio.app.data.model.Post

// Content of the post detail LazyColumn: header, actions, comment count and the comment list
class PostDetailLazyListContent(
    val post: Post,
    val viewModel: PostDetailViewModel,
    val uiState: State<PostDetailUiState>
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        scope.item { PostHeader(post = post) }
        scope.item { PostDetailActions(post = post, viewModel = viewModel, uiState = uiState) }
        // The title shows the current list size, so three comments render as "Komentar (3)".
        scope.item {
            Text(
                text = "Komentar (${uiState.value.comments.size})",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(16.dp)
            )
        }
        // An empty comment list still produces one item, a centered placeholder, so the section
        // never collapses to nothing.
        if (uiState.value.comments.isEmpty()) {
            scope.item {
                Box(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "Belum ada komentar",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        } else {
            val comments = uiState.value.comments
            // Rows are keyed by comment id, so each item keeps its identity when comments are
            // added or reordered; ids must be unique within the list.
            scope.items(
                items = comments,
                key = { it.id }
            ) { comment ->
                CommentRow(comment = comment)
            }
        }
    }
}
