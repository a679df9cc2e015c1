/*
 * Keeps the typed text as the only source of truth for who is addressed. getObjects re-parses it
 * on each call and swaps in Contacts that were added by code when their email matches. addObject
 * and removeObject change that known list and then rewrite the text, always ending it with ", " so
 * typing continues in a new token.
 */
package zalrazo.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Patterns;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * An edit field of email addresses separated by commas; each address is one Contact.
 */
public class ContactTokenView extends AppCompatEditText {

    private final List<Contact> contacts = new ArrayList<>();

    public ContactTokenView(Context context) {
        super(context);
    }

    public ContactTokenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The contacts added by code plus every address typed in the field.
     */
    public List<Contact> getObjects() {
        List<Contact> objects = new ArrayList<>();
        for (String token : String.valueOf(getText()).split(",")) {
            String email = token.trim();
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                continue;
            }
            Contact known = null;
            // The match ignores case, and the last matching known contact wins, so a known name is
            // kept even if the user typed the address in different capitals.
            for (Contact contact : contacts) {
                if (contact.getEmail().equalsIgnoreCase(email)) known = contact;
            }
            objects.add(known != null ? known : new Contact(null, email));
        }
        return objects;
    }

    public void addObject(Contact contact) {
        contacts.add(contact);
        showContacts(getObjects(), contact);
    }

    public void removeObject(Contact contact) {
        contacts.remove(contact);
        List<Contact> objects = getObjects();
        // Walks backwards so that removing index i does not shift entries not yet visited. Every
        // case-insensitive copy of the address is dropped.
        for (int i = objects.size() - 1; i >= 0; i--) {
            if (objects.get(i).getEmail().equalsIgnoreCase(contact.getEmail())) objects.remove(i);
        }
        showContacts(objects, null);
    }

    private void showContacts(List<Contact> objects, Contact added) {
        List<String> emails = new ArrayList<>();
        for (Contact contact : objects) emails.add(contact.getEmail());
        if (added != null && !emails.contains(added.getEmail())) emails.add(added.getEmail());
        setText(emails.isEmpty() ? "" : String.join(", ", emails) + ", ");
    }
}
