/*
 * Adapter that lists logo-generator items as ImageMergerView cells, in one of two modes given by
 * LogoStep. In color mode each cell is a swatch with its background tinted to a color, and the
 * selected swatch shows a check icon. In logo mode each cell shows a logo shape, and the selected
 * logo is drawn white on the chosen color. applyLogoInfo sets the mode and the chosen color and
 * logo, updateSelection turns these into the highlighted position, and clicks report the value
 * through colorCallback or logoCallback.
 */
package tv.syvonex.coaching.ui.createEvent.picker.logopicker

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import tv.syvonex.coaching.R
import tv.syvonex.coaching.util.ViewUtils

class LogoGeneratorRecyclerViewAdapter(
        context: Context,
        private val colors: List<Int>,
        private val logos: List<Int>,
        private var mode: LogoStep
) :
    RecyclerView.Adapter<LogoGeneratorRecyclerViewAdapter.ImageHolder>() {

    /**
     * Receives the color of a clicked swatch in color mode.
     */
    var colorCallback: ((Int) -> Unit)? = null
    /**
     * Receives the logo resource id of a clicked logo in logo mode.
     */
    var logoCallback: ((Int) -> Unit)? = null

    /**
     * Adapter position of the highlighted item, or null before any selection.
     */
    private var selectedPosition: Int? = null

    private var selectedColor: Int? = null
    private var selectedLogoId: Int? = null

    private val selectedColorTint = Color.parseColor("#ffffffff")
    private val notSelectedColorTint = context.resources.getColor(R.color.color_primary_dark)

    /**
     * A single icon instance shared by every selected swatch.
     */
    private val selectedIcon: VectorDrawableCompat = ViewUtils.loadDrawable(context, R.drawable.icv_select_icon)


    fun updateSelection() {
        selectedPosition = null
        // indexOf gives −1 when the chosen value is null or not in the list, so no item matches
        // and nothing is highlighted.
        selectedPosition = if (mode == LogoStep.SELECT_COLOR) {
            colors.indexOf(selectedColor)
        } else {
            logos.indexOf(selectedLogoId)
        }
    }

    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        @BindView(R.id.team_logo_image)
        lateinit var teamLogo: ImageMergerView

        init {
            ButterKnife.bind(this, view)
        }

    }

    override fun onViewRecycled(holder: ImageHolder) {
        super.onViewRecycled(holder)
        // Clears the cell's merge layer so a recycled view does not keep the previous image.
        holder.teamLogo.setImageDrawable(null)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        return ImageHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.logo_generator_item_layout, parent, false)
            )
    }

    /**
     * The count comes from colors in both modes.
     */
    override fun getItemCount() = colors.size

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        val view = holder.teamLogo
        val context = view.context
        if (mode == LogoStep.SELECT_COLOR) {
            updateColorState(holder, selectedPosition, position)
            view.setMergeBackgroundColor(colors[position])

            // position is captured at bind time. If an item was already selected, it is re-bound
            // so it loses its highlight, and the clicked holder is then updated directly. For
            // example, with item 2 selected, a click on 5 sets selectedPosition to 5, rebinds 2
            // and marks 5.
            view.setOnClickListener {
                colorCallback?.invoke(colors[position])
                selectedPosition?.let {
                    selectedPosition = position
                    notifyItemChanged(it)
                } ?: run {
                    selectedPosition = position
                }
                updateColorState(holder, selectedPosition, position)
            }

        } else {
            view.setImageDrawableWithRatio(
                ViewUtils.loadDrawable(context, logos[position])
            )

            updateLogoState(holder, selectedPosition, position)

            view.setOnClickListener {
                logoCallback?.invoke(logos[position])
                selectedPosition?.let {
                    selectedPosition = position
                    notifyItemChanged(it)
                } ?: run {
                    selectedPosition = position
                }
                updateLogoState(holder, selectedPosition, position)


                // Needed because setImageColor and setMergeBackgroundColor only change paints and
                // do not redraw the view.
                view.invalidate()
            }
        }
    }

    private fun updateLogoState(holder: ImageHolder, selectedPosition: Int?, position: Int) {
        if (selectedPosition == null || selectedPosition != position) {
            holder.teamLogo.setMergeBackgroundColor(null)
            holder.teamLogo.setImageColor(notSelectedColorTint)
        } else {
            // The selected logo sits on the chosen color with a white image; other logos get a
            // transparent background and the primary-dark tint.
            holder.teamLogo.setMergeBackgroundColor(selectedColor)
            holder.teamLogo.setImageColor(selectedColorTint)
        }
    }

    private fun updateColorState(holder: ImageHolder, selectedPosition: Int?, position: Int) {
        if (selectedPosition == null || selectedPosition != position) {
            holder.teamLogo.setImageDrawable(null)
        } else {
            // A ratio of 7/3 keeps the check icon's longer side at 3/7 of the cell, smaller than a
            // logo's 3/5.
            holder.teamLogo.setImageDrawableWithRatio(selectedIcon, 7 / 3f)
            holder.teamLogo.setImageColor(selectedColorTint)
        }
    }

    /**
     * Only stores the values. updateSelection must be called after it for selectedPosition to
     * reflect the new mode, and redrawing the list is left to the caller.
     */
    fun applyLogoInfo(logoInfo: CreateLogoInfo) {
        mode = logoInfo.createLogoState
        selectedColor = logoInfo.color
        selectedLogoId = logoInfo.imageId
    }
}
