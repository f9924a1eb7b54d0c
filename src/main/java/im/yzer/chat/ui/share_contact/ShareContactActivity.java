/*
 * Lets the user pick which phones and emails of a contact to share, then returns the choice to the
 * calling activity. onCreate reads a VcfContact from the intent. If it has one phone and no
 * emails, that phone is returned at once. Otherwise setAdapter builds one checked FullContact per
 * phone and per email, or restores the rows saved before the activity was recreated. It also
 * listens for toggles from the adapter. Send collects the checked rows and finishes with
 * RESULT_OK, and onSaveInstanceState keeps the rows and their flags across recreation.
 */
package im.yzer.chat.ui.share_contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;
import im.yzer.chat.ui.forward.VcfContact;
import im.yzer.chat.ui.view.AvatarPlaceholderDrawable;

import java.util.ArrayList;
import java.util.List;

public class ShareContactActivity extends AppCompatActivity {

    @BindView(R.id.drawee_contact_avatar)
    SimpleDraweeView contactAvatar;
    @BindView(R.id.contact_fullname)
    TextView contactFullname;
    @BindView(R.id.recycler_share_contact)
    RecyclerView recyclerShareContact;
    ShareContactAdapter shareContactAdapter;

    String name = null;
    List<String> phones = null;
    List<String> emails = null;
    ArrayList<FullContact> fullContacts = new ArrayList<>();
    /**
     * Kept from onCreate so that setAdapter can restore the previous selection after recreation.
     */
    private Bundle instanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_contact);
        this.instanceState = savedInstanceState;
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar_share_contact);
        this.setSupportActionBar(toolbar);
        VcfContact vcfContact = getIntent().getParcelableExtra("contact");
        name = vcfContact.getName();
        phones = vcfContact.getPhones();
        emails = vcfContact.getEmails();
        // One phone and no email leaves nothing to choose, so that phone is returned immediately.
        // The list screen is never set up on this path.
        if ((phones.size() == 1) && (emails.isEmpty())) {
            fullContacts.add(new FullContact(phones.get(0), null, true, false));
            startIntent(fullContacts);
        } else {
            setUp();
            contactFullname.setText(name);
            contactAvatar.getHierarchy().setPlaceholderImage(new AvatarPlaceholderDrawable(name, 0L, 18.0f, this, true));

        }
    }


    protected void setUp() {
        setTitle(R.string.share_contact_send);
        contactFullname.setText(name);
        contactAvatar.getHierarchy().setPlaceholderImage(new AvatarPlaceholderDrawable(name, 0L, 18.0f, this, true));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setAdapter();
    }


    private void setAdapter() {
        shareContactAdapter = new ShareContactAdapter();
        recyclerShareContact.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerShareContact.setAdapter(shareContactAdapter);
        // Restored rows keep the checked flags they had before recreation. Otherwise each phone
        // and each email starts as its own checked row.
        if (instanceState != null && instanceState.containsKey("fullContacts")) {
            fullContacts = instanceState.getParcelableArrayList("fullContacts");
            shareContactAdapter.addContactToAdapter(fullContacts);
        } else {
            for (String phone : phones) {
                fullContacts.add(new FullContact(phone, null, true, false));
            }
            for (String email : emails) {
                fullContacts.add(new FullContact(null, email, false, true));
            }
            shareContactAdapter.addContactToAdapter(fullContacts);
        }
        // Each toggle emitted by the adapter replaces its entry and resubmits the whole list.
        // indexOf relies on FullContact's inherited identity equals, so the emitted object must be
        // the same instance held in fullContacts.
        shareContactAdapter.clickCheck.subscribe(c -> {
            int index = fullContacts.indexOf(c);
            fullContacts.set(index, c);
            shareContactAdapter.addContactToAdapter(fullContacts);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.v_contact_send)
    public void contactSend() {
        ArrayList<FullContact> fullContactsSelected = new ArrayList<>();
        // Only rows with a checked flag are sent. If none is checked, a toast asks the user to
        // select something and the screen stays open.
        for (FullContact c : fullContacts) {
            if (c.isPhoneChecked || c.isEmailChecked) {
                fullContactsSelected.add(c);
            }
        }
        if (fullContactsSelected.size() > 0) {
            startIntent(fullContactsSelected);
        } else {
            Toast.makeText(this, getString(R.string.share_contact_select), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the chosen rows under "fullContacts" and the contact name under "name" as RESULT_OK,
     * then closes the screen.
     */
    public void startIntent(ArrayList<FullContact> fullContactsSelected) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("fullContacts", fullContactsSelected);
        intent.putExtra("name", name);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current rows with their flags so that setAdapter can restore them.
        outState.putParcelableArrayList("fullContacts", fullContacts);
        super.onSaveInstanceState(outState);

    }
}
