package tv.syvonex.coaching.ui.login

/**
 * Concrete subclass that uses the default email login and login URL setup unchanged.
 */
class StartActivity : DefaultStartActivity()
