package tv.syvonex.coaching.core.presentation.model

/**
 *  Holds the information required to create a Drill.
 */
data class DrillObjectHolder(var name: String?, var sport: SportType?)
