package id.cyvelio.app.ui.home

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/** Mirrors each emitted like state into the card's `liked` state. */
internal class PostCardLikedCollector(
    private val liked: MutableState<Boolean>,
) : FlowCollector<Boolean> {
    /**
     * Each emission overwrites liked, so the latest value always wins.
     */
    override suspend fun emit(value: Boolean) {
        liked.value = value
    }
}
