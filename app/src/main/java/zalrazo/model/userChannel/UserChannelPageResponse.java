/*
 * Pages of UserChannel entries whose content list is exposed to Jackson under the JSON name
 * userChannels through the overridden content accessors.
 */
package zalrazo.model.userChannel;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import zalrazo.model.page.PageResponse;
import zalrazo.pha.model.channels.UserChannel;

public class UserChannelPageResponse extends PageResponse<UserChannel> {

	private List<UserChannel> userChannels;

	@Override
	@JsonProperty("userChannels")
	public List<UserChannel> getContent() {

		// A null list is replaced by a stored empty list, so getContent never returns null and
		// additions to the returned list are kept.
		if (userChannels == null) {
			userChannels = new ArrayList<UserChannel>();
		}

		return userChannels;
	}

	@Override
	@JsonProperty("userChannels")
	public void setContent(List<UserChannel> userChannels) {
		this.userChannels = userChannels;
	}
}
