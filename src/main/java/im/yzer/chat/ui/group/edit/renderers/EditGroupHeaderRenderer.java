/*
 * Renders the edit-group header: it fills the title and description fields and the avatar from the
 * item model. It then writes every later edit back into that model and forwards it, keyed by view
 * id, through the shared relays. Avatar taps are forwarded the same way, and the holder supplies
 * the three bound views.
 */
package im.yzer.chat.ui.group.edit.renderers;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.ui.group.edit.EditGroupAdapter;
import im.yzer.chat.util.rx.RxRelays;

public class EditGroupHeaderRenderer extends ItemRenderer.Base<EditGroupHeaderRenderer.Holder,
    EditGroupAdapter.EditGroupHeaderViewModel> {
    private final RxRelays rxRelays;

    public EditGroupHeaderRenderer(RxRelays rxRelays) {
        super(R.layout.include_edit_group_header, Holder::new);
        this.rxRelays = rxRelays;
    }

    @Override
    public void onBindViewHolder(Holder holder, EditGroupAdapter.EditGroupHeaderViewModel model, int position, boolean isSelected) {
        holder.etTitle.setText(model.title);
        // Places the caret after the existing title; model.title must be non-null here, since its
        // length is read.
        holder.etTitle.setSelection(model.title.length());
        holder.etDescription.setText(model.description);

        holder.disposables.add(
            RxTextView.textChangeEvents(holder.etTitle)
                .skipInitialValue()
                .subscribe(changeEvent -> {
                    // The model is updated before forwarding, so a rebind after scrolling shows
                    // the edited text rather than the original.
                    model.title = changeEvent.text().toString();
                    rxRelays.acceptTextChanged(R.id.et_edit_group_title, model.title);
                })
        );

        holder.disposables.add(
            RxTextView.textChangeEvents(holder.etDescription)
                .skipInitialValue()
                .subscribe(changeEvent -> {
                    model.description = changeEvent.text().toString();
                    rxRelays.acceptTextChanged(R.id.et_edit_group_description, model.description);

                })
        );

        // An avatar with an empty path is treated like a missing one and gets the placeholder.
        if (model.avatar != null && !model.avatar.getPath().isEmpty()) {
            holder.draweeAvatar.setImageURI(model.avatar);
        } else {
            holder.draweeAvatar.setImageResource(R.drawable.avatar_placeholder);
        }

        // Only the view id is forwarded; whatever listens on the relays decides what the tap
        // opens.
        holder.draweeAvatar.setOnClickListener(v -> rxRelays.acceptClick(R.id.drawee_edit_group_avatar));
    }

    static class Holder extends BaseRecyclerViewHolder {

        @BindView(R.id.drawee_edit_group_avatar)
        SimpleDraweeView draweeAvatar;
        @BindView(R.id.et_edit_group_title)
        EditText etTitle;
        @BindView(R.id.et_edit_group_description)
        EditText etDescription;

        public Holder(View itemView) {
            super(itemView);
        }
    }
}
