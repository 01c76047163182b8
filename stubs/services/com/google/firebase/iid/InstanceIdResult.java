// Stand-in for Firebase Cloud Messaging's device registration, which can't be reached here: a registration.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
