package zalrazo.notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.springframework.http.HttpMethod;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.adapters.notifications.NotificationCountAdapter;
import zalrazo.events.NotificationCenter;
import zalrazo.managers.UserManager;
import zalrazo.notifications.handlers.NotificationActionHandler;
import zalrazo.notifications.handlers.impl.AcceptChannelInviteActionHandler;
import zalrazo.notifications.handlers.impl.DefaultNotificationActionHandler;
import zalrazo.notifications.handlers.impl.MapActionHandler;
import zalrazo.notifications.handlers.impl.ViewApplicationMessageActionHandler;
import zalrazo.notifications.handlers.impl.ViewCommentActionHandler;
import zalrazo.notifications.handlers.impl.ViewPinActionHandler;
import zalrazo.pha.dto.StatusResponse;
import zalrazo.pha.dynamo.notifications.Notification;
import zalrazo.pha.dynamo.notifications.NotificationAction;
import zalrazo.pha.dynamo.notifications.NotificationActionType;
import zalrazo.pha.model.sns.DeviceOs;
import zalrazo.util.UserAnalyticsWrapper;

public class NotificationUtil implements UserManager.OnLogin
{

	/**
	 * Milliseconds, as used by Timer.scheduleAtFixedRate.
	 */
	private static final int NOTIFICATION_COUNT_RATE = 300000; //five minutes
	private static       NotificationUtil                 notificationUtil;
	private final        NotificationActionHandler             defaultNotificationActionHandler;
	private final        List<NotificationUtil.RequestInvocation> invocations;
	private Timer                      notificationCountTimer;
	private NotificationManager        notificationManager;
	private int                        currentMessageNotificationCount;
	private int                        currentPushOnlyNotificationCount;
	private UserManager                userManager;
	private List<NotificationActionType> availableActionTypes;
	private List<NotificationActionHandler> actionHandlers;
	private NotificationUtil()
	{
		defaultNotificationActionHandler = new DefaultNotificationActionHandler();
		invocations = new ArrayList<>();
		notificationManager = (NotificationManager) WeatherAppApplication.getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		currentMessageNotificationCount = 0;
		currentPushOnlyNotificationCount = 0;
		userManager = UserManager.getInstance();
		availableActionTypes = new ArrayList<NotificationActionType>();
		availableActionTypes.add(NotificationActionType.DISMISS);
		availableActionTypes.add(NotificationActionType.VIEW_PIN);
		availableActionTypes.add(NotificationActionType.VIEW_MAP);
		availableActionTypes.add(NotificationActionType.ACCEPT_CHANNEL_INVITE);
		availableActionTypes.add(NotificationActionType.DECLINE_CHANNEL_INVITE);
		actionHandlers = new ArrayList<>();
		actionHandlers.add(new AcceptChannelInviteActionHandler());
		actionHandlers.add(new MapActionHandler());
		actionHandlers.add(new ViewCommentActionHandler());
		actionHandlers.add(new ViewPinActionHandler());
		actionHandlers.add(new ViewApplicationMessageActionHandler());
		// Registers for login so requests queued while logged out are sent once a login succeeds.
		userManager.addLoginListener(this.getClass(), this);

	}

	public static NotificationUtil getInstance()
	{
		if (notificationUtil == null)
		{
			notificationUtil = new NotificationUtil();
		}
		return notificationUtil;
	}

	/**
	 * Cancels any running timer first so a restart never leaves two timers polling. The first
	 * count request runs immediately, then every NOTIFICATION_COUNT_RATE milliseconds on the
	 * timer's own thread.
	 */
	public void startNotificationTimer()
	{

		if (notificationCountTimer != null)
		{
			notificationCountTimer.cancel();
		}
		notificationCountTimer = new Timer();
		notificationCountTimer.scheduleAtFixedRate(new TimerTask()
		{

			@Override public void run()
			{
				requestNotificationCount();
			}
		}, 0, NOTIFICATION_COUNT_RATE);

	}

	public void stopNotificationTimer()
	{
		if (notificationCountTimer != null)
		{
			notificationCountTimer.cancel();
			notificationCountTimer = null;
		}
	}

	/**
	 * Skipped while logged out, so timer ticks before login do not hit the server and the counts
	 * keep their last values.
	 */
	private void requestNotificationCount()
	{
		if (!userManager.userIsLoggedIn())
		{
			return;
		}
		// Fires and forgets: the adapter is not kept, and on success the response callback
		// overwrites both counts and broadcasts the whole response to listeners.
		new NotificationCountAdapter((response, hasError) ->
		{
			if (hasError)
			{
				return;
			}
			currentMessageNotificationCount = response.getCount();
			currentPushOnlyNotificationCount = response.getPushOnlyCount();
			NotificationCenter.dispatch("com.zalrazo.pha.notification.count.changed",
					response);
		});
	}

	@Override
	public void loginSuccessful()
	{
		// Each replay runs while logged in, so execute sends it at once instead of adding to this
		// list while it is being iterated.
		for (RequestInvocation invocation : invocations)
		{
			invocation.invoke();
		}
		invocations.clear();
	}

	public void loadNotificationsForUser(UUID userId,
			final RequestCallback<List<Notification>> callback)
	{
		UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.NOTIFICATIONS,
				UserAnalyticsWrapper.Event.NOTIFICATIONS_LOADED);
		final RequestCallback<NotificationListResponse> notificationCallback = new RequestCallback<NotificationListResponse>()
		{
			@Override
			public void onComplete(NotificationListResponse response, boolean hasError)
			{
				// On error the caller still gets a non-null empty list, never null.
				if (hasError)
				{
					callback.onComplete(new ArrayList<Notification>(), true);
				}
				else
				{
					callback.onComplete(response.getUserNotifications().getResults(), false);
				}
			}
		};
		Map<String, Object> urlParams = new HashMap<>();
		urlParams.put("applicationId", WeatherAppApplication.getApplicationId());
		// Uses the path-and-params constructor, whose response type is fixed to
		// NotificationListResponse.
		execute(new RequestInvocation<NotificationListResponse>(
				"users/" + userId + "/notifications", urlParams, notificationCallback));
	}

	public void markNotificationLaunchedFromPush(final Notification notification,
			final Context context)
	{
		UserAnalyticsWrapper
				.logEvent(UserAnalyticsWrapper.Screen.NOTIFICATIONS,
						UserAnalyticsWrapper.Event.NOTIFICATION_LAUNCHED_GCM);
		execute(new RequestInvocation<NotificationUtil.SingleNotificationResponse>(
				SingleNotificationResponse.class,
				"notifications/" + notification.getNotificationId() + "/invoke", HttpMethod.PUT,
				null,
				new RequestCallback<NotificationUtil.SingleNotificationResponse>()
				{

					@Override
					public void onComplete(NotificationUtil.SingleNotificationResponse response,
							boolean hasError)
					{
						if (!hasError && response.getNotification() != null)
						{
							Notification notification = response.getNotification();
							NotificationAction launchAction = null;
							// Only the first action flagged as launch-from-push is used. With
							// none, the default handler runs with a null action. A failed or empty
							// response does nothing.
							for (NotificationAction action : notification.getActions())
							{
								if (action.isLaunchFromPush())
								{
									launchAction = action;
									break;
								}
							}
							final RequestCallback<Notification> callback = new RequestCallback<Notification>()
							{
								@Override
								public void onComplete(Notification notification, boolean hasError)
								{
									System.out.println();
								}
							};
							if (launchAction == null)
							{
								defaultNotificationActionHandler.handleNotification(null, context);
							}
							else
							{
								invokeNotificationAction(launchAction, notification, context,
										callback);
							}
						}
					}
				}));
	}

	public void unregisterDeviceId(final String deviceId, UUID userId,
			RequestCallback<StatusResponse> callback)
	{
		// The user id is built into the path now, not filled in later by processPath.
		execute(new RequestInvocation<StatusResponse>(StatusResponse.class,
				"users/" + userId + "/push/" + WeatherAppApplication.getApplicationId()
						+ "/devices/" + deviceId, HttpMethod.DELETE,
				null, callback));
	}

	public void invokeNotificationAction(final NotificationAction action,
			final Notification notification, final Context context,
			final RequestCallback<Notification> callback)
	{
		UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.NOTIFICATIONS,
				UserAnalyticsWrapper.Event.NOTIFICATION_ACTION_INVOKED);
		final String url =
				"notifications/" + notification.getNotificationId() + "/action/" + action
						.getActionId()
						+ "/invoke";
		// Removes the matching status-bar entry only if it was posted with the hashCode of this
		// notification id as its int id.
		if (notificationManager != null)
		{
			notificationManager.cancel(notification.getNotificationId().hashCode());
		}
		NotificationActionHandler handler = handlerForAction(action, notification);
		// A handler runs here, before the request is sent, unless it asks to wait. In that case it
		// runs only after a successful response and is skipped on error. With no matching handler
		// only the server request is made.
		if (handler != null)
		{
			if (!handler.invokeAfterResponse())
			{
				handler.handleNotification(action, context);
			}
		}
		RequestCallback<SingleNotificationResponse> responseCallback = new RequestCallback<SingleNotificationResponse>()
		{

			@Override
			public void onComplete(
					SingleNotificationResponse response, boolean hasError)
			{
				if (!hasError && response != null)
				{
					if (handler != null)
					{
						if (handler.invokeAfterResponse())
						{
							handler.handleNotification(action, context);
						}
					}
					// On success the caller gets the updated notification; on error or a null
					// response it gets null with hasError true.
					callback.onComplete(response.getNotification(), false);
				}
				else
				{
					callback.onComplete(null, true);
				}
			}
		};
		execute(new RequestInvocation<SingleNotificationResponse>(SingleNotificationResponse.class,
				url, HttpMethod.PUT, null, responseCallback));
	}

	/**
	 * The first handler that accepts the action wins, so the order in the constructor decides
	 * ties. Returns null when no handler accepts it.
	 */
	private NotificationActionHandler handlerForAction(NotificationAction action,
			Notification notification)
	{
		for (NotificationActionHandler handler : actionHandlers)
		{
			if (handler.canHandleAction(action, notification))
			{
				return handler;
			}
		}
		return null;
	}

	public void registerDeviceId(String deviceId)
	{
		RequestCallback<StatusResponse> callback = new RequestCallback<StatusResponse>()
		{
			@Override
			public void onComplete(StatusResponse response, boolean hasError)
			{
			}
		};
		// The user id is left as a placeholder and filled in when the request is sent, so
		// registration can be queued before login.
		execute(new RequestInvocation<StatusResponse>(StatusResponse.class,
				"users/{userId}/push/" + WeatherAppApplication.getApplicationId().toString(),
				HttpMethod.POST,
				new RegistrationRequest(deviceId), callback));
	}

	/**
	 * Logged-out requests are queued and replayed by loginSuccessful in the order they were added.
	 * Duplicates are dropped by RequestInvocation.equals, which also compares the callback object,
	 * so only a request built with the same callback instance counts as already queued.
	 */
	private <T> void execute(RequestInvocation<T> invocation)
	{
		if (userManager.userIsLoggedIn())
		{
			invocation.invoke();
		}
		else if (!invocations.contains(invocation))
		{
			invocations.add(invocation);
		}
	}

	/**
	 * True only for the five action types added in the constructor.
	 */
	public boolean actionIsAvailable(NotificationAction action)
	{
		return availableActionTypes.contains(action.getNotificationActionType());
	}

	public int getCurrentPushOnlyNotificationCount()
	{
		return currentPushOnlyNotificationCount;
	}

	public int getCurrentMessageNotificationCount()
	{
		return currentMessageNotificationCount;
	}

	/**
	 * Holds everything needed to send a request later, so a call made while logged out can be
	 * replayed after login. Which constructor is used decides the kind of request.
	 */
	private static final class RequestInvocation<T>
	{
		private final Class<T>                 clazz;
		private final String                   path;
		private final RequestCallback<T>       requestCallback;
		private final Map<String, ?>           urlParams;
		private final MethodToInvoke           methodToInvoke;
		private final HttpMethod               method;
		private final Object                   body;
		private final UserManager              userManager = UserManager.getInstance();

		RequestInvocation(Class<T> clazz, String path, HttpMethod method, Object body,
				RequestCallback<T> requestCallback)
		{
			this.clazz = clazz;
			this.path = path;
			this.method = method;
			this.body = body;
			this.requestCallback = requestCallback;
			this.urlParams = null;
			this.methodToInvoke = MethodToInvoke.REQUEST_WITH_BODY;
		}

		public RequestInvocation(Class<T> clazz, String path, RequestCallback<T> requestCallback)
		{
			this.clazz = clazz;
			this.path = path;
			this.requestCallback = requestCallback;
			this.urlParams = null;
			this.method = null;
			this.body = null;
			this.methodToInvoke = MethodToInvoke.GET;
		}

		/**
		 * Only valid when T is NotificationListResponse, because the response class is fixed to
		 * it. Null params make this a plain GET.
		 */
		RequestInvocation(String path, Map<String, ?> urlParams,
				RequestCallback<T> requestCallback)
		{
			this.clazz = (Class<T>) NotificationListResponse.class;
			this.path = path;
			this.urlParams = urlParams;
			this.requestCallback = requestCallback;
			this.method = null;
			this.body = null;
			if (urlParams != null)
			{
				this.methodToInvoke = MethodToInvoke.GET_WITH_PARAMS;
			}
			else
			{
				this.methodToInvoke = MethodToInvoke.GET;
			}
		}

		void invoke()
		{
			switch (methodToInvoke)
			{
			case GET_WITH_PARAMS:
				invoke(clazz, path, urlParams, requestCallback);
				break;
			case GET:
				invoke(clazz, path, requestCallback);
				break;
			case REQUEST_WITH_BODY:
				invoke(clazz, path, method, body, requestCallback);
				break;
			}
		}

		private void invoke(Class<T> tClass, String path, RequestCallback<T> callback)
		{
			new AsyncAdapter<T>(tClass, processPath(path), callback);
		}

		private void invoke(Class<T> tClass, String path, HttpMethod method, Object body,
				RequestCallback<T> callback)
		{
			new AsyncAdapter<T>(tClass, processPath(path), method, body, callback);
		}

		private void invoke(Class<T> tClass, String path, Map<String, ?> params,
				RequestCallback<T> callback)
		{
			new AsyncAdapter<T>(tClass, processPath(path), params, callback);
		}

		/**
		 * Runs at invoke time, not at construction, so a request queued before login still gets
		 * the id of the user who logs in later. With no logged-in user the "{userId}" placeholder
		 * stays in the path unchanged.
		 */
		private String processPath(String path)
		{
			if (userManager.getLoggedInUserId() == null)
			{
				return path;
			}
			return path.replace("{userId}", String.valueOf(userManager.getLoggedInUserId()));
		}

		/**
		 * Compares every field, including the callback and the UserManager reference, and must
		 * stay consistent with hashCode because the queue relies on contains.
		 */
		@Override
		public boolean equals(Object o)
		{
			if (this == o)
			{
				return true;
			}
			if (o == null || getClass() != o.getClass())
			{
				return false;
			}

			RequestInvocation<?> that = (RequestInvocation<?>) o;

			if (clazz != null ? !clazz.equals(that.clazz) : that.clazz != null)
			{
				return false;
			}
			if (path != null ? !path.equals(that.path) : that.path != null)
			{
				return false;
			}
			if (urlParams != null ? !urlParams.equals(that.urlParams) : that.urlParams != null)
			{
				return false;
			}
			if (requestCallback != null ?
					!requestCallback.equals(that.requestCallback) :
					that.requestCallback != null)
			{
				return false;
			}
			if (method != that.method)
			{
				return false;
			}
			if (body != null ? !body.equals(that.body) : that.body != null)
			{
				return false;
			}
			if (methodToInvoke != that.methodToInvoke)
			{
				return false;
			}
			return !(userManager != null ? !userManager.equals(that.userManager) : that.userManager != null);

		}

		@Override
		public int hashCode()
		{
			int result = clazz != null ? clazz.hashCode() : 0;
			result = 31 * result + (path != null ? path.hashCode() : 0);
			result = 31 * result + (urlParams != null ? urlParams.hashCode() : 0);
			result = 31 * result + (requestCallback != null ? requestCallback.hashCode() : 0);
			result = 31 * result + (method != null ? method.hashCode() : 0);
			result = 31 * result + (body != null ? body.hashCode() : 0);
			result = 31 * result + methodToInvoke.hashCode();
			result = 31 * result + (userManager != null ? userManager.hashCode() : 0);
			return result;
		}

		enum MethodToInvoke
		{
			GET, GET_WITH_PARAMS, REQUEST_WITH_BODY
		}
	}

	static class SingleNotificationResponse
	{
		private Notification notification;

		Notification getNotification()
		{
			return notification;
		}

		public void setNotification(Notification notification)
		{
			this.notification = notification;
		}
	}

	static class NotificationListResponse
	{
		private NotificationPage userNotifications;

		/**
		 * Creates an empty page when the response carried none, so callers can chain to getResults
		 * without a null check.
		 */
		NotificationPage getUserNotifications()
		{
			if (userNotifications == null)
			{
				userNotifications = new NotificationPage();
			}
			return userNotifications;
		}

		public void setUserNotifications(NotificationPage userNotifications)
		{
			this.userNotifications = userNotifications;
		}

		static class NotificationPage
		{
			private String                  lastEvaluatedKeyHash;
			private List<Notification> results;

			/**
			 * Never returns null; a missing list becomes an empty one that later calls return as
			 * well.
			 */
			List<Notification> getResults()
			{
				if (results == null)
				{
					results = new ArrayList<>();
				}
				return results;
			}

			public void setResults(List<Notification> results)
			{
				this.results = results;
			}

			public String getLastEvaluatedKeyHash()
			{
				return lastEvaluatedKeyHash;
			}

			public void setLastEvaluatedKeyHash(String lastEvaluatedKeyHash)
			{
				this.lastEvaluatedKeyHash = lastEvaluatedKeyHash;
			}
		}
	}

	static class RegistrationRequest
	{
		private final String deviceId;

		RegistrationRequest(String deviceId)
		{
			this.deviceId = deviceId;
		}

		public DeviceOs getDeviceOs()
		{
			return DeviceOs.ANDROID;
		}

		/**
		 * Avoids repeating the maker when the model already starts with it, ignoring case. For
		 * example "ABC" with "abc 100" gives "abc 100", and "ABC" with "X1" gives "ABC X1". A null
		 * manufacturer or model becomes "UNKNOWN".
		 */
		public String getDeviceModel()
		{
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
            if (manufacturer == null) {
                manufacturer = "UNKNOWN";
            }
            if (model == null) {
                model = "UNKNOWN";
            }
            if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
				return model;
			}
			return manufacturer + " " + model;
		}

		public String getDeviceId()
		{
			return deviceId;
		}
	}
}
