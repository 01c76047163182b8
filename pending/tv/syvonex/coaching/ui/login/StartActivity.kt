package tv.syvonex.coaching.ui.login

/**
 * Concrete subclass that uses the default email login and domain setup unchanged.
 */
class StartActivity : DefaultStartActivity()
