package tv.syvonex.coaching.core;

import android.app.Activity;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Toast display contract. The WithMargin variants add a vertical offset; setActivity sets the
 * activity the toasts belong to.
 */
public abstract class ToastPresenter {
    public abstract Toast makeToast(@StringRes int stringRes, int duration, int gravity, float yOffset);
    public abstract void cancelToast();
    public abstract void setActivity(Activity activity);
    public abstract void showToast(@StringRes int stringRes, int duration, int gravity);
    public abstract void showToastWithMargin(@StringRes int stringRes, int duration, int gravity, float yOffset);
    public abstract void showText(String title, int duration, int gravity);
    public abstract void showTextWithMargin(String title, int duration, int gravity, float yOffset);
}
