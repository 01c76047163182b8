/*
 * Sends a password-reset email request and reports the outcome to a ResetPasswordView. start
 * cancels any running request and builds a new SendEmailForResetRequest on the IO and main
 * schedulers, keeping it as the single live subscription. Its observer passes the email data to
 * onEmailSent, or turns the failure into a localized message. setEmailData cancels the current
 * request and only stores the data, so start must be called again to send it. destroy cancels and
 * drops the view, so late results are only logged.
 */
package tv.syvonex.coaching.presentation.auth;

import android.util.Log;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.SyvonexApplicationCore;
import tv.syvonex.coaching.core.StringResolver;
import tv.syvonex.coaching.core.api.model.password.reset.SendEmailForResetData;
import tv.syvonex.coaching.core.async.Presenter;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.api.UserApi;
import tv.syvonex.coaching.core.api.converter.GsonHolder;
import tv.syvonex.coaching.core.enums.ApiHelper;
import tv.syvonex.coaching.core.task.EmptySubscriber;
import tv.syvonex.coaching.core.task.SchedulerProvider;
import tv.syvonex.coaching.core.task.UseCase;
import tv.syvonex.coaching.core.passwordreset.SendEmailForResetRequest;

public class ResetPasswordPresenter implements Presenter {
    public static final String TAG = "d";
    private final SchedulerProvider apiService;
    private final StringResolver resourceProvider;
    private final UserApi api;
    private ResetPasswordView view;
    private UseCase subscription;
    private SendEmailForResetData emailData;

    public ResetPasswordPresenter(AppComponent core, ResetPasswordView view, SendEmailForResetData emailData) {
        apiService = core.getSchedulerProvider();
        this.view = view;
        this.emailData = emailData;
        resourceProvider = core.getStringResolver();
        ApiHelper apiHelper = core.getApiHelper();
        // The API client is created once per presenter and uses the shared Gson instance from
        // GsonHolder for serialization.
        api = core.getApiClientFactory().createSecureServiceWithGson(apiHelper, UserApi.class, null, GsonHolder.INSTANCE.getGson());
    }

    @Override
    public void destroy() {
        cancelRequest();
        view = null;
    }

    @Override
    public void start() {
        cancelRequest();
        sendResetEmail(emailData);
    }

    /**
     * With no subscription this does nothing, and after disposal the field is nulled, so a second
     * call is a no-op.
     */
    public void cancelRequest() {

        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    public void setEmailData(SendEmailForResetData data) {
        cancelRequest();
        emailData = data;
    }

    private void handleError(Throwable throwable) {

        Log.w(TAG, throwable.toString());
        int messageResId = R.string.server_error_message;

        // Failures that are not HTTP responses, such as an IOException from the connection, skip
        // the switch and show server_error_message.
        if (throwable instanceof HttpException) {

            HttpException exception = (HttpException) throwable;

            switch (exception.code()) {
                case 400:
                    messageResId = R.string.error_unsuccessful_login_message;
                    break;
                case 422:
                    messageResId = R.string.error_input_email_not_valid;
                    break;
                default:
                    // Other HTTP codes go to the session's error handling first; when it returns
                    // true the error counts as handled and the view is not notified.
                    if (SyvonexApplicationCore.getInstance().loadSession().handleError(throwable, null, TAG, false, null)) {
                        return;
                    }
                    messageResId = R.string.server_error_message;
                    break;
            }
        }

        // After destroy the view is null, so the message is resolved only for the log.
        if (view != null) {
            view.onError(resourceProvider.getString(messageResId));
        } else {
            Log.w(TAG, "Can't notify error: SendEmailForResetView == null. Message = " + resourceProvider.getString(messageResId));
        }
    }

    private void sendResetEmail(SendEmailForResetData emailData) {
        subscription = new SendEmailForResetRequest(
                apiService.getIoScheduler(),
                apiService.getMainScheduler(),
                api,
                emailData
        );
        // The subscription field is assigned before execute, so a cancelRequest made while the
        // request runs can dispose it.
        subscription.execute(new ResetPasswordObserver());
    }

    private class ResetPasswordObserver extends EmptySubscriber<ResponseBody> {
        @Override
        public void onNext(ResponseBody response) {
            super.onNext(response);
            // Reads the presenter's emailData field, not the argument given to sendResetEmail.
            // They agree because start passes that same field and setEmailData cancels before
            // replacing it.
            if (view != null)
                view.onEmailSent(emailData);
            else
                Log.w(TAG, "Can't notify error: SendEmailForResetView == null");
        }
        @Override
        public void onError(Throwable throwable) {
            handleError(throwable);
        }
    }
}
