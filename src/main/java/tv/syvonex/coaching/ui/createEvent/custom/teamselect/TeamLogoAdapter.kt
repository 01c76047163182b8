/*
 * Supplies rows for a team suggestion list, reusing recycled rows through a holder kept in each
 * view's tag. Each row shows the team name plus one of three icon states: a tinted plus icon for
 * the entry that creates a new team, no icon when the team has no logo, or its smallest logo
 * loaded through Glide. The drawables and request options are built once in the constructor and
 * shared by every row.
 */
package tv.syvonex.coaching.ui.createEvent.custom.teamselect

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.presentation.model.team.Team
import tv.syvonex.coaching.util.ViewUtils

class TeamLogoAdapter(context: Context, suggestedTeams: List<Team>) : BaseAdapter() {

    private var teams = suggestedTeams

    /**
     * Bound to the given context, so Glide ties these requests to that context's lifecycle.
     */
    private val glideRequests = Glide.with(context)
    private val requestOptions: RequestOptions
    private val newTeamIcon: VectorDrawableCompat
    private val namePlaceholder: VectorDrawableCompat
    private val inflater: LayoutInflater

    init {
        namePlaceholder = ViewUtils.getCachedDrawable(context, R.drawable.icv_team_name_placeholder)
        newTeamIcon = ViewUtils.createTintedDrawable(context, R.color.color_primary, R.drawable.icv_create_event_pic_plus)
        // Every logo load is resized to a square of create_event_team_icon_size pixels on each
        // side, shows the name placeholder until the image arrives, and caches only the fetched
        // source data on disk.
        requestOptions = RequestOptions()
                .placeholder(namePlaceholder)
                .override(context.resources.getDimensionPixelSize(R.dimen.create_event_team_icon_size),
                        context.resources.getDimensionPixelSize(R.dimen.create_event_team_icon_size))
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerInside()
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getCount(): Int {
        return teams.size
    }

    override fun getItem(position: Int): Team {
        return teams[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * Holder for the three child views, looked up once per inflated row and stored as the row's
     * tag so recycled rows skip the findViewById calls.
     */
    private class Cell(view: View) {
        val nameView: TextView = view.findViewById<View>(R.id.team_name) as TextView
        val teamIcon: ImageView = view.findViewById<View>(R.id.team_icon) as ImageView
        val createIcon: ImageView = view.findViewById<View>(R.id.create_team_icon) as ImageView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        var cell: Cell
        val team = teams[position]
        val name = team.name

        // A null convertView means there is no row to recycle; otherwise its tag, set here on
        // inflation, already holds its Cell.
        if (view == null) {
            view = inflater.inflate(R.layout.popup_team_item, parent, false)
            cell = Cell(view)
            view!!.tag = cell
        } else {
            cell = view.tag as Cell
        }

        cell.nameView.text = name
        // Both icons get their visibility set in every branch because a recycled row may still
        // carry the state of the team it showed before.
        if (team.newTeamCreation) {
            cell.createIcon.setImageDrawable(newTeamIcon)
            cell.createIcon.setVisibility(View.VISIBLE)
            cell.teamIcon.setVisibility(View.INVISIBLE)
        } else if (team.getSmallestLogo() == null) {
            cell.teamIcon.setVisibility(View.INVISIBLE)
            cell.createIcon.setVisibility(View.INVISIBLE)
        } else {
            cell.teamIcon.setVisibility(View.VISIBLE)
            cell.createIcon.setVisibility(View.INVISIBLE)
            // Cancels any load still pending on this ImageView from an earlier position, so a late
            // result cannot overwrite this team's logo.
            glideRequests.clear(cell.teamIcon)
            glideRequests.load(team.getSmallestLogo())
                    .apply(requestOptions)
                    .into(cell.teamIcon)
        }

        return view
    }
}
