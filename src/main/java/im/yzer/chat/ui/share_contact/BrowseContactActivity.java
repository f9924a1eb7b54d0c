/*
 * Shows a contact received through intent extras, listing its phones and emails, and on send opens
 * the system contacts app to add it. onCreate reads the name and both lists from the starting
 * intent. setUp configures the toolbar and calls setAdapter, which turns each phone and each email
 * into its own FullContact row. The send button builds an ACTION_INSERT intent from the same
 * lists, so the contacts app's new-contact form opens prefilled with every number and address.
 */
package im.yzer.chat.ui.share_contact;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;
import im.yzer.chat.ui.view.AvatarPlaceholderDrawable;

import java.util.ArrayList;

public class BrowseContactActivity extends AppCompatActivity {

    @BindView(R.id.drawee_contact_avatar)
    SimpleDraweeView contactAvatar;
    @BindView(R.id.contact_fullname)
    TextView contactFullname;
    @BindView(R.id.recycler_share_contact)
    RecyclerView recyclerShareContact;
    BrowseContactAdapter browseContactAdapter;

    String name = null;
    /**
     * Taken from the starting intent. fullContacts holds the rows built from these lists for the
     * adapter.
     */
    ArrayList<String> phones = null;
    ArrayList<String> emails = null;
    ArrayList<FullContact> fullContacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_contact);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar_share_contact);
        this.setSupportActionBar(toolbar);
        name = getIntent().getStringExtra("name");
        // The caller must supply the "phones" and "emails" string-list extras, because setAdapter
        // and openPhoneBook iterate over both.
        phones = getIntent().getStringArrayListExtra("phones");
        emails = getIntent().getStringArrayListExtra("emails");
        setUp();
        contactFullname.setText(name);
        contactAvatar.getHierarchy().setPlaceholderImage(new AvatarPlaceholderDrawable(name, 0L, 18.0f, this, true));
    }


    protected void setUp() {
        setTitle(R.string.add_contact_screen_title);
        contactFullname.setText(name);
        contactAvatar.getHierarchy().setPlaceholderImage(new AvatarPlaceholderDrawable(name, 0L, 18.0f, this, true));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setAdapter();
    }


    private void setAdapter() {
        browseContactAdapter = new BrowseContactAdapter();
        recyclerShareContact.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerShareContact.setAdapter(browseContactAdapter);
        // Each phone becomes a row with only the phone set and each email a row with only the
        // email set, phones first. The adapter relies on exactly one of the two being non-null to
        // pick the row's label. For two phones and one email, the list holds three rows in that
        // order.
        for (String phone : phones) {
            fullContacts.add(new FullContact(phone, null, true, false));
        }
        for (String email : emails) {
            fullContacts.add(new FullContact(null, email, false, true));
        }
        browseContactAdapter.addContactToAdapter(fullContacts);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the back button.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.v_contact_send)
    public void contactSend() {
        // Uses the intent's original lists rather than fullContacts, so every phone and email is
        // offered to the contacts app.
        openPhoneBook(phones, emails, name);
    }

    /**
     * Builds an insert-contact intent in which each phone and each email becomes one data row
     * tagged with its MIME type. The rows are sent under Insert.DATA together with the display
     * name. For one phone and one email, data holds two ContentValues, with the phone first.
     */
    private void openPhoneBook(ArrayList<String> phones, ArrayList<String> emails, String fullname) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        ArrayList<ContentValues> data = new ArrayList<ContentValues>();

        for (int i = 0; i < phones.size(); i++) {
            ContentValues phoneNumber = new ContentValues();
            phoneNumber.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            phoneNumber.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phones.get(i));
            data.add(phoneNumber);
        }
        for (int i = 0; i < emails.size(); i++) {
            ContentValues email = new ContentValues();
            email.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            email.put(ContactsContract.CommonDataKinds.Email.DATA, emails.get(i));
            data.add(email);
        }
        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, fullname);
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above the target if an instance of it is
        // already running in this task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
