package tv.syvonex.coaching.ui.createEvent.baseScreens

import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.AdapterView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import tv.syvonex.coaching.ui.createEvent.custom.CustomEditText
import tv.syvonex.coaching.ui.createEvent.custom.teamselect.TeamSuggestionPopup

class CreateEventDetailsFragment {
  /**
   * Stateless, so one instance serves every dialog; any button just dismisses the dialog it was
   * clicked in.
   */
  object DismissDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
      dialog.dismiss()
    }
  }
  private class CreateEventDetailsClickListener(private val teamSuggestionPopup: TeamSuggestionPopup, private val teamNameEditText: CustomEditText, private val createEventDetailsFragment: CreateEventDetailsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
      createEventDetailsFragment.validateTeamSelection(teamSuggestionPopup)
    }
  }
  private class CreateEventDetailsItemClickListener(private val teamSuggestionPopup: TeamSuggestionPopup, private val teamNameEditText: CustomEditText, private val createEventDetailsFragment: CreateEventDetailsFragment) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
      // Passes the tapped suggestion's position, unlike the plain click listener, which validates
      // without one.
      createEventDetailsFragment.validateTeamSelection(teamSuggestionPopup, position)
    }
  }
  private class DrawableTarget(private val callback:(Drawable) -> Unit) : SimpleTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
      // Only the loaded drawable reaches callback; the transition argument is ignored.
      callback?.run { invoke(resource) }
    }
  }

}
