/*
 * A category list cell that fills its icon, name and pin-count label from a Category. setCategory
 * looks up its child views by id, so it works only once the cell's layout with those ids is in
 * place.
 */
package zalrazo.activities.categories;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnotra.weather.app.R;

import zalrazo.image.GlideRoundedCornerTransform;
import zalrazo.image.ImageLoader;
import zalrazo.model.util.ModelHelper;
import zalrazo.pha.model.categories.Category;

public class CategoryCell extends LinearLayout {

    public CategoryCell(Context context) {
        super(context);
    }

    public CategoryCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CategoryCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setCategory(final Category category) {
        ImageView categoryIcon = (ImageView)findViewById(R.id.categoryIcon);
        // The icon loads with a rounded-corner transform and no loading indicator.
        ImageLoader.loadWithoutLoader(Glide.with(getContext()), ModelHelper.categoryImageUrl(category), new GlideRoundedCornerTransform(getContext()), categoryIcon);

        TextView categoryNameText = (TextView)findViewById(R.id.categoryName);
        categoryNameText.setText(category.getName());

        TextView statsLabel = (TextView)findViewById(R.id.statsText);
        // The pin count is both the plural selector and the format argument. For 3 pins, quantity
        // 3 picks the plural form and 3 fills in the text, and Html.fromHtml renders any markup in
        // that string.
        statsLabel.setText(Html.fromHtml(getContext().getResources().getQuantityString(R.plurals.pins_stats, (int)(long)category.getPinCount(), category.getPinCount())));
    }
}
