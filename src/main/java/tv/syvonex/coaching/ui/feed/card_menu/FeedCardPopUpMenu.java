/*
 * Builds the overflow popup menu for one feed card's Event and routes each item click to a
 * caller-supplied listener. The constructor inflates the menu resource with every item hidden.
 * Items appear only when a listener setter or setButtonVisible turns them on, so the expected
 * order is construct, configure, then show(). The menu is displayed through MenuPopupHelper so
 * icons are shown, anchored bottom-end on the anchor view. An item click, the helper's dismissal
 * or the anchor detaching from its window all lead to release(), which tears the popup down and
 * drops the menu, helper and anchor references.
 */
package tv.syvonex.coaching.ui.feed.card_menu;

import android.content.Context;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.widget.PopupMenu;

import tv.syvonex.coaching.SyvonexApplication;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.data.realm.EventsHelper;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.util.AndroidUtils;

public class FeedCardPopUpMenu implements PopupMenu.OnMenuItemClickListener {
	private final Event event;
	/**
	 * Used only in the constructor, to inflate the menu resource and to register this object as
	 * the click listener; the menu itself is displayed by menuPopupHelper.
	 */
	private PopupMenu popupMenu;
	private Menu menu;
	private androidx.appcompat.view.menu.MenuPopupHelper menuPopupHelper;
	/**
	 * Set to true once a click has been dispatched, so later clicks skip the listeners and only
	 * trigger release; nothing in this class resets it.
	 */
	private volatile boolean itemClickConsumed;
	private EditListener editListener;
	private DeleteListener deleteListener;
	private DeleteDownloadListener deleteDownloadListener;
	private FavoriteChangeListener favoriteChangeListener;
	/**
	 * Invoked at most once from release() and then cleared, so repeated releases do not notify
	 * twice.
	 */
	private PopupWindow.OnDismissListener dismissCallback;
	private DownloadListener downloadListener;
	private RenameClickListener renameListener;
	private ManualScoreboardListener manualScoreboardListener;
	private ManualControllerListener manualControllerListener;
	private StartNowListener startNowListener;
	private PublishHighlightListener publishHighlightListener;

	/**
	 * Attached to the helper in the constructor so that a dismissal by the user also runs
	 * release().
	 */
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			release();
		}
	};

	/**
	 * Releases the popup when the anchor view leaves its window, so the popup does not outlive the
	 * view it is anchored to.
	 */
	private View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
		@Override
		public void onViewAttachedToWindow(View v) {

		}

		@Override
		public void onViewDetachedFromWindow(View v) {
			Log.i(TAG, " PopUp dismissed; onViewDetachedFromWindow");
			release();
		}
	};

	private static final String TAG = "a";

	private View anchorView;

	/**
	 * Can be called more than once: after the first call the helper, callback and anchor are null,
	 * so each later call skips those steps.
	 */
	public void release() {
		synchronized (this) {
			if (menuPopupHelper != null) {
				// The helper's dismiss listener is cleared before dismiss(), otherwise dismissing
				// would call release() again from inside itself.
				menuPopupHelper.setOnDismissListener((PopupWindow.OnDismissListener) null);
				menuPopupHelper.dismiss();
			}
			if (dismissCallback != null) {
				dismissCallback.onDismiss();
				dismissCallback = null;
			}
			dismissListener = null;
			menuPopupHelper = null;
			menu = null;
			if (anchorView != null) {
				// The attach listener is removed only while an anchor is still held; once
				// anchorView is null, this block is skipped.
				anchorView.removeOnAttachStateChangeListener(attachStateListener);
				attachStateListener = null;
				anchorView = null;
			}
		}
	}

	public void show() {
		// After release() has cleared the helper, this does nothing, so a released menu cannot be
		// shown again.
		if (menuPopupHelper != null) {
			menuPopupHelper.show();
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (!itemClickConsumed) {
			switch (item.getItemId()) {
				case R.id.edit_menu:
					if (editListener != null) {
						editListener.onClick();
					} else {
						Log.e(TAG, "Skipping popUp menu click; onActionEditCallback == null");
					}
					break;

				case R.id.delete_menu:
					if (deleteListener != null) {
						deleteListener.onClick();
					} else {
						Log.e(TAG, "Skipping popUp menu click; onActionDeleteCallback == null");
					}
					break;
				case R.id.delete_download_menu:
					if (deleteDownloadListener != null) {
						deleteDownloadListener.onClick3();
					} else {
						Log.e(TAG, "Skipping popUp menu click; onStartNowListener == null");
					}
					break;
				case R.id.favorite_menu:
					// The favorite flag is flipped on the shared Event before the listener is
					// told, and even when no listener is set. For example, a favorite event
					// becomes non-favorite and onFavoriteChanged receives the updated event.
					event.setFavorite(!event.isFavorite());
					if (favoriteChangeListener != null) {
						favoriteChangeListener.onFavoriteChanged(event);
					} else {
						Log.e(TAG, "Skipping popUp menu click; onFavoriteChangeListener == null");
					}
					break;
				case R.id.download_menu:
					if (downloadListener != null) {
						downloadListener.onClick(event);
					} else {
						Log.e(TAG, "Skipping popUp menu click; onDownloadListener == null");
					}
					break;
				case R.id.rename:
					if (renameListener != null) {
						renameListener.onClick();
					} else {
						Log.e(TAG, "Skipping popUp menu click; onRenameListener == null");
					}
					break;
				case R.id.manual_scoreboard:
					if (manualScoreboardListener != null) {
						manualScoreboardListener.onClick(event);
					} else {
						Log.e(TAG, "Skipping popUp menu click; onScoreboardClickedListener == null");
					}
					break;
				case R.id.manual_controller:
					if (manualControllerListener != null) {
						manualControllerListener.onClick(event);
					} else {
						Log.e(TAG, "Skipping popUp menu click; onScoreboardClickedListener == null");
					}
					break;
				case R.id.publish_highlight_menu:
					if (publishHighlightListener != null) {
						publishHighlightListener.onClick(event);
					} else {
						Log.e(TAG, "Skipping popUp menu click; onActionPublishHighlight == null");
					}
					break;
				case R.id.start_now_menu:
					if (startNowListener != null) {
						startNowListener.onClick(event);
					} else {
						Log.e(TAG, "Skipping popUp menu click; onStartNowListener == null");
					}
					break;
				default:
					Log.e(TAG, "Unknown popUp menu button; id = " + item.getItemId());
					// Outside release builds an unknown id throws here, which skips both the
					// consumed flag and release(); in release builds it is only logged.
					if (AndroidUtils.isNotReleaseBuild(SyvonexApplication.getInstance().getClientId())) {
						throw new IllegalStateException("Undefined button label; " + "item.getItemId() = " + item.getItemId());
					}
			}
			itemClickConsumed = true;
		} else {
			Log.e(TAG, "Click already performed once; PopUp should close now");
		}

		// Runs after every click, including repeated ones, so the popup closes and its references
		// are dropped.
		release();
		return itemClickConsumed;
	}

	public interface EditListener {
		void onClick();
	}

	public interface DeleteListener {
		void onClick();
	}

	public interface DeleteDownloadListener {
		void onClick3();
	}

	public interface FavoriteChangeListener {
		void onFavoriteChanged(Event event);
	}

	public interface DownloadListener {
		void onClick(Event event);
	}

	public interface RenameClickListener {
		void onClick();
	}

	public interface ManualScoreboardListener {
		void onClick(Event event);
	}

	public interface ManualControllerListener {
		void onClick(Event event);
	}

	public interface PublishHighlightListener  {
		void onClick(Event event);
	}

	public interface StartNowListener {
		void onClick(Event event);
	}

	/**
	 * The ContextThemeWrapper applies the popup style to both the PopupMenu and the helper built
	 * from it.
	 */
	public FeedCardPopUpMenu(Context context, Event event, View anchorView) {
		this.event = event;
		this.anchorView = anchorView;
		Context wrapper = new ContextThemeWrapper(context, R.style.AppTheme_PopUpMenu);
		popupMenu = new PopupMenu(wrapper, anchorView, Gravity.BOTTOM | Gravity
				.END, R.attr.popupMenuStyle, R.style.AppTheme_PopUpMenu);
		popupMenu.inflate(R.menu.feed_card_view_pop_up_menu);
		popupMenu.setOnMenuItemClickListener(this);
		menu = popupMenu.getMenu();
		// The helper is built on the same MenuBuilder that PopupMenu inflated. Visibility changes
		// made through menu, and the click listener set on popupMenu, therefore apply to what the
		// helper shows.
		menuPopupHelper = new androidx.appcompat.view.menu.MenuPopupHelper(wrapper, (androidx.appcompat.view.menu.MenuBuilder) popupMenu.getMenu(), anchorView, false, R
				.attr.popupMenuStyle, R.style.AppTheme_PopUpMenu);
		menuPopupHelper.setForceShowIcon(true);
		menuPopupHelper.setGravity(Gravity.BOTTOM | Gravity.END);
		anchorView.addOnAttachStateChangeListener(attachStateListener);
		menuPopupHelper.setOnDismissListener(dismissListener);
		// Every item starts hidden; only those enabled later by setters or setButtonVisible are
		// shown.
		hideAllItems(menu);
	}

	// buttonLabel is a numeric button code; each known code toggles one menu item
	public void setButtonVisible(int buttonLabel, boolean visible) {
		// Maps each numeric code to one menu item, for example 4 to edit, 5 to delete and 1 to
		// start now. Calls made after release() hit a null menu, and the resulting
		// NullPointerException is caught and printed rather than thrown.
		try {
			switch (buttonLabel) {
				case 4:
					menu.findItem(R.id.edit_menu).setVisible(visible);
					break;
				case 5:
					MenuItem deleteItem = menu.findItem(R.id.delete_menu);
					// For an event that is live-playable, the delete item is retitled as "end game
					// now". This happens whether it is being shown or hidden.
					if (EventsHelper.isLivePlayable(event)) {
						deleteItem.setTitle(R.string.feed_event_pop_up_menu_end_game_now);
					}
					deleteItem.setVisible(visible);
					break;
				case 7:
					menu.findItem(R.id.delete_download_menu).setVisible(visible);
					break;
				case 6:
					menu.findItem(R.id.download_menu).setVisible(visible);
					break;
				case 3:
					MenuItem menuItem = menu.findItem(R.id.favorite_menu);
					menuItem.setVisible(visible);
					// When the event is already a favorite, the item switches to the
					// remove-favorite title and icon; otherwise the resource's defaults stay.
					if (event.isFavorite()) {
						menuItem.setTitle(R.string.feed_event_pop_up_menu_remove_favorite);
						menuItem.setIcon(R.drawable.icv_menu_dialog_delete_favorite);
					}
					break;
				case 8:
					menu.findItem(R.id.rename).setVisible(visible);
					break;
				case 9:
					menu.findItem(R.id.manual_scoreboard).setVisible(visible);
					break;
				case 15:
					menu.findItem(R.id.manual_controller).setVisible(visible);
					break;
				case 1:
					menu.findItem(R.id.start_now_menu).setVisible(visible);
					break;
				default:
					Log.e(TAG, " Undefined PopUpButtonLabel; buttonLabel = " + buttonLabel);
					// An unmapped code throws in non-release builds; in release builds it is only
					// logged and the menu is left unchanged.
					if (AndroidUtils.isNotReleaseBuild(SyvonexApplication.getInstance().getClientId())) {
						throw new IllegalStateException("Undefined button label; " + "buttonLabel = " + buttonLabel);
					}
					break;
			}
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}
	}

	/**
	 * Delete, delete-download, edit and manual-scoreboard setters show their item exactly when the
	 * listener is non-null; passing null hides it.
	 */
	public void setDeleteListener(DeleteListener deleteListener) {
		this.deleteListener = deleteListener;
		setButtonVisible(5, deleteListener != null);
	}

	public void setDeleteDownloadListener(DeleteDownloadListener deleteDownloadListener) {
		this.deleteDownloadListener = deleteDownloadListener;
		setButtonVisible(7, deleteDownloadListener != null);
	}

	public void setEditListener(EditListener editListener) {
		this.editListener = editListener;
		setButtonVisible(4, editListener != null);
	}

	/**
	 * This setter, like the favorite, rename and start-now setters, only stores the listener and
	 * does not change visibility.
	 */
	public void setDownloadListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	public void setFavoriteChangeListener(FavoriteChangeListener favoriteChangeListener) {
		this.favoriteChangeListener = favoriteChangeListener;
	}

	public void setRenameListener(RenameClickListener renameListener) {
		this.renameListener = renameListener;
	}

	public void setManualScoreboardListener(ManualScoreboardListener manualScoreboardListener) {
		this.manualScoreboardListener = manualScoreboardListener;
		if (manualScoreboardListener != null) {
			setButtonVisible(9, true);
		} else {
			setButtonVisible(9, false);
		}
	}

	public void setStartNowListener(StartNowListener startNowListener) {
		this.startNowListener = startNowListener;
	}

	/**
	 * Walks the top-level items by index and hides each one.
	 */
	private void hideAllItems(Menu menu) {
		for (int i = 0; i < menu.size(); i++) {
			menu.getItem(i).setVisible(false);
		}
	}
}
