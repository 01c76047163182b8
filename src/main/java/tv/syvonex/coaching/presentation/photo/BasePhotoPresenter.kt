package tv.syvonex.coaching.presentation.photo

import android.net.Uri
import tv.syvonex.coaching.core.async.Presenter
import java.io.File

/**
 * Base class with common code for profile image photo presenter
 */
abstract class BasePhotoPresenter : Presenter {

    /**
     * Photo file
     */
    var file: File? = null
        /**
         * Only subclasses set this. For the camera it is the file the captured photo is written
         * to.
         */
        protected set

    /**
     * Invoke this function with result image uri instead operate photoFile instance
     */
    var callback: ((Uri) -> Unit)? = null
}
