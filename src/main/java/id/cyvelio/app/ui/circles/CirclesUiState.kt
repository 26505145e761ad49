/*
 * Holds the state of the circle list screen, which starts out loading with no error.
 */
package id.cyvelio.app.ui.circles

import id.cyvelio.app.data.model.Circle

data class CirclesUiState(
    val circles: List<Circle> = emptyList(),
    val query: String = "",
    val isLoading: Boolean = true,
    val error: String? = null
)
