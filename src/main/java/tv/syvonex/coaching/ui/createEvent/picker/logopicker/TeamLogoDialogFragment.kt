/*
 * Non-cancelable dialog that leads the user through three screens sharing one inflated layout:
 * logo selection, cropping and logo generation. Each screen is driven by a manager that the
 * fragment creates in onCreate, binds in onCreateView, unbinds in onDestroyView and destroys in
 * onDestroy. The fragment switches screens by toggling the managers' visibility and resizes the
 * dialog window to the size the visible manager reports, recording the screen in currentScreen so
 * onStart can restore the size after recreation. Back presses and cancels from any screen open a
 * quit overlay whose positive button produces a random logo. Every finished image goes to the
 * ImagePickListener with an ImageSource analytics property, and then the dialog is dismissed.
 */
package tv.syvonex.coaching.ui.createEvent.picker.logopicker

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import tv.syvonex.coaching.SyvonexApplication
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.analytics.ImageSource
import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.team.TeamLabelType
import tv.syvonex.coaching.core.util.DimensionUtils
import java.io.IOException

class TeamLogoDialogFragment : DialogFragment(), LogoPickerCallback,
    LogoGeneratorCallback, LogoGeneratorCallback2 {
    /**
     * Saved in the instance state so onStart can size the window for the screen that was showing
     * before recreation.
     */
    enum class CurrentScreen(screen: String) {
        START_SCREEN("start_screen"),
        CROP_SCREEN("crop_screen"),
        LOGO_GENERATION_SCREEN("logo_generation_screen")
    }

    /**
     * Read from the arguments in onCreate, and must be set before any result is forwarded to the
     * listener.
     */
    private lateinit var label: TeamLabelType
    /**
     * Not kept across recreation; attachListener sets it again. While it is null, results are
     * dropped, but the dialog is still dismissed.
     */
    private var listener: ImagePickListener? = null
    private var currentScreen: CurrentScreen = CurrentScreen.START_SCREEN

    private var selectLogoManager: SelectTeamLogoManager? = null
    private var cropperManager: CropperImageManager? = null
    private var logoGeneratorManager: TeamLogoGeneratorManager? = null

    /**
     * Resolved on first use and shared by the managers and the error reporter.
     */
    private val coreLazy = lazy { SyvonexApplication.getInstance().activityTracker }
    private fun getCore() = coreLazy.value

    private val toastPresenterLazy = lazy { getCore().toastPresenter }

    private val errorReporterLazy = lazy { getCore().errorReporter }
    private fun getErrorReporter() = errorReporterLazy.value

    private fun dismissDialog() {
        dismiss()
    }

    /**
     * A lambda property rather than a method. Callers hide their own screen first, and this lambda
     * then shows the quit overlay on top of the selection-sized window. It resets currentScreen to
     * START_SCREEN, so a restart sizes the window for selection. The button listeners are set
     * again on each call, replacing the earlier ones. The negative button hides the overlay and
     * shows selection again. The positive button ends the dialog with a random logo.
     */
    private val provideQuitWizard = {
        context?.let { ctx ->
            currentScreen = CurrentScreen.START_SCREEN

            selectLogoManager?.provideSize {
                resizeDialog(dialog, it)
            }

            requireView().findViewById<ConstraintLayout>(R.id.quit_team_logo_wizard_root)!!.apply {
                visibility = View.VISIBLE
            }

            requireView().findViewById<Button>(R.id.quit_logo_wizard_negative_button)!!
                .setOnClickListener {
                    requireView().findViewById<ConstraintLayout>(R.id.quit_team_logo_wizard_root)!!
                        .apply {
                            visibility = View.GONE
                        }
                    selectLogoManager?.setVisibility(View.VISIBLE)
                }

            requireView().findViewById<Button>(R.id.quit_logo_wizard_positive_button)!!
                .setOnClickListener {
                    pickRandomLogo(ctx)
                }
        } ?: run {
            Log.e("TeamLogoDialogFragment", "Can't show quit wizard. Context = null")
        }
    }

    /**
     * The generator reports a quit, so hide it and let the user choose between returning to
     * selection and taking a random logo.
     */
    override fun onGeneratorQuit() {
        logoGeneratorManager?.setVisibility(View.GONE)

        provideQuitWizard.invoke()
    }

    /**
     * A cancel from the cropper leads to the same quit overlay as the other screens.
     */
    override fun onCancel() {
        cropperManager?.setLayoutVisibility(View.GONE)

        provideQuitWizard.invoke()
    }

    /**
     * Managers are nulled after being destroyed, so any later ?. calls on them become no-ops.
     */
    override fun onDestroy() {
        super.onDestroy()
        selectLogoManager?.also {
            it.destroy()
            selectLogoManager = null
        }

        cropperManager?.also {
            it.detach()
            cropperManager = null
        }

        logoGeneratorManager?.also {
            it.destroy()
            logoGeneratorManager = null
        }
    }

    /**
     * Releases only the view bindings; the managers themselves survive until onDestroy so they can
     * bind again to a recreated view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        selectLogoManager?.unbind()
        cropperManager?.release()
        logoGeneratorManager?.unbind()
    }

    /**
     * Moves from selection to the generator screen and resizes the window to the generator's size.
     */
    override fun onCreateLogo() {
        currentScreen = CurrentScreen.LOGO_GENERATION_SCREEN
        selectLogoManager?.setVisibility(View.GONE)

        logoGeneratorManager?.setVisibility(View.VISIBLE)

        logoGeneratorManager?.provideSize {
            resizeDialog(dialog, it)
        }
    }

    /**
     * The dialog window may be new after recreation, so the size of the current screen is applied
     * again. The crop screen subscribes to size updates through observeSize; the other two screens
     * provide their size once.
     */
    override fun onStart() {
        super.onStart()

        when (currentScreen) {
            CurrentScreen.START_SCREEN -> selectLogoManager?.provideSize {
                resizeDialog(dialog, it)
            }
            CurrentScreen.CROP_SCREEN -> cropperManager?.observeSize {
                resizeDialog(dialog, it)
            }
            CurrentScreen.LOGO_GENERATION_SCREEN -> logoGeneratorManager?.provideSize {
                resizeDialog(dialog, it)
            }
        }
    }

    /**
     * Lets a holder of the callback reach this fragment instance.
     */
    override fun getFragment(): Fragment = this

    /**
     * A cancel from the selection screen hides it and opens the quit overlay.
     */
    override fun onCancel2() {
        selectLogoManager?.setVisibility(View.GONE)
        provideQuitWizard.invoke()

    }

    /**
     * A transparent window background lets the layout's own shape show. Outside touches do not
     * close the dialog. The back key is consumed and routed to the quit overlay after all three
     * screens are hidden, so back never dismisses the dialog directly.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                logoGeneratorManager?.setVisibility(View.GONE)
                selectLogoManager?.setVisibility(View.GONE)
                cropperManager?.setLayoutVisibility(View.GONE)
                provideQuitWizard.invoke()

                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }

        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    /**
     * A result from the crop path, tagged as a camera-roll image source.
     */
    override fun onLogoGenerated(uri: Uri) {
        val properties =
            MixpanelPropertyBuilder(getErrorReporter()).apply {
                putEnum(
                    "ImageSource",
                    ImageSource.IMAGE_SOURCE_CAMERA_ROLL
                )
            }
        listener?.onImageSelected(uri, label, properties)
        dismissDialog()
    }

    /**
     * Called from the quit overlay's positive button. generateRandomLogo can throw IOException; in
     * that case the error is reported and the listener gets onImageFallback instead of an image.
     * The dialog is dismissed on both paths.
     */
    private fun pickRandomLogo(context: Context) {
        try {
            val uri = TeamLogoGeneratorManager.generateRandomLogo(context)
            val properties =
                MixpanelPropertyBuilder(getErrorReporter()).apply {
                    putEnum(
                        "ImageSource",
                        ImageSource.IMAGE_SOURCE_RANDOM
                    )
                }
            listener?.onImageSelected(uri, label, properties)
        } catch (e: IOException) {
            getErrorReporter().onException(IllegalStateException("Uneble merge images.", e))
            listener?.onImageFallback(label)
        }

        dismissDialog()
    }

    /**
     * Moves from selection to the crop screen, loads the chosen image and follows the cropper's
     * reported size.
     */
    override fun onLogoSelected(uri: Uri) {
        currentScreen = CurrentScreen.CROP_SCREEN
        selectLogoManager?.setVisibility(View.GONE)

        cropperManager?.loadImage(uri)

        cropperManager?.observeSize {
            resizeDialog(dialog, it)
        }
    }

    /**
     * A result from the generator screen, tagged with the logo-generator image source.
     */
    override fun onGeneratorImage(uri: Uri) {
        val properties =
            MixpanelPropertyBuilder(getErrorReporter()).apply {
                putEnum(
                    "ImageSource",
                    ImageSource.IMAGE_SOURCE_LOGO_GENERATOR
                )
            }
        listener?.onImageSelected(uri, label, properties)
        dismissDialog()
    }

    /**
     * The order matters here: the label and currentScreen are restored first, and all three
     * managers must exist before onCreateView binds them. Each manager gets savedInstanceState so
     * it can restore its own state. If the arguments are missing, the error is reported and a
     * dismiss is requested, but the managers are still created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            label = arguments!!.getSerializable(EXTRA_IMAGE_LABEL) as TeamLabelType
        } else {
            val error =
                IllegalStateException("TeamLogoDialogFragment initialization failed. ImageLabel not provided")
            getErrorReporter().onException(error)
            dismissDialog()
        }

        savedInstanceState?.let {
            currentScreen = it.getSerializable(BUNDLE_CURRENT_SCREEN) as CurrentScreen
        }

        selectLogoManager = SelectTeamLogoManager(
            context!!,
            getCore(),
            this, savedInstanceState
        )

        cropperManager = CropperImageManager(getCore(), this, savedInstanceState)

        logoGeneratorManager = TeamLogoGeneratorManager(getCore(), this, savedInstanceState)
    }

    /**
     * Only the selection manager writes its own state; the other managers get only the bundle
     * passed to their constructors.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        selectLogoManager?.onSaveInstanceState(outState)
        outState.putSerializable(BUNDLE_CURRENT_SCREEN, currentScreen)
    }

    fun setListener(listener: ImagePickListener) {
        this.listener = listener
    }

    /**
     * A single layout holds all three screens, and each manager binds to its own part of it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_team_logo_core, container, false)
        setStyle(STYLE_NO_TITLE, R.style.CustomView_CreateEvent_TeamLogoSelector)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        selectLogoManager?.bind(view)
        cropperManager?.attach(view)
        logoGeneratorManager?.bind(view)
        return view
    }

    /**
     * The selection manager gets the first chance at the result. super runs only when that manager
     * is gone or does not consume the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (selectLogoManager == null || !selectLogoManager!!.onActivityResult(
                context,
                requestCode,
                resultCode,
                data
            )
        ) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Assumes the selection manager exists; it is set in onCreate and cleared only in onDestroy.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        selectLogoManager!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        private const val EXTRA_IMAGE_LABEL = "extra_image_label"
        private const val BUNDLE_CURRENT_SCREEN = "bundle_current_screen"
        private const val FRAGMENT_TAG = "team_logo_dialog_fragment"

        /**
         * Passing the label through the arguments keeps it across recreation of the fragment.
         */
        fun newInstance(label: TeamLabelType): TeamLogoDialogFragment {
            val fragment = TeamLogoDialogFragment()
            val args = Bundle()
            args.putSerializable(EXTRA_IMAGE_LABEL, label)
            fragment.arguments = args
            return fragment
        }

        /**
         * Adds the dialog under FRAGMENT_TAG with a commit that is not immediate, so
         * attachListener may not find it until the transaction runs.
         */
        fun showIn(
            label: TeamLabelType, manager: FragmentManager
        ): TeamLogoDialogFragment {
            val fragment =
                newInstance(
                    label
                )
            val transaction = manager.beginTransaction()
            transaction.add(fragment, FRAGMENT_TAG)
            transaction.commit()
            return fragment
        }

        /**
         * Reconnects a listener to a dialog that already exists, for example after a configuration
         * change. Returns false when no fragment is registered under the tag.
         */
        fun attachListener(listener: ImagePickListener, manager: FragmentManager): Boolean {
            val fragment = manager.findFragmentByTag(FRAGMENT_TAG)
            return if (fragment != null) {
                val tlDialogFragment = fragment as TeamLogoDialogFragment
                tlDialogFragment.setListener(listener)
                true
            } else {
                false
            }
        }

        // Positive sizes are in dp; other values are passed through as layout constants.
        private fun resizeDialog(dialog: Dialog?, pair: Pair<Int, Int>) {
            // Starts from a copy of the current window attributes so that only width and height
            // change. For example, Pair(300, -2) gives a width of dpToPx(300) pixels and a height
            // of -2, which is WRAP_CONTENT; zero is passed through unchanged.
            val params: WindowManager.LayoutParams = WindowManager.LayoutParams()
            params.copyFrom(dialog?.window?.attributes)
            if (pair.first > 0) {
                params.width = DimensionUtils.dpToPx(pair.first)
            } else {
                params.width = pair.first
            }
            if (pair.second > 0) {
                params.height = DimensionUtils.dpToPx(pair.second)
            } else {
                params.height = pair.second
            }
            // The new size takes effect only when the copied attributes are assigned back to the
            // window.
            dialog?.window?.attributes = params
        }
    }
}
