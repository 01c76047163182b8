/*
 * Shows a rename dialog with one text field, prefilled with the given text and the cursor placed
 * at its end. Submitting through the positive button or the keyboard's done action goes through
 * submitName. Valid text is passed to the listener and the dialog closes; invalid text shows an
 * error and the dialog stays open. A text watcher updates the error as the user types, and the
 * cancel button reports onCancel. The listener is read at click time, so it can be set after
 * construction.
 */
package tv.syvonex.coaching.ui.feed.clip;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.util.CharSequencePredicate;

public class RenameClipDialog {

	private AlertDialog dialog;
	private TextInputLayout inputLayout;
	private EditText nameField;
	private RenameClipListener listener;
	private final CharSequencePredicate validator;
	private final String emptyNameError;

	public interface RenameClipListener {
		void onRename(String profileName);

		void onCancel();
	}

	/**
	 * The email argument is the initial field text and must be non-null, because its length
	 * positions the cursor.
	 */
	RenameClipDialog(Context context, String email, String message, CharSequencePredicate validator) {
		this.validator = validator;
		emptyNameError = context.getString(R.string.rename_clip_error_empty);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		inputLayout = (TextInputLayout) layoutInflater.inflate(R.layout.layout_rename_clip, null);
		nameField = (EditText) inputLayout.findViewById(R.id.new_clip_name);
		nameField.setText(email);

		nameField.setSelection(email.length());
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.EditAlertDialog);
		builder.setView(inputLayout);
		builder.setTitle(message);
		builder.setPositiveButton(R.string.rename_clip_button, null);
		builder.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		dialog = builder.create();
		// The positive button's handler is set after showing so invalid input keeps the dialog open
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// The positive button is looked up inside onShow because AlertDialog creates its
				// buttons when it is shown.
				Button b = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String newName = nameField.getText().toString();
						submitName(newName);
					}
				});
			}
		});
		nameField.addTextChangedListener(textWatcher);
		nameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					submitName(nameField.getText().toString());
					// Returning true consumes the done action so the keyboard does not handle it
					// further.
					return true;
				}
				return false;
			}
		});
		Window window = dialog.getWindow();
		if (window != null) {
			// Requests the soft keyboard to be visible when the dialog window gets focus.
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void setRenameListener(RenameClipListener listener) {
		this.listener = listener;
	}

	/**
	 * The live check runs the validator on the raw text, while submitName trims first, so text
	 * with leading or trailing spaces can pass here and still be rejected on submit.
	 */
	private final TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (validator.hasText(s)) {
				inputLayout.setError(null);
			} else {
				inputLayout.setError(emptyNameError);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	/**
	 * Validation uses the trimmed text, but the listener receives the untrimmed string: " Goal "
	 * is accepted if "Goal" passes and is delivered as " Goal ".
	 */
	private void submitName(String newClipName) {
		if (validator.hasText(newClipName.trim())) {
			if (listener != null) {
				listener.onRename(newClipName);
			}
			dismiss();
		} else {
			inputLayout.setError(dialog.getContext().getString(R.string.rename_clip_error_empty));
		}
	}

}
