/*
 * Shows the privacy policy in a WebView loaded from CoachAuthConfig().baseUrl, with accept and
 * decline buttons. Callers wrap the intent they actually want to open using createIntent. On
 * accept, the activity records acceptance in PolicyStorage, starts that wrapped intent and closes
 * itself. On decline, it only closes, so the wrapped intent is never started.
 */
package tv.syvonex.coaching.policy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import butterknife.OnClick

import tv.syvonex.coaching.R
import tv.syvonex.coaching.ui.CoachAuthConfig

class PolicyScreenActivity : AppCompatActivity() {

    /**
     * Set once in onCreate from the EXTRA_INTENT extra. It is null when the activity was started
     * without createIntent.
     */
    private var targetIntent: Intent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_policy_screen)
        val ws: WebView = findViewById(R.id.privacy_policy_view)!!
        ws.loadUrl(CoachAuthConfig().baseUrl)
        val decline: Button = findViewById(R.id.decline)!!
        // Both buttons share onViewClicked, which tells them apart by view id.
        decline.setOnClickListener(FunctionClickListener { onViewClicked(it) })
        val accept: Button = findViewById(R.id.accept)!!
        accept.setOnClickListener(FunctionClickListener { onViewClicked(it) })
        targetIntent = intent.getParcelableExtra(EXTRA_INTENT)
    }

    @OnClick(R.id.decline, R.id.accept)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.accept -> {
                // The flag is written before the target is launched, and finish() takes the policy
                // screen off the back stack in both branches.
                val storage = PolicyStorage.get(this)
                storage.markPrivacyPolicyShowed()
                startActivity(targetIntent)
                finish()
            }
            R.id.decline -> {
                finish()
            }
        }
    }

    companion object {

        private const val EXTRA_INTENT = "Intent"

        /**
         * Puts the target intent in as a parcelable extra. Callers start the returned intent
         * instead of the target itself.
         */
        fun createIntent(context: Context, intent: Intent): Intent {
            val activityIntent = Intent(context, PolicyScreenActivity::class.java)
            activityIntent.putExtra(EXTRA_INTENT, intent)
            return activityIntent
        }
    }
}
