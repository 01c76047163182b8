/*
 * Builds and shows a non-cancelable update prompt for an activity, its kind fixed by type: type 1
 * offers exiting or updating, any other type offers skipping or updating. Updating opens the
 * market link string resource in a new task and finishes the activity. The showing flag and the
 * dialog field together drive display, hide and refresh, and dismissAndReset clears both and tells
 * the application to reset its dialog. Public instance methods synchronize on the instance.
 */
package tv.syvonex.coaching.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import tv.syvonex.coaching.SyvonexApplication;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.error.UrlPair;

public class UpdateDialog {
	private static final String TAG = "a";

	private final String marketLink;
	private AlertDialog dialog;
	private final int type;

    private final UrlPair info;
    private boolean showing = false;

	/**
	 * Private; create builds the AlertDialog at once, so an instance holds one until it is hidden
	 * or reset.
	 */
	private UpdateDialog(Activity act, int type, UrlPair info) {
		marketLink = act.getString(R.string.play_market_link);
		this.type = type;
        this.info = info;
	}

	private void openStore(Activity act) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
    	intent.setData(Uri.parse(marketLink));
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
    	act.startActivity(intent);
        // CLEAR_TASK with NEW_TASK starts the store view in a fresh task, and the calling activity
        // is then finished.
        act.finish();
	}

	private synchronized void dismissAndReset() {
        showing = false;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
		// Runs on every button press in both variants, after finish or openStore.
		SyvonexApplication.getInstance().resetDialog();
	}

    public synchronized void hide() {
        // showing stays true after hiding, so a later refresh sees it and builds a fresh dialog
        // for the activity it is given.
        if (showing && (dialog != null)) {
            dialog.dismiss();
            dialog = null;
        }
    }

	public synchronized static UpdateDialog create(Activity act, int type, UrlPair info) {
        UpdateDialog updateDialog = new UpdateDialog(act, type, info);
        updateDialog.buildDialog(act, type);
		return updateDialog;
	}

	public static boolean isForced(UpdateDialog dialog, int type) {
		// True only when this instance was made with type 2 and the caller passes 1.
		return dialog.type == 2 && type == 1;
	}

    private synchronized void showDialog() {
        showing = true;
        dialog.show();
    }

    public synchronized void display(Activity act) {
        displayDialog(act, type);
    }

	public synchronized void reset() {
		dismissAndReset();
	}

    public synchronized void refresh(Activity act) {
        // Does nothing after reset or before the first display, since showing is then false.
        if (showing) {
          displayDialog(act, type);
        }
    }

    /**
     * Three cases: a built but hidden dialog is shown; a visible one is left alone; a null one,
     * after hide or reset, is rebuilt on act and shown.
     */
    private synchronized void displayDialog(Activity act, int type) {
        if (dialog != null) {
            if (!showing) {
                showDialog();
            } else {
                Log.i(TAG, "Dialog is showing already");
            }
        } else  {
            buildDialog(act, type);
            showDialog();
            Log.d(TAG, "Cant show dialog; Dialog == null");
        }
    }

    private void buildDialog(final Activity act, int type) {
        if (type == 1) {
            String title, message;
            // A supplied UrlPair overrides both strings, its url used as the title and its label
            // as the message.
            if (info != null) {
                title = info.url;
                message = info.label;
            } else {
                title = act.getString(R.string.support_application_not_supported);
                message = act.getString(R.string.support_please_update_your_app_to_last_version);
            }
            dialog = new AlertDialog.Builder(act, R.style.SupportDialog)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(R.string.support_exit_application, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Exit finishes only the activity that built the dialog, then resets.
                            act.finish();
                            dismissAndReset();
                        }
                    })
                    .setPositiveButton(R.string.support_update_application, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openStore(act);
                            dismissAndReset();
                        }
                    })
                    .setCancelable(false)
                    .create();
        } else {
            String title, message;
            if (info != null) {
                title = info.url;
                message = info.label;
            } else {
                title = act.getString(R.string.support_new_version_available);
                message =  act.getString(R.string.support_please_update_your_app_to_last_version);
            }
            dialog = new AlertDialog.Builder(act, R.style.SupportDialog)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(R.string.support_skip_dialog, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Skipping only dismisses and resets; the activity stays open.
                            dismissAndReset();
                        }
                    })
                    .setPositiveButton(R.string.support_update_application, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openStore(act);
                            dismissAndReset();
                        }
                    })
                    .setCancelable(false)
                    .create();
        }
    }
}
