package tv.syvonex.coaching.ui.feed.clip;

import tv.syvonex.coaching.core.presentation.model.EventLabel;

// Maps EventLabel ordinals to the case indexes used when switching over clip labels
public final class EventLabelSwitchMap {
	/**
	 * Sized to the enum's value count, so every ordinal has a slot; labels not set here stay 0,
	 * which matches no case.
	 */
	public static final int[] $EnumSwitchMapping$0 = new int[EventLabel.values().length];

	static {
		$EnumSwitchMapping$0[EventLabel.MY_CLIPS.ordinal()] = 1;
		$EnumSwitchMapping$0[EventLabel.REMOTE_CLIPS.ordinal()] = 2;
	}
}
