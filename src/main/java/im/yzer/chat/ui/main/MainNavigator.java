/*
 * Turns screen requests from the rest of the UI into activity launches, all sent through the one
 * GlobalNavigator given to the constructor. Most methods pack a Bundle, either with a fragment's
 * own factory or under string keys such as KEY_PEER that the target fragment has to read back
 * under the same name, and ask the navigator to host that fragment in a chosen activity class.
 * Screens that report back use the ForResult variants, with a caller's request code or one of the
 * two fixed codes below. A few methods build Intents directly to add circular-reveal extras, copy
 * an incoming share or view intent, or stack a parent activity under the target.
 */
package im.yzer.chat.ui.main;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.TaskStackBuilder;

import com.google.android.gms.maps.model.LatLng;

import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.common.GlobalNavigator;
import im.yzer.chat.common.activity.NoDrawerActivity;
import im.yzer.chat.common.activity.NoToolbarActivity;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.data.model.message.MessageRef;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.peer.GroupPeer;
import im.yzer.chat.data.model.peer.Peer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.qr.ScanQrActivity;
import im.yzer.chat.ui.UiSingletonAccess;
import im.yzer.chat.ui.about.AboutAppFragment;
import im.yzer.chat.ui.auth.AuthActivity;
import im.yzer.chat.ui.auth.DeleteAccountActivity;
import im.yzer.chat.ui.auth.DeleteAccountDoneActivity;
import im.yzer.chat.ui.browser.BrowserFragment;
import im.yzer.chat.ui.channel.create.CreateChannelActivity;
import im.yzer.chat.ui.channel.create.CreateChannelFragment;
import im.yzer.chat.ui.channel.edit.EditChannelActivity;
import im.yzer.chat.ui.channel.edit.EditChannelFragment;
import im.yzer.chat.ui.channel.profile.ChannelProfileActivity;
import im.yzer.chat.ui.channel.profile.ChannelProfileFragment;
import im.yzer.chat.ui.chat.ChatActivity;
import im.yzer.chat.ui.chat.ChatFragment;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.location.PickLocationFragment;
import im.yzer.chat.ui.chat.location.ViewLocationFragment;
import im.yzer.chat.ui.chat.translation.TranslationSettingsDialogFragment;
import im.yzer.chat.ui.contact.add.AddContactFragment;
import im.yzer.chat.ui.contact.banned.BlockedUsersFragment;
import im.yzer.chat.ui.contact.invite.InviteContactFragment;
import im.yzer.chat.ui.contact.list.ContactAction;
import im.yzer.chat.ui.contact.list.SelectContactFragment;
import im.yzer.chat.ui.delete.done.DeleteAccountDoneFragment;
import im.yzer.chat.ui.delete.entercode.DeleteAccountCodeFragment;
import im.yzer.chat.ui.delete.enterphone.DeleteAccountPhoneFragment;
import im.yzer.chat.ui.feedback.FeedbackUrlBuilder;
import im.yzer.chat.ui.forward.ForwardFragment;
import im.yzer.chat.ui.group.edit.EditGroupActivity;
import im.yzer.chat.ui.group.edit.EditGroupFragment;
import im.yzer.chat.ui.group.invite.CreateGroupContactFragment;
import im.yzer.chat.ui.group.invite.GroupInviteContactFragment;
import im.yzer.chat.ui.group.members.SelectGroupMemberFragment;
import im.yzer.chat.ui.group.profile.view.GroupProfileActivity;
import im.yzer.chat.ui.group.profile.view.GroupProfileFragment;
import im.yzer.chat.ui.language.SelectLanguageFragment;
import im.yzer.chat.ui.media.MediaFragment;
import im.yzer.chat.ui.onboarding.icp.IcpOnboardingFragment;
import im.yzer.chat.ui.profile.my.MyProfileFragment;
import im.yzer.chat.ui.profile.my.data.StorageAndDataFragment;
import im.yzer.chat.ui.profile.my.data.calls.CallTrafficSavingFragment;
import im.yzer.chat.ui.profile.my.edit.EditProfileFragment;
import im.yzer.chat.ui.profile.my.edit.about.EditAboutFragment;
import im.yzer.chat.ui.profile.my.edit.email.EditEmailFragment;
import im.yzer.chat.ui.profile.my.edit.phone.ChangePhoneConfirmFragment;
import im.yzer.chat.ui.profile.my.edit.phone.ChangePhoneDoneFragment;
import im.yzer.chat.ui.profile.my.edit.phone.ChangePhoneFragment;
import im.yzer.chat.ui.profile.my.edit.phone.ChangePhoneGetCodeFragment;
import im.yzer.chat.ui.profile.my.notifications.NotificationSettingsFragment;
import im.yzer.chat.ui.profile.my.notifications.exceptions.NotificationExceptionsFragment;
import im.yzer.chat.ui.profile.my.privacy.SecuritySettingsFragment;
import im.yzer.chat.ui.profile.my.privacy.calls.CallsPrivacyFragment;
import im.yzer.chat.ui.profile.my.privacy.whitelist.PrivacyWhitelistFragment;
import im.yzer.chat.ui.profile.my.security.ActiveSessionsFragment;
import im.yzer.chat.ui.profile.my.security.export.ExportDataFragment;
import im.yzer.chat.ui.profile.my.security.passcode.EnterPasscodeFragment;
import im.yzer.chat.ui.profile.my.security.passcode.PasscodeOnboardingFragment;
import im.yzer.chat.ui.profile.my.security.passcode.PasscodeSettingsFragment;
import im.yzer.chat.ui.profile.my.translate.TranslateSettingsFragment;
import im.yzer.chat.ui.profile.my.ui.ChatBackgroundFragment;
import im.yzer.chat.ui.profile.qr.ShowQrFragment;
import im.yzer.chat.ui.profile.user.UserProfileFragment;
import im.yzer.chat.ui.profile.user.edit.EditContactNameFragment;
import im.yzer.chat.ui.profile.user.username.UsernameFragment;
import im.yzer.chat.ui.share_contact.ShareContactFragment;
import im.yzer.chat.ui.util.IntentUtil;
import im.yzer.chat.ui.util.Screen;
import im.yzer.chat.ui.util.UiRxPermissionsUtil;
import im.yzer.chat.util.Tuple;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Keeps no state of its own beyond the navigator, so each call stands alone and calls may come in
 * any order.
 */
public class MainNavigator {

  /**
   * Request code for the group and channel profile screens, so the caller's result handling can
   * tell them apart from REQUEST_CODE_FORWARD.
   */
  private static final int REQUEST_CODE_PROFILE = 100;
  /**
   * Used only by openInternalForwardScreen; request codes that callers pass to the other ForResult
   * methods should not reuse 100 or 200.
   */
  private static final int REQUEST_CODE_FORWARD = 200;

  private final GlobalNavigator globalNavigator;

  public MainNavigator(GlobalNavigator globalNavigator) {
    this.globalNavigator = globalNavigator;
  }

  /**
   * NEW_TASK with CLEAR_TOP clears the activities above an existing MainActivity instead of
   * stacking a second one. A null intent, or one whose action is not SEND, SEND_MULTIPLE or VIEW,
   * gives a bare main-screen launch; for those three actions the action, data, type and extras are
   * copied over so MainActivity can handle the shared or viewed content.
   */
  public void openMainScreen(@Nullable Intent intent) {
    final Intent result = new Intent(globalNavigator.getActivity(), MainActivity.class);
    result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

    if (intent != null) {
      final String action = intent.getAction();
      if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action) || Intent.ACTION_VIEW.equals(action)) {
        result.setAction(action);
        // setDataAndType sets both at once, because setData and setType called separately each
        // clear the other.
        result.setDataAndType(intent.getData(), intent.getType());
        // getExtras returns null when the source intent carries no extras, hence the check.
        final Bundle extras = intent.getExtras();
        if (extras != null) {
          result.putExtras(extras);
        }
      }
    }

    globalNavigator.startActivity(result);
  }

  /**
   * Opens the chat over the current screen with no built back stack, unlike openChatFromAnywhere
   * below.
   */
  public void openChatOnTop(DialogWrapper dialog) {
    globalNavigator.openFragmentActivity(ChatActivity.class, ChatFragment.class,
        ChatFragment.createArguments(dialog));
  }

  /**
   * TaskStackBuilder first adds the parent activities declared for ChatActivity in the manifest,
   * then the chat intent on top, so Back from the chat lands on that parent instead of leaving the
   * app. The parents have to be added before the target, since startActivities launches the
   * intents in the order they were added.
   */
  public void openChatFromAnywhere(DialogWrapper dialog) {
    final Intent targetIntent = GlobalNavigator.createActivityIntent(globalNavigator.getActivity(),
            ChatActivity.class, ChatFragment.class, ChatFragment.createArguments(dialog));
    TaskStackBuilder stackBuilder = TaskStackBuilder.create(globalNavigator.getActivity());
    stackBuilder.addParentStack(ChatActivity.class);
    stackBuilder.addNextIntent(targetIntent);
    stackBuilder.startActivities();
  }

  public void openCreateChannel() {
    globalNavigator.openFragmentActivity(CreateChannelActivity.class, CreateChannelFragment.class,
        new Bundle());
  }

  public void openCreateGroup() {
    globalNavigator.openFragmentActivity(NoDrawerActivity.class, CreateGroupContactFragment.class,
        new Bundle());
  }

  public void openSelectContact(ContactAction action) {
    final Bundle args = new Bundle();
    // The enum travels serialized and SelectContactFragment has to read it under this exact key.
    args.putSerializable("KEY_CONTACT_ACTION", action);

    globalNavigator.openFragmentActivity(NoDrawerActivity.class, SelectContactFragment.class,
        args);
  }

  /**
   * A tap on the signed-in user's own peer is routed to openMyProfileSettings, so the other-user
   * profile screen is never shown for oneself; any other user goes to UserProfileFragment with the
   * peer under KEY_USER_PEER.
   */
  public void openUserProfile(final UserPeer user) {
    if (UiSingletonAccess.userModule().getMyId() == user.getId()) {
      openMyProfileSettings();
    } else {
      final Bundle args = new Bundle();
      args.putSerializable("KEY_USER_PEER", user);
      globalNavigator.openFragmentActivity(NoDrawerActivity.class, UserProfileFragment.class,
          args);
    }
  }

  /**
   * The pager intent is built by IntentUtil from the tapped message's reference and peer, plus the
   * search query and the ids of the media to page through.
   */
  public void openMediaPager(ChatItem.MessageItem messageItem, String query, int[] mediaIds) {
    Intent intent = IntentUtil.getMediaPagerIntent(globalNavigator.getActivity(),
        query,
        messageItem.message.getReference(),
        messageItem.message.getPeer(),
        mediaIds
    );
    globalNavigator.startActivity(intent);
  }

  /**
   * Group and channel profiles open in their own activity classes, started for result with
   * REQUEST_CODE_PROFILE and with reveal extras added by circularReveal.
   */
  public void openGroupProfile(GroupPeer groupPeer) {
    final Bundle args = GroupProfileFragment.args(groupPeer);
    Intent intent = GlobalNavigator.createActivityIntent(globalNavigator.getActivity(),
            GroupProfileActivity.class, GroupProfileFragment.class, args);
    globalNavigator.startActivityForResult(circularReveal(intent), REQUEST_CODE_PROFILE);
  }

  public void openChannelProfile(ChannelPeer channelPeer) {
    final Bundle args = ChannelProfileFragment.args(channelPeer);
    Intent intent = GlobalNavigator.createActivityIntent(globalNavigator.getActivity(),
            ChannelProfileActivity.class, ChannelProfileFragment.class, args);
    globalNavigator.startActivityForResult(circularReveal(intent), REQUEST_CODE_PROFILE);
  }

  /**
   * Adds the reveal centre to the given intent and returns that same instance. X is half the
   * screen width, so on a screen 1080 pixels wide the reveal starts at x 540, while Y is fixed at
   * 100; the opened activity has to read both extras under these names.
   */
  private Intent circularReveal(Intent intent) {
    intent.putExtra("EXTRA_CIRCULAR_REVEAL_X", Screen.getWidth() / 2);
    intent.putExtra("EXTRA_CIRCULAR_REVEAL_Y", 100);
    return intent;
  }

  /**
   * Edit screens get the same reveal extras but are started without a result.
   */
  public void openEditGroup(final GroupPeer groupPeer) {
    final Bundle args = new Bundle();
    args.putSerializable("KEY_GROUP_PEER", groupPeer);
    Intent intent = GlobalNavigator.createActivityIntent(globalNavigator.getActivity(),
            EditGroupActivity.class, EditGroupFragment.class, args);
    globalNavigator.startActivity(circularReveal(intent));
  }

  public void openEditChannel(final ChannelPeer channelPeer) {
    final Bundle args = new Bundle();
    args.putSerializable("KEY_CHANNEL_PEER", channelPeer);
    Intent intent = GlobalNavigator.createActivityIntent(globalNavigator.getActivity(),
        EditChannelActivity.class, EditChannelFragment.class, args);
    globalNavigator.startActivity(circularReveal(intent));
  }

  /**
   * Opens the invite picker with an empty argument Bundle; the overload below also passes a list
   * of existing users.
   */
  public void openContactsPicker(int requestCode) {
    final Bundle args = new Bundle();
    globalNavigator.openFragmentActivityForResult(InviteContactFragment.class, args, requestCode);
  }

  public void openContactsForShare(int requestCode, Peer peer) {
    final Bundle args = new Bundle();
    args.putSerializable("KEY_PEER", peer);
    globalNavigator.openFragmentActivityForResult(ShareContactFragment.class, args, requestCode);
  }

  public void openContactsPicker(List<UserPeer> existingUsers, int requestCode) {
    final Bundle args = new Bundle();
    // Copied into an ArrayList because putSerializable needs a Serializable and the List interface
    // is not one; the copy also means later changes to the caller's list are not seen. A null list
    // throws from the ArrayList constructor.
    args.putSerializable("KEY_USER_PEER_LIST", new ArrayList<>(existingUsers));
    globalNavigator.openFragmentActivityForResult(InviteContactFragment.class, args, requestCode);
  }

  public void openGroupInviteScreen(GroupPeer groupPeer, int requestCode) {
    final Bundle args = new Bundle();
    args.putSerializable("KEY_GROUP_PEER", groupPeer);
    globalNavigator.openFragmentActivityForResult(GroupInviteContactFragment.class, args,
        requestCode);
  }

  /**
   * The current language goes in through the fragment's own factory, and the pick returns to the
   * caller under requestCode.
   */
  public void openLanguagePicker(int requestCode, Langs.Language language) {
    final Bundle args = SelectLanguageFragment.createArgs(language);
    globalNavigator.openFragmentActivityForResult(SelectLanguageFragment.class, args, requestCode);
  }

  public void openMyProfileSettings() {
    final Bundle args = new Bundle();
    globalNavigator.openFragmentActivity(NoDrawerActivity.class, MyProfileFragment.class, args);
  }

  public void openViewQrCode(String str) {
    final Bundle args = ShowQrFragment.Companion.newArguments(str);
    globalNavigator.openFragmentActivity(NoDrawerActivity.class, ShowQrFragment.class, args);
  }

  public void openMyUsernameSettings(int requestCode) {
    final Bundle args = new Bundle();
    globalNavigator.openFragmentActivityForResult(UsernameFragment.class, args, requestCode);
  }

  public void openAddContact() {
    final Bundle args = new Bundle();
    globalNavigator.openFragmentActivity(NoDrawerActivity.class, AddContactFragment.class, args);
  }

  /**
   * Forwards outside text and URI strings, and like openChatFromAnywhere puts ChatActivity's
   * declared parent stack underneath so Back stays inside the app.
   */
  public void openExternalForwardScreen(String text, List<String> uris) {
    final Intent intent = GlobalNavigator.createActivityIntent(globalNavigator.getActivity(),
        NoDrawerActivity.class, ForwardFragment.class,
        ForwardFragment.createExternalForwardArguments(text, uris));
    TaskStackBuilder stackBuilder = TaskStackBuilder.create(globalNavigator.getActivity());
    stackBuilder.addParentStack(ChatActivity.class);
    stackBuilder.addNextIntent(intent);
    stackBuilder.startActivities();
  }

  /**
   * Passes the origin peer and the list of peer and message-reference pairs; the outcome returns
   * under REQUEST_CODE_FORWARD.
   */
  public void openInternalForwardScreen(Peer originPeer, List<Tuple<Peer, MessageRef>> messages) {
    final Bundle args = ForwardFragment
        .createInternalForwardArguments(originPeer, messages);
    globalNavigator.openFragmentActivityForResult(ForwardFragment.class, args, REQUEST_CODE_FORWARD);
  }

  public void openLocationPicker(int requestCode) {
    globalNavigator
        .openFragmentActivityForResult(PickLocationFragment.class, new Bundle(), requestCode);
  }

  public void openLocationViewer(double lat, double lon, String text, String uri) {
    final Bundle args = new Bundle();
    // The viewer gets the coordinates as a Parcelable LatLng under KEY_LAT_LNG.
    args.putParcelable("KEY_LAT_LNG", new LatLng(lat, lon));
    globalNavigator.openFragmentActivity(NoDrawerActivity.class, ViewLocationFragment.class, args);
  }

  /**
   * Builds the form URL from firebaseId, which may be null, and the account id, logs it at debug
   * level, and opens it in the in-app BrowserFragment by passing the Uri as a string.
   */
  public void openFeedback(@Nullable Long firebaseId, long yzerId) {
    Uri result = FeedbackUrlBuilder.INSTANCE.buildGenericForm(firebaseId, yzerId);
    Timber.d("Feedback uri=%s", result);
    Bundle args = BrowserFragment.Companion.createArgs(result.toString());
    globalNavigator.openFragmentActivity(NoDrawerActivity.class, BrowserFragment.class, args);
  }

  /**
   * Same flow as openFeedback, only the URL comes from buildGdrpExportForm.
   */
  public void openGdrpExportForm(@Nullable Long firebaseId, long yzerId) {
    Uri result = FeedbackUrlBuilder.INSTANCE.buildGdrpExportForm(firebaseId, yzerId);
    Timber.d("Feedback uri=%s", result);
    Bundle args = BrowserFragment.Companion.createArgs(result.toString());
    globalNavigator
        .openFragmentActivity(NoDrawerActivity.class, BrowserFragment.class, args);
  }

  public void openAboutApplication() {
    final Bundle args = new Bundle();
    globalNavigator.openFragmentActivity(NoDrawerActivity.class, AboutAppFragment.class, args);
  }

  public void openMedia(final Peer key) {
    final Bundle args = new Bundle();
    // The media screen is scoped to one conversation, given as the peer serialized under KEY_PEER.
    args.putSerializable("KEY_PEER", key);
    globalNavigator.openFragmentActivity(NoDrawerActivity.class, MediaFragment.class, args);
  }

  public void openSecuritySettingsScreen() {
    globalNavigator.openFragmentActivity(NoDrawerActivity.class, SecuritySettingsFragment.class,
            new Bundle());
  }

  public void openCallsPrivacyScreen() {
    globalNavigator.openFragmentActivity(NoDrawerActivity.class, CallsPrivacyFragment.class,
            new Bundle());
  }

  public void openCallsWhitelistScreen() {
    globalNavigator.openFragmentActivity(NoDrawerActivity.class, PrivacyWhitelistFragment.class,
            new Bundle());
  }

  public void openActiveSessionsScreen() {
    globalNavigator.openFragmentActivity(NoDrawerActivity.class, ActiveSessionsFragment.class,
            new Bundle());
  }

  /**
   * Passcode screens are hosted in NoToolbarActivity, while the passcode settings list uses
   * NoDrawerActivity.
   */
  public void openPasscodeOnboarding() {
    globalNavigator.openFragmentActivity(NoToolbarActivity.class, PasscodeOnboardingFragment.class,
            new Bundle());
  }

  public void openPasscodeSettings() {
    globalNavigator.openFragmentActivity(NoDrawerActivity.class, PasscodeSettingsFragment.class,
            new Bundle());
  }

  /**
   * This and the next two methods open the same EnterPasscodeFragment and differ only in the mode
   * arguments from its Companion, so they have to stay in step with what the fragment reads.
   */
  public void openEnterPasscodeScreen() {
    globalNavigator.openFragmentActivity(NoToolbarActivity.class, EnterPasscodeFragment.class,
            EnterPasscodeFragment.Companion.setupModeArgs());
  }

  public void openTurnOffPasscodeScreen() {
    globalNavigator.openFragmentActivity(NoToolbarActivity.class, EnterPasscodeFragment.class,
            EnterPasscodeFragment.Companion.turnOffModeArgs());
  }

  public void openChangePasscodeScreen() {
    globalNavigator.openFragmentActivity(NoToolbarActivity.class, EnterPasscodeFragment.class,
            EnterPasscodeFragment.Companion.changeModeArgs());
  }

  /**
   * The deletion flow runs across hosts: phone entry in DeleteAccountActivity, the code step in
   * AuthActivity with the phone passed on, then openDeleteAccountDone.
   */
  public void openDeleteAccountPhoneScreen() {
    globalNavigator.openFragmentActivity(DeleteAccountActivity.class,
            DeleteAccountPhoneFragment.class,
            new Bundle());
  }

  public void openExportDataScreen() {
    globalNavigator.openFragmentActivity(NoToolbarActivity.class, ExportDataFragment.class,
            new Bundle());
  }

  public void openDeleteAccountCodeScreen(String phone) {
    globalNavigator.openFragmentActivity(AuthActivity.class, DeleteAccountCodeFragment.class,
            DeleteAccountCodeFragment.Companion.createArgs(phone));
  }

  public void openDeleteAccountDone() {
    // finishAffinity runs first so the current activity and those below it in the task with the
    // same affinity are finished, leaving the done screen with nothing to go back to; the current
    // activity can still start it because finishing takes effect asynchronously.
    globalNavigator.getActivity().finishAffinity();
    globalNavigator.openFragmentActivity(DeleteAccountDoneActivity.class,
            DeleteAccountDoneFragment.class, new Bundle());
  }

  /**
   * Starts the avatar viewer straight on the current activity rather than through
   * globalNavigator.startActivity.
   */
  public void openFullScreenAvatar(Peer peer, Uri uri) {
    globalNavigator.getActivity().startActivity(
            IntentUtil.getAvatarFullScreenIntent(globalNavigator.getActivity(), peer, uri));
  }

  public void openSelectGroupMemberScreen(GroupPeer peer, int requestCode) {
    globalNavigator.openFragmentActivityForResult(SelectGroupMemberFragment.class,
            SelectGroupMemberFragment.createArgs(peer), requestCode);
  }

  public void openScanQr(int requestCode) {
    // The scanner starts only if ensureHasAllPermissions reports the camera permission as held;
    // otherwise this returns without launching, so no result arrives for requestCode from this
    // call.
    if (UiRxPermissionsUtil
        .ensureHasAllPermissions(globalNavigator.getActivity(), Manifest.permission.CAMERA)) {
      globalNavigator.startActivityForResult(new Intent(
          globalNavigator.getActivity(), ScanQrActivity.class), requestCode);
    }
  }

  public void openEditProfile() {
    globalNavigator.openFragmentActivity(NoDrawerActivity.class, EditProfileFragment.class,
            new Bundle());
  }

  public void openEditUsername() {
    globalNavigator.openFragmentActivity(NoDrawerActivity.class, UsernameFragment.class,
            new Bundle());
  }

  public void openEditEmail() {
    globalNavigator.openFragmentActivity(NoDrawerActivity.class, EditEmailFragment.class,
            new Bundle());
  }

  public void openNotificationSettings() {
    globalNavigator.openFragmentActivity(NoDrawerActivity.class,
            NotificationSettingsFragment.class, new Bundle());
  }

  public void openEditAbout() {
    globalNavigator.openFragmentActivity(NoDrawerActivity.class, EditAboutFragment.class,
            new Bundle());
  }

  public void openTranslationSettings() {
    globalNavigator.openFragmentActivity(NoDrawerActivity.class,
            TranslateSettingsFragment.class, new Bundle());
  }

  public void openBlockedUsers() {
    globalNavigator.openFragmentActivity(NoDrawerActivity.class, BlockedUsersFragment.class,
            new Bundle());
  }

  public void openNotificationExceptions(Peers.PeerType peerType) {
    globalNavigator.openFragmentActivity(NoDrawerActivity.class,
            NotificationExceptionsFragment.class,
        NotificationExceptionsFragment.createArgs(peerType));
  }

  public void openChatBackground() {
    globalNavigator.openFragmentActivity(NoDrawerActivity.class,
            ChatBackgroundFragment.class, new Bundle());
  }

  public void openBrowser(String url) {
    globalNavigator.openFragmentActivity(NoDrawerActivity.class,
            BrowserFragment.class, BrowserFragment.Companion.createArgs(url));
  }

  /**
   * Phone change runs across hosts: the first screen in DeleteAccountActivity, the code request in
   * AuthActivity, then the confirm and done screens through openNonTopLevelFragment.
   */
  public void openChangePhone() {
    globalNavigator.openFragmentActivity(DeleteAccountActivity.class,
            ChangePhoneFragment.class, new Bundle());
  }

  public void openChangePhoneGetCode() {
    globalNavigator.openFragmentActivity(AuthActivity.class,
            ChangePhoneGetCodeFragment.class, new Bundle());
  }

  /**
   * The code hash and phone reach the confirm screen through its Companion factory.
   */
  public void openChangePhoneConfirmCode(long codeHash, String phone) {
    globalNavigator.openNonTopLevelFragment(ChangePhoneConfirmFragment.class,
            ChangePhoneConfirmFragment.Companion.createArgs(codeHash, phone));
  }

  public void openChangePhoneDone() {
    globalNavigator.openNonTopLevelFragment(ChangePhoneDoneFragment.class, new Bundle());
  }

  public void openStorageAndData() {
    globalNavigator.openFragmentActivity(NoDrawerActivity.class,
            StorageAndDataFragment.class, new Bundle());
  }

  public void openCallsTrafficSaving() {
    globalNavigator.openFragmentActivity(NoDrawerActivity.class,
            CallTrafficSavingFragment.class, new Bundle());
  }

  /**
   * The per-chat translation settings fragment is hosted in NoToolbarActivity, with the peer under
   * KEY_PEER.
   */
  public void openTranslationSettingsDialog(Peer peer) {
    Bundle args = new Bundle();
    args.putSerializable("KEY_PEER", peer);
    globalNavigator.openFragmentActivity(NoToolbarActivity.class,
            TranslationSettingsDialogFragment.class, args);
  }

  public void openIcpOnboardingFragment() {
    globalNavigator.openFragmentActivity(NoToolbarActivity.class,
        IcpOnboardingFragment.class, new Bundle());
  }

  public void openEditContactName(UserPeer peer) {
    final Bundle args = new Bundle();
    // Same KEY_USER_PEER key as openUserProfile uses, here for the contact whose name is edited.
    args.putSerializable("KEY_USER_PEER", peer);
    globalNavigator.openFragmentActivity(NoDrawerActivity.class, EditContactNameFragment.class,
        args);
  }
}
