/*
 * Integer constants for download kinds, with -1 for an undefined kind.
 */
package tv.syvonex.coaching.core.presentation.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DownloadType {
    int HD_DOWNLOAD = 0;
    int PANO_DOWNLOAD = 1;
    int HIGHLIGHT_DOWNLOAD = 2;
    int UNDEFINED_DOWNLOAD = -1;

    /**
     * Source retention means the annotation is gone after compilation and gives no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DownloadTypeInterface {
    }


}
