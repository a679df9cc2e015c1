/*
 * Feeds WeatherParser hand-written JSON that has null, empty, absent and short array fields, and
 * checks how it falls back. Missing values come out as "NA" in current, hourly and daily data. A
 * daily payload without its daypart block gives null. Alerts give an empty list when they are
 * missing or empty, and null when the text is not JSON.
 */
package com.belnotra.weather.app.presenter.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherParserTest {

    private final WeatherParser parser = new WeatherParser();

    @Test
    public void missingOrNullFieldsShowAsNA() {
        Current current = parser.parseCurrentData("{\"temperature\":71,\"wxPhraseLong\":null,\"windSpeed\":\"\"}");
        assertEquals("71", current.getTemperature());
        assertEquals("NA", current.getSkyConditions());
        assertEquals("NA", current.getWindSpeed());
        assertEquals("NA", current.getRelativeHumidity());

        // The arrays differ in length: precipChance has one value for two hours, so hour 1 falls
        // back to NA instead of failing on the index, and skyLong has no key at all.
        List<Hourly> hours = parser.getHourlies("{\"temperature\":[70,69],\"precipChance\":[10],"
                + "\"iconCode\":[30,29],\"uvIndex\":[2,0]}");
        assertEquals(2, hours.size());
        assertEquals("10", hours.get(0).getPOP());
        assertEquals("NA", hours.get(1).getPOP());
        assertEquals("NA", hours.get(1).getSkyLong());
        assertEquals(0, hours.get(1).getUvIdx());

        // Daypart arrays put the day part first and the night part second, so temperature [66,38]
        // gives a maximum of 66 and a minimum of 38; the phrases, absent from daypart, give NA.
        List<Daily> days = parser.getDailies("{\"dayOfWeek\":[\"Monday\"],\"sunriseTimeLocal\":[\"a\"],"
                + "\"sunsetTimeLocal\":[\"b\"],\"validTimeLocal\":[\"c\"],\"moonPhase\":[\"Full\"],\"daypart\":[{"
                + "\"iconCode\":[32,31],\"precipChance\":[0,null],\"narrative\":[\"Sunny.\"],\"temperature\":[66,38]}]}");
        assertEquals("66", days.get(0).getMaxTemp());
        assertEquals("38", days.get(0).getMinTemp());
        assertEquals("NA", days.get(0).getSkyText());
        assertEquals("NA", days.get(0).getPhraseNight());
        // Without daypart the whole daily list is null, not a list of days filled with NA.
        assertNull(parser.getDailies("{\"dayOfWeek\":[\"Monday\"]}"));
    }

    @Test
    public void emptyOrMissingAlertsGiveNoAlertsAndBadJsonGivesNull() {
        assertTrue(parser.parseAlerts("{\"alerts\":[]}").isEmpty());
        assertTrue(parser.parseAlerts("{}").isEmpty());
        assertNull(parser.parseAlerts("not json"));
    }
}
