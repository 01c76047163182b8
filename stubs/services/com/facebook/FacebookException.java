// Stand-in for the Facebook SDK's sign-in service, which can't be reached here: its error.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
