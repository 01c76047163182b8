/*
 * Pairs a mapped result with the pagination links of the response it came from.
 */
package tv.syvonex.coaching.core.presentation.model;

public class MappedResponse<T> {
    public final T mappedObject;
    public final PaginationLinks links;

    public MappedResponse(T mappedObject, PaginationLinks links) {
        this.mappedObject = mappedObject;
        this.links = links;
    }
}
