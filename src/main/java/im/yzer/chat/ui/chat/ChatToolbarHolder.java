/*
 * Binds the chat toolbar's views from the activity and implements ChatView.ToolbarView, so a
 * presenter can push the title, subtitle, avatar, translation label and mute icon into them. The
 * subtitle has two layers: a "connecting" line that replaces the whole subtitle container, and a
 * subtitle text that typing, presence and member-count calls overwrite while showing or hiding the
 * typing indicator. Avatar loads run as subscriptions added to the owner's CompositeDisposable, so
 * disposing it cancels pending loads. Audio-call clicks come from the shared RxRelays by menu id,
 * and profile clicks come from RxView on the profile area.
 */
package im.yzer.chat.ui.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Objects;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.view.RxView;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.Files;
import im.yzer.chat.common.StringResource;
import im.yzer.chat.common.activity.BaseActivity;
import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.model.dialog.typing.DialogTypingState;
import im.yzer.chat.data.model.translate.TranslateSettings;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.main.MainNavigator;
import im.yzer.chat.ui.util.AvatarUtils;
import im.yzer.chat.ui.util.FormatUtil;
import im.yzer.chat.ui.util.ImageUtils;
import im.yzer.chat.util.rx.RxRelays;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

class ChatToolbarHolder implements ChatView.ToolbarView {

	/**
	 * These view fields and the two colors below are filled by ButterKnife.bind in the
	 * constructor, so no show method may run before construction finishes.
	 */
	@BindView(R.id.drawee_toolbar_chat_avatar) SimpleDraweeView draweeChatAvatar;
	@BindView(R.id.tv_toolbar_chat_title) TextView tvTitle;
	@BindView(R.id.v_toolbar_chat_subtitle_container) View vSubtitleContainer;
	@BindView(R.id.iv_toolbar_chat_typing) ImageView ivTypingIndicator;
	@BindView(R.id.tv_toolbar_chat_subtitle) TextView tvSubtitle;
	@BindView(R.id.tv_toolbar_chat_overriding_subtitle) TextView tvOverridingSubtitle;
	@BindView(R.id.tv_toolbar_chat_translate) TextView tvTranslate;
	@BindView(R.id.v_toolbar_chat_translate) View vTranslate;
	@BindView(R.id.v_toolbar_profile) View vProfile;

	@BindColor(R.color.colorAccent) int colorAccent;
	@BindColor(R.color.textColorSecondary) int colorTextSecondary;

	private final BaseActivity activity;
	private RxRelays rxRelays;

	/**
	 * Starting from the default proto instance means the first showAvatar call with a real avatar
	 * differs and triggers a load.
	 */
	private Files.Avatar shownAvatar = Files.Avatar.getDefaultInstance();

	private CompositeDisposable mainSubscription;

	public ChatToolbarHolder(CompositeDisposable mainSubscription, RxRelays rxRelays, BaseActivity activity) {
		this.activity = activity;

		// Uses the activity as the view source, so the toolbar layout must already be inflated
		// into the activity when this holder is created.
		ButterKnife.bind(this, activity);
		this.mainSubscription = mainSubscription;
		this.rxRelays = rxRelays;
	}

	@Override
	public void showTitle(String title) {
		tvTitle.setText(title);
	}

	@Override
	public void showTitle(StringResource title) {
		tvTitle.setText(title.asString(activity));
	}

	@Override
	public void showTranslateSettings(TranslateSettings translateSettings) {
		boolean enabled = translateSettings.isEnabled();
		// An enabled setting gets the enabled background with white text, and a disabled one gets
		// the disabled background with hint-colored text; the label is the language enum's name.
		int backgroundResId = enabled ? R.drawable.translate_enabled_bg : R.drawable.translate_disabled_bg;
		tvTranslate.setBackgroundResource(backgroundResId);
		tvTranslate.setTextColor(activity.getResources().getColor(enabled ? R.color.white : R.color.textColorHint));
		tvTranslate.setText(translateSettings.getLanguage().name());
		// The listener is replaced on every call, so the dialog always opens for the peer of the
		// latest settings shown.
		vTranslate.setOnClickListener(v -> new MainNavigator(activity.getGlobalNavigator()).openTranslationSettingsDialog(translateSettings.getPeer()));
	}

	@Override
	public void showNoConnectionSubtitle(boolean show) {
		// Pass true to hide the normal subtitle container and show the connecting text in its
		// place; pass false to restore the container and hide the connecting text.
		if (!show) {
			vSubtitleContainer.setVisibility(View.VISIBLE);
			tvOverridingSubtitle.setVisibility(View.GONE);
		} else {
			tvOverridingSubtitle.setText(R.string.common_connecting);
			tvOverridingSubtitle.setVisibility(View.VISIBLE);
			vSubtitleContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void showSubtitleChannelSubscriberCount(int subscriberCount) {
		ivTypingIndicator.setVisibility(View.GONE);
		// Passes 0 as the online count, so only the subscriber total feeds the formatted text.
		tvSubtitle.setText(FormatUtil.formatMembersOnline(activity, subscriberCount, 0));
	}

	@Override
	public void showSubtitleGroupSubscriberCount(int membersCount, int onlineCount) {
		ivTypingIndicator.setVisibility(View.GONE);
		tvSubtitle.setTextColor(colorTextSecondary);
		tvSubtitle.setText(FormatUtil.formatMembersOnline(activity, membersCount, onlineCount));
	}

	@Override
	public void showSubtitleUserPresence(User user) {
		ivTypingIndicator.setVisibility(View.GONE);
		// Accent color when isOnlineEffective, given 39000L and the current time, returns true;
		// otherwise secondary text color.
		tvSubtitle.setTextColor(user.isOnlineEffective(39000L, TimeProvider.currentTimeMillis()) ? colorAccent : colorTextSecondary);
		tvSubtitle.setText(FormatUtil.formatPresence(activity, user));
	}

	@Override
	public void showSubtitleTyping(DialogTypingState typingState) {
		// Only this method makes the typing indicator visible and starts its animation; the
		// presence and member-count methods hide it again.
		ivTypingIndicator.setVisibility(View.VISIBLE);
		ImageUtils.startDrawableAnimation(ivTypingIndicator);

		tvSubtitle.setTextColor(activity.getResources().getColor(R.color.colorAccent));
		// formatTypingText receives the joining word plus the single-typist and multiple-typist
		// phrases, so it can build the text for any number of typists.
		tvSubtitle.setText(typingState.formatTypingText(tvSubtitle.getContext(),
				getString(R.string.common_words_and),
				getString(R.string.chat_screen_typing),
				getString(R.string.chat_screen_typing_mult)));
	}

	@NonNull
	private String getString(int stringResource) {
		return activity.getResources().getString(stringResource);
	}

	@Override
	public Observable<Object> audioCallClicks() {
		return rxRelays.clicks(R.id.menu_chat_call);
	}

	@Override
	public Observable<Object> profileClicks() {
		return RxView.clicks(vProfile);
	}

	@Override
	public void showAvatarPlaceholder(long peerId, String peerName) {
		AvatarUtils.setAvatarPlaceholder(peerId, peerName, draweeChatAvatar);
	}

	@Override
	public void showAvatar(String peerName, long peerId, Files.Avatar avatar) {
		// Objects.equals tolerates null; an avatar equal to the one last shown starts no new load,
		// and a different one is remembered before its subscription is added to mainSubscription.
		if (!Objects.equals(shownAvatar, avatar)) {
			shownAvatar = avatar;
			Disposable subscription = AvatarUtils.createSetAvatarAndPlaceholderSubscription(peerId, peerName, avatar,
					draweeChatAvatar, activity.getResources().getDimensionPixelSize(R.dimen.standard_margin_x2));
			mainSubscription.add(subscription);
		}
	}

	@Override
	public void setHideCallButton(boolean hide) {
		// Only stores the flag; isHideCallButton reads it back and no view is changed here.
		this.hideCallButton = hide;
	}

	public boolean isHideCallButton() {
		return hideCallButton;
	}

	@Override
	public void setMuteDrawable(boolean isMute) {
		// The mute icon sits in the end (right) compound slot; passing all zeros clears every
		// compound drawable on the title.
		if (isMute) {
			tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_notifications_off_black, 0);
		} else {
			tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	private boolean hideCallButton;
}
