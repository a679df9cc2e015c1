/*
 * The fields of a listed mission that extend the id: icon URL, city and administrative area, all
 * read-only here.
 */
package zalrazo.model.missions;

import zalrazo.pha.model.IdEntity;

/**
 * A mission as listed for the application.
 */
public class MissionResponse extends IdEntity {

	private String iconUrl;
	private String city;
	private String administrativeArea;

	public String getIconUrl() {
		return iconUrl;
	}

	public String getCity() {
		return city;
	}

	public String getAdministrativeArea() {
		return administrativeArea;
	}
}
