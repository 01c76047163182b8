/*
 * Callbacks the export presenter invokes when an export succeeds or fails.
 */
package tv.syvonex.coaching.core.events.list

import tv.syvonex.coaching.core.async.ErrorView

interface ExportSectionsView : ErrorView {

    fun onExportComplete()

    fun onExportFailed()
}
