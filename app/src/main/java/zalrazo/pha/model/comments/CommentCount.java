/*
 * Plain holder pairing a pin id with a Long count; it has no persistence mapping and no
 * validation.
 */
package zalrazo.pha.model.comments;

import java.util.UUID;

class CommentCount {
	private Long count;
	private UUID pinId;
	
	public UUID getPinId() {
		return pinId;
	}
	
	public void setPinId(UUID pinId) {
		this.pinId = pinId;
	}
	
	public Long getCount() {
		return count;
	}
	
	public void setCount(Long count) {
		this.count = count;
	}
}
