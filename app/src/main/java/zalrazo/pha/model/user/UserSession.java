/*
 * One user's app session in user_sessions, recording the device type, OS version, device model,
 * application id and app version. Timestamps come from TimestampEntity. The user is fetched
 * eagerly, and getUserId reads its id directly.
 */
package zalrazo.pha.model.user;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import zalrazo.pha.model.TimestampEntity;

@Entity
@Table(name="user_sessions")
class UserSession extends TimestampEntity {
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name="user_id")
    private PhaUser user;

    private DeviceType deviceType;

    @Column(name = "mobile_os_version")
    private String mobileOSVersion;

    private String deviceModel;
    private Integer applicationId;
    private String appVersion;

    public PhaUser getUser() { return user; }

    public void setUser(PhaUser user) { this.user = user; }

    /**
     * Throws NullPointerException when no user is set, unlike PinView.getUserId, which returns
     * null.
     */
    public UUID getUserId(){ return user.getId(); }

    public DeviceType getDeviceType() { return deviceType; }

    public void setDeviceType(DeviceType deviceType) { this.deviceType = deviceType; }

    public String getMobileOSVersion() { return mobileOSVersion; }

    public void setMobileOSVersion(String os_version) { this.mobileOSVersion = os_version; }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }

    public Integer getApplicationId() { return applicationId; }

    public void setApplicationId(Integer applicationId) { this.applicationId = applicationId; }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
