/*
 * Checks WxHeadlinesViewModel.fetchHeadlineDetails against the weather server the ServersRunner
 * provides, asking with headline objects that carry only a unique id.
 */
package com.belnotra.weather.app.viewmodel;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.test.core.app.ApplicationProvider;

import com.belnotra.weather.app.host.Screens;
import com.belnotra.weather.app.host.ServersRunner;
import com.belnotra.weather.app.model.wxheadline.HeadLineFeedItem;
import com.belnotra.weather.app.model.wxheadline.HeadLineFeedItemParameters;
import com.belnotra.weather.app.model.wxheadline.WxWebContentHeadlines;
import com.wsi.wxworks.WxHeadline;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** Headline details from the headline host of the settings (the weather server). */
@RunWith(ServersRunner.class)
public class WxHeadlinesViewModelTest {

    /**
     * The null is cast so the call picks the parameters constructor; only the unique id is set,
     * because that is all the fetch is given.
     */
    private static WxHeadline headline(String id) {
        WxWebContentHeadlines h = new WxWebContentHeadlines((HeadLineFeedItemParameters) null);
        h.setUniqueId(id);
        return h;
    }

    /** An id the host doesn't know answers an empty list; a second fetch replaces the first one's items. */
    @Test
    public void eachFetchGivesTheKnownHeadlinesDetailsOnce() throws Exception {
        WxHeadlinesViewModel model = new WxHeadlinesViewModel(ApplicationProvider.<Application>getApplicationContext());
        ArrayList<WxHeadline> asked = new ArrayList<>(List.of(headline("bos-hl-2"), headline("no-such-headline")));
        // Each fetch on the same model with the same list must give exactly one item, so the
        // second fetch does not add to the first.
        for (int fetch = 0; fetch < 2; fetch++) {
            LiveData<ArrayList<HeadLineFeedItem>> details = model.fetchHeadlineDetails(asked);
            // The fetch is asynchronous; a second of settling lets it post its value before the
            // value is read.
            Screens.settle(1000);
            assertEquals(1, details.getValue().size());
            assertEquals("Rain returns tomorrow", details.getValue().get(0).getTitle());
        }
    }
}
