/*
 * Holds a share target and its targetId, visible only inside this module.
 */
package tv.syvonex.coaching.core.api.model.share

class ShareData(
        internal val target: String?,
        internal val targetId: String?
)
