/*
 * Renders the single header row of the create-group list from CreateGroupViewModel. It fills the
 * title and description, shows the avatar or a placeholder, and reports edits and avatar taps to a
 * shared RxRelays, keyed by view id. Every subscription made during bind goes into the holder's
 * disposables.
 */
package im.yzer.chat.ui.group.create.renderers;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.ui.group.create.CreateGroupViewModel;
import im.yzer.chat.util.rx.RxRelays;

public class CreateGroupHeaderRenderer extends ItemRenderer.Base<CreateGroupHeaderRenderer.Holder,
        CreateGroupViewModel> {

    private final RxRelays rxRelays;

    public CreateGroupHeaderRenderer(RxRelays rxRelays) {
        super(R.layout.include_create_group_header, Holder::new);
        this.rxRelays = rxRelays;
    }

    @Override
    public void onBindViewHolder(Holder holder, CreateGroupViewModel viewModel, int position,
                                 boolean wasAttached) {
        // The text is set before the change listener is attached, and the cursor is moved to the
        // end. getTitle() must not be null here, since its length is read.
        holder.etTitle.setText(viewModel.getTitle());
        holder.etTitle.setSelection(viewModel.getTitle().length());
        // skipInitialValue drops the event RxTextView emits on subscribe for the current text, so
        // only later edits reach the relay under the title id.
        holder.disposables.add(RxTextView.textChangeEvents(holder.etTitle)
                .skipInitialValue()
                .subscribe(textViewTextChangeEvent ->
                        rxRelays.acceptTextChanged(R.id.et_create_group_title, textViewTextChangeEvent.text().toString())));

        holder.etDescription.setText(viewModel.getDescription());
        holder.etDescription.setSelection(viewModel.getDescription().length());
        // Same as the title: only edits after bind are forwarded, this time under the description
        // id.
        holder.disposables.add(RxTextView.textChangeEvents(holder.etDescription)
                .skipInitialValue()
                .subscribe(textViewTextChangeEvent ->
                        rxRelays.acceptTextChanged(R.id.et_create_group_description, textViewTextChangeEvent.text().toString())));

        // The picked image is shown only for a non-null Uri with a non-empty path. Anything else
        // falls back to the placeholder drawable.
        if (viewModel.getAvatar() != null && !viewModel.getAvatar().getPath().isEmpty()) {
            holder.draweeAvatar.setImageURI(viewModel.getAvatar());
        } else {
            holder.draweeAvatar.setImageResource(R.drawable.avatar_placeholder);
        }
        // Avatar taps carry no data, just the view id, for whoever listens on the relay.
        holder.draweeAvatar.setOnClickListener(
                v -> rxRelays.acceptClick(R.id.drawee_create_group_avatar));
    }

    /**
     * Holds the three header views, which are bound by id from the item layout.
     */
    static class Holder extends BaseRecyclerViewHolder {
        @BindView(R.id.drawee_create_group_avatar)
        SimpleDraweeView draweeAvatar;

        @BindView(R.id.et_create_group_title)
        EditText etTitle;

        @BindView(R.id.et_create_group_description)
        EditText etDescription;

        public Holder(View itemView) {
            super(itemView);
        }
    }
}
