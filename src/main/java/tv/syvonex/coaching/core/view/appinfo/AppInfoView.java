package tv.syvonex.coaching.core.view.appinfo;

import tv.syvonex.coaching.core.api.model.application.AppInfoEntity;
import tv.syvonex.coaching.core.async.ErrorView;

public interface AppInfoView extends ErrorView {

    void onAppInfo(final AppInfoEntity appInfo);

    /**
     * Called after the default error handling when fetching application info fails.
     */
    void onAppInfoError();
}
