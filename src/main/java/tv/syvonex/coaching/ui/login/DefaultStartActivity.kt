/*
 * Abstract start screen that puts the email login fragment into a layout placeholder and builds
 * the AuthManager used for login. Subclass layouts must supply login_placeholder and progressBar
 * views, which initPresenter reads.
 */
package tv.syvonex.coaching.ui.login

import android.view.View
import android.widget.FrameLayout
import butterknife.BindView
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.util.AndroidUtils
import tv.syvonex.coaching.presentation.auth.AuthManager
import tv.syvonex.coaching.presentation.auth.AuthManager.AuthCallback
import tv.syvonex.coaching.core.di.AppComponent

abstract class DefaultStartActivity : BaseStartActivity() {

    /**
     * Bound by ButterKnife from the subclass layout; initPresenter checks it before adding the
     * login fragment.
     */
    @BindView(R.id.login_placeholder)
    protected lateinit var loginPlaceholder: FrameLayout

    override fun initPresenter() {
        AndroidUtils.checkNotNullWithMessage(
            loginPlaceholder,
            "Custom xml should include FragmentLayout with id = \"@id/login_placeholder\" " +
                "FragmentLayout for inserting LoginEmailFragment.class"
        )
        // The !! throws if the layout lacks a progressBar view.
        findViewById<View>(R.id.progressBar)!!.visibility = View.GONE
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        ft.add(R.id.login_placeholder, LoginEmailFragment.newInstance(false), LoginEmailFragment.logTag)
        // commit is asynchronous, so the fragment attaches on a later main-thread pass.
        ft.commit()
    }

    override fun createPresenter(callback: AuthCallback, component: AppComponent): AuthManager {
        // The login URL is the app's API URL followed by the config's auth path.
        val loginUrl: String = component.apiHelper.getApiUrl() + loginHelper.getAuthPath()
        return AuthManager(callback, component, loginUrl)
    }
}
