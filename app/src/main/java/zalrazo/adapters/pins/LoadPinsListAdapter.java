/*
 * Backs a ListView of pins. Each loadPage call requests one page of 25 pins, either for a peek or,
 * depending on PinListType, for pin IDs, a user or categories. New pins are merged into the
 * in-memory list, skipping IDs already held, and the list is then ordered newest first before the
 * caller gets the server's total count. getView binds each Pin to a PinCell. Only the latest
 * request is kept, and cancelTask acts on it.
 */
package zalrazo.adapters.pins;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.cells.PinCell;
import zalrazo.model.pins.Pin;
import zalrazo.model.pins.PinPageResponse;

public class LoadPinsListAdapter extends BaseAdapter {
    /**
     * Holds the pins in display order. pinIds holds the same pins' IDs, so a pin repeated on a
     * later page is caught with contains, which is a linear scan.
     */
    private final List<Pin> pins = new ArrayList<>();
    private final List<UUID> pinIds = new ArrayList<>();

    private final PinListType pinListType;
    private final Context context;
    /**
     * Each loadPage call overwrites this field, so cancelTask can reach only the most recent
     * request.
     */
    AsyncAdapter asyncAdapter;

    public LoadPinsListAdapter(Context context, PinListType pinListType) {
        this.context = context;
        this.pinListType = pinListType;
    }

    /**
     * Requests "peek/<peekId>/pins" with the given page number and a fixed page size of 25.
     */
    public void loadPage(int page, UUID peekId, PinCallback callback) {
        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("page", page);
        queryParams.put("size", 25);

        asyncAdapter = new AsyncAdapter<>(PinPageResponse.class, "peek/" + peekId + "/pins",
                queryParams, (response, error) -> {
            if (!error) {
                // If the page held pin A and A is already in the list from an earlier page, A is
                // skipped, so the list never holds the same ID twice.
                for (int i=0; i<response.getContent().size(); i++) {
                    if (pinIds.contains(response.getContent().get(i).getId())) {
                        continue;
                    }

                    Pin pin = response.getContent().get(i);
                    pins.add(pin);
                    pinIds.add(pin.getId());
                }

                notifyDataSetChanged();
            }
            // The total comes from the server's element count, not from pins.size(). It stays 0
            // when no response object arrived.
            int totalNumPins = 0;
            if (response != null) {
                totalNumPins = response.getTotalElements();
            }

            // Sorting oldest first and then reversing gives newest first. This runs on every
            // reply, including errors, and happens after notifyDataSetChanged.
            sortPins();
            Collections.reverse(pins);
            callback.pinsLoaded(totalNumPins);
        });
    }

    /**
     * Orders pins oldest first by their creation time in milliseconds. A pin with a null creation
     * date would throw.
     */
    public void sortPins() {
        Collections.sort(pins, (p1, p2) -> Long.compare(p1.getCreated().getTime(), p2.getCreated().getTime()));
    }

    /**
     * The IDs are comma-joined, so ["a","b"] becomes "a,b", and sent as the pinId or categoryId
     * filter. For USER_ID the join is unused: the first ID goes into the path and the application
     * ID is added as a parameter. APP_ID adds no filter.
     */
    public void loadPage(int page, List<String> ids, PinCallback pinCallback) {
        Map<String, Object> params = new HashMap<>();

        params.put("page", page);
        params.put("size", 25);

        String joinedIds = TextUtils.join(",", ids);

        switch (pinListType) {
            case PIN_IDS:
                params.put("pinId", joinedIds);
                break;
            case USER_ID:
                params.put("includeApplicationId", WeatherAppApplication.getApplicationId());
                break;
            case CATEGORY_IDS:
                params.put("categoryId", joinedIds);
                break;
        }

        asyncAdapter = new AsyncAdapter<>(PinPageResponse.class, url(ids),
                params, (response, error) -> {
            if (!error) {
                for (int i=0; i<response.getContent().size(); i++) {
                    if (pinIds.contains(response.getContent().get(i).getId())) {
                        continue;
                    }

                    Pin pin = response.getContent().get(i);
                    pins.add(pin);
                    pinIds.add(pin.getId());
                }

                notifyDataSetChanged();
            }
            int totalNumPins = 0;
            if (response != null) {
                totalNumPins = response.getTotalElements();
            }

            sortPins();
            Collections.reverse(pins);
            pinCallback.pinsLoaded(totalNumPins);
        });
    }

    private String url(List<String> ids) {
        switch (pinListType) {
            case PIN_IDS:
                return "pins";
            case USER_ID:
                // With an empty list this throws IndexOutOfBoundsException.
                return "users/" + ids.get(0) + "/pins";
            case CATEGORY_IDS:
                return "pins";
            default:
                // APP_ID reaches this branch, which gives an empty path.
                return "";
        }
    }

    @Override
    public int getCount() {
        return pins.size();
    }

    @Override
    public Object getItem(int position) {
        return pins.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is the position, so it changes whenever re-sorting moves a pin.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Pin curPotentialPin = (Pin) getItem(position);

        View cellView = convertView;

        // A recycled view is reused as it is. Otherwise pin_cell is inflated without a parent, and
        // the cast below needs that layout's root to be a PinCell.
        if (cellView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            cellView = Objects.requireNonNull(inflater).inflate(R.layout.pin_cell, null);
        }

        PinCell viewToReturn = (PinCell) cellView;
        viewToReturn.setPin(curPotentialPin, pinListType);

        return viewToReturn;
    }

    /**
     * Does nothing if no page has been requested yet.
     */
    public void cancelTask() {
        if (asyncAdapter != null) {
            asyncAdapter.cancel(true);
        }
    }

    /**
     * Receives the server's total pin count, or 0 when no response object arrived.
     */
    public interface PinCallback {
        void pinsLoaded(int totalPins);
    }
}
