/*
 * Realm row pairing an event key with a cut clip id. toString prints both values, showing null for
 * unset ones. This class itself offers no setters.
 */
package tv.syvonex.coaching.core.entity;

import io.realm.RealmObject;

public class ShareEventIdModel extends RealmObject {

    @Override
    public String toString() {
        return "ShareEventIdModel{" +
                "key='" + getEventKey() + '\'' +
                ", cutClipUniqueId='" + getCutClipUniqueId() + '\'' +
                '}';
    }

    public String getCutClipUniqueId() {
        return cutClipUniqueId;
    }



    public String getEventKey() {
        return eventKey;
    }



    private String cutClipUniqueId;
    private String eventKey;

    public ShareEventIdModel() {
    }
}
