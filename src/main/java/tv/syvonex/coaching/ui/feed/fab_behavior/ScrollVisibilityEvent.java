/*
 * Immutable message carrying the visibility flag that FloatingActionButtonBehavior posts on the
 * EventBus.
 */
package tv.syvonex.coaching.ui.feed.fab_behavior;

public class ScrollVisibilityEvent {
	private final boolean visible;

	public ScrollVisibilityEvent(boolean visible) {
		this.visible = visible;
	}

	public boolean getVisible() {
		return visible;
	}
}
