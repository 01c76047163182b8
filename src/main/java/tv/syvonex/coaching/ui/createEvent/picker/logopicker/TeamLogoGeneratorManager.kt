/*
 * Runs a two-step logo generator panel: the user first picks a background color from an
 * eight-color palette, then one of eight icons. The chosen pair is merged into an image whose Uri
 * goes to onGeneratorImage. All progress is kept in logoInfo: the current step, the color and
 * imageId. The grid adapter's callbacks write those picks into logoInfo, and the positive and
 * negative buttons move between steps through showColorSelection and showIconSelection. bind must
 * run before any click, because it injects the views and creates the adapter. The companion's
 * generateRandomLogo builds a logo without the UI.
 */
package tv.syvonex.coaching.ui.createEvent.picker.logopicker

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder
import java.io.IOException
import java.util.Random
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.ToastPresenter
import tv.syvonex.coaching.core.di.AppComponent

class TeamLogoGeneratorManager(
    appComponent: AppComponent,
    private var callback: LogoGeneratorCallback2?,
    bundle: Bundle?
) {

    /**
     * These lateinit views are filled by ButterKnife in bind; touching one before that throws
     * UninitializedPropertyAccessException.
     */
    @BindView(R.id.icons_recycler_view)
    lateinit var recyclerView: RecyclerView
    @BindView(R.id.team_logo_generator_label)
    lateinit var logoGeneratorLabel: TextView
    @BindView(R.id.logo_generator_negative_button)
    lateinit var negativeButton: Button
    @BindView(R.id.logo_generator_positive_button)
    lateinit var positiveButton: Button

    private var layout: ConstraintLayout? = null

    private val service: ToastPresenter = appComponent.toastPresenter
    private var adapter: LogoGeneratorRecyclerViewAdapter? = null
    private var unbinder: Unbinder? = null

    /**
     * Restores an earlier generator session from the Bundle, or starts a fresh CreateLogoInfo when
     * there is none.
     */
    private var logoInfo: CreateLogoInfo =
        bundle?.getParcelable<CreateLogoInfo>("create_logo_info_bundle") ?: CreateLogoInfo()

    fun bind(view: View) {
        unbind()
        layout = view.findViewById(R.id.generate_team_logo_root)
        unbinder = ButterKnife.bind(this, layout!!)

        // The adapter is rebuilt on every bind from the current logoInfo, so rebinding resumes at
        // the same step with the same picks.
        setupRecyclerView(view.context)

    }

    fun destroy() {
        unbind()
        callback = null
    }

    fun unbind() {
        unbinder?.unbind()
        unbinder = null
        layout = null
    }

    @OnClick(R.id.logo_generator_negative_button)
    fun onNegativeClick() {

        // On the color step, negative leaves the generator; on the image step, it returns to
        // colors and keeps the chosen color.
        if (logoInfo.createLogoState == LogoStep.SELECT_COLOR) {
            callback?.onGeneratorQuit()
        } else {
            showColorSelection()
        }
    }

    @OnClick(R.id.logo_generator_positive_button)
    fun onPositiveClick() {
        // On the color step, positive advances to icons; on the image step, it merges only once an
        // icon has been picked.
        if (logoInfo.createLogoState == LogoStep.SELECT_COLOR) {
            showIconSelection()
        } else {
            if (logoInfo.imageId != null) {
                generateLogo()
            } else {
                service.showText("Please select image first", 1, 0)
            }
        }
    }

    fun provideSize(function: (Pair<Int, Int>) -> Unit) {
        function.invoke(defaultSize)
    }

    fun setVisibility(visibility: Int) {
        layout?.visibility = visibility
    }

    private fun showColorSelection() {
        logoInfo.createLogoState = LogoStep.SELECT_COLOR
        // When the adapter is null (never bound), the step still changes but the grid and button
        // labels are left as they were.
        adapter?.apply {
            applyLogoInfo(logoInfo)
            updateSelection()
            notifyDataSetChanged()

            // Positive stays disabled until a color exists, so coming back from the icon step
            // keeps it enabled.
            positiveButton.isEnabled = logoInfo.color != null
            negativeButton.setText(R.string.dialog_cancel)
            positiveButton.setText(R.string.next_text)
            logoGeneratorLabel.setText(R.string.create_event_choose_color)
        }
    }

    private fun generateLogo() {
        val imageId = logoInfo.imageId
        val color = logoInfo.color
        // Both picks are required; if either is missing, only an error toast is shown.
        if (imageId != null && color != null) {
            val uri = try {
                // While unbound, layout is null, so uri becomes null and nothing is sent and no
                // toast appears.
                layout?.let{
                    ImageMergerView.saveMergedLogo(it.context, imageId, backgroundColor = color)
                }
            } catch (e: IOException) {
                service.showToast(R.string.application_error, 1, 0)
                null
            }
            uri?.let {
                callback?.onGeneratorImage(it)
            }

        } else {
            service.showToast(R.string.application_error, 1, 0)
        }
    }

    private fun showIconSelection() {
        val color = logoInfo.color
        // A color must be chosen before icons are shown; otherwise the step stays SELECT_COLOR and
        // a hint is shown.
        if (color != null) {

            logoInfo.createLogoState = LogoStep.SELECT_IMAGE
            adapter?.apply {
                applyLogoInfo(logoInfo)
                updateSelection()
                notifyDataSetChanged()
                // Positive is enabled only if an icon was already picked, for example after going
                // back and forward again.
                positiveButton.isEnabled = logoInfo.imageId != null

                negativeButton.setText(R.string.back_text)
                positiveButton.setText(R.string.done_text)
                logoGeneratorLabel.setText(R.string.create_event_choose_icon)
            }
        } else {
            service.showText("Please select color first", 1, 0)
        }
    }

    private fun setupRecyclerView(context: Context) {
        val layoutManager = NonScrollingGridLayoutManager(context, GRID_COLUMNS)
        // getIcons() returns the color palette, which is passed next to iconDrawables together
        // with the step to open on.
        adapter = LogoGeneratorRecyclerViewAdapter(context, getIcons(), iconDrawables, logoInfo.createLogoState).apply {
            // The adapter reports a tapped icon or color here; storing it in logoInfo and enabling
            // positive lets the user advance.
            logoCallback = {
                logoInfo.imageId = it
                positiveButton.isEnabled = true
            }

            colorCallback = {
                logoInfo.color = it
                positiveButton.isEnabled = true
            }
        }

        layoutManager.canScrollVertically()

        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)

        recyclerView.adapter = adapter

        // Opens at the step stored in logoInfo, which can be SELECT_IMAGE after restoring from a
        // Bundle.
        if (logoInfo.createLogoState == LogoStep.SELECT_COLOR) {
            showColorSelection()
        } else {
            showIconSelection()

        }
    }

    /**
     * The grid never scrolls vertically, so all cells have to fit inside the panel.
     */
    private class NonScrollingGridLayoutManager(context: Context, spanCont: Int) : GridLayoutManager(context, spanCont) {
        override fun canScrollVertically(): Boolean {
            return false
        }
    }


    companion object {
        private const val GRID_COLUMNS = 4

        /**
         * The hex strings are parsed once, on first access, into ARGB color ints.
         */
        private val colorPalette: List<Int> by lazy{
            listOf(
                "#b71c1c",
                "#6b30b4",
                "#0288d1",
                "#134899",
                "#4caf50",
                "#00796b",
                "#ff8f00",
                "#cbbd07"
            ).map { Color.parseColor(it) }

        }
        /**
         * Returns colorPalette, that is color ints, not drawable ids.
         */
        private fun getIcons(): List<Int> {
            return colorPalette
        }

        /**
         * Reported by provideSize, 300 by 300.
         */
        private val defaultSize = Pair(300, 300)

        private val iconDrawables = listOf(
            R.drawable.icv_team_icon_1,
            R.drawable.icv_team_icon_2,
            R.drawable.icv_team_icon_3,
            R.drawable.icv_team_icon_4,
            R.drawable.icv_team_icon_5,
            R.drawable.icv_team_icon_6,
            R.drawable.icv_team_icon_7,
            R.drawable.icv_team_icon_8
        )

        /**
         * The icon and the color are chosen independently, giving 8 × 8 = 64 possible logos. Both
         * lists are non-empty constants, so pickRandom does not return null here, and any
         * IOException from saving goes to the caller.
         */
        @Throws(IOException::class)
        fun generateRandomLogo(context: Context): Uri {
            val iconId = pickRandom(iconDrawables)!!
            val color = pickRandom(getIcons())!!

            return ImageMergerView.saveMergedLogo(context, iconId, backgroundColor = color)
        }

        /**
         * Returns null for an empty list; otherwise nextInt(size) gives an index from 0 to size−1,
         * for example 0..7 for eight items.
         */
        private fun <E> pickRandom(list: List<E>): E? {
            return if (list.isNotEmpty()) {
                val index = Random().nextInt(list.size)

                list[index]

            } else {
                null
            }
        }
    }
}
