/*
 * Maps one registered device endpoint per row in user_sns_arns. A row holds the owning user id,
 * the SNS ARN, the device id, OS and model, the application id, and the time of the last delivery.
 * Creation and update times come from TimestampEntity.
 */
package zalrazo.pha.model.sns;

import java.util.Date;
import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import zalrazo.pha.model.TimestampEntity;

@Entity
@Table(name="user_sns_arns")
public class UserSnsArn extends TimestampEntity {
    /**
     * A bare UUID rather than a PhaUser relation, so loading a row never joins users.
     */
    private UUID userId;
    private String snsArn;
    private String deviceId;
    private DeviceOs mobileOs;
    private String deviceModel;

    private Integer applicationId;

    /**
     * TIMESTAMP keeps both the date and the time of day, not the date alone.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date lastDelivered;

    public UUID getUserId() { return userId; }

    public void setUserId(UUID userId) {
        this.userId = userId;
    }

    public String getSnsArn() {
        return snsArn;
    }

    public void setSnsArn(String snsArn) {
        this.snsArn = snsArn;
    }

    public DeviceOs getMobileOs() {
        return mobileOs;
    }

    public void setMobileOs(DeviceOs mobileOs) {
        this.mobileOs = mobileOs;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public Date getLastDelivered() {
        return lastDelivered;
    }

    public void setLastDelivered(Date lastDelivered) {
        this.lastDelivered = lastDelivered;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getApplicationId() { return applicationId; }

    public void setApplicationId(Integer applicationId) { this.applicationId = applicationId; }
}
