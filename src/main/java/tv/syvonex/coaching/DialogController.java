/*
 * Keeps at most one update dialog across activities. showDialog creates or replaces it, the resume
 * and pause hooks show or hide it on the activity in front, and clearDialog drops it so the next
 * showDialog builds a new one.
 */
package tv.syvonex.coaching;

import android.app.Activity;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import tv.syvonex.coaching.core.error.UrlPair;
import tv.syvonex.coaching.update.UpdateDialog;

public class DialogController {

    private static final String TAG = "b";

    private UpdateDialog dialog;
    private DialogFragment fragmentManager;
    private String dialogTag;

    /**
     * Returns the held dialog, building one when none exists or when UpdateDialog.isForced says
     * the held one must give way to updateType; a replaced dialog is reset first.
     */
    public UpdateDialog showDialog(Activity activity, final int updateType, final UrlPair urls) {
        if (activity == null) {
            Log.w(TAG, "Current activity == null; Cant show dialog");
        }

        if (dialog == null) {
            // The null test is repeated under the lock so that two threads arriving together with
            // no dialog create only one.
            synchronized (this) {
                if (dialog == null) {
                    dialog = UpdateDialog.create(activity, updateType, urls);
                } else if (UpdateDialog.isForced(dialog, updateType)) {
                    dialog.reset();
                    dialog = UpdateDialog.create(activity, updateType, urls);
                }
            }
        } else if (UpdateDialog.isForced(dialog, updateType)) {
            dialog.reset();
            dialog = UpdateDialog.create(activity, updateType, urls);
        }

        return dialog;
    }

    public void resumeDialog(Activity activity) {
        attachDialog(dialog, activity);
    }

    private void attachDialog(UpdateDialog dialog, Activity activity) {
        if (activity == null) {
            return;
        }

        if (dialog != null) {
            dialog.display(activity);
        } else if (fragmentManager != null) {
            // The activity is cast to AppCompatActivity for its fragment manager; the pending
            // fragment is shown once and then released.
            fragmentManager.show(((AppCompatActivity) activity).getSupportFragmentManager(), dialogTag);
            fragmentManager = null;
        }
    }

    public void pauseDialog(Activity activity) {
        detachDialog(dialog, activity);
    }

    private void detachDialog(UpdateDialog dialog, Activity activity) {
        if (dialog != null) {
            dialog.hide();
        }
    }

    void clearDialog() {
        dialog = null;
    }
}
