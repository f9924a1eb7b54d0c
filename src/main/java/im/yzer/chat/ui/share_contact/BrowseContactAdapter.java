/*
 * Shows a contact's phones and emails as a vertical list, with one row per FullContact. Each row
 * shows the value and a label chosen by which field is set. addContactToAdapter replaces the whole
 * list and redraws it, and the holder binds its two text views when it is created.
 */
package im.yzer.chat.ui.share_contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.yzer.chat.R;

import java.util.ArrayList;

public class BrowseContactAdapter extends RecyclerView.Adapter<BrowseContactAdapter.BrowseContactHolder> {

    /**
     * Taken from the parent in onCreateViewHolder. RecyclerView creates a holder before it binds
     * one, so this is set before onBindViewHolder reads it.
     */
    private Context ctx;
    private ArrayList<FullContact> fullContacts = new ArrayList<>();

    @NonNull
    @Override
    public BrowseContactAdapter.BrowseContactHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_browse_contact, parent, false);
        ctx = parent.getContext();
        return new BrowseContactAdapter.BrowseContactHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BrowseContactAdapter.BrowseContactHolder holder, final int position) {

        String phone = fullContacts.get(position).phone;
        String email = fullContacts.get(position).email;
        // A phone-only row shows the phone label and an email-only row shows the email label. A
        // contact with both fields or neither field set matches no branch and keeps the text the
        // holder last showed.
        if (phone != null && email == null) {
            holder.contactPhone.setText(fullContacts.get(position).phone);
            holder.contactDesc.setText(ctx.getString(R.string.reg_enter_phone_label_phone));
        } else if (phone == null && email != null) {
            holder.contactPhone.setText(fullContacts.get(position).email);
            holder.contactDesc.setText(ctx.getString(R.string.profile_screen_label_email));
        }

    }

    @Override
    public int getItemCount() {
        return fullContacts.size();
    }

    public class BrowseContactHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_item_contact_desc)
        TextView contactDesc;
        @BindView(R.id.tv_item_contact_phone)
        TextView contactPhone;

        public BrowseContactHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Copies the given rows into the adapter's own list, replacing the old ones, and then redraws
     * every row. Later changes to the caller's list are not seen until this is called again.
     */
    public void addContactToAdapter(ArrayList<FullContact> fullContacts){
        this.fullContacts.clear();
        this.fullContacts.addAll(fullContacts);
        notifyDataSetChanged();
    }
}
