/*
 * Glide request listener that toggles a clip card's empty-thumbnail placeholder: visible when a
 * load fails, invisible once an image arrives.
 */
package tv.syvonex.coaching.ui.feed.clip

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

internal class ThumbnailLoadListener(private val holder: ClipsAdapter.CutClipViewHolder) : RequestListener<Drawable> {

    /**
     * Returning true marks the failure as handled, so Glide does not set its error drawable on the
     * target.
     */
    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        holder.emptyThumbnail.visibility = View.VISIBLE
        return true
    }

    /**
     * Returning false lets Glide put the image into the ImageView itself.
     */
    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        holder.emptyThumbnail.visibility = View.INVISIBLE
        return false
    }
}
