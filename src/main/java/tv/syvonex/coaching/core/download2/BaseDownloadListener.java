/*
 * Declares no members of its own and only inherits the ErrorView contract.
 */
package tv.syvonex.coaching.core.download2;

import tv.syvonex.coaching.core.async.ErrorView;

public interface BaseDownloadListener extends ErrorView {
}
