/*
 * Lists every email row of the device contacts as a multiple-choice list once READ_CONTACTS is
 * granted. Contacts passed in under CONTACTS_LIST start checked. done() gathers the checked rows
 * plus a valid typed address. Without a "channelId" extra it returns them under the same
 * CONTACTS_LIST key with result code 99. With one, it sends the addresses to
 * InviteToChannelAdapter and closes only when no error comes back.
 */
package zalrazo.contacts;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Patterns;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belnotra.weather.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import zalrazo.adapters.channel.InviteToChannelAdapter;

/**
 * Picks people to invite from the phone's contacts, or by a typed address. With a "channelId"
 * extra it sends the invites itself; otherwise it hands the picked list back (result code 99).
 */
public class SearchContactsActivity extends AppCompatActivity {

    /**
     * Used both ways: as the extra holding contacts to pre-check, and as the result extra carrying
     * the picked list.
     */
    public static final String CONTACTS_LIST = "android.zalrazo.pha.com.zalrazo.contacts.SearchContactsActivity.ContactsList";

    /**
     * Backs the adapter, so list positions and indexes here are the same. done() relies on this to
     * map checked positions back to contacts.
     */
    private final List<Contact> contacts = new ArrayList<>();
    private ArrayAdapter<Contact> adapter;
    private ListView contactList;
    private EditText searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contacts);

        searchText = findViewById(R.id.contactSearchText);
        contactList = findViewById(R.id.contactList);
        contactList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, contacts);
        contactList.setAdapter(adapter);
        findViewById(R.id.contactsDoneButton).setOnClickListener(v -> done());

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            // If the permission is denied, the list stays empty. The typed address then remains
            // the only way to pick anyone.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }

    private void loadContacts() {
        String[] columns = {ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.ADDRESS};
        // One row per email address, sorted by display name, so a person with two addresses
        // appears twice. try-with-resources closes the cursor, and a null cursor just yields no
        // rows.
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, columns,
                null, null, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME)) {
            while (cursor != null && cursor.moveToNext()) {
                contacts.add(new Contact(cursor.getString(0), cursor.getString(1)));
            }
        }
        // The adapter has to see the new rows before setItemChecked marks positions in them.
        adapter.notifyDataSetChanged();
        // Contacts already picked on the form start checked.
        ArrayList<Contact> picked = getIntent().getParcelableArrayListExtra(CONTACTS_LIST);
        for (int i = 0; picked != null && i < contacts.size(); i++) {
            for (Contact contact : picked) {
                // Matching ignores case. A picked contact that is not in the device list is not
                // carried over unless it is picked again.
                if (contact.getEmail().equalsIgnoreCase(contacts.get(i).getEmail())) contactList.setItemChecked(i, true);
            }
        }
    }

    private void done() {
        ArrayList<Contact> picked = new ArrayList<>();
        SparseBooleanArray checked = contactList.getCheckedItemPositions();
        for (int i = 0; i < contacts.size(); i++) {
            // SparseBooleanArray.get returns false for positions it never recorded, so unchecked
            // rows are skipped.
            if (checked.get(i)) picked.add(contacts.get(i));
        }
        String typed = searchText.getText().toString().trim();
        // The typed address is added even if the same address is also checked, which can yield a
        // duplicate.
        if (Patterns.EMAIL_ADDRESS.matcher(typed).matches()) {
            picked.add(new Contact(null, typed));
        }

        String channelId = getIntent().getStringExtra("channelId");
        if (channelId == null) {
            setResult(99, new Intent().putParcelableArrayListExtra(CONTACTS_LIST, picked));
            finish();
            return;
        }
        List<String> emails = new ArrayList<>();
        for (Contact contact : picked) emails.add(contact.getEmail());
        // UUID.fromString throws IllegalArgumentException if the channelId extra is not a UUID
        // string.
        new InviteToChannelAdapter(this, UUID.fromString(channelId), emails, (response, error) -> {
            if (!error) finish();
        });
    }
}
