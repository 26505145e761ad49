/*
 * Immutable state for one circle's chat screen; starts loading with no circle, messages or error.
 */
package id.cyvelio.app.ui.circles

import id.cyvelio.app.data.model.Circle
import id.cyvelio.app.data.model.CircleMessage

data class CircleChatUiState(
    val circle: Circle? = null,
    val messages: List<CircleMessage> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null,
)
