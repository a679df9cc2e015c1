/*
 * Fetches the logged-in user's unread notification counts for the current application and always
 * hands the caller a non-null NotificationCount. The user id goes into the path and the
 * application id into the applicationId parameter. The nested response classes fill in defaults on
 * read: a missing totalUnread becomes an empty NotificationCount, and missing counts read as 0.
 */
package zalrazo.adapters.notifications;

import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.HashMap;
import java.util.Map;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;
import zalrazo.managers.UserManager;

public class NotificationCountAdapter extends AsyncAdapter<NotificationCountAdapter.NotificationCountResponse> {
    public NotificationCountAdapter(RequestCallback<NotificationCountResponse.NotificationCount> callback) {
        super(
                NotificationCountResponse.class,
                "users/" + UserManager.getInstance().getLoggedInUserId() + "/notifications/count",
                createParamMap(),
                (response, error) -> {
                    // On failure the caller still gets a NotificationCount whose getters return 0,
                    // with the error flag set.
                    if (error || response == null) {
                        callback.onComplete(new NotificationCountResponse.NotificationCount(), true);
                    } else {
                        callback.onComplete(response.getTotalUnread(), false);
                    }
                }
        );
    }

    /**
     * Builds a new map for each request and must be static because it is called inside the super
     * argument list.
     */
    private static Map<String, ?> createParamMap() {
        Map<String, Object> params = new HashMap<>();

        params.put("applicationId", WeatherAppApplication.getApplicationId());

        return params;
    }

    public static class NotificationCountResponse {
        private NotificationCount totalUnread;

        /**
         * The default object is created on first read and then kept, so later reads return the
         * same instance.
         */
        NotificationCount getTotalUnread() {
            if (totalUnread == null) {
                totalUnread = new NotificationCount();
            }
            return totalUnread;
        }

        public void setTotalUnread(NotificationCount totalUnread) {
            this.totalUnread = totalUnread;
        }

        /**
         * Both counts are boxed so a value absent from the response can be told apart until it is
         * read.
         */
        public static class NotificationCount {
            private Integer count;
            private Integer pushOnlyCount;

            /**
             * A null count is stored as 0 on first read, so 0 is returned from then on.
             */
            public Integer getCount() {
                if (count == null) {
                    count = 0;
                }
                return count;
            }

            public void setCount(Integer count) {
                this.count = count;
            }

            /**
             * Uses the same default as getCount: null becomes a stored 0.
             */
            public Integer getPushOnlyCount() {
                if (pushOnlyCount == null) {
                    pushOnlyCount = 0;
                }
                return pushOnlyCount;
            }

            public void setPushOnlyCount(Integer pushOnlyCount) {
                this.pushOnlyCount = pushOnlyCount;
            }
        }
    }
}
