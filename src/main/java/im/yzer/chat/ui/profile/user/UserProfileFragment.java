/*
 * Shows another user's profile screen and turns its taps and toggles into observables that
 * UserProfilePresenter consumes, while the presenter drives the screen back through the
 * UserProfileView setters. The user peer travels in the fragment arguments set by create, and is
 * read again whenever the presenter, the avatar tap or the clear-chat dialog needs it. ViewHolder
 * bundles the bound views and the ProfileItemHolder rows. It and notificationsComponent exist only
 * after bindViewsOnViewCreated, so the view methods that use them must run after that. Input
 * reaches the presenter three ways: rxRelays keyed by a view id or a string code, the two
 * PublishRelay fields, and the click streams of the row holders.
 */
package im.yzer.chat.ui.profile.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.annimon.stream.Stream;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.common.fragment.PresenterAwareFragment;
import im.yzer.chat.data.model.call.Call;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.data.model.notification.NotificationSettings;
import im.yzer.chat.data.model.notification.PeerTypeNotificationSettings;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.call.CallActivity;
import im.yzer.chat.ui.main.MainNavigator;
import im.yzer.chat.ui.profile.ProfileItemHolder;
import im.yzer.chat.ui.profile.notifications.ProfileNotificationsComponent;
import im.yzer.chat.ui.profile.qr.ShowQrComponentBase;
import im.yzer.chat.ui.profile.qr.ShowQrComponentContract;
import im.yzer.chat.ui.util.AvatarUtils;
import im.yzer.chat.ui.util.FormatUtil;
import im.yzer.chat.ui.util.Screen;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class UserProfileFragment extends PresenterAwareFragment<UserProfilePresenter>
        implements UserProfileView {
    /**
     * Key for the reset-to-defaults click. It is a string rather than a view id because no view
     * fires it, only the dialog callback in setNotificationSettings.
     * notificationsToDefaultObservable listens on the same key.
     */
    private static final String NOTIFICATIONS_TO_DEFAULT_CODE = "NOTIFICATIONS_TO_DEFAULT_CODE";
    /**
     * Passed to the language picker and matched again in onActivityResult; results for any other
     * request code go to the superclass.
     */
    private static final int REQUEST_CODE_SELECT_LANGUAGE = 100;

    private ViewHolder viewHolder;
    private MainNavigator mainNavigator;
    private ProfileNotificationsComponent notificationsComponent;

    /**
     * Carries languages chosen in the picker from onActivityResult to translateLanguageObservable.
     * A PublishRelay emits only to observers already subscribed when accept is called.
     */
    private PublishRelay<Langs.Language> selectLanguageRelay = PublishRelay.create();
    /**
     * Carries the mute period, in seconds, chosen in the notifications dialog, out through
     * muteForPeriodObservable.
     */
    private PublishRelay<Integer> muteForPeriodRelay = PublishRelay.create();

    public UserProfileFragment() {
        super(R.layout.fragment_user_profile);
    }

    @Override
    protected UserProfilePresenter instantiatePresenter() {
        return new UserProfilePresenter(getUserPeer());
    }

    /**
     * Requires the arguments built by create. The peer is read from the bundle on every call, not
     * cached.
     */
    private UserPeer getUserPeer() {
        return (UserPeer) getArguments().getSerializable("KEY_USER_PEER");
    }

    /**
     * Use this factory rather than the bare constructor, since the presenter and several click
     * handlers read the peer from these arguments under the same key.
     */
    public static UserProfileFragment create(UserPeer user) {
        UserProfileFragment fragment = new UserProfileFragment();
        Bundle args = new Bundle();
        args.putSerializable("KEY_USER_PEER", user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // globalNavigator comes from the base class. mainNavigator is built here, before any view
        // exists, so navigation works from the first view callback.
        mainNavigator = new MainNavigator(globalNavigator);
    }

    @Override
    protected void bindViewsOnViewCreated(View view, Bundle savedInstanceState) {
        super.bindViewsOnViewCreated(view, savedInstanceState);
        setupToolbarScroll();
        // The holder must exist first: it binds every view the listeners below are attached to.
        viewHolder = new ViewHolder(view);
        // Switch changes are published under the switch's id, which translateEnabledObservable
        // reads. setTranslateSettings reinstalls this same listener after changing the switch
        // itself.
        viewHolder.enableTranslateHolder.swEnabled.setOnCheckedChangeListener((buttonView, isChecked) ->
                rxRelays.acceptChecked(R.id.sw_translation_settings_autotranslate, isChecked));
        viewHolder.addContactHolder.rootPanel.setOnClickListener(v ->
                rxRelays.acceptClick(R.id.v_add_contact));
        viewHolder.removeContactHolder.rootPanel.setOnClickListener(v ->
                rxRelays.acceptClick(R.id.v_remove_contact));
        // Editing the contact name navigates directly, without going through the presenter.
        viewHolder.editContactNameHolder.rootPanel.setOnClickListener(v ->
                new MainNavigator(globalNavigator).openEditContactName(getUserPeer()));
        // Created only here, so setNotificationSettings must not be called before the view is
        // bound.
        notificationsComponent = new ProfileNotificationsComponent(activity, this);
    }

    private void setupToolbarScroll() {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            AppBarLayout.LayoutParams params =
                    (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            // SCROLL lets the toolbar scroll away with the content, and ENTER_ALWAYS brings it
            // back on any downward scroll without reaching the top. The cast above assumes the
            // toolbar sits in an AppBarLayout.
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            toolbar.setLayoutParams(params);
        }
    }

    @Override
    public void setNotificationSettings(@NotNull NotificationSettings notificationSettings,
                                        @NotNull PeerTypeNotificationSettings peerTypeSettings) {
        String notificationSettingsText =
                notificationsComponent.getNotificationSettingsText(notificationSettings,
                        peerTypeSettings);
        viewHolder.notificationsHolder.setValueText(notificationSettingsText);
        // The listener is replaced on every call, so the dialog always opens with the latest
        // peerTypeSettings. The three callbacks return Unit.INSTANCE because the component takes
        // Kotlin function types. They feed notificationsToDefaultObservable,
        // notificationsEnabledObservable (keyed by this row's id) and muteForPeriodObservable, in
        // that order.
        viewHolder.notificationsHolder.rootPanel.setOnClickListener(v ->
                notificationsComponent.showSetupNotificationsDialog(peerTypeSettings,
                        () -> {
                            rxRelays.acceptClick(NOTIFICATIONS_TO_DEFAULT_CODE);
                            return Unit.INSTANCE;
                        },
                        enabled -> {
                            rxRelays.acceptChecked(R.id.v_enable_notifications, enabled);
                            return Unit.INSTANCE;
                        },
                        muteForPeriodSeconds -> {
                            muteForPeriodRelay.accept(muteForPeriodSeconds);
                            return Unit.INSTANCE;
                        }));
    }

    @NonNull
    @Override
    public Observable<Object> notificationsToDefaultObservable() {
        return rxRelays.clicks(NOTIFICATIONS_TO_DEFAULT_CODE);
    }

    @Override
    public void showLastSeen(User u) {
        viewHolder.tvLastSeen.setText(new FormatUtil(activity).formatPresence(u));
    }

    @NonNull
    @Override
    public Observable<Boolean> notificationsEnabledObservable() {
        return rxRelays.checkedChanged(R.id.v_enable_notifications);
    }

    @NotNull
    @Override
    public Observable<Integer> muteForPeriodObservable() {
        return muteForPeriodRelay;
    }

    @Override
    public Observable<Object> copyNicknameObservable() {
        // Clicking the username row is what the presenter treats as a request to copy the
        // nickname.
        return viewHolder.usernameHolder.itemClicks();
    }

    @Override
    public ShowQrComponentContract getQrComponentContract() {
        // Each call builds a new ShowQrComponentBase over the QR row's click stream.
        return new ShowQrComponentBase(viewHolder.qrHolder.itemClicks(), mainNavigator);
    }

    @Override
    public void setShowContactUserActions(boolean showContactAction) {
        // Example: false (not a contact) shows Add and hides Remove, Edit name and the edit
        // divider; true reverses all four.
        if (showContactAction) {
            viewHolder.addContactHolder.rootPanel.setVisibility(View.GONE);
            viewHolder.removeContactHolder.rootPanel.setVisibility(View.VISIBLE);
            viewHolder.editContactNameHolder.rootPanel.setVisibility(View.VISIBLE);
            viewHolder.vEditContactNameDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.addContactHolder.rootPanel.setVisibility(View.VISIBLE);
            viewHolder.removeContactHolder.rootPanel.setVisibility(View.GONE);
            viewHolder.editContactNameHolder.rootPanel.setVisibility(View.GONE);
            viewHolder.vEditContactNameDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void setShowBanUserActions(boolean showUnbanAction) {
        // The ban section is made visible on every call, whichever way showUnbanAction points; the
        // flag only picks which of the two rows shows.
        viewHolder.vBanItems.setVisibility(View.VISIBLE);
        if (showUnbanAction) {
            viewHolder.banHolder.rootPanel.setVisibility(View.GONE);
            viewHolder.unbanHolder.rootPanel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.banHolder.rootPanel.setVisibility(View.VISIBLE);
            viewHolder.unbanHolder.rootPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void setShowCallWhitelistActions(boolean showAction, boolean showRemoveAction) {
        // Example: (true, false) shows the section with Add visible and Remove gone. (false,
        // anything) hides the whole section and leaves both rows as they were.
        viewHolder.vCallsWhitelist.setVisibility(showAction ? View.VISIBLE : View.GONE);
        if (showAction) {
            viewHolder.addToCallsWhitelistHolder.rootPanel.setVisibility(
                    showRemoveAction ? View.GONE : View.VISIBLE);
            viewHolder.removeFromCallsWhitelistHolder.rootPanel.setVisibility(
                    showRemoveAction ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public Observable<Object> addToContactObservable() {
        return viewHolder.addContactHolder.itemClicks();
    }

    @Override
    public Observable<Object> removeFromContactsObservable() {
        return viewHolder.removeContactHolder.itemClicks();
    }

    @Override
    public Observable<Object> banObservable() {
        return viewHolder.banHolder.itemClicks();
    }

    @Override
    public Observable<Object> unbanObservable() {
        return viewHolder.unbanHolder.itemClicks();
    }

    @Override
    public Observable<Object> addToCallsWhitelist() {
        return viewHolder.addToCallsWhitelistHolder.itemClicks();
    }

    @Override
    public Observable<Object> removeFromCallsWhitelist() {
        return viewHolder.removeFromCallsWhitelistHolder.itemClicks();
    }

    @Override
    public void showFullName(String fullName) {
        // The toolbar title is set even for a blank name. Only the header text view hides when the
        // name is null, empty or whitespace.
        setTitle(fullName);
        viewHolder.tvFullName.setText(fullName);
        viewHolder.tvFullName.setVisibility(
                StringUtils.isBlank(fullName) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showNickname(String nickname) {
        viewHolder.usernameHolder.setValueText(nickname);
    }

    @Override
    public void showPhone(String phone) {
        viewHolder.phoneHolder.setValueText(phone);
        viewHolder.phoneHolder.rootPanel.setVisibility(View.VISIBLE);
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call, so
        // no call permission is needed. The phone string is appended to "tel:" unchanged.
        viewHolder.phoneHolder.rootPanel.setOnClickListener(view ->
                startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + phone))));
        viewHolder.vPhoneDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePhone() {
        viewHolder.phoneHolder.rootPanel.setVisibility(View.GONE);
        viewHolder.vPhoneDivider.setVisibility(View.GONE);
    }

    @Override
    public void showAbout(String aboutText) {
        viewHolder.aboutUserHolder.rootPanel.setVisibility(View.VISIBLE);
        // The setters chain because each returns the holder. Colour and icon are applied again on
        // every call.
        viewHolder.aboutUserHolder.setValueText(aboutText)
                .setValueColor(R.color.textColorPrimary)
                .setIconImage(R.drawable.ic_profile_info_24dp);
        viewHolder.vAboutDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAbout() {
        viewHolder.aboutUserHolder.rootPanel.setVisibility(View.GONE);
        viewHolder.vAboutDivider.setVisibility(View.GONE);
    }

    @Override
    public void setTranslateSettings(boolean enabled, Langs.Language language) {
        Switch autoSwitch = viewHolder.enableTranslateHolder.swEnabled;
        // Detaching the listener first keeps this programmatic setChecked from being emitted back
        // to the presenter as a user toggle. The listener restored afterwards matches the one from
        // bindViewsOnViewCreated.
        autoSwitch.setOnCheckedChangeListener(null);
        autoSwitch.setChecked(enabled);
        autoSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                rxRelays.acceptChecked(R.id.sw_translation_settings_autotranslate, isChecked));
        viewHolder.languageHolder.setValueText(FormatUtil.getLanguageTitle(language));
    }

    @Override
    public void showAvatar(String name, long id, Files.Avatar avatar) {
        // The subscription joins mainSubscription, so it is disposed together with the fragment's
        // other subscriptions. Tapping the avatar opens it full screen for this peer with the uri
        // the loader supplies.
        mainSubscription.add(
                AvatarUtils.createSetAvatarAndPlaceholderSubscription(id, name, avatar,
                        viewHolder.dvAvatar, Screen.getWidth(), false,
                        uri -> mainNavigator.openFullScreenAvatar(getUserPeer().asPeer(), uri)));
    }

    @Override
    public void setDeletedMode(boolean isDeleted) {
        // true hides all nine views in deleteModeViews; false makes all nine visible again,
        // whatever other setters had set on them.
        Stream.of(viewHolder.deleteModeViews)
                .forEach(v -> v.setVisibility(isDeleted ? View.GONE : View.VISIBLE));
    }

    @OnClick(R.id.v_translate_lang_container)
    public void onSelectLanguageClick(View view) {
        // The presenter answers through showLanguagePicker, and the choice comes back through
        // onActivityResult.
        presenter.onSelectLanguage();
    }

    @OnClick(R.id.v_clear_history_container)
    public void onClearHistoryClick(View view) {
        showClearChatDialog();
    }

    public void showClearChatDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setMessage(getString(R.string.clear_chat_dialog_message));
        // The positive button clears this peer's messages through the presenter; the negative one
        // only dismisses.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.clear_chat_dialog_clear),
                (dialog, which) -> presenter.onClearMessage(getUserPeer().asPeer()));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.clear_chat_dialog_cancel),
                (dialog, which) -> dialog.dismiss());
        // The colour is set in the show listener because AlertDialog creates its buttons only when
        // shown, and getButton returns null before that.
        alertDialog.setOnShowListener(dialog -> {
            Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            int redColor = ContextCompat.getColor(getActivity(), R.color.textColorRedError);
            positiveButton.setTextColor(redColor);
        });
        alertDialog.show();
    }

    @Override
    public void showLanguagePicker(Langs.Language currentLanguage) {
        mainNavigator.openLanguagePicker(REQUEST_CODE_SELECT_LANGUAGE, currentLanguage);
    }

    @Override
    public void openCall(Call.Ref callRef) {
        CallActivity.openCallWithBackStack(getActivity(), callRef);
    }

    @Override
    public Observable<Langs.Language> translateLanguageObservable() {
        return selectLanguageRelay;
    }

    @Override
    public Observable<Boolean> translateEnabledObservable() {
        return rxRelays.checkedChanged(R.id.sw_translation_settings_autotranslate);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for the language request is handled here. Cancellations and other request
        // codes pass to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_LANGUAGE:
                    // If the KEY_LANGUAGE_ID extra is missing, the number of RU is used, so the
                    // relay then emits RU.
                    Langs.Language selectedLanguage = Langs.Language.forNumber(
                            data.getIntExtra("KEY_LANGUAGE_ID", Langs.Language.RU.getNumber()));
                    selectLanguageRelay.accept(selectedLanguage);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick(R.id.iv_user_profile_call)
    public void onCallClick(View view) {
        presenter.onCallClick();
    }

    @OnClick(R.id.iv_user_profile_video)
    public void onVideoClick(View view) {
        presenter.onVideoClick();
    }

    @OnClick(R.id.iv_user_profile_chat)
    public void onChatClick(View view) {
        presenter.onChatClick();
    }

    /**
     * ButterKnife lets this handler omit the View parameter the others take.
     */
    @OnClick(R.id.v_shared_media_container)
    public void onMediaClick() {
        presenter.onMediaClick();
    }

    @Override
    public void showMediaCount(long countValue) {
        // The count is shown as its decimal string, for example 42 becomes "42".
        viewHolder.sharedMediaHolder.setValueText(String.valueOf(countValue));
    }

    @Override
    public void navigateToMedia(UserPeer userPeer) {
        mainNavigator.openMedia(userPeer.asPeer());
    }

    @Override
    public void navigateToChat(User user) {
        // The chat is opened from a DialogWrapper built from the user, not from the stored peer.
        mainNavigator.openChatFromAnywhere(DialogWrapper.create(user));
    }

    /**
     * Groups the bound views and the ProfileItemHolder rows of one inflated layout. The fragment
     * creates a new one each time the view is bound.
     */
    static class ViewHolder {
        @BindView(R.id.iv_user_profile_chat)
        ImageView ivChat;
        @BindView(R.id.iv_user_profile_call)
        ImageView ivCall;
        @BindView(R.id.iv_user_profile_video)
        ImageView ivVideoCall;
        @BindView(R.id.drawee_profile_user_avatar)
        SimpleDraweeView dvAvatar;
        @BindView(R.id.tv_profile_user_fullname)
        TextView tvFullName;
        @BindView(R.id.tv_profile_user_last_seen)
        TextView tvLastSeen;
        /**
         * Not bound by annotation. It is built in the constructor from nine bound views, and
         * setDeletedMode toggles all of them together.
         */
        List<View> deleteModeViews;
        @BindView(R.id.v_user_profile_phone_divider)
        View vPhoneDivider;
        @BindView(R.id.v_user_profile_about_divider)
        View vAboutDivider;
        @BindView(R.id.v_edit_contact_name_divider)
        View vEditContactNameDivider;
        @BindView(R.id.v_ban_items)
        View vBanItems;
        @BindView(R.id.v_calls_whitelist)
        View vCallsWhitelist;
        @BindView(R.id.v_user_profile_personal)
        View vPersonal;
        @BindView(R.id.v_user_profile_translation)
        View vTranslation;
        @BindView(R.id.v_user_profile_notifications)
        View vNotifications;
        @BindView(R.id.v_user_profile_common)
        View vCommon;
        @BindView(R.id.v_user_profile_actions)
        View vActions;

        /**
         * Each row is built by a ProfileItemHolder factory from the container and the row's
         * container id. The fragment uses a row's rootPanel for visibility and clicks, and
         * setValueText for its value.
         */
        ProfileItemHolder usernameHolder;
        ProfileItemHolder phoneHolder;
        ProfileItemHolder qrHolder;
        ProfileItemHolder aboutUserHolder;
        ProfileItemHolder enableTranslateHolder;
        ProfileItemHolder languageHolder;
        ProfileItemHolder notificationsHolder;
        ProfileItemHolder sharedMediaHolder;
        ProfileItemHolder clearHistoryHolder;
        ProfileItemHolder addContactHolder;
        ProfileItemHolder removeContactHolder;
        ProfileItemHolder editContactNameHolder;
        ProfileItemHolder banHolder;
        ProfileItemHolder unbanHolder;
        ProfileItemHolder addToCallsWhitelistHolder;
        ProfileItemHolder removeFromCallsWhitelistHolder;

        ViewHolder(View container) {
            // Must run first: the list and the rows below read fields that stay null until binding
            // has filled them.
            ButterKnife.bind(this, container);
            // Arrays.asList gives a fixed-size list over these nine views; setDeletedMode only
            // iterates it.
            deleteModeViews = Arrays.asList(tvLastSeen, ivChat, ivCall, ivVideoCall, vPersonal, vTranslation,
                    vNotifications, vCommon, vActions);

            usernameHolder = ProfileItemHolder.createProfileUsernameHolder(container,
                    R.id.v_user_profile_username_container);
            phoneHolder = ProfileItemHolder.createProfilePhoneHolder(container,
                    R.id.v_user_profile_phone_container);
            qrHolder = ProfileItemHolder.createProfileQRHolder(container, R.id.v_profile_qr_container);
            aboutUserHolder = ProfileItemHolder.createProfileAboutUserHolder(container,
                    R.id.v_profile_about_user_container);
            enableTranslateHolder = ProfileItemHolder.createTranslateAutomaticallyHolder(container,
                    R.id.v_enable_translate_container);
            languageHolder = ProfileItemHolder.createLanguageHolder(container,
                    R.id.v_translate_lang_container);
            notificationsHolder = ProfileItemHolder.createEnableNotificationsHolder(container,
                    R.id.v_enable_notifications);
            sharedMediaHolder = ProfileItemHolder.createSharedMediaHolder(container,
                    R.id.v_shared_media_container);
            clearHistoryHolder = ProfileItemHolder.createClearHistoryHolder(container,
                    R.id.v_clear_history_container);
            addContactHolder = ProfileItemHolder.createAddContactHolder(container, R.id.v_add_to_contacts_container);
            removeContactHolder = ProfileItemHolder.createRemoveContactHolder(container,
                    R.id.v_remove_from_contacts_container);
            editContactNameHolder = ProfileItemHolder.createEditContactNameHolder(container,
                    R.id.v_edit_contact_name_container);
            banHolder = ProfileItemHolder.createBanHolder(container, R.id.v_ban_user_container);
            unbanHolder = ProfileItemHolder.createUnbanHolder(container, R.id.v_unban_user_container);
            addToCallsWhitelistHolder = ProfileItemHolder.createAddToCallsWhitelistHolder(container,
                    R.id.v_add_to_calls_whitelist);
            removeFromCallsWhitelistHolder = ProfileItemHolder.createRemoveFromCallsWhitelistHolder(container,
                    R.id.v_remove_from_calls_whitelist);
        }
    }
}
