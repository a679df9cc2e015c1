/*
 * A persisted user account mapped to the users table, adding names, email, description, user type
 * and profile picture to TimestampEntity. The class declares no setters and no constructor, so its
 * fields are exposed read-only through the getters and get their values from the persistence
 * layer.
 */
package zalrazo.pha.model.user;

import javax.persistence.Entity;
import javax.persistence.Table;

import zalrazo.pha.model.TimestampEntity;

/**
 * A storm-pins account. profilePicture is a media key (or a full URL for Facebook users).
 */
@Entity
@Table(name = "users")
public class PhaUser extends TimestampEntity {

    private String loginName;

    private String userName;

    private String firstName;

    private String lastName;

    private String email;

    private String description;

    private PhaUserType userType;

    private String profilePicture;

    public String getLoginName() {
        return loginName;
    }

    public String getUserName() {
        return userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getDescription() {
        return description;
    }

    public PhaUserType getUserType() {
        return userType;
    }

    public String getProfilePicture() {
        return profilePicture;
    }
}
