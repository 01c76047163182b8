/*
 * Contract for types that expose an Android View through view.
 */
package app.ui.view

import android.view.View

interface HasView {

    val view: View
}
