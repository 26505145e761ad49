/*
 * Converts a per-item span function into the index-based form a lazy grid calls, by looking up the
 * item at that index in the held list.
 */
package id.cyvelio.app.ui.profile

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/** Meneruskan span per indeks ke fungsi span per item. */
class ProfileGridItemSpanByIndex(
    private val span: LazyGridItemSpanScope.(Any?) -> GridItemSpan,
    private val items: List<*>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The held list must match the grid's items, since an index past its end throws.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
