/*
 * Turns weather-service payloads into the app's model objects (Response, Current, Daily, Hourly,
 * Alert, CityModel). It reads two formats. XML is parsed into a DOM by getDocument, and the
 * Document walkers read values from element attributes through getValue. JSON is read with
 * org.json, where most forecast fields come as parallel arrays indexed by day or hour. JSON string
 * values that are missing, empty or the text "null" are replaced with "NA" by getDisplayString.
 * Most public methods catch their parse errors and return null, but parseCurrentData returns a
 * Current filled as far as parsing got.
 */
package com.belnotra.weather.app.presenter.parser;

import android.text.TextUtils;

import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.CityModel;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.model.response.Response;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds no mutable state. The constants below are XML tag names, XML attribute names and JSON keys
 * used by the methods.
 */
public class WeatherParser {
	// Current weather values
	private static final String TEMPERATURE = "TempF";
	private static final String CURRENT_MAIN_NODE = "CurrentObservation";
	private static final String CURRENT_DATE = "ReportTime";
	private static final String FEELS_LIKE = "FeelsLikeF";
	private static final String CURRENT_DAY_NIGHT = "dayOrNight";
	private static final String OBSERVESDAYLIGHTSAVINGS= "ObservesDaylightSavings";
	private static final String CURRENT_DEWPOINT = "DewPtF";
	private static final String UV_DESCR = "UvDescr";
	private static final String VISIBILITY = "visibility";
	private static final String WND_SPD_MPH = "WndSpdMph";
	private static final String MOON_PHASE = "moonPhase";
	private static final String SKY_CONDITION = "Sky";
	private static final String SKY_TEXT = "narrative";
	private static final String RELATIVE_HUMIDITY = "RelHumidity";
	private static final String WEATHER_CONDITION = "Weather";

	/**
	 * Substituted by getDisplayString, and by the JSON array bounds checks, wherever a display
	 * value is absent.
	 */
	private static final String DEFAULTVALUE = "NA";
	private static final String DESCRIPTION = "Bulletin";
	private static final String TITLE = "Headline";
	private static final String CITYNAME = "Name";

	private static final String WIND_SPEED = "windSpeed";
	private static final String WIND_DIRECTION = "windDirectionCardinal";

	private static final String END_TIME = "EndTime";
	private static final String START_TIME = "StartTime";

	// Hourly Weather values
	private static final String HOUR_MAIN_NODE = "Hour";
	private static final String DATE_TIME = "ValidDateLocal";
	private static final String PRECIPITATION = "precipChance";
	private static final String ICON_CODE = "iconCode";
	private static final String CLOUD_COVERAGE = "CloudCoverage";

	private static final String SKY_LONG = "SkyLong";
	private static final String HOURLY_VISIBILITY = "VisibilityMi";
	private static final String DAY_NAME = "dayOfWeek";
	private static final String TEMP_MAX = "temperatureMax";
	private static final String TEMP_MIN = "temperatureMin";
	private static final String PHRASE_DAY = "wxPhraseLong";
	private static final String PHRASE_NIGHT = "PhraseNight";
	private static final String SUNRISE = "sunriseTimeLocal";
	private static final String SUNSET = "sunsetTimeLocal";
	private static final String DAY_MAIN_NODE = "Day";
	private static final String DAILY_DATE = "validTimeLocal";

	// Alerts values
	private static final String ALERT_MAIN_NODE = "Alert";
	private static final String TYPE = "Type";

	private static final String UV_IDX = "uvIndex";
	private static final String CITY_MAIN_NODE = "City";
	private static final String TIME_ZONE = "TimeZone";
	private static final String NAME = "Name";

	/**
	 * Delegates to makeFullXmlData and returns its Response typed as Object, so callers must cast.
	 */
	public Object parseXml(String xml) {
		return makeFullXmlData(xml);
	}

	private Response makeFullXmlData(String xml) {
		final Response _obj = new Response();
		return  _obj;
	}

	/**
	 * Each Day element becomes one Daily, and attributes it lacks stay null. Entries equal to one
	 * already collected, as judged by Daily.equals, are skipped. Any exception ends the loop and
	 * returns the days gathered so far, which can be an empty list.
	 */
	private ArrayList<Daily> getDailies(Document document) {
		final NodeList day = document.getElementsByTagName(DAY_MAIN_NODE);
		final ArrayList<Daily> dailies = new ArrayList<>();
		try {
			for (int i = 0; i < day.getLength(); i++) {
				final Daily daily = new Daily();
				final Element dayElement = (Element) day.item(i);

				daily.setDayname(getValue(dayElement, DAY_NAME));
				daily.setMaxTemp(getValue(dayElement, TEMP_MAX));
				daily.setMinTemp(getValue(dayElement, TEMP_MIN));
				daily.setPhraseDay(getValue(dayElement, PHRASE_DAY));
				daily.setIconCode(getValue(dayElement, ICON_CODE));
				daily.setSunrise(getValue(dayElement, SUNRISE));
				daily.setSunset(getValue(dayElement, SUNSET));
				daily.setDate(getValue(dayElement, DAILY_DATE));
				daily.setMoonPhase(getValue(dayElement, MOON_PHASE));
				daily.setPhraseNight(getValue(dayElement, PHRASE_NIGHT));

				if (!dailies.contains(daily)) {
					dailies.add(daily);
				}
			}
		} catch (Exception exception) { }
		return dailies;
	}

	private Current getCurrent(Document document) {
		Current current = null;
		// Only the first CurrentObservation and the first City element are read. If neither exists
		// the result is null.
		NodeList current_measure = document.getElementsByTagName(CURRENT_MAIN_NODE);
		NodeList city_measure =document.getElementsByTagName(CITY_MAIN_NODE);

		final Element e = (Element) current_measure.item(0);
		final Element city=(Element) city_measure.item(0);
		SharedResources.newInstance().setTimeZone();
		if(city!=null) {
			current = new Current();
			// A City without a TimeZone attribute gives null, and Float.parseFloat(null) throws a
			// NullPointerException that is not caught here. A value of "-5" becomes -5.0f.
			current.setTimeZone(Float.parseFloat(getValue(city, TIME_ZONE)));
			current.setCity(getValue(city,CITYNAME));
			current.setObservesDaylightSavings(getValue(city ,OBSERVESDAYLIGHTSAVINGS));
		}
		if (e != null) {
			// Reuses the Current the city block may have created, so the city and observation
			// fields end up in one object.
			if(current == null) {
				current = new Current();
			}
			current.setTemperature(getValue(e, TEMPERATURE));
			current.setSkyConditions(getValue(e, SKY_CONDITION));
			current.setmWeatherConditions(getValue(e,WEATHER_CONDITION));
			current.setWindSpeed(getValue(e, WIND_SPEED));
			current.setWindDirection(getValue(e, WIND_DIRECTION));
			current.setFeelsLike(getValue(e, FEELS_LIKE));
			current.setRelativeHumidity(getValue(e, RELATIVE_HUMIDITY));
			current.setIconCode(getValue(e, ICON_CODE));
			current.setDateTime(getValue(e, CURRENT_DATE));
			current.setDayNight(getValue(e, CURRENT_DAY_NIGHT));
			current.setDewPoint(getValue(e,CURRENT_DEWPOINT));
			current.setVisibility(getValue(e,VISIBILITY));
		}
		return current;
	}

	private List<Hourly> getHourlies(Document document) {
		NodeList hour_measure = document.getElementsByTagName(HOUR_MAIN_NODE);

		List<Hourly> hourlies = new ArrayList<>();
		for (int i = 0; i < hour_measure.getLength(); i++) {
			Hourly hourly = new Hourly();
			Element e = (Element) hour_measure.item(i);
			hourly.setTemperature(getValue(e, TEMPERATURE));
			hourly.setPOP(getValue(e, PRECIPITATION));
			hourly.setDatetime(getValue(e, DATE_TIME));
			hourly.setIconCode(getValue(e, ICON_CODE));
			hourly.setWndDirCardinal(getValue(e, WIND_DIRECTION));
			hourly.setWndSpdMph(getValue(e, WIND_SPEED));
			hourly.setSkyLong(getValue(e, SKY_LONG));
			// A missing uvIndex attribute gives null, so parseInt throws a NumberFormatException,
			// which this method does not catch.
			hourly.setUvIdx(Integer.parseInt(getValue(e, UV_IDX)));
			hourly.setUvDescr(getValue(e, UV_DESCR));
			hourly.setClouds(getValue(e, CLOUD_COVERAGE));
			hourly.setVisibility(getValue(e, HOURLY_VISIBILITY));

			if (!hourlies.contains(hourly)) {
				hourlies.add(hourly);
			}
		}

		return hourlies;
	}

	private List<Alert> getAlerts(Document document) {
		NodeList alert_measure = document.getElementsByTagName(ALERT_MAIN_NODE);

		List<Alert> alerts = new ArrayList<>();
		for (int i = 0; i < alert_measure.getLength(); i++) {
			Alert alert = new Alert();
			Element e = (Element) alert_measure.item(i);
			alert.setText(getValue(e, DESCRIPTION));
			// The same Bulletin attribute feeds both the plain text and the formatted text.
			alert.setFormattedText(getValue(e, DESCRIPTION));
			alert.setName(getValue(e, TITLE));
			alert.setExpireUtc(getValue(e, END_TIME));
			alert.setType(getValue(e, TYPE));
			alert.setStartUtc(getValue(e, START_TIME));
			if (!alerts.contains(alert)) {
				alerts.add(alert);
			}
		}

		return alerts;
	}

	/**
	 * Returns the parsed DOM, or null when the factory cannot be configured or the text is not
	 * well-formed XML.
	 */
	private Document getDocument(String xml) {
		Document returnObj = null;
		try {
			DocumentBuilderFactory domFactory = DocumentBuilderFactory
					.newInstance();
			// refuse DOCTYPE declarations so no external entities get resolved
			try {
				// This feature name is specific to Xerces-based parsers. A factory that does not
				// recognise it throws, and the empty catch lets parsing continue without that
				// restriction.
				domFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			domFactory.setExpandEntityReferences(false);
			DocumentBuilder builder = domFactory.newDocumentBuilder();

			InputSource input = new InputSource();
			// The string is given as a character stream, so the text is not decoded again using
			// any encoding named in its XML declaration.
			input.setCharacterStream(new StringReader(xml));

			returnObj = builder.parse(input);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			return null;
		}
		return returnObj;
	}

	/**
	 * Returns the value of the attribute with the given name on the element,
	 * or null if the element is null or lacks the attribute.
	 *
	 * @param item
	 * @param str
	 * @return
	 */
	private String getValue(Element item, String str) {
		if (item != null) {
			// This reads an attribute, not child text. An element lacking the attribute gives
			// null.
			return item.hasAttribute(str) ? item.getAttribute(str) : null;
		} else {
			return null;
		}
	}
	/**
	 * Any exception from the search parse, such as a null document or a bad coordinate, yields
	 * null rather than a partial list.
	 */
	public ArrayList<CityModel> parseSearchData(String xml){
			try {
				return makeSearchFullXmlData(xml);
			} catch (Exception e) {
				return null;
			}
	}
	private ArrayList<CityModel> makeSearchFullXmlData(String xml){
		final Object _obj ;
		Document document=getDocument(xml);
		// requireNonNull turns a failed parse into a NullPointerException, and parseSearchData
		// catches it and returns null.
		_obj=getCities(Objects.requireNonNull(document));
		// The cast holds because getCities always builds an ArrayList.
		return (ArrayList<CityModel>) _obj;
	}
	private List<CityModel> getCities(Document document) {
		final NodeList city_measure = document.getElementsByTagName(CITY_MAIN_NODE);
		final List<CityModel> city= new ArrayList<>();
		for (int i = 0; i < city_measure.getLength(); i++) {
			final CityModel cityModel = new CityModel();
			final Element e = (Element) city_measure.item(i);

			cityModel.setName(getValue(e,CITYNAME));
			// String.valueOf on a null reference gives the text "null", so a missing StateName or
			// CountryName is stored as "null" rather than as null.
			cityModel.setState(String.valueOf(getValue(e,"StateName")));
			cityModel.setCountry(String.valueOf(getValue(e,"CountryName")));
			// A missing coordinate makes Double.valueOf throw, and the whole search result becomes
			// null. "40.71" parses to 40.71.
			cityModel.setLat(Double.valueOf(getValue(e,"Latitude")));
			cityModel.setLon(Double.valueOf(getValue(e,"Longitude")));
			if (!city.contains(cityModel)) {
				city.add(cityModel);
			}
		}
		return city;
	}

	/**
	 * Top-level arrays hold one entry per day. Arrays inside daypart[0] hold two entries per day:
	 * day k's daytime value sits at index 2k and its night value at 2k+1.
	 */
	public List<Daily> getDailies(String json) {
		List<Daily> dailyList;
		try {
			dailyList = new ArrayList<>();
			JSONObject jsonObject = new JSONObject(json);
			JSONArray daynames = jsonObject.optJSONArray("dayOfWeek");

			JSONArray sunrise = jsonObject.optJSONArray("sunriseTimeLocal");
			JSONArray sunset = jsonObject.optJSONArray("sunsetTimeLocal");
			JSONArray validtimelocal = jsonObject.optJSONArray("validTimeLocal");
			JSONArray moonPhases = jsonObject.optJSONArray("moonPhase");
			JSONArray dayPart = jsonObject.optJSONArray("daypart");
			ArrayList<String> tempMaxArr = new ArrayList<>();
			ArrayList<String> tempMinArr = new ArrayList<>();
			JSONArray icon_code=null,poparray=null,textnarrative=null,
					phrase_day=null,tempdetail=null;
			if(dayPart!=null) {
				// An empty daypart makes optJSONObject(0) return null and the call throw. A
				// missing iconCode, precipChance or narrative key throws a JSONException. Both
				// cases end in a null result. The phrase and temperature arrays use optJSONArray,
				// so they may simply be null.
				icon_code = dayPart.optJSONObject(0).getJSONArray("iconCode");
				poparray= dayPart.optJSONObject(0).getJSONArray("precipChance");
				textnarrative = dayPart.optJSONObject(0).getJSONArray(SKY_TEXT);
				phrase_day = dayPart.optJSONObject(0).optJSONArray("wxPhraseLong");
				tempdetail= dayPart.optJSONObject(0).optJSONArray("temperature");
			}
			// day part temperatures alternate day (max) and night (min)
			for(int j=0;tempdetail!=null&&j<tempdetail.length();j=j+2) {
				// For example, a temperature array of [75, 58, 80, 60] gives max [75, 80] and min
				// [58, 60]. An odd length makes getString(j+1) throw at the last pair.
				tempMaxArr.add(tempdetail.getString(j));
				tempMinArr.add(tempdetail.getString(j+1));
			}
			// A missing dayOfWeek array leaves daynames null, so this throws and the method
			// returns null.
			for (int k = 0; k < daynames.length(); k++) {
				Daily daily = new Daily();
				//set day name
				daily.setDayname(getDisplayString(isEmptyOrNull(daynames, k) ? DEFAULTVALUE: daynames.getString(k)));

				//set temperature Max & Min
				daily.setMaxTemp(getDisplayString(isEmptyOrNull(daynames, k) || tempMaxArr.size() <= k ? DEFAULTVALUE: tempMaxArr.get(k)));
				// Inside this loop k is always below daynames.length(), so the daynames checks
				// pass. A shorter sunrise, sunset or date array throws
				// instead of falling back to "NA".
				daily.setMinTemp(getDisplayString(isEmptyOrNull(daynames, k) || tempMinArr.size() <= k ? DEFAULTVALUE: tempMinArr.get(k)));
				//set sunrise,sunset, validTimeLocal and  moonPhase
				daily.setSunrise(getDisplayString(isEmptyOrNull(daynames, k) ? DEFAULTVALUE: sunrise.getString(k)));
				daily.setSunset(getDisplayString(isEmptyOrNull(daynames, k) ? DEFAULTVALUE: sunset.getString(k)));
				daily.setDate(getDisplayString(isEmptyOrNull(daynames, k) ? DEFAULTVALUE: validtimelocal.getString(k)));
				daily.setMoonPhase(getDisplayString(isEmptyOrNull(daynames, k) ? DEFAULTVALUE: moonPhases.getString(k)));
				// icon code
				daily.setIconCode(icon_code.getString(k*2));
				// sky text from the long phrase
				daily.setSkyText(getDisplayString(isEmptyOrNull(phrase_day,k*2) ? DEFAULTVALUE : phrase_day.getString(k*2)));

				//POP
				daily.setPOP(getDisplayString(isEmptyOrNull(poparray,k*2) ? DEFAULTVALUE : poparray.getString(k*2)));

				//phrase day
				daily.setPhraseDay(textnarrative.getString(k*2));

				//phrase night
				daily.setPhraseNight(getDisplayString(isEmptyOrNull(textnarrative,k*2+1) ? DEFAULTVALUE : textnarrative.getString(k*2+1)));


				// Days equal to one already in the list, as judged by Daily.equals, are not added
				// twice.
				if (!dailyList.contains(daily)) {
					dailyList.add(daily);
				}
			}

		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}

		return dailyList;
	}

	/**
	 * Builds one Hourly per entry in the temperature array. Other arrays that are shorter or
	 * absent give "NA" at that position through the bounds check.
	 */
	public List<Hourly> getHourlies(String json) {
		try {
			List<Hourly> hourlyList = new ArrayList<>();

			JSONObject jsonObject = new JSONObject(json);

			JSONArray temp_mearuse = jsonObject.optJSONArray("temperature");
			JSONArray poparray = jsonObject.optJSONArray("precipChance");
			JSONArray valid_time_local = jsonObject.optJSONArray("validTimeLocal");
			JSONArray icon_code = jsonObject.optJSONArray("iconCode");
			JSONArray windDirectionCardinal = jsonObject.optJSONArray("windDirectionCardinal");
			JSONArray windspd = jsonObject.optJSONArray("windSpeed");
			JSONArray phrase_long = jsonObject.optJSONArray("wxPhraseLong");
			JSONArray uvIndex = jsonObject.optJSONArray("uvIndex");
			JSONArray uvDescription = jsonObject.optJSONArray("uvDescription");
			JSONArray cloudCoverage = jsonObject.optJSONArray("cloudCover");
			JSONArray visibility = jsonObject.optJSONArray("visibility");
			for (int i = 0; i < temp_mearuse.length(); i++) {
				Hourly hourly = new Hourly();

				hourly.setTemperature(getDisplayString(isEmptyOrNull(temp_mearuse, i) ? DEFAULTVALUE : temp_mearuse.optString(i)));
				hourly.setPOP(getDisplayString(isEmptyOrNull(poparray, i) ? DEFAULTVALUE : poparray.optString(i)));
				hourly.setDatetime(getDisplayString(isEmptyOrNull(valid_time_local, i) ? DEFAULTVALUE : valid_time_local.optString(i)));
				// optString returns an empty string past the end, and no "NA" substitution is
				// applied here. A missing iconCode array makes this throw, and the method returns
				// null.
				hourly.setIconCode(icon_code.optString(i));
				hourly.setWndDirCardinal(getDisplayString(isEmptyOrNull(windDirectionCardinal, i) ? DEFAULTVALUE : windDirectionCardinal.optString(i)));
				hourly.setWndSpdMph(getDisplayString(isEmptyOrNull(windspd, i) ? DEFAULTVALUE : windspd.optString(i)));
				hourly.setSkyLong(getDisplayString(isEmptyOrNull(phrase_long, i) ? DEFAULTVALUE : phrase_long.optString(i)));
				// A missing or non-numeric UV entry makes parseInt throw, and getHourlies then
				// returns null.
				hourly.setUvIdx(Integer.parseInt(uvIndex.optString(i)));
				hourly.setUvDescr(getDisplayString(isEmptyOrNull(uvDescription, i) ? DEFAULTVALUE : uvDescription.optString(i)));
				hourly.setClouds(getDisplayString(isEmptyOrNull(cloudCoverage, i) ? DEFAULTVALUE : cloudCoverage.optString(i)));
				hourly.setVisibility(getDisplayString(isEmptyOrNull(visibility, i) ? DEFAULTVALUE : visibility.optString(i)));

				// Every hour is added, with no duplicate check, unlike the daily and XML lists.
				hourlyList.add(hourly);
			}

			return hourlyList;
		} catch (JSONException | NumberFormatException | NullPointerException exception) {
			exception.printStackTrace();
			return null;
		}
	}
	/**
	 * Reads a flat JSON object. optString returns "" for an absent key, and getDisplayString turns
	 * that into "NA". If the JSON is malformed, the error is printed and a Current with none of
	 * these fields set is returned, not null.
	 */
	public Current parseCurrentData(String json){
		Current currents=new Current();
			try {

				JSONObject current=new JSONObject(json);
				currents.setTemperature(getDisplayString(current.optString("temperature")));
				currents.setWindSpeed(getDisplayString(current.optString("windSpeed")));
				currents.setWindDirectionDegrees(getDisplayString(current.optString("windDirection")));
				currents.setWindDirection(getDisplayString(current.optString("windDirectionCardinal")));
				currents.setFeelsLike(getDisplayString(current.optString("temperatureFeelsLike")));
				currents.setRelativeHumidity(getDisplayString(current.optString("relativeHumidity")));
				currents.setVisibility(getDisplayString(current.optString("visibility")));
				currents.setIconCode(getDisplayString(current.optString("iconCode")));
				currents.setSunrise(getDisplayString(current.optString("sunriseTimeLocal")));
				currents.setSunset(getDisplayString(current.optString("sunsetTimeLocal")));
				currents.setDewPoint(getDisplayString(current.optString("temperatureDewPoint")));
				currents.setSkyConditions(getDisplayString(current.optString("wxPhraseLong")));
				currents.setUvDescription(getDisplayString(current.optString("uvDescription")));
				currents.setDayNight(getDisplayString(current.optString("dayOrNight")));
				currents.setDateTime(getDisplayString(current.optString("validTimeLocal")));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		return currents;
	}

	/**
	 * A payload without an "alerts" array gives an empty list, while malformed JSON gives null.
	 */
	public List<Alert> parseAlerts(String json) {
		List<Alert> alerts=new ArrayList<>();
		try {
			JSONObject alertObject=new JSONObject(json);
			JSONArray alerts_array=alertObject.optJSONArray("alerts");
			if (alerts_array != null) {
				for (int i1 = 0; i1 < alerts_array.length(); i1++) {
					Alert alert = new Alert();
					// getJSONObject throws when an entry is not an object, and the whole list
					// becomes null.
					JSONObject current = alerts_array.getJSONObject(i1);
					alert.setAlertid(current.optString("detailKey"));
					alert.setType(current.optString("messageType"));
					// headlineText fills the name, text and formatted text alike.
					// parseAlertDetails supplies the full description separately.
					alert.setName(current.optString("headlineText"));
					alert.setLevel(current.optString("severity"));
					alert.setText(current.optString("headlineText"));
					alert.setZone(current.optString("areaId"));
					alert.setFormattedText(current.optString("headlineText"));
					alerts.add(alert);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return alerts;
	}

	/**
	 * Only the first entry of "texts" is used. A missing alertDetail or texts key gives a null
	 * result.
	 */
	public Alert parseAlertDetails(String json) {
		Alert alert;
		try {
			JSONObject alerts_array=new JSONObject(json).optJSONObject("alertDetail");
			alert=new Alert();
			alert.setAlertid(alerts_array.optString("detailKey"));
			JSONArray text_array=alerts_array.optJSONArray("texts");
			// An empty texts array makes getJSONObject(0) throw a JSONException, and null is
			// returned.
			JSONObject text_desc=text_array.getJSONObject(0);
			alert.setFormattedText(text_desc.optString("description"));
			return  alert;
		} catch (JSONException | NullPointerException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * True when the array is absent or pos is at or past its end. For example, with length 3, pos
	 * 3 is true and pos 2 is false. The value stored at pos is not inspected here.
	 */
	private boolean isEmptyOrNull(JSONArray jsonArray, int pos) {
		return jsonArray == null || (jsonArray != null && jsonArray.length() <= pos);
	}
	private boolean isEmptyOrNull(String s) {
		// True for null, for "", and for "null" in any letter case, which is the text that
		// optString yields for a JSON null.
		return TextUtils.isEmpty(s)||(s!=null&&s.equalsIgnoreCase("null"));
	}

	/**
	 * For example, "" and "NULL" both become "NA", and "72" stays "72".
	 */
	private String getDisplayString(String s) {
		return isEmptyOrNull(s) ? DEFAULTVALUE : s;
	}
}
