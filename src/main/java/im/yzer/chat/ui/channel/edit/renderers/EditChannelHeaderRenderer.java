/*
 * Renders the edit-channel header row, with the avatar, title, description, shortname and
 * shortname error, from an EditChannelHeaderViewModel. Binding fills the views from the item, then
 * subscribes to each input's text changes. Each change is written back into the item and forwarded
 * through RxRelays under the input's view id. Avatar taps are forwarded the same way, so the
 * screen reacts to row events without holding the holder.
 */
package im.yzer.chat.ui.channel.edit.renderers;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.ui.channel.edit.EditChannelAdapter;
import im.yzer.chat.util.rx.RxRelays;

public class EditChannelHeaderRenderer
    extends ItemRenderer.Base<EditChannelHeaderRenderer.Holder,
    EditChannelAdapter.EditChannelHeaderViewModel> {

  private final RxRelays rxRelays;

  public EditChannelHeaderRenderer(RxRelays rxRelays) {
    super(R.layout.include_edit_channel_header, Holder::new);
    this.rxRelays = rxRelays;
  }

  @Override
  public void onBindViewHolder(Holder viewHolder, EditChannelAdapter.EditChannelHeaderViewModel item,
      int position, boolean isSelected) {
    viewHolder.etTitle.setText(item.title);
    // Puts the cursor after the title text; this needs a non-null title, since length() is called
    // on it.
    viewHolder.etTitle.setSelection(item.title.length());
    viewHolder.etDescription.setText(item.description);
    viewHolder.etShortname.setText(item.shortname);
    viewHolder.tvShortnameError.setText(item.shortnameError);
    // An empty error string hides the error line and any other text shows it, so an item must
    // carry "" rather than null when there is no error.
    viewHolder.tvShortnameError.setVisibility((item.shortnameError.length() > 0) ? View.VISIBLE : View.GONE);
    // skipInitialValue stops the text already set above from being echoed to the relays on
    // subscribe; only user edits are forwarded.
    viewHolder.disposables.add(RxTextView.textChangeEvents(viewHolder.etTitle).skipInitialValue()
        .subscribe(dt -> {
          item.title = dt.text().toString();
          rxRelays.acceptTextChanged(R.id.et_edit_channel_title, item.title);
        }));
    viewHolder.disposables.add(
        RxTextView.textChangeEvents(viewHolder.etShortname).skipInitialValue().subscribe(dt -> {
          item.shortname = dt.text().toString();
          rxRelays.acceptTextChanged(R.id.et_edit_channel_shortname, item.shortname);
        }));
    viewHolder.disposables.add(RxTextView.textChangeEvents(viewHolder.etDescription)
        .skipInitialValue().subscribe(dt -> {
          item.description = dt.text().toString();
          rxRelays.acceptTextChanged(R.id.et_edit_channel_description, item.description);
        }));
    // A missing avatar or one with an empty path shows the placeholder drawable instead of loading
    // an image.
    if (item.avatar == null || item.avatar.getPath().isEmpty()) {
      viewHolder.draweeAvatar.setImageResource(R.drawable.avatar_placeholder);
    } else {
      viewHolder.draweeAvatar.setImageURI(item.avatar);
    }
    viewHolder.draweeAvatar.setOnClickListener(v -> {
      rxRelays.acceptClick(R.id.drawee_edit_channel_avatar);
    });
  }

  /**
   * The fields are filled by the generated Holder_ViewBinding from these ids and are read directly
   * by onBindViewHolder.
   */
  static class Holder extends BaseRecyclerViewHolder {
    @BindView(R.id.drawee_edit_channel_avatar) SimpleDraweeView draweeAvatar;
    @BindView(R.id.et_edit_channel_title) EditText etTitle;
    @BindView(R.id.et_edit_channel_description) EditText etDescription;
    @BindView(R.id.et_edit_channel_shortname) EditText etShortname;
    @BindView(R.id.tv_edit_channel_shortname_error) TextView tvShortnameError;

    public Holder(View itemView) {
      super(itemView);
    }
  }
}
