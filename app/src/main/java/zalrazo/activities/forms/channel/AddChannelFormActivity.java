/*
 * Collects a new channel's name, description, open flag and invitees, creates the channel, then
 * hands over to the category form. Contacts are picked on a separate search screen: the current
 * tokens go out with request code 98, and a result code of 99 brings back a full list that
 * replaces the tokens. The add-channel menu item runs validation and the empty-field checks, then
 * creates the channel through AddChannelAdapter. It invites any listed contacts through
 * InviteToChannelAdapter, broadcasts a channel reload, opens the category form and finishes this
 * one.
 */
package zalrazo.activities.forms.channel;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.belnotra.weather.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import zalrazo.activities.BaseAdActivity;
import zalrazo.activities.forms.category.AddPinTypeFormActivity;
import zalrazo.adapters.channel.AddChannelAdapter;
import zalrazo.adapters.channel.InviteToChannelAdapter;
import zalrazo.contacts.Contact;
import zalrazo.contacts.ContactTokenView;
import zalrazo.contacts.SearchContactsActivity;
import zalrazo.events.NotificationCenter;
import zalrazo.util.AlertUtils;

/**
 * The Controller for the New Channel form. Allows users to define the basic details of a new channel.
 */
public class AddChannelFormActivity extends BaseAdActivity {

    /**
     * Built in onCreate; doAddChannel calls validate() on it before reading any field, so onCreate
     * must have run first.
     */
    private AwesomeValidation validation;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_channel_form);
        setSupportActionBar(findViewById(R.id.toolbar));

        final ImageButton searchButton = findViewById(R.id.contactSearchButton);
        searchButton.setOnClickListener(v -> showContactSearch());

        // The under-label style shows each validation message beneath its own field rather than in
        // a dialog.
        validation = new AwesomeValidation(ValidationStyle.UNDERLABEL);
        validation.setContext(this);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.add_channel_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    private void showContactSearch() {
        final Intent intent = new Intent(this, SearchContactsActivity.class);
        final ContactTokenView channelInviteList = (ContactTokenView) findViewById(R.id.channelInviteEditText);

        channelInviteList.clearFocus();

        // The tokens already in the field are copied into an ArrayList, the type
        // putParcelableArrayListExtra requires, so the search screen starts from the current
        // selection.
        final List<Contact> allAutoCompleteObjects = channelInviteList.getObjects();
        intent.putParcelableArrayListExtra("android.zalrazo.pha.com.zalrazo.contacts.SearchContactsActivity.ContactsList", new ArrayList<>(allAutoCompleteObjects));

        // Request code 98 is not checked on return; onActivityResult looks only at the result
        // code.
        startActivityForResult(intent, 98);
    }

    /**
     * Makes the token field mirror the picked list exactly. Every current token is removed before
     * the picked contacts are added, so contacts left unpicked disappear and kept ones are not
     * doubled.
     */
    private void updateChannelInvites(final List<Contact> pickedEmails) {
        final ContactTokenView channelFollowersList = (ContactTokenView) findViewById(R.id.channelInviteEditText);

        // First clear existing objects
        for (final Contact contactModel : channelFollowersList.getObjects()) {
            channelFollowersList.removeObject(contactModel);
        }

        // Add new objects
        for (final Contact contactModel : pickedEmails) {
            channelFollowersList.addObject(contactModel);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 99 marks a returned contact list. A missing list extra becomes an empty
        // list, which clears every invite token.
        if (resultCode == 99) {
            final ArrayList<Contact> pickedEmails = data.getParcelableArrayListExtra("android.zalrazo.pha.com.zalrazo.contacts.SearchContactsActivity.ContactsList");

            updateChannelInvites(pickedEmails != null ? pickedEmails : new ArrayList<>());
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The superclass handler runs for every item, and its result is returned even when the
        // add-channel item was handled here.
        final boolean result = super.onOptionsItemSelected(item);

        final int itemId = item.getItemId();

        if (itemId == R.id.addChannelMenuItem) {
            doAddChannel();
        }

        return result;
    }

    /**
     * FLOW: ADD CHANNEL -> ADD CATEGORY
     */
    private void doAddChannel() {
        final TextView nameView = (TextView) findViewById(R.id.channelNameEditText);

        // A failed validation stops here without an alert of its own.
        if(!validation.validate()) {
            return;
        }

        final String name = nameView.getText().toString();

        final TextView descView = (TextView) findViewById(R.id.channelDescriptionEditText);
        final String description = descView.getText().toString();

        // The name is checked before the description, so with both empty only the name alert
        // shows. Each alert has only an OK button, and the form stays open.
        if (name.equals("")) {
            new AlertDialog.Builder(AddChannelFormActivity.this)
                    .setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.channel_name) + " </font>"))
                    .setPositiveButton(R.string.btn_ok, null)
                    .show();

        } else if (description.equals("")) {
            new AlertDialog.Builder(AddChannelFormActivity.this)
                    .setMessage(Html.fromHtml("<font color='#000000'>" + getString(R.string.channel_description) + " </font>"))
                    .setPositiveButton(R.string.btn_ok, null)
                    .show();
        } else {
            final ContactTokenView inviteEmails = (ContactTokenView) findViewById(R.id.channelInviteEditText);

            final List<Contact> emails = inviteEmails.getObjects();

            final CheckBox openChannelCheckbox = (CheckBox) findViewById(R.id.openChannelCheckbox);
            boolean isOpenChannel = openChannelCheckbox.isChecked();

            // The progress dialog is hidden in the adapter callback on every outcome.
            final MaterialDialog dialog = AlertUtils.showProgressDialog(AddChannelFormActivity.this, getString(R.string.creating_channel)).show();

            new AddChannelAdapter(name, description, isOpenChannel, (channel, error) -> {
                dialog.hide();

                // On error or a null channel nothing more happens, and the user stays on the form.
                // A created channel with no invitees reloads channel lists and goes straight to
                // the category form. For example, a created channel with two token contacts goes
                // on to doInviteUsersToChannel with both.
                if (error || emails == null || emails.isEmpty() || channel == null) {
                    if (!error && channel != null) {
                        NotificationCenter.dispatch("com.zalrazo.pha.channel.reload", null);
                        forwardToAddCategory(name, UUID.fromString(Objects.requireNonNull(channel).getStatus().getEntityId()));
                    }
                } else {
                    doInviteUsersToChannel(name, UUID.fromString(channel.getStatus().getEntityId()), emails);
                }
            });
        }
    }

    /**
     * Only each contact's email address is sent, in token order, for the given channel id.
     */
    private void doInviteUsersToChannel(final String name, final UUID channel, final List<Contact> emails) {
        final List<String> userEmails = new ArrayList<>();

        for (Contact contact : emails) {
            userEmails.add(contact.getEmail());
        }

        // The callback ignores status and error, so the reload broadcast and the move to the
        // category form happen whether or not the invites succeeded.
        new InviteToChannelAdapter(this, channel, userEmails, (status, error) -> {
            NotificationCenter.dispatch("com.zalrazo.pha.channel.reload", null);
            forwardToAddCategory(name, channel);
        });
    }

    private void forwardToAddCategory(final String channelName, final UUID channelId) {
        // The category form gets the channel id as a string, not a UUID.
        final Intent intent = new Intent(AddChannelFormActivity.this, AddPinTypeFormActivity.class);
        intent.putExtra("channelName", channelName);
        intent.putExtra("channelId", channelId.toString());
        startActivity(intent);

        finish(); // Do not want the user to head back to this controller
    }
}
