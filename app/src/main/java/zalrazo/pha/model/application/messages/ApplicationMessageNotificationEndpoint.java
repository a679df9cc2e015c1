/*
 * Persistent record in the application_messages_notification_endpoints table naming where an
 * application's message notifications go: an integer application id, an endpoint type and the
 * endpoint string, added to what TimestampEntity provides. The class is package-private, so only
 * code in this package can use it directly.
 */
package zalrazo.pha.model.application.messages;

import javax.persistence.Entity;
import javax.persistence.Table;

import zalrazo.pha.model.TimestampEntity;

@Entity
@Table(name = "application_messages_notification_endpoints")
class ApplicationMessageNotificationEndpoint extends TimestampEntity {

    private Integer applicationId;

    private ApplicationMessageNotificationEndpointType endpointType;

    private String endpoint;

    public Integer getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(final Integer applicationId) {
        this.applicationId = applicationId;
    }

    public ApplicationMessageNotificationEndpointType getEndpointType() {
        return endpointType;
    }

    public void setEndpointType(final ApplicationMessageNotificationEndpointType endpointType){
        this.endpointType = endpointType;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(final String endpoint) {
        this.endpoint = endpoint;
    }
}
