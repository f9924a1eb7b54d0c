/*
 * Renders one row of the invite contact list and turns taps into events on two subjects supplied
 * by the caller. Each bind sets the letter, name, presence text and colour, avatar and checkbox
 * from the wrapper. It then installs a row click listener and a checkbox listener, both tied to
 * that row's user. A row tap emits the user on the click subject when that subject has observers;
 * otherwise it toggles the checkbox, whose listener emits the user with the new checked state on
 * the second subject.
 */
package im.yzer.chat.ui.contact.invite;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;
import im.yzer.chat.common.adapter.ItemRenderer;
import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.components.stickyheaders.exposed.StickyHeaderAware;
import im.yzer.chat.ui.util.AvatarUtils;
import im.yzer.chat.ui.util.FormatUtil;
import im.yzer.chat.util.Tuple;

import io.reactivex.subjects.Subject;

public class InviteContactRenderer extends ItemRenderer.Base<InviteContactRenderer.ViewHolder, ContactLetterAwareWrapper<UserWrappedContact>> {


		/**
		 * Receives the tapped user only while something observes it; with no observers, row taps
		 * fall back to toggling the checkbox.
		 */
		private final Subject<User> contactClicksSubject;
		/**
		 * Emits the user paired with the new checkbox state, both for direct checkbox taps and for
		 * row taps that toggle the box.
		 */
		private final Subject<Tuple<User,Boolean>> contactChecked;

		protected InviteContactRenderer (Subject<User> contactClicksSubject,Subject<Tuple<User,Boolean>> contactChecked) {
			super(R.layout.list_item_channel_invite_contact, ViewHolder::new);
			this.contactClicksSubject = contactClicksSubject;
			this.contactChecked = contactChecked;
		}

		@Override
		public void onBindViewHolder (ViewHolder holder, ContactLetterAwareWrapper<UserWrappedContact> contactLetterAwareWrapper, int position, boolean last) {
			boolean stickyMode = contactLetterAwareWrapper instanceof ContactLetterAwareWrapper.Sticky;

			holder.tvItemContactLetter.setVisibility(stickyMode ? View.VISIBLE : View.INVISIBLE);
			if (stickyMode) {
				holder.tvItemContactLetter.setText(((ContactLetterAwareWrapper.Sticky) contactLetterAwareWrapper).getLetter().toString());
			}

			// A header-only row needs both a sticky wrapper and a holder in sticky mode; for
			// example, a sticky wrapper in a holder not in sticky mode still shows the full
			// contact with its letter visible.
			boolean headerVisible = stickyMode && holder.isStickyMode();

			// In header-only rows the letter gets the white background, the row turns transparent
			// and its contact views are hidden, so only the letter shows.
			holder.itemView.setBackgroundColor(headerVisible ? Color.TRANSPARENT : Color.WHITE);
			holder.tvItemContactLetter.setBackgroundColor(headerVisible ? Color.WHITE : Color.TRANSPARENT);

			holder.tvItemContactName.setVisibility(headerVisible ? View.INVISIBLE : View.VISIBLE);
			holder.tvItemContactOnlineStatus.setVisibility(headerVisible ? View.INVISIBLE : View.VISIBLE);
			holder.draweeItemContactAvatar.setVisibility(headerVisible ? View.INVISIBLE : View.VISIBLE);
			holder.cbChecked.setVisibility(headerVisible ? View.INVISIBLE : View.VISIBLE);

			User user = contactLetterAwareWrapper.getContact().getUser();

			user.getAnyName().setFor(holder.tvItemContactName);

			holder.tvItemContactOnlineStatus.setText(FormatUtil.formatPresence(holder.itemView.getContext(), user));
			// Uses the activated colour when isOnlineEffective reports the user online at the
			// current time, and the normal colour otherwise.
			holder.tvItemContactOnlineStatus.setTextColor(holder.getColor(
							user.isOnlineEffective(39_000L, TimeProvider.currentTimeMillis()) ?
											R.color.colorControlActivated : R.color.colorControlNormal));

			// The avatar load subscription is added to the holder's disposables rather than left
			// unowned.
			holder.disposables.add(AvatarUtils.createSetUserAvatarAndPlaceholderSubscription(user, holder.draweeItemContactAvatar, holder.avatarSizePx));

			holder.itemView.setOnClickListener((e) -> {

				if (contactClicksSubject.hasObservers()) {
					contactClicksSubject.onNext(user);
				} else {
					holder.cbChecked.toggle();
				}

			});

			// Detach the listener while restoring the state so that rebinding does not emit a change
			holder.cbChecked.setOnCheckedChangeListener(null);
			holder.cbChecked.setChecked(contactLetterAwareWrapper.getChecked());
			holder.cbChecked.setOnCheckedChangeListener(
							(buttonView , isChecked) -> contactChecked.onNext(new Tuple<>(user,isChecked))
			);

		}

		public static class ViewHolder extends StickyHeaderAware.ViewHolder {

			@BindView(R.id.drawee_item_contact_avatar) SimpleDraweeView draweeItemContactAvatar;
			@BindView(R.id.tv_item_contact_letter) TextView tvItemContactLetter;
			@BindView(R.id.tv_item_contact_name) TextView tvItemContactName;
			@BindView(R.id.tv_item_contact_online_status) TextView tvItemContactOnlineStatus;
			@BindView(R.id.cb_item_checked) CheckBox cbChecked;

			@BindDimen(R.dimen.standard_margin_x3) int avatarSizePx;

			public ViewHolder (View view) {
				super(view);
				ButterKnife.bind(this, view);
			}

		}
	}
