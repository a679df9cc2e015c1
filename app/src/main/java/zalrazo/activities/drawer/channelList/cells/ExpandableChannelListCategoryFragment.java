/*
 * A category row under a channel in the drawer list. configureForCategory loads the category image
 * with rounded corners and no loader, and sets the name label. It also wires the checkbox, so each
 * click logs an analytics event and then reports the category and its new checked state to the
 * listener. The constructors only pass through to LinearLayout, so the child views come from the
 * layout this view is inflated from.
 */
package zalrazo.activities.drawer.channelList.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnotra.weather.app.R;

import zalrazo.image.GlideRoundedCornerTransform;
import zalrazo.image.ImageLoader;
import zalrazo.model.util.ModelHelper;
import zalrazo.pha.model.categories.Category;
import zalrazo.util.UserAnalyticsWrapper;

public class ExpandableChannelListCategoryFragment extends LinearLayout {

    public interface CategoryRowInteractionListener {
        void didSelectCategory(final Category category, boolean checked);
    }

    public ExpandableChannelListCategoryFragment(Context context) {
        super(context);
    }

    public ExpandableChannelListCategoryFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableChannelListCategoryFragment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExpandableChannelListCategoryFragment(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The checkbox's checked state is not set here. Only its click listener is replaced, so a
     * reused row reports the category and listener from its latest call.
     */
    public void configureForCategory(final Category category, CategoryRowInteractionListener categoryRowInteractionListener) {
        final ImageView categoryImageView = (ImageView) this.findViewById(R.id.channelListTreeImageView);
        ImageLoader.loadWithoutLoader(Glide.with(this.getContext()), ModelHelper.categoryImageUrl(category), new GlideRoundedCornerTransform(this.getContext()), categoryImageView);

        final TextView nameLabel = (TextView) this.findViewById(R.id.labelCategoryName);
        nameLabel.setText(category.getName());

        final CheckBox channelListCategoryCheck = (CheckBox) this.findViewById(R.id.channelListCategoryCheck);
        channelListCategoryCheck.setOnClickListener(view -> {
            UserAnalyticsWrapper.logEvent(UserAnalyticsWrapper.Screen.CHANNEL_CATEGORY_FILTER, UserAnalyticsWrapper.Event.TOGGLE_PIN_TYPE_FILTERED);
            // isChecked is read inside the click handler, after the CheckBox has toggled itself. A
            // click that ticks an unticked box therefore reports true.
            categoryRowInteractionListener.didSelectCategory(category, channelListCategoryCheck.isChecked());
        });
    }
}
