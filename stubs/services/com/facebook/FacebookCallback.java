// Stand-in for the Facebook SDK's sign-in service, which can't be reached here: the result callback.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
