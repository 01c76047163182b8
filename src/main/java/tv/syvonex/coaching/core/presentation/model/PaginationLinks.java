/*
 * Holds the next and previous page references exactly as given.
 */
package tv.syvonex.coaching.core.presentation.model;

public class PaginationLinks {
    public final String next;
    public final String prev;

    public PaginationLinks(String next, String prev) {
        this.next = next;
        this.prev = prev;
    }
}
