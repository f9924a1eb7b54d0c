/*
 * Shows one row per FullContact: a row shows the phone when the item has one and the email
 * otherwise, with a check box for the matching flag. addContactToAdapter replaces the whole list
 * and redraws it. A click flips the flag on the stored FullContact itself and publishes that same
 * object on clickCheck, where the subscriber decides what follows. The adapter keeps no other
 * selection state, so the flags on the FullContact objects are the only record of what is checked.
 */
package im.yzer.chat.ui.share_contact;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.R;

import java.util.ArrayList;

/**
 * Phone and email rows of one contact, each with a check box. A tap flips the row's flag on the
 * same FullContact instance and emits it through clickCheck.
 */
public class ShareContactAdapter extends RecyclerView.Adapter<ShareContactAdapter.ShareContactHolder> {

    public final PublishRelay<FullContact> clickCheck = PublishRelay.create();
    private final ArrayList<FullContact> fullContacts = new ArrayList<>();

    @NonNull
    @Override
    public ShareContactHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShareContactHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_share_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShareContactHolder holder, int position) {
        final FullContact contact = fullContacts.get(position);
        // A row counts as a phone row whenever phone is non-null, even if email is also set; this
        // adapter never shows the email of such an item.
        final boolean isPhone = contact.phone != null;
        holder.contactPhone.setText(isPhone ? contact.phone : contact.email);
        holder.contactDesc.setText(isPhone ? R.string.reg_enter_phone_label_phone : R.string.profile_screen_label_email);
        holder.checked.setChecked(isPhone ? contact.isPhoneChecked : contact.isEmailChecked);
        // The row and the check box share one listener, so a tap on either flips the same flag.
        // The lambda captures contact and isPhone from this bind, and a rebind replaces it with a
        // new one.
        final View.OnClickListener toggle = v -> {
            if (isPhone) {
                contact.isPhoneChecked = !contact.isPhoneChecked;
            } else {
                contact.isEmailChecked = !contact.isEmailChecked;
            }
            clickCheck.accept(contact);
        };
        holder.itemView.setOnClickListener(toggle);
        holder.checked.setOnClickListener(toggle);
    }

    @Override
    public int getItemCount() {
        return fullContacts.size();
    }

    /**
     * The list's contents are copied, so later changes to the caller's list do not reach the
     * adapter; the FullContact objects themselves are shared, and toggles change them in place.
     */
    public void addContactToAdapter(ArrayList<FullContact> fullContacts) {
        this.fullContacts.clear();
        this.fullContacts.addAll(fullContacts);
        notifyDataSetChanged();
    }

    static class ShareContactHolder extends RecyclerView.ViewHolder {
        final TextView contactDesc;
        final TextView contactPhone;
        final CheckBox checked;

        ShareContactHolder(View itemView) {
            super(itemView);
            contactDesc = itemView.findViewById(R.id.tv_item_contact_desc);
            contactPhone = itemView.findViewById(R.id.tv_item_contact_phone);
            checked = itemView.findViewById(R.id.cb_item_checked);
        }
    }
}
