/*
 * Holds a single PhaUser as the body of a user response.
 */
package zalrazo.model.user;

import zalrazo.pha.model.user.PhaUser;

public class UserResponse {

	private PhaUser user;

	public PhaUser getUser() {
		return user;
	}
	public void setUser(PhaUser user) {
		this.user = user;
	}
}
