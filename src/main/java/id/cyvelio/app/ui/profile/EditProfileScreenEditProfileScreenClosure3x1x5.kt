package id.cyvelio.app.ui.profile

internal object EditProfileScreenEditProfileScreenClosure3x1x5 : Function1<String, Unit> {
    // Text changes are ignored.
    override fun invoke(it: String) {
    }
}
