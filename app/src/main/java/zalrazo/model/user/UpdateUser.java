/*
 * A plain bean of editable profile fields: user name, first and last name, email, description and
 * a position. It carries no password or login name. latitude and longitude are primitives, so
 * unset values go out as 0.0 rather than being absent.
 */
package zalrazo.model.user;

/**
 * The "userInfo" part of a profile update.
 */
public class UpdateUser {

	private String userName;
	private String firstName;
	private String lastName;
	private String email;
	private String description;
	private double latitude;
	private double longitude;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
