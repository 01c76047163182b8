package tv.syvonex.coaching.core.api.model.events

/**
 * The new name of a cut clip.
 */
class UpdateCutClipData(var name: String?)
