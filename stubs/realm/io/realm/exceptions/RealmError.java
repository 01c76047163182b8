// Stand-in for Realm's database engine, which can't run here (its native library is built for Android devices).
package io.realm.exceptions;

/** Thrown by the real engine on native failures (e.g. out of memory); the stand-in never throws it. */
public class RealmError extends Error {
    public RealmError(String detailMessage) {
        super(detailMessage);
    }
}
