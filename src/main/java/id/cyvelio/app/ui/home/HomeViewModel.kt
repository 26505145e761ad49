/*
 * Keeps the home feed state in step with the repository's post stream, which is collected once,
 * starting when the view model is created.
 */
package id.cyvelio.app.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import id.cyvelio.app.data.repository.PostRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class HomeViewModel(
    private val postRepository: PostRepository = PostRepository(),
) : ViewModel() {

    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Each list replaces the posts and clears any error; a failure stops loading, stores a
            // message with the exception text and ends collection.
            postRepository.observePosts()
                .catch { e ->
                    _uiState.update { it.copy(isLoading = false, error = "Gagal memuat feed: ${e.message}") }
                }
                .collect { list ->
                    _uiState.update { it.copy(posts = list, isLoading = false, error = null) }
                }
        }
    }

}
