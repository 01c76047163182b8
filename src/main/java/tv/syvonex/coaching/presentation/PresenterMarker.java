package tv.syvonex.coaching.presentation;

/**
 * This interface is meant to only be markers.
 *
 */
public interface PresenterMarker {}
