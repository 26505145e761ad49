package id.cyvelio.app.ui.profile

internal object EditProfileIgnoredTextUpdater : (String) -> Unit {
    // Text changes are ignored.
    override fun invoke(it: String) {
    }
}
