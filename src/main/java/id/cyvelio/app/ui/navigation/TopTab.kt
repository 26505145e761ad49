package id.cyvelio.app.ui.navigation

/** A top tab: its [label] and the [route] it opens. */
internal data class TopTab(val label: String, val route: String)
