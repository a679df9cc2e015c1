/*
 * JPA entity for a user's text comment on a pin. It inherits its status from StatusEntity, and the
 * pin and author load eagerly with each comment. The pin object is kept out of JSON, and only its
 * id is exposed through getPinId.
 */
package zalrazo.pha.model.comments;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.Size;

import org.hibernate.annotations.SQLDelete;
import org.hibernate.annotations.Where;

import zalrazo.pha.model.StatusEntity;
import zalrazo.pha.model.pins.Pin;
import zalrazo.pha.model.user.PhaUser;

// Soft delete: deleting sets the status instead of removing the row; only status 1 rows are loaded.
@Entity
@Table(name = "comments")
@SQLDelete(sql = "UPDATE comments SET status = 2 WHERE id = ?")
@Where(clause = "status = 1")
public class Comment extends StatusEntity
{
	/**
	 * Excluded from JSON so a serialized comment does not embed the whole pin; clients get the
	 * pin's id from getPinId instead.
	 */
	@JsonIgnore
	@JoinColumn(name= "pin_id")
	@ManyToOne(fetch=FetchType.EAGER)
	private Pin pin;
	
	@Size(min = 1)
	private String text;
	
	@JoinColumn(name = "user_id")
	@ManyToOne(fetch = FetchType.EAGER)
	private PhaUser user;

	public PhaUser getUser() {
		return user;
	}

	public void setUser(PhaUser user) {
		this.user = user;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public Pin getPin() {
		return pin;
	}

	public void setPin(Pin pin) {
		this.pin = pin;
	}
	
	/**
	 * Reads the id straight from the pin, so it throws NullPointerException when no pin has been
	 * set.
	 */
	public UUID getPinId() {
		return pin.getId();
	}
}
