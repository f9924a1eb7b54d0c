/*
 * Shows the signed-in user's own profile and wires its rows. MyProfilePresenter, which gets the
 * application manager, feeds user data in through the show* methods. It also subscribes to the
 * click Observables exposed here and calls back the launch* methods. Most other rows open screens
 * directly through MainNavigator from listeners set in bindViewsOnViewCreated. The order matters:
 * onCreate must build mainNavigator, and bindViewsOnViewCreated must build viewHolder, before any
 * listener fires or any click stream, QR contract or show* call is made, since these all
 * dereference both fields.
 */
package im.yzer.chat.ui.profile.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jakewharton.rxbinding2.view.RxView;

import im.yzer.chat.R;
import im.yzer.chat.YzerApp;
import im.yzer.chat.api.proto.Files;
import im.yzer.chat.common.fragment.PresenterAwareFragment;
import im.yzer.chat.data.link.LinkGenerator;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.ui.StartActivity;
import im.yzer.chat.ui.main.MainNavigator;
import im.yzer.chat.ui.profile.ProfileItemHolder;
import im.yzer.chat.ui.profile.qr.ShowQrComponentBase;
import im.yzer.chat.ui.profile.qr.ShowQrComponentContract;
import im.yzer.chat.ui.util.AvatarUtils;
import im.yzer.chat.ui.util.IntentUtil;
import im.yzer.chat.ui.util.Screen;

import io.reactivex.Observable;

import org.apache.commons.lang3.StringUtils;

public class MyProfileFragment extends PresenterAwareFragment<MyProfilePresenter> implements MyProfileView {
    /**
     * Wraps globalNavigator; it is null until onCreate runs.
     */
    private MainNavigator mainNavigator;

    /**
     * Assigned in bindViewsOnViewCreated; every later method that touches a view reads its rows
     * from here.
     */
    private ViewHolder viewHolder;

    public MyProfileFragment() {
        super(R.layout.fragment_my_profile);
    }

    @Override
    protected MyProfilePresenter instantiatePresenter() {
        return new MyProfilePresenter(YzerApp.get(activity).getComponent().applicationManager());
    }

    public static MyProfileFragment create() {
        MyProfileFragment fragment = new MyProfileFragment();
        // An empty arguments bundle, so getArguments() is non-null for this fragment.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        mainNavigator = new MainNavigator(globalNavigator);
    }

    @Override
    protected void bindViewsOnViewCreated(View view, Bundle savedInstanceState) {
        super.bindViewsOnViewCreated(view, savedInstanceState);
        viewHolder = new ViewHolder(view);
        // Hide the edit button while scrolling down, show it again when scrolling up
        viewHolder.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // A positive diff means the content moved down. For example, oldScrollY 100 and
            // scrollY 140 give 40, which hides a visible button; 140 to 100 gives -40, which shows
            // it again. A zero diff changes nothing, and the isShown checks avoid repeating hide
            // or show calls.
            int diff = scrollY - oldScrollY;
            if (diff > 0 && viewHolder.fabEdit.isShown()) {
                viewHolder.fabEdit.hide();
            } else if (diff < 0 && !viewHolder.fabEdit.isShown()) {
                viewHolder.fabEdit.show();
            }
        });
        viewHolder.fabEdit.setOnClickListener(v -> mainNavigator.openEditProfile());
        viewHolder.notificationsHolder.rootPanel.setOnClickListener(v -> mainNavigator.openNotificationSettings());
        viewHolder.emailHolder.rootPanel.setOnClickListener(v -> mainNavigator.openEditEmail());
        // The email row, its divider and the privacy note are forced visible here, whatever the
        // layout's initial visibility is.
        viewHolder.emailHolder.rootPanel.setVisibility(View.VISIBLE);
        viewHolder.vEmailDivider.setVisibility(View.VISIBLE);
        viewHolder.tvPrivacyInfo.setVisibility(View.VISIBLE);
        viewHolder.aboutUserHolder.rootPanel.setOnClickListener(v -> mainNavigator.openEditAbout());
        // This first listener only forwards the row id to rxRelays. Once a username arrives,
        // showUserName replaces it with a share action.
        viewHolder.linkHolder.rootPanel.setOnClickListener(v -> rxRelays.acceptClick(R.id.v_profile_link_container));
        viewHolder.translationSettingsHolder.rootPanel.setOnClickListener(v -> mainNavigator.openTranslationSettings());
        viewHolder.chatBackgroundHolder.rootPanel.setOnClickListener(v -> mainNavigator.openChatBackground());
        viewHolder.changePhoneNumberHolder.rootPanel.setOnClickListener(v -> mainNavigator.openChangePhone());
    }

    @Override
    public Observable<Object> feedbackClicks() {
        // Each click stream wraps the row's root panel. The presenter subscribes to it in
        // onViewCreated, which is why viewHolder must already exist.
        return RxView.clicks(viewHolder.feedbackHolder.rootPanel);
    }

    @Override
    public Observable<Object> securityClicks() {
        return RxView.clicks(viewHolder.privacyAndSecurityHolder.rootPanel);
    }

    @Override
    public Observable<Object> aboutAppClicks() {
        return RxView.clicks(viewHolder.aboutAppHolder.rootPanel);
    }

    @Override
    public Observable<Object> storageAndDataClicks() {
        return RxView.clicks(viewHolder.storageAndDataHolder.rootPanel);
    }

    @Override
    public void launchSecuritySettingsScreen() {
        // The analytics event is recorded before navigating, so it is logged even if opening the
        // screen fails.
        dataManager.analyticsManager().privacySettingsOpened();
        mainNavigator.openSecuritySettingsScreen();
    }

    @Override
    public void launchFeedbackActivity() {
        // Passes the signed-in user's id and auth phone number from the auth preferences to the
        // feedback screen.
        mainNavigator.openFeedback(prefs.getAuthPrefsAccess().myId(), prefs.getAuthPrefsAccess().getAuthPhoneNumber());
    }

    @Override
    public void launchAboutActivity() {
        mainNavigator.openAboutApplication();
    }

    @Override
    public void launchStorageAndDataScreen() {
        mainNavigator.openStorageAndData();
    }

    @Override
    public ShowQrComponentContract getQrComponentContract() {
        // A new component is built on every call around the QR row's clicks. The presenter
        // installs it once with a supplier of the current user.
        return new ShowQrComponentBase(RxView.clicks(viewHolder.qrHolder.rootPanel), mainNavigator);
    }

    @Override
    public void finishAllActivitiesAndLaunchFirstScreen() {
        FragmentActivity activity = getActivity();
        // finishAffinity closes this activity and the ones below it in the task with the same
        // affinity. StartActivity is then launched from the finishing activity's context.
        activity.finishAffinity();
        startActivity(new Intent(activity, StartActivity.class));
    }

    @Override
    public void showAvatar(String name, Peer peer, Files.Avatar avatar) {
        // The subscription joins mainSubscription alongside the fragment's other subscriptions.
        // The screen width is passed as a size, and tapping the avatar opens it full screen with
        // the Uri the callback supplies.
        mainSubscription.add(AvatarUtils.createSetAvatarAndPlaceholderSubscription(peer.getId(), name, avatar,
                viewHolder.dvAvatar, Screen.getWidth(), false, uri -> mainNavigator.openFullScreenAvatar(peer, uri)));
    }

    @Override
    public void showFullName(String name) {
        viewHolder.tvFullName.setText(name);
    }

    @Override
    public void showUserName(String userName) {
        viewHolder.usernameHolder.setValueText(userName);
        // The generator is built from the auth preferences. The same instance supplies the base
        // prefix shown here and the full link shared on tap.
        LinkGenerator linkGenerator = new LinkGenerator(prefs.getAuthPrefsAccess());
        String baseUrl = linkGenerator.getBaseUrl();
        SpannableStringBuilder linkStringBuilder = new SpannableStringBuilder(baseUrl);
        // Only the base prefix, span 0 to baseUrl.length(), is colored. With
        // SPAN_EXCLUSIVE_EXCLUSIVE, the username appended next does not inherit that color.
        linkStringBuilder.setSpan(new ForegroundColorSpan(getColor(R.color.textColorPrimary)), 0,
                baseUrl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkStringBuilder.append(userName);
        viewHolder.linkHolder.setValueText(linkStringBuilder);
        // Replaces the relay listener set in bindViewsOnViewCreated, so from the first username
        // update on, tapping the link row opens a share chooser with the full link.
        viewHolder.linkHolder.rootPanel.setOnClickListener(v -> startActivity(IntentUtil.shareText(getString(R.string.profile_screen_label_link_share), linkGenerator.getLinkByShortname(userName))));
    }

    @Override
    public void showPhone(String phone) {
        viewHolder.phoneHolder.setValueText(phone);
    }

    @Override
    public void showEmail(@Nullable String email) {
        // isBlank is true for null, empty and whitespace-only text. For example, " " shows the
        // not-added label instead of an empty value.
        if (StringUtils.isBlank(email)) {
            viewHolder.emailHolder.setValueText(R.string.profile_screen_label_email_not_added);
        } else {
            viewHolder.emailHolder.setValueText(email);
        }
    }

    @Override
    public void showAboutUser(@Nullable String about) {
        // Blank text shows the about placeholder in the faded color with the inactive icon. Any
        // other text is shown in the primary color with the active icon. The setters chain because
        // each returns the holder.
        if (StringUtils.isBlank(about)) {
            viewHolder.aboutUserHolder
                    .setValueText(R.string.profile_screen_label_about_user)
                    .setValueColor(R.color.textColorPrimaryAlpha)
                    .setIconImage(R.drawable.ic_profile_info_inactive_24dp);
        } else {
            viewHolder.aboutUserHolder
                    .setValueText(about)
                    .setValueColor(R.color.textColorPrimary)
                    .setIconImage(R.drawable.ic_profile_info_24dp);
        }
    }

    @Override
    public void navigateToUserNameSetup() {
        mainNavigator.openEditUsername();
    }

    @Override
    public Observable<Object> logoutClicks() {
        // Every click disables the logout row before the presenter sees it, so further taps
        // produce no further clicks while logout runs.
        return RxView.clicks(viewHolder.logoutHolder.rootPanel).doOnNext(o -> viewHolder.logoutHolder.rootPanel.setEnabled(false));
    }

    @Override
    public Observable<Object> userNameClicks() {
        return RxView.clicks(viewHolder.usernameHolder.rootPanel);
    }

    /**
     * Collects the profile screen's views: six plain views bound by annotation and fifteen
     * ProfileItemHolder rows looked up by container id.
     */
    static class ViewHolder {
        @BindView(R.id.tv_profile_user_fullname) TextView tvFullName;
        @BindView(R.id.tv_profile_privacy_info) TextView tvPrivacyInfo;
        @BindView(R.id.drawee_profile_user_avatar) SimpleDraweeView dvAvatar;
        @BindView(R.id.fab_edit_profile) FloatingActionButton fabEdit;
        @BindView(R.id.v_profile_scroll) NestedScrollView scrollView;
        @BindView(R.id.v_profile_email_divider) View vEmailDivider;

        ProfileItemHolder usernameHolder;
        ProfileItemHolder phoneHolder;
        ProfileItemHolder emailHolder;
        ProfileItemHolder qrHolder;
        ProfileItemHolder aboutUserHolder;
        ProfileItemHolder linkHolder;
        ProfileItemHolder translationSettingsHolder;
        ProfileItemHolder notificationsHolder;
        ProfileItemHolder storageAndDataHolder;
        ProfileItemHolder privacyAndSecurityHolder;
        ProfileItemHolder chatBackgroundHolder;
        ProfileItemHolder changePhoneNumberHolder;
        ProfileItemHolder feedbackHolder;
        ProfileItemHolder aboutAppHolder;
        ProfileItemHolder logoutHolder;

        ViewHolder(View rootView) {
            // Binding must come first, to fill the annotated fields; each row holder is then
            // created from its container id under the same root view.
            ButterKnife.bind(this, rootView);

            usernameHolder = ProfileItemHolder.createProfileUsernameHolder(rootView, R.id.v_profile_username_container);
            phoneHolder = ProfileItemHolder.createProfilePhoneHolder(rootView, R.id.v_profile_phone_container);
            emailHolder = ProfileItemHolder.createProfileEmailHolder(rootView, R.id.v_profile_email_container);
            qrHolder = ProfileItemHolder.createProfileMyQRHolder(rootView, R.id.v_profile_qr_container);
            aboutUserHolder = ProfileItemHolder.createProfileAboutUserHolder(rootView, R.id.v_profile_about_user_container);
            linkHolder = ProfileItemHolder.createProfileLinkHolder(rootView, R.id.v_profile_link_container);
            translationSettingsHolder = ProfileItemHolder.createProfileTranslationSettingsHolder(rootView, R.id.v_profile_translate_container);
            notificationsHolder = ProfileItemHolder.createProfileNotificationsHolder(rootView, R.id.v_profile_notifications_container);
            storageAndDataHolder = ProfileItemHolder.createProfileStorageAndDataHolder(rootView, R.id.v_profile_storage_and_data_container);
            privacyAndSecurityHolder = ProfileItemHolder.createProfilePrivacyAndSecurityHolder(rootView, R.id.v_profile_privacy_container);
            chatBackgroundHolder = ProfileItemHolder.createChatBackgroundHolder(rootView, R.id.v_profile_chat_background_container);
            changePhoneNumberHolder = ProfileItemHolder.createChangePhoneNumberHolder(rootView, R.id.v_profile_change_phone_number_container);
            feedbackHolder = ProfileItemHolder.createProfileFeedbackHolder(rootView, R.id.v_profile_feedback_container);
            aboutAppHolder = ProfileItemHolder.createProfileAboutAppHolder(rootView, R.id.v_profile_about_app_container);
            logoutHolder = ProfileItemHolder.createProfileLogoutHolder(rootView, R.id.v_profile_logout_container);
        }
    }
}
