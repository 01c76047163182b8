/*
 * Accepts an id string at construction; the class declares no fields.
 */
package tv.syvonex.coaching.core.error;

public class IdHolder {
    public IdHolder(String id) {
    }
}
