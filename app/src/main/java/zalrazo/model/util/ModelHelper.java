/*
 * Turns model objects (pins, users, missions, mission submissions, categories, notifications) into
 * display strings: full media and profile URLs, location labels, state and province abbreviations
 * and filtered HTML descriptions. All methods are static. They share only the application context
 * and the media base URL, which are read once when the class loads, so the application must exist
 * by then and a later endpoint change is not seen. Media URLs are the base URL followed directly
 * by a stored file name or path. pinHasMedia gates the pin thumbnail, media and video helpers, and
 * the locality and description helpers feed htmlFormattedPinDescription.
 */
package zalrazo.model.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;

import com.github.rjeschke.txtmark.Processor;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import zalrazo.model.missions.MissionResponse;
import zalrazo.model.missions.MissionSubmissionResponse;
import zalrazo.pha.dynamo.notifications.Notification;
import zalrazo.pha.model.categories.Category;
import zalrazo.pha.model.pins.MediaType;
import zalrazo.pha.model.pins.Pin;
import zalrazo.pha.model.user.PhaUser;
import zalrazo.pha.model.user.PhaUserType;

/**
 * Contains extra formatting utilities for models
 */
@SuppressWarnings("deprecation")
public class ModelHelper {

	/**
	 * Application context
	 */
	private static final Context context = WeatherAppApplication.getContext();

	/**
	 * Get the media endpoints
	 */
	private static final String baseUrl = WeatherAppApplication.getInstance().getStormpins().getMEDIAENDPOINT();

	/**
	 * Map of administrative areas to two-letter abbreviations
	 */
	private static final Map<String, String> shortAdminAreas = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	static {
		// The map is ordered with String.CASE_INSENSITIVE_ORDER, so the mixed capitalization of
		// these keys does not matter: "New York", "new york" and "NEW YORK" all find NY.
		shortAdminAreas.put("alabama", "AL");
		shortAdminAreas.put("alaska", "AK");
		shortAdminAreas.put("alberta", "AB");
		shortAdminAreas.put("american Samoa", "AS");
		shortAdminAreas.put("arizona", "AZ");
		shortAdminAreas.put("arkansas", "AR");
		shortAdminAreas.put("armed Forces (AE)", "AE");
		shortAdminAreas.put("armed Forces Americas", "AA");
		shortAdminAreas.put("armed Forces Pacific", "AP");
		shortAdminAreas.put("british Columbia", "BC");
		shortAdminAreas.put("california", "CA");
		shortAdminAreas.put("colorado", "CO");
		shortAdminAreas.put("connecticut", "CT");
		shortAdminAreas.put("delaware", "DE");
		shortAdminAreas.put("district Of Columbia", "DC");
		shortAdminAreas.put("florida", "FL");
		shortAdminAreas.put("georgia", "GA");
		shortAdminAreas.put("guam", "GU");
		shortAdminAreas.put("hawaii", "HI");
		shortAdminAreas.put("idaho", "ID");
		shortAdminAreas.put("illinois", "IL");
		shortAdminAreas.put("indiana", "IN");
		shortAdminAreas.put("iowa", "IA");
		shortAdminAreas.put("kansas", "KS");
		shortAdminAreas.put("kentucky", "KY");
		shortAdminAreas.put("louisiana", "LA");
		shortAdminAreas.put("maine", "ME");
		shortAdminAreas.put("manitoba", "MB");
		shortAdminAreas.put("maryland", "MD");
		shortAdminAreas.put("massachusetts", "MA");
		shortAdminAreas.put("michigan", "MI");
		shortAdminAreas.put("minnesota", "MN");
		shortAdminAreas.put("mississippi", "MS");
		shortAdminAreas.put("missouri", "MO");
		shortAdminAreas.put("montana", "MT");
		shortAdminAreas.put("nebraska", "NE");
		shortAdminAreas.put("nevada", "NV");
		shortAdminAreas.put("new Brunswick", "NB");
		shortAdminAreas.put("new Hampshire", "NH");
		shortAdminAreas.put("new Jersey", "NJ");
		shortAdminAreas.put("new Mexico", "NM");
		shortAdminAreas.put("new York", "NY");
		shortAdminAreas.put("newfoundland", "NF");
		shortAdminAreas.put("north Carolina", "NC");
		shortAdminAreas.put("north Dakota", "ND");
		shortAdminAreas.put("northwest Territories", "NT");
		shortAdminAreas.put("nova Scotia", "NS");
		shortAdminAreas.put("nunavut", "NU");
		shortAdminAreas.put("ohio", "OH");
		shortAdminAreas.put("oklahoma", "OK");
		shortAdminAreas.put("ontario", "ON");
		shortAdminAreas.put("oregon", "OR");
		shortAdminAreas.put("pennsylvania", "PA");
		shortAdminAreas.put("prince Edward Island", "PE");
		shortAdminAreas.put("puerto Rico", "PR");
		shortAdminAreas.put("quebec", "PQ");
		shortAdminAreas.put("rhode Island", "RI");
		shortAdminAreas.put("saskatchewan", "SK");
		shortAdminAreas.put("south Carolina", "SC");
		shortAdminAreas.put("south Dakota", "SD");
		shortAdminAreas.put("tennessee", "TN");
		shortAdminAreas.put("texas", "TX");
		shortAdminAreas.put("utah", "UT");
		shortAdminAreas.put("vermont", "VT");
		shortAdminAreas.put("virgin Islands", "VI");
		shortAdminAreas.put("virginia", "VA");
		shortAdminAreas.put("washington", "WA");
		shortAdminAreas.put("west Virginia", "WV");
		shortAdminAreas.put("wisconsin", "WI");
		shortAdminAreas.put("wyoming", "WY");
		shortAdminAreas.put("yukon Territory", "YT");
	}

	/**
	 * Get the two-letter abbreviation of an administrative area
	 * 
	 * @param adminArea
	 *            the administrative area to abbreviate
	 * @return the two-letter abbreviation, or if no abbreviation exists, returns
	 *         the original string.
	 */
	public static String shortAdminArea(String adminArea) {
		// A null area returns null. Only an exact full-name match is abbreviated, ignoring case.
		// Any other text, such as "New York State", comes back unchanged.
		if (adminArea == null) {
			return null;
		}

		String shortName = shortAdminAreas.get(adminArea.toLowerCase());

		return (shortName != null ? shortName : adminArea);
	}


	public static String categoryImageUrl(Category category) {
		// A null category yields the bare base URL. Otherwise the icon path is appended with no
		// separator added, so any needed slash must come from the stored path.
		return (category != null) ? baseUrl + category.getIconUrl() : baseUrl;
	}

	public static String profilePicutreFromNotification(Notification notification){
		// Day of the year in the default time zone, from 1 to 366. As the time parameter, it makes
		// the URL text change once per calendar day; for example, it gives time=32 on the first of
		// February.
		int dayOfYear = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.DAY_OF_YEAR);
		// Unlike the media helpers, this reads the API endpoint on every call and builds the
		// users/<fromUserId>/photo path from the notification's sender.
		return WeatherAppApplication.getInstance().getStormpins().getAPIENDPOINT() + "users/" +
				notification.getFromUserId() + "/photo?time=" + dayOfYear;
	}
	
	public static String profilePictureForUser(PhaUser user) {
		if(user != null) {
			// For Facebook users, the stored picture value is used as the whole URL, with
			// ?type=large appended. For every other type, it is appended to the media base URL. A
			// null user gives the bare base URL.
			if(user.getUserType() == PhaUserType.FACEBOOK) {
				return user.getProfilePicture() + "?type=large";
			}else {
				return baseUrl + user.getProfilePicture();
			}
		}else {
			return baseUrl;
		}
	}
	
	public static String iconForMission(MissionResponse missionResponse) {
		// missionResponse must be non-null; its icon path is appended to the media base URL.
		return baseUrl + missionResponse.getIconUrl();
	}
	
	/**
	 * Returns a location string for a missionResponse 
	 * @return "city, administrativeArea", administrativeArea, city, or "" - depending on what is available.
	 */
	public static String locationFormatForMission(MissionResponse missionResponse) {
		// Only null counts as missing, so an empty city with area "OK" still gives ", OK".
		if(missionResponse.getAdministrativeArea() == null && missionResponse.getCity() == null) {
			return "";
		}
	
		if(missionResponse.getAdministrativeArea() != null && missionResponse.getCity() == null) {
			return missionResponse.getAdministrativeArea();
		}
		
		// Reaching here means the city is non-null, so a null area returns the city alone, such as
		// "Tulsa". When both are present, the result is "Tulsa, OK".
		if(missionResponse.getAdministrativeArea() == null) {
			return missionResponse.getCity();
		}
	
		return missionResponse.getCity() + ", " + missionResponse.getAdministrativeArea();
	}
	
	/**
	 * Check if the pin has an associated media resource
	 * 
	 * @param pin
	 * @return true if available
	 */
	public static boolean pinHasMedia(Pin pin) {
		// Both file names are required. A pin with a media file but no thumbnail counts as having
		// no media, so urlForPinMedia returns the static map for it.
		return pin.getMediaFileName() != null && pin.getThumbnailFileName() != null;
	}

	/**
	 * Check if a pin has an associated video
	 * 
	 * @param pin
	 * @return true if available, false if otherwise
	 */
	public static boolean pinIsVideo(Pin pin) {
		// The media check runs first, so an MP4 pin missing either file name is not reported as a
		// video.
		return pinHasMedia(pin) && pin.getMediaType() == MediaType.MP4;
	}
	
	/**
	 * Check if a missionSubmission has an associated video
	 * 
	 * @param missionSubmissionResponse
	 * @return true if available, false if otherwise
	 */
	public static boolean missionSubmissionIsVideo(MissionSubmissionResponse missionSubmissionResponse) {
		// Unlike pinIsVideo, no file names are checked; only the media type decides.
		return missionSubmissionResponse.getMediaType() == MediaType.MP4;
	}
	
	/**
	 * Get the given pin's description, or return an
	 * empty String if the description doesn't exist
	 * 
	 * @param pin
	 * @return the description or an empty String
	 */
	private static String pinDescriptionOrEmptyString(Pin pin) {
		return pin.getDescription() == null ? "" : pin.getDescription();
	}

	/**
	 * Create a string from the given pin that represents its locality with the
	 * following format:<br>
	 * <ul>
	 * <li>"city, administrativeArea" - when both administrativeArea and city
	 * exist</li>
	 * <li>administrativeArea - when the administrativeArea exists but the city
	 * doesn't</li>
	 * <li>city - when the city exists but the administrativeArea doesn't</li>
	 * <li>"" - when neither the city or administrativeArea exist</li>
	 * </ul>
	 * 
	 * @param pin
	 * @return the formatted String
	 */
	private static String pinLocationFormat(Pin pin) {

		// Same rules as locationFormatForMission: only null counts as missing, and the result is
		// the area alone, the city alone, or "city, area".
		if (pin.getAdministrativeArea() == null && pin.getCity() == null) {
			return "";
		}

		if (pin.getAdministrativeArea() != null && pin.getCity() == null) {
			return pin.getAdministrativeArea();
		}

		if (pin.getAdministrativeArea() == null) {
			return pin.getCity();
		}

		return pin.getCity() + ", " + pin.getAdministrativeArea();
	}

	/**
	 * Create an HTML formatted description using the pin's associated
	 * information, such as city, administrativeArea, and description. The
	 * preferred formatting is
	 * 
	 * <pre>
	 * "<i>&lt;city&gt;, &lt;administrativeArea&gt;</i> - &lt;pinDescription&gt;"
	 * </pre>
	 * 
	 * The formatting is affected by the presence of the city,
	 * administrativeArea, and description. If all the fields exist, the
	 * preferred formatting is done, if 1 or more of these fields does not
	 * exist, the formatting adjusts accordingly.
	 * 
	 * @param pin
	 * @return an HTML formatted string for display
	 */
	public static String htmlFormattedPinDescription(Pin pin) {
		// Only the locality is HTML-encoded. The description is linkified, run through the txtmark
		// markdown processor, and then filtered. The filter removes every tag except <a>, reduces
		// anchors to an http(s) href, and turns any other anchor into a bare <a>.
		String locality = TextUtils.htmlEncode(pinLocationFormat(pin));
		String description = pinDescriptionOrEmptyString(pin);

		// find any links and convert them to anchor tags
		Matcher m = Patterns.WEB_URL.matcher(description);
		// The matcher keeps scanning the original text even after description is reassigned below.
		// A URL found twice would therefore be rewritten twice and wrapped inside its own anchor;
		// this set skips the repeats.
		Set<String> linked = new HashSet<String>();

		while (m.find()) {
			String url = m.group();
			// A trailing ')' is dropped, so a URL written in parentheses, as in a markdown link
			// target (x.com), is handled as x.com.
			if(url.endsWith(")")){
				url = url.substring(0, url.length() - 1);
			}
			if (!linked.add(url)) {
				continue;
			}
			
			String formedUrl = url;

			if (!(StringUtils.containsIgnoreCase(url, "http://") || StringUtils.containsIgnoreCase(url, "https://"))) {
				formedUrl = "http://" + url;
			}
			
			// A URL found in parentheses is taken as a markdown link target. It only gets its
			// scheme here, and the markdown processor creates the anchor later.
			if(description.contains("(" + url + ")")) {
				// The parentheses in this pattern form a regex group, not literal characters.
				// Every occurrence of the URL, parenthesized or not, therefore becomes formedUrl.
				description = description.replaceAll("(" + Pattern.quote(url) + ")", Matcher.quoteReplacement(formedUrl));
			} else {
				description = description.replaceAll(Pattern.quote(url),
						Matcher.quoteReplacement("<a href=\"" + formedUrl + "\">" + url + "</a>"));
			}

		}

		// only allow anchor tags
		description = Processor.process(description).replaceAll("(?i)<(?!/?a[\\s>])[^>]*>", "")
				.replaceAll("(?i)<a\\s(?:[^>]*?\\s)?href\\s*=\\s*\"(https?://[^\">]*)\"[^>]*>", "<a href=\"$1\">")
				.replaceAll("(?i)<a(?!\\shref=\"https?://[^\">]*\">)[^>]*>", "<a>");

		// The " - " joiner appears only when both parts are non-empty, as in <i>Tulsa, OK</i> -
		// Hail here. An empty locality returns the processed description alone.
		if(locality.equals("")) {
			return description;
		}else if(description.equals("")) {
			return  "<i>" + locality + "</i>";
		}else {
			return "<i>" + locality + "</i> - " + description;
		}
	}

	/**
	 * Get the first link from the pin, or null if no links could be found
	 * 
	 * @param pin
	 * @return the first link from the pin's description
	 */
	public static String firstLinkFromPin(Pin pin) {
		// Returns the raw first Patterns.WEB_URL match. Unlike htmlFormattedPinDescription, it
		// neither trims a trailing ')' nor adds a scheme.
		Matcher m = Patterns.WEB_URL.matcher(pinDescriptionOrEmptyString(pin));

		if (m.find()) {
			return m.group();
		} else {
			return null;
		}
	}

	/**
	 * Find the url for the pin's thumbnail. This is an entire url ready for
	 * use. If the pin has no media it returns null.
	 * 
	 * @param pin
	 * @return String which has an image url for the pins associated photo.
	 *         Returns null if no media associated with the pin.
	 */
	public static String urlForPinThumbnail(Pin pin) {
		// Returns null whenever either file name is missing, since pinHasMedia requires both.
		if (!pinHasMedia(pin)) {
			return null;
		}

		return baseUrl + pin.getThumbnailFileName();
	}

	/**
	 * Find the url for the pin's media. This is an entire url ready to be used,
	 * not just a part of the filename. If the pin has no media, it returns a
	 * static maps url centered at the pin.
	 * 
	 * @param pin
	 * @return String which has an image url for the pins associated photo, or
	 *         a static maps url if no media is associated with the pin.
	 */
	public static String urlForPinMedia(Pin pin) {
		// A pin without media is shown as a static map image sized to the screen in
		// density-independent pixels.
		if (!pinHasMedia(pin)) {

			// if the pin has no media, we just want to be showing a map image
			// in its place

			Context c = ModelHelper.context;

			// get the screen dimensions to be used in the query of the static
			// maps url
			// we want the query to automatically get a size relative to the
			// screen of the phone
			DisplayMetrics metrics = c.getResources().getDisplayMetrics();
			// Pixels divided by density give dp; for example, 2340 px at density 3.0 is 780 dp.
			// The int casts below truncate, so 1080 / 2.625 = 411.43 becomes 411.
			float dpHeight = metrics.heightPixels / metrics.density;
			// The format arguments fill static_maps_url_screen_size in this order: latitude,
			// longitude, the constant 15, width, then height.
			float dpWidth = metrics.widthPixels / metrics.density;

			// uses the format located in res/strings.xml
			return c.getString(R.string.static_maps_url_screen_size, pin.getLatitude(), pin.getLongitude(), 15,
					(int) dpWidth, (int) dpHeight);
		} else {
			return baseUrl + pin.getMediaFileName();
		}
	}
	
	/**
	 * Unlike urlForPinThumbnail, this makes no media check; the thumbnail name is appended to the
	 * base URL as it is.
	 */
	public static String urlForMissionSubmissionThumbnail(MissionSubmissionResponse missionSubmissionResponse) {
		return baseUrl + missionSubmissionResponse.getThumbnailFileName();
	}
	
	public static String urlForMissionSubmissionMedia(MissionSubmissionResponse missionSubmissionResponse) {
		return baseUrl + missionSubmissionResponse.getMediaFileName();
	}
    
    public static String profileHtmlForUser(PhaUser user) {
    	// A non-empty description is returned as stored, without HTML encoding. A null or empty
    	// one falls back to the USER_PROFILE_DEFAULT string in italics.
    	if(user.getDescription() != null && !user.getDescription().equals("")) {
    		return user.getDescription();
    	}else {
    		return "<i>" + context.getString(R.string.USER_PROFILE_DEFAULT) +"</i>" ;
    	}
    }
}
