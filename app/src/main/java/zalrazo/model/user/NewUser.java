/*
 * A plain bean of sign-up fields, filled through its setters. latitude and longitude are
 * primitives, so unset coordinates stay 0.0 rather than null. applicationId is carried as a string
 * alongside the login name, password, user name and email.
 */
package zalrazo.model.user;

/**
 * The "user" part of a sign-up request.
 */
public class NewUser {

	private String loginName;
	private String password;
	private String userName;
	private String email;
	private double latitude;
	private double longitude;
	private String applicationId;

	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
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
	public String getApplicationId() {
		return applicationId;
	}
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
}
