/*
 * The add button trims and checks both fields, builds an icon image and sends the new category for
 * the channel through AddCategoryAdapter. On success it announces a channel reload and closes; on
 * error the form stays open with what was typed.
 */
package zalrazo.activities.forms.category;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belnotra.weather.app.R;

import java.util.UUID;

import zalrazo.adapters.category.AddCategoryAdapter;
import zalrazo.events.NotificationCenter;
import zalrazo.util.AlertUtils;
import zalrazo.util.ImageUtil;

/**
 * Adds a pin type (category) to the channel of the "channelId"/"channelName" extras. The icon is
 * the name's first letter on a random colour.
 */
public class AddPinTypeFormActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pin_type_form);
        setTitle(getIntent().getStringExtra("channelName"));

        // The "channelId" extra must be a UUID string; a missing or malformed one makes
        // UUID.fromString throw during onCreate.
        final UUID channelId = UUID.fromString(getIntent().getStringExtra("channelId"));
        final EditText nameText = findViewById(R.id.pinTypeName);
        final EditText instructionsText = findViewById(R.id.pinTypeInstructions);

        findViewById(R.id.addPinTypeButton).setOnClickListener(v -> {
            String name = nameText.getText().toString().trim();
            String instructions = instructionsText.getText().toString().trim();
            // Trimming comes first, so input made only of spaces counts as empty and shows the
            // toast.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(instructions)) {
                AlertUtils.toast(R.string.pin_type_fields_required, Toast.LENGTH_LONG).show();
                return;
            }
            // The name is non-empty after the check above, so substring(0, 1) always has a
            // character. For example, " rain " trims to "rain" and gives "R" on a 256 image. The
            // adapter instance is not stored; only its callback is used.
            new AddCategoryAdapter(channelId, ImageUtil.imageWithRandomBackgroundColorAndText(256, name.substring(0, 1).toUpperCase()),
                    name, instructions, (response, error) -> {
                        // On error nothing is shown here and the form keeps the entered values.
                        if (!error) {
                            // Dispatched before finish(), so listeners hear of the new type while
                            // this screen closes.
                            NotificationCenter.dispatch("com.zalrazo.pha.channel.reload", null);
                            finish();
                        }
                    });
        });
    }
}
