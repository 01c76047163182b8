// Stand-in for Realm's database engine, which can't run here (its native library is built for Android devices).
package io.realm.exceptions;

public class RealmException extends RuntimeException {
    public RealmException(String detailMessage) {
        super(detailMessage);
    }
}
