/*
 * Loads a user's activity counts from users/<id>/stats, sending the application id as
 * applicationId. The caller receives a zalrazo.pha.dto.stats.UserStats instead of the raw
 * response. The response nests its own UserStats class filled through public setters, and inside
 * the wrapped callback buildStats copies its four counts into the DTO.
 */
package zalrazo.adapters.user;

import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.adapters.RequestCallback;

public class UserStatsAdapter extends AsyncAdapter<UserStatsAdapter.UserStatsResponse> {

    public UserStatsAdapter(UUID userId, RequestCallback<zalrazo.pha.dto.stats.UserStats> callback) {
        super(UserStatsResponse.class, "users/" + userId + "/stats", paramMap(), (response, errorOccurred) -> {
            if (!errorOccurred) {
                // buildStats returns null when it throws, so the caller can get null stats with
                // the error flag false.
                callback.onComplete(response.buildStats(), false);
            } else {
                callback.onComplete(null, true);
            }
        });
    }

    private static Map<String, UUID> paramMap() {
        Map<String, UUID> map = new HashMap<>();
        map.put("applicationId", WeatherAppApplication.getApplicationId());
        return map;
    }

    public static class UserStatsResponse {
        private UserStats userStats;

        /**
         * Any exception while building, such as a NullPointerException when the response held no
         * userStats, is printed and turns into null.
         */
        zalrazo.pha.dto.stats.UserStats buildStats() {
            try {
                return new zalrazo.pha.dto.stats.UserStats(
                        userStats.getPinCount(),
                        userStats.getPinViewCount(),
                        userStats.getCommentPostedCount(),
                        userStats.getPinCommentCount());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public UserStats getUserStats() {
            return userStats;
        }

        public void setUserStats(UserStats userStats) {
            this.userStats = userStats;
        }

        /**
         * Shadows zalrazo.pha.dto.stats.UserStats inside this response, which is why the DTO is
         * always written with its full name.
         */
        public class UserStats {

            /**
             * Each count is 0 when the response leaves it out, since these are primitive ints.
             */
            private int pinCount;
            private int pinViewCount;
            private int commentPostedCount;
            private int pinCommentCount;

            /**
             * The getters are package-private and read only by buildStats; the public setters are
             * the ones open to a bean-style parser.
             */
            int getPinCount() {
                return pinCount;
            }

            public void setPinCount(int pinCount) {
                this.pinCount = pinCount;
            }

            int getPinViewCount() {
                return pinViewCount;
            }

            public void setPinViewCount(int pinViewCount) {
                this.pinViewCount = pinViewCount;
            }

            int getCommentPostedCount() {
                return commentPostedCount;
            }

            public void setCommentPostedCount(int commentPostedCount) {
                this.commentPostedCount = commentPostedCount;
            }

            int getPinCommentCount() {
                return pinCommentCount;
            }

            public void setPinCommentCount(int pinCommentCount) {
                this.pinCommentCount = pinCommentCount;
            }

        }

    }

}
