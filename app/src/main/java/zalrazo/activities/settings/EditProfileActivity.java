/*
 * Loads the signed-in user through UserByLoginAdapter, then fills the five fields from the result.
 * Saving sends the edited texts together with the stored password and the loaded user's type to
 * UpdateProfileAdapter. On success the screen closes. The save button stays disabled until the
 * user has loaded, which is what lets save() read user without a null check.
 */
package zalrazo.activities.settings;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.belnotra.weather.app.R;

import zalrazo.adapters.user.UpdateProfileAdapter;
import zalrazo.adapters.user.UserByLoginAdapter;
import zalrazo.managers.UserManager;
import zalrazo.pha.model.user.PhaUser;

/**
 * Edits the signed-in user's names, email and description; the password stays as it is.
 */
public class EditProfileActivity extends AppCompatActivity {

    private EditText firstName, lastName, userName, email, description;
    /**
     * Set only by a successful load. save() needs it for getUserType(), which is why saving waits
     * for it.
     */
    private PhaUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        firstName = findViewById(R.id.editFirstName);
        lastName = findViewById(R.id.editLastName);
        userName = findViewById(R.id.editUserName);
        email = findViewById(R.id.editEmail);
        description = findViewById(R.id.editDescription);
        // Disabled until the load callback enables it. A failed load therefore leaves the button
        // off and the form empty.
        findViewById(R.id.saveProfileButton).setEnabled(false);
        findViewById(R.id.saveProfileButton).setOnClickListener(v -> save());

        new UserByLoginAdapter((success, phaUser) -> {
            if (!success) return;
            user = phaUser;
            firstName.setText(phaUser.getFirstName());
            lastName.setText(phaUser.getLastName());
            userName.setText(phaUser.getUserName());
            email.setText(phaUser.getEmail());
            description.setText(phaUser.getDescription());
            findViewById(R.id.saveProfileButton).setEnabled(true);
        });
    }

    private void save() {
        // The first argument is passed as null. The password is taken from UserManager, not from
        // any field, so the profile update resends it unchanged. On error the activity stays open
        // with the edited texts.
        new UpdateProfileAdapter(null, firstName.getText().toString(), lastName.getText().toString(),
                description.getText().toString(), email.getText().toString(), userName.getText().toString(),
                UserManager.getInstance().getPassword(), user.getUserType(), (response, error) -> {
                    if (!error) finish();
                });
    }
}
