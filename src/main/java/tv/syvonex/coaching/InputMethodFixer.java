/*
 * Uses reflection to null out view fields held by the system InputMethodManager when those views
 * belong to a given context; the lifecycle hooks pass a destroyed activity. Field lookups are
 * cached per manager instance in a parallel array. They are redone only when the manager taken
 * from the application context is a different object.
 */
package tv.syvonex.coaching;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Clears the InputMethodManager's references to views of a destroyed activity.
 */
public class InputMethodFixer {
    public static final String TAG = "m";
    /**
     * Four hidden field names; each index lines up with the same index in fields.
     */
    private final String[] fieldNames = new String[]{
            "mCurRootView",
            "mServedView",
            "mNextServedView",
            "mLastSrvView"};
    /**
     * Slot i holds the Field for fieldNames[i], or stays null when that name is not found, so a
     * missing field is skipped instead of failing the whole pass.
     */
    private final Field[] fields = new Field[fieldNames.length];

    private InputMethodManager inputMethodManager;

    InputMethodFixer(InputMethodManager inputMethodManager) {
        this.inputMethodManager = inputMethodManager;
        findFields(inputMethodManager, fieldNames, fields);
    }

    public void fixInputMethod(Context destContext) {

        if (destContext == null) {
            return;
        }

        InputMethodManager inputMethodManager = null;

        try {
            inputMethodManager = (InputMethodManager) destContext.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            // Reference comparison: only a different manager instance triggers a new lookup, which
            // refills the same fields array.
            if (this.inputMethodManager != inputMethodManager) {
                this.inputMethodManager = inputMethodManager;
                findFields(inputMethodManager, fieldNames, fields);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (inputMethodManager == null) {
            return;
        }

        for (int i = 0; i < fields.length; i++) {
            try {
                final Field field = fields[i];
                if (field == null) {
                    continue;
                }
                Object fieldValue = field.get(inputMethodManager);
                if (fieldValue == null || !(fieldValue instanceof View)) {
                    continue;
                }
                View view = (View) fieldValue;
                // The first view whose context is not destContext ends the loop, so later fields
                // are not checked on this call.
                if (view.getContext() != destContext) {
                    break;
                }
                field.set(inputMethodManager, null);
            } catch (Throwable t) {
                Log.d(TAG, "Exception occurred in fixInputMethod. ");
            }
        }
    }

    private void findFields(InputMethodManager inputMethodManager, String[] fieldsNames, Field[] fields) {
        for (int i = 0; i < fieldsNames.length; i++) {
            try {
                final String fieldName = fieldsNames[i];
                final Field field = inputMethodManager.getClass().getDeclaredField(fieldName);
                if (field == null) {
                    continue;
                }
                // Making the field accessible lets fixInputMethod read and clear these private
                // fields later.
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                fields[i] = field;

            } catch (Throwable t) {
                Log.d(TAG, "Exception occurred in findFields. ");
            }
        }

    }
}
