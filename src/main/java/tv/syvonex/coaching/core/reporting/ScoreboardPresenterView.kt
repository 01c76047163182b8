/*
 * Marks the scoreboard presenter's view contract, adding nothing to ErrorView.
 */
package tv.syvonex.coaching.core.reporting

import tv.syvonex.coaching.core.async.ErrorView

interface ScoreboardPresenterView : ErrorView
