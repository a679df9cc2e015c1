/*
 * Persistent application record mapped to the applications table. To what StatusEntity supplies it
 * adds a name limited to 3 to 32 characters, a logo URL and an advertising id, and equals and
 * hashCode use only these three fields.
 */
package zalrazo.pha.model.application;

import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.validation.constraints.Size;

import zalrazo.pha.model.StatusEntity;

@Entity
@Table(name = "applications")
public class Application extends StatusEntity {

    public static UUID DEFAULT = UUID.fromString("00000000-0000-0000-0000-000000000000");

    @Size(max = 32, min = 3)
    private String applicationName;

    private String logoUrl;

    private String advertisingId;

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison makes an instance of a subclass unequal to an Application even
        // when the three fields match.
        if (o == null || getClass() != o.getClass()) return false;

        Application that = (Application) o;

        // Each field is compared null-safely: two nulls match, and a null against a non-null does
        // not. Nothing inherited from StatusEntity is compared.
        if (applicationName != null ? !applicationName.equals(that.applicationName) : that.applicationName != null) return false;
        if (logoUrl != null ? !logoUrl.equals(that.logoUrl) : that.logoUrl != null) return false;
        return advertisingId != null ? advertisingId.equals(that.advertisingId) : that.advertisingId == null;
    }

    @Override
    public int hashCode() {
        // Combines the hashes as 31*(31*a+b)+c, with a null field counting as 0, so all three null
        // gives 0. It uses the same fields as equals, so equal objects hash alike.
        int result = applicationName != null ? applicationName.hashCode() : 0;
        result = 31 * result + (logoUrl != null ? logoUrl.hashCode() : 0);
        result = 31 * result + (advertisingId != null ? advertisingId.hashCode() : 0);
        return result;
    }
}
