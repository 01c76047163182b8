/*
 * Sends a favorite toggle for one event to the server and brings local state in line with the user
 * profile the server returns. updateFavorite builds an EventApi service, runs a
 * FavoriteUpdateUseCase and tracks it in subscriptions. FavoriteUpdateSubscriber then saves the
 * returned profile and sets the event's flag from that profile's favorite list. It then edits the
 * in-memory FAVORITE list, writes or deletes the database row and notifies FavoriteListener. On a
 * 404 or 409 it reloads the profile through MePresenter, whose result reaches the listener through
 * updateListener; destroy disposes every tracked use case.
 */
package tv.syvonex.coaching.core.events.favorite;

import android.util.Log;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

import tv.syvonex.coaching.core.ToastPresenter;
import tv.syvonex.coaching.core.StringResources;
import tv.syvonex.coaching.core.api.model.user.UserInfoEntity;
import tv.syvonex.coaching.core.entity.EventModel;
import tv.syvonex.coaching.core.entity.PlaylistModel;
import tv.syvonex.coaching.core.realm.model.item.ClipIdModel;
import tv.syvonex.coaching.core.data.realm.EventsHelper;
import tv.syvonex.coaching.core.data.realm.UserRepository;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.async.ErrorView;
import tv.syvonex.coaching.core.async.Presenter;
import tv.syvonex.coaching.core.auth.EventView;
import tv.syvonex.coaching.core.auth.MePresenter;
import tv.syvonex.coaching.core.auth.MeView;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.core.presentation.model.mapper.UserInfoMapper;
import tv.syvonex.coaching.core.api.EventApi;
import tv.syvonex.coaching.core.enums.ApiHelper;
import tv.syvonex.coaching.core.api.converter.GsonHolder;
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber;
import tv.syvonex.coaching.core.task.UseCase;
import tv.syvonex.coaching.core.n.event.FavoriteUpdateUseCase;

public class EventFavoritePresenter implements Presenter {

	private static final String TAG = "a";

	private final AppComponent appComponent;
	private final ApiHelper clientProvider;
	private final EventsHelper eventDatabase;
	private final ToastPresenter messageDisplay;
	private final UserRepository userInfoCache;
	/**
	 * Access token read once at construction and passed to every service built in updateFavorite.
	 */
	private final String accountId;

	private FavoriteListener favoriteCallback;

	private EventView updater;
	/**
	 * Shared label-to-events map supplied through setLabelEvents; only its FAVORITE entry is
	 * edited, in place, and no edit happens while the map is null.
	 */
	private Map<EventLabel, List<Event>> labelEvents;
	/**
	 * Use cases still running; entries leave on onComplete or when destroy disposes them.
	 */
	private List<UseCase> subscriptions = new LinkedList<>();
	private MePresenter userInfoLoader;

	/**
	 * Receives the outcome of the profile reload started after a 404 or 409: a failure shows a
	 * long toast, and a loaded profile is passed on to favoriteCallback.
	 */
	private final MeView updateListener = new MeView() {

		@Override
		public void showError() {
			messageDisplay.showToast(StringResources.error_user_data_update_failed, Toast.LENGTH_LONG, 0);

		}

		@Override
		public void showProfile(PlaylistModel playlist) {
			if (favoriteCallback != null) {
				favoriteCallback.onUserInfoUpdated(playlist);
			}

		}
	};

	public EventFavoritePresenter(AppComponent appComponent, final UserRepository userInfoCache, EventsHelper eventdatabase,
	                              EventView updater, FavoriteListener favoriteListener) {
		this.updater = updater;
		this.userInfoCache = userInfoCache;
		this.eventDatabase = eventdatabase;
		this.messageDisplay = appComponent.getToastPresenter();
		this.accountId = appComponent.getTokenStore().getAccessToken();
		this.favoriteCallback = favoriteListener;
		this.clientProvider = appComponent.getApiHelper();
		// The loader shares updater as its error view and reports through updateListener.
		userInfoLoader = new MePresenter(appComponent, this.updater, updateListener);
		this.appComponent = appComponent;
	}

	@Override
	public void destroy() {
		Log.d(TAG, "destroy");

		userInfoLoader.destroy();

		// Removing through the iterator avoids a ConcurrentModificationException while the list is
		// emptied.
		for (Iterator<UseCase> it = subscriptions.iterator(); it.hasNext(); ) {
			UseCase item = it.next();
			item.dispose();
			it.remove();
		}
	}

	@Override
	public void start() {
	}

	public void setLabelEvents(Map<EventLabel, List<Event>> labelEvents) {
		this.labelEvents = labelEvents;
	}

	public void updateFavorite(Event event) {
		// A new service is built on each call from the stored access token and the shared Gson
		// instance.
		EventApi retrofit = appComponent.getApiClientFactory().createSecureServiceWithGson(clientProvider, EventApi.class, accountId, GsonHolder.INSTANCE.getGson());
		// The event's flag at call time is what gets sent; the subscriber later overwrites it with
		// the server's answer.
		FavoriteUpdateUseCase favoriteEvent = new FavoriteUpdateUseCase(event.getUniqueId(), event.isFavorite(), retrofit);
		subscriptions.add(favoriteEvent);
		favoriteEvent.execute(new FavoriteUpdateSubscriber(updater, favoriteEvent, event));

	}

	private class FavoriteUpdateSubscriber extends DefaultErrorSubscriber<UserInfoEntity> {


		private final Event event;
		private final FavoriteUpdateUseCase favoriteEvent;

		FavoriteUpdateSubscriber(ErrorView errorView, FavoriteUpdateUseCase favoriteEvent, Event event) {
			super(errorView, "FavoriteUpdateSubscriber", appComponent.getErrorHandler());
			this.favoriteEvent = favoriteEvent;
			this.event = event;
		}

		/**
		 * Mirrors the settled flag into the FAVORITE list. A matching id is either kept with its
		 * flag set or removed. A favorite not yet listed goes before the first item whose start is
		 * not later than its own, so a newest-first list stays ordered: starts 30, 20, 10 plus an
		 * event at 25 give 30, 25, 20, 10. An event older than all of them is appended.
		 */
		private void updateFavoriteList(Event event) {
			if (labelEvents == null) {
				return;
			}
			List<Event> favoriteList = labelEvents.get(EventLabel.FAVORITE);

			if (favoriteList != null) {
				for (int i = 0; i < favoriteList.size(); i++) {
					Event item = favoriteList.get(i);
					if (item.getUniqueId().equals(event.getUniqueId())) {
						if (event.isFavorite()) {
							item.setFavorite(true);
						} else {
							// Removing by index is fine here because the method returns at once.
							favoriteList.remove(i);
						}
						return;
					}
				}

				if (event.isFavorite()) {
					for (int i = 0; i < favoriteList.size(); i++) {
						if (favoriteList.get(i).getStartDate().getTime() <= event.getStartDate().getTime()) {
							favoriteList.add(i, event);
							return;
						}
					}

					favoriteList.add(event);
				}
			}
		}

		@Override
		public void onNext(UserInfoEntity userInfoEntity) {
			super.onNext(userInfoEntity);
			Log.d(TAG, "onNext");

			PlaylistModel model = UserInfoMapper.fromServerApi(userInfoEntity);
			userInfoCache.saveUser(model);

			boolean subscribed = false;
			// The profile's favorite clip ids, not the requested flag, decide the event's final
			// state; an id that is absent means not favorite.
			for (ClipIdModel item : model.getFavoriteEvents()) {
				if (item.getClipId().equals(event.getUniqueId())) {
					subscribed = true;
					break;
				}
			}

			this.event.setFavorite(subscribed);
			// The in-memory list is updated first, then the database, then the listeners, so the
			// listeners run after both are changed.
			updateFavoriteList(this.event);
			persistFavorite(this.event);

			if (favoriteCallback != null) {
				favoriteCallback.onUserInfoUpdated(model);
				favoriteCallback.onEventUpdated(event);
			}
		}

		@Override
		public void onComplete() {
			super.onComplete();
			Log.d(TAG, "onCompleted");
			// Drops the finished use case so subscriptions holds only running ones.
			subscriptions.remove(favoriteEvent);
		}


		@Override
		public void onError(Throwable until) {
			Log.d(TAG, "onError");

			// HTTP 404 and 409 reload the user info instead of reporting; other errors are reported
			if (until instanceof HttpException) {
				int code = ((HttpException) until).code();
				if (code == HttpURLConnection.HTTP_NOT_FOUND || code == HttpURLConnection.HTTP_CONFLICT) {
					Log.e(TAG, "Error while add/delete FAVORITE; Updating User DB");
					if (favoriteCallback != null) {
						favoriteCallback.onEventUpdated(event);
					}
					// The listener gets the event unchanged, still carrying the flag that was
					// sent; the reloaded profile arrives later through updateListener.
					userInfoLoader.start();
					return;
				}

			}
			super.onError(until);
		}

		/**
		 * An unfavorited event is deleted by the FAVORITE key built from label and id; a favorited
		 * one is saved through saveFavorite.
		 */
		private void persistFavorite(Event event) {

			if (!event.isFavorite()) {
				Log.d(TAG, "Deleting single FAVORITE event from Database event.name=" + event.getName() + " id=" + event.getUniqueId());
				eventDatabase.deleteByKey(EventModel.buildKey(EventLabel.FAVORITE, event.getUniqueId()));
			} else {
				Log.d(TAG, "Adding single FAVORITE event to Database event.name=" + event.getName() + " id=" + event.getUniqueId());
				eventDatabase.saveFavorite(event);
			}
		}
	}

}
