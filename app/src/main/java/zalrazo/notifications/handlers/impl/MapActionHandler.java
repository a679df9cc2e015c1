/*
 * Recenters the map from a view-map notification. The action link is parsed as a URI, its lat and
 * lng query parameters become a LatLng, and that position is dispatched as a recenter event.
 */
package zalrazo.notifications.handlers.impl;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import zalrazo.events.NotificationCenter;
import zalrazo.notifications.handlers.NotificationActionHandler;
import zalrazo.pha.dynamo.notifications.Notification;
import zalrazo.pha.dynamo.notifications.NotificationAction;
import zalrazo.pha.dynamo.notifications.NotificationType;

public class MapActionHandler implements NotificationActionHandler {

    @Override
    public boolean canHandleAction(NotificationAction action, Notification notification) {
        // The null check runs before contains, so a missing link fails the test instead of
        // throwing.
        return notification.getNotificationType() == NotificationType.VIEW_MAP &&
                    action.getActionLink() != null && action.getActionLink().contains("view/map");
    }

    @Override
    public void handleNotification(NotificationAction action, Context context) {
        Uri actionLink = Uri.parse(action.getActionLink());
        String lat = actionLink.getQueryParameter("lat");
        String lng = actionLink.getQueryParameter("lng");
        // A link that lacks either coordinate is dropped without notice; for example,
        // ...view/map?lat=1.5 with no lng dispatches nothing.
        if (lat == null || lng == null) {
            return;
        }

        // For example, lat=51.5&lng=-0.12 gives LatLng(51.5, -0.12); a value that is not a number
        // makes parseDouble throw NumberFormatException, which is not caught here.
        LatLng targetPosition = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        NotificationCenter.dispatch("com.zalrazo.pha.recenter.map", targetPosition);
    }

    @Override
    public boolean invokeAfterResponse() {
        return false;
    }
}
