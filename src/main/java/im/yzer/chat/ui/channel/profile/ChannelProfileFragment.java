/*
 * Shows a channel's profile as a vertical RecyclerView and acts as the view for
 * ChannelProfilePresenter. User actions leave through relays: rxRelays carries clicks and switch
 * changes keyed by view id or string code, and PublishRelays carry picker results and choices from
 * the admin menu. The presenter reads all of these through the *Observable methods. Data comes
 * back through setAccessRights, setAdmins, setChannelProfileModel and the ToolbarView. Pickers are
 * opened through MainNavigator with request codes, and onActivityResult turns their results into
 * relay emissions. Both the adapter and toolbarHolder are created in bindViewsOnViewCreated, so
 * the setters that use them work only after that call.
 */
package im.yzer.chat.ui.channel.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Stream;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxrelay2.PublishRelay;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.Files;
import im.yzer.chat.api.proto.Langs.Language;
import im.yzer.chat.common.fragment.PresenterAwareFragment;
import im.yzer.chat.data.model.channel.subscriber.ChannelSubscriberExt;
import im.yzer.chat.data.model.peer.ChannelPeer;
import im.yzer.chat.data.model.peer.UserPeer;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.main.MainNavigator;
import im.yzer.chat.ui.profile.qr.ShowQrComponentBase;
import im.yzer.chat.ui.profile.qr.ShowQrComponentContract;
import im.yzer.chat.ui.util.AvatarUtils;
import im.yzer.chat.ui.util.FormatUtil;
import im.yzer.chat.util.rx.RxRelays;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ChannelProfileFragment extends PresenterAwareFragment<ChannelProfilePresenter> implements ChannelProfileView {

    /**
     * Paints the positive button of the leave and delete dialogs;
     * ChannelProfileFragment_ViewBinding fills it in.
     */
    @BindColor(R.color.textColorRedError)
    int actionButtonColor;

    @BindView(R.id.rv_channel_profile)
    RecyclerView rvChannelProfile;

    /**
     * String keys for events that have no view id, such as dialog confirmations; rxRelays.clicks
     * takes either a string key or a view id.
     */
    public static final String ADD_ADMIN_CLICK_CODE = "add_admin";
    public static final String ADD_MEMBERS_CLICK_CODE = "add_members";
    public static final String DELETE_CHANNEL_CLICK_CODE = "delete_channel";
    public static final String LEAVE_CHANNEL_CLICK_CODE = "leave_channel";
    public static final String NOTIFICATIONS_TO_DEFAULT_CLICK_CODE = "default_notifications";
    /**
     * Request codes passed to the pickers; onActivityResult matches them to choose which relay
     * gets the result.
     */
    private static final int REQUEST_CODE_ADD_ADMIN = 100;
    private static final int REQUEST_CODE_ADD_MEMBERS = 200;
    private static final int REQUEST_CODE_SELECT_LANGUAGE = 300;

    /**
     * The adapter receives this same instance, so clicks in its rows reach the subscriptions below
     * and the presenter's streams.
     */
    RxRelays rxRelays = new RxRelays();

    /**
     * A PublishRelay passes a value only to subscribers present when accept is called.
     */
    private PublishRelay<List<UserPeer>> addAdminsRelay = PublishRelay.create();
    private PublishRelay<List<UserPeer>> addMembersRelay = PublishRelay.create();
    private PublishRelay<Language> selectLanguageRelay = PublishRelay.create();
    /**
     * Handed to the adapter at construction, so its rows emit mute periods that
     * muteForPeriodObservable exposes.
     */
    private PublishRelay<Integer> muteForPeriodRelay = PublishRelay.create();
    private PublishRelay<UserPeer> revokeAdminRelay = PublishRelay.create();
    private PublishRelay<UserPeer> transferOwnershipRelay = PublishRelay.create();

    private ChannelProfileAdapter adapter;
    private MainNavigator mainNavigator;

    /**
     * Cached by setAccessRights; owner decides whether a long tap on an admin opens the actions
     * menu.
     */
    private boolean admin;
    private boolean owner;

    private ToolbarHolder toolbarHolder;

    public ChannelProfileFragment() {
        super(R.layout.fragment_channel_profile);
    }

    /**
     * getChannelPeer reads the peer back under this key, so the fragment must be created with
     * these arguments.
     */
    public static Bundle args(final ChannelPeer channelPeer) {
        final Bundle args = new Bundle();
        args.putSerializable("KEY_CHANNEL_PEER", channelPeer);
        return args;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // Created in onCreate, so it already exists when the click subscriptions in
        // bindViewsOnViewCreated use it.
        mainNavigator = new MainNavigator(globalNavigator);
    }

    @Override
    protected ChannelProfilePresenter instantiatePresenter() {
        // The ViewModelProvider is scoped to this fragment.
        return new ChannelProfilePresenter(getChannelPeer(), ViewModelProviders.of(this));
    }

    @Override
    protected void bindViewsOnViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.bindViewsOnViewCreated(view, savedInstanceState);

        rvChannelProfile.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // The adapter shares rxRelays and muteForPeriodRelay, so row events feed the streams this
        // fragment exposes.
        adapter = new ChannelProfileAdapter(getActivity(), this, rxRelays, muteForPeriodRelay);
        rvChannelProfile.setAdapter(adapter);

        // Each click maps to navigation; the picker screens start with request codes that
        // onActivityResult later matches.
        mainSubscription.addAll(
                rxRelays.clicks(ADD_ADMIN_CLICK_CODE).subscribe(o ->
                        mainNavigator.openContactsPicker(REQUEST_CODE_ADD_ADMIN)),

                rxRelays.clicks(ADD_MEMBERS_CLICK_CODE).subscribe(o ->
                        mainNavigator.openContactsPicker(REQUEST_CODE_ADD_MEMBERS)),

                rxRelays.clicks(R.id.v_channel_profile_media_files).subscribe(o ->
                        mainNavigator.openMedia(getChannelPeer().asPeer())),

                adapter.adminClickRelay().subscribe(channelSubscriberExt ->
                        mainNavigator.openUserProfile(channelSubscriberExt.user.getPeer())),

                adapter.adminLongTapRelay().subscribe(channelSubscriberExt -> {
                    // Compares peer ids, so the menu opens only for the owner tapping someone
                    // else; for example, an owner long-tapping their own row gets nothing.
                    final boolean otherUserClick = prefs.getAuthPrefsAccess().getCurrentUserPeer().get().getId() !=
                            channelSubscriberExt.user.getPeer().getId();
                    if (owner && otherUserClick) {
                        showChannelSubscriberActions(channelSubscriberExt);
                    }
                }),

                rxRelays.clicks(R.id.v_channel_profile_select_language).subscribe(c -> {
                    presenter.onSelectLanguage();
                })
        );

        // Built last; its constructor binds against the activity's views, not this fragment's
        // view.
        toolbarHolder = new ToolbarHolder();
    }

    @Override
    public void showNotJoinedUsers(final List<User> users) {
        // Each user adds a newline, a tab, a bullet and a name; users A and B give "\n\t• A\n\t•
        // B", and an empty list gives an empty builder.
        final StringBuilder usersString = Stream.of(users).reduce(
                new StringBuilder(""),
                (stringBuilder, user) -> {
                    stringBuilder.append("\n\t\u2022 ");
                    stringBuilder.append(user.getAnyName().asString(getContext()));
                    return stringBuilder;
                }
        );
        // The StringBuilder is a format argument, so its toString() text fills the placeholder.
        showGenericErrorDialog(getString(R.string.common_not_invited),
                getString(R.string.channel_profile_not_joined, usersString));
    }

    @Override
    public void showLanguagePicker(final Language language) {
        mainNavigator.openLanguagePicker(REQUEST_CODE_SELECT_LANGUAGE, language);
    }

    @Override
    public ShowQrComponentContract getQrComponentContract() {
        // Each call builds a new component wired to clicks on the share-QR view.
        return new ShowQrComponentBase(rxRelays.clicks(R.id.v_share_channel_qr), mainNavigator);
    }

    private ChannelPeer getChannelPeer() {
        // Returns null if the arguments hold no value under this key.
        return (ChannelPeer) getArguments().getSerializable("KEY_CHANNEL_PEER");
    }

    private void showChannelSubscriberActions(final ChannelSubscriberExt channelSubscriberExt) {

        // Item 0 revokes admin rights at once, and item 1 transfers ownership after a second
        // confirmation; any other index does nothing.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setItems(R.array.channel_subscriber_actions_owner_admin, (di, which) -> {
                    switch (which) {
                        case 0:
                            revokeAdminRelay.accept(channelSubscriberExt.user.getPeer());
                            break;
                        case 1:
                            // transferOwnershipRelay emits only if the confirmation's positive
                            // button is pressed.
                            showTransferOwnershipDialog(getActivity(),
                                    channelSubscriberExt.user.getAnyName().asString(getContext()),
                                    () -> transferOwnershipRelay.accept(channelSubscriberExt.user.getPeer())
                            );
                            break;
                    }
                })
                .create();

        dialog.show();
    }

    @Override
    public void showLeaveChannelDialog() {
        // The positive button emits LEAVE_CHANNEL_CLICK_CODE, which confirmLeaveObservable reads;
        // dismissing the dialog emits nothing.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.channel_profile_leave_dialog_message)
                .setPositiveButton(R.string.channel_profile_leave_dialog_yes, (dialog1, which) ->
                        rxRelays.acceptClick(LEAVE_CHANNEL_CLICK_CODE))
                .setNegativeButton(R.string.channel_profile_leave_dialog_no, (dialog12, which) ->
                        dialog12.dismiss())
                .create();

        // The color is set in the show listener because AlertDialog creates its buttons only when
        // shown, and getButton returns null before that.
        dialog.setOnShowListener(dialogInterface ->
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(actionButtonColor));

        dialog.show();
    }

    @Override
    public void showDeleteChannelDialog() {
        // Same pattern as the leave dialog, with DELETE_CHANNEL_CLICK_CODE read by
        // confirmDeleteChannelObservable.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.channel_profile_delete_dialog_message)
                .setPositiveButton(R.string.channel_profile_delete_dialog_yes, (dialog1, which) ->
                        rxRelays.acceptClick(DELETE_CHANNEL_CLICK_CODE))
                .setNegativeButton(R.string.channel_profile_delete_dialog_no, (dialog12, which) ->
                        dialog12.dismiss())
                .create();
        dialog.setOnShowListener(dialogInterface ->
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(actionButtonColor));
        dialog.show();
    }

    @Override
    public void openEditChannelScreen() {
        mainNavigator.openEditChannel(getChannelPeer());
    }

    @Override
    public void setAccessRights(final boolean admin, final boolean owner) {
        // Cached here for the long-tap check and passed on to the adapter; adapter is null until
        // bindViewsOnViewCreated runs.
        this.admin = admin;
        this.owner = owner;
        adapter.setAccessRights(admin, owner);
    }

    @Override
    public void setAdmins(final List<ChannelSubscriberExt> admins) {
        adapter.setAdmins(admins);
    }

    @Override
    public io.reactivex.Observable<List<UserPeer>> addAdminsObservable() {
        // Each stream returns its relay directly, so the presenter receives exactly what accept is
        // called with.
        return addAdminsRelay;
    }

    @Override
    public io.reactivex.Observable<List<UserPeer>> addMembersObservable() {
        return addMembersRelay;
    }

    @Override
    public io.reactivex.Observable<UserPeer> revokeAdminObservable() {
        return revokeAdminRelay;
    }

    @Override
    public io.reactivex.Observable<UserPeer> transferOwnershipObservable() {
        return transferOwnershipRelay;
    }

    /**
     * Leave and delete each have two streams: clicks on the row's view id, and this code, which
     * only the dialog's positive button emits.
     */
    @Override
    public io.reactivex.Observable<Object> confirmLeaveObservable() {
        return rxRelays.clicks(LEAVE_CHANNEL_CLICK_CODE);
    }

    @Override
    public io.reactivex.Observable<Object> editChannelObservable() {
        return rxRelays.clicks(R.id.v_edit_channel);
    }

    @Override
    public io.reactivex.Observable<Object> clickLeaveObservable() {
        return rxRelays.clicks(R.id.v_leave_channel);
    }

    @Override
    public io.reactivex.Observable<Object> confirmDeleteChannelObservable() {
        return rxRelays.clicks(DELETE_CHANNEL_CLICK_CODE);
    }

    @Override
    public io.reactivex.Observable<Object> clickDeleteChannelObservable() {
        return rxRelays.clicks(R.id.v_delete_channel);
    }

    @Override
    public io.reactivex.Observable<Object> shareChannelObservable() {
        return rxRelays.clicks(R.id.v_share_channel);
    }

    @Override
    public void showMainScreen() {
        // Ends the screen with a result Intent carrying KEY_CHAT_REMOVED set to true.
        globalNavigator.setResultAndFinish(new Intent().putExtra("KEY_CHAT_REMOVED", true));
    }

    @Override
    public void setChannelProfileModel(final ChannelProfileViewModel channelProfileViewModel) {
        adapter.setChannelProfileModel(channelProfileViewModel);
    }

    @Override
    public io.reactivex.Observable<Language> translateLanguageObservable() {
        return selectLanguageRelay;
    }

    @Override
    public io.reactivex.Observable<Boolean> translateEnabledObservable() {
        // Checked-change streams are keyed by switch ids through the shared rxRelays.
        return rxRelays.checkedChanged(R.id.sw_channel_enable_translation);
    }

    @NonNull
    @Override
    public io.reactivex.Observable<Boolean> notificationsEnabledObservable() {
        return rxRelays.checkedChanged(R.id.v_enable_notifications);
    }

    @NotNull
    @Override
    public io.reactivex.Observable<Integer> muteForPeriodObservable() {
        return muteForPeriodRelay;
    }

    @NotNull
    @Override
    public io.reactivex.Observable<Object> notificationsToDefaultObservable() {
        return rxRelays.clicks(NOTIFICATIONS_TO_DEFAULT_CLICK_CODE);
    }

    @Override
    public ChannelProfileView.ToolbarView getToolbarView() {
        return toolbarHolder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with one of the three request codes is handled here; any other result or
        // code goes to super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_ADMIN:
                    // The contacts picker returns its selection as a serializable list under
                    // KEY_USER_PEER_LIST.
                    final List<UserPeer> userPeers = (List<UserPeer>) data.getSerializableExtra("KEY_USER_PEER_LIST");
                    addAdminsRelay.accept(userPeers);
                    break;

                case REQUEST_CODE_ADD_MEMBERS:
                    final List<UserPeer> membersPeers = (List<UserPeer>) data.getSerializableExtra("KEY_USER_PEER_LIST");
                    addMembersRelay.accept(membersPeers);
                    break;

                case REQUEST_CODE_SELECT_LANGUAGE:
                    // If the extra is absent, the number of Language.RU is used.
                    final int languageId = data.getIntExtra("KEY_LANGUAGE_ID", Language.RU.getNumber());
                    selectLanguageRelay.accept(Language.forNumber(languageId));
                    break;

                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showTransferOwnershipDialog(final Context context,
                                             final String memberName, final Runnable ownershipChanger) {
        // The selected member's name fills the placeholder in the message.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.channel_profile_transfer_ownership_dialog_message, memberName))
                .setPositiveButton(R.string.channel_profile_transfer_ownership_dialog_yes, (dialog1, which) ->
                        ownershipChanger.run())
                .setNegativeButton(R.string.channel_profile_transfer_ownership_dialog_no, (dialog12, which) ->
                        dialog12.dismiss())
                .create();
        // This dialog resolves the red color resource itself, the same one actionButtonColor
        // holds.
        dialog.setOnShowListener(dialogInterface ->
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                        context.getResources().getColor(R.color.textColorRedError)));
        dialog.show();
    }

    /**
     * An inner class that uses the fragment's activity, mainSubscription, mainNavigator and
     * channel peer.
     */
    class ToolbarHolder implements ChannelProfileView.ToolbarView {

        @BindColor(R.color.colorAccent)
        int colorAccent;

        @BindColor(R.color.textColorSecondary)
        int colorTextSecondary;

        @BindDimen(R.dimen.standard_margin_x2)
        int avatarSizePx;

        @BindView(R.id.tv_toolbar_profile_title)
        TextView tvTitle;
        @BindView(R.id.tv_toolbar_profile_subtitle)
        TextView tvSubtitle;
        @BindView(R.id.drawee_toolbar_profile_avatar)
        SimpleDraweeView draweeAvatar;

        public ToolbarHolder() {
            // ButterKnife.bind with an Activity looks the views up in that activity's window, so
            // getActivity() must be non-null here.
            ButterKnife.bind(this, getActivity());
        }

        @Override
        public void showTitle(final String title) {
            tvTitle.setText(title);
        }

        @Override
        public void showSubtitleChannelSubscriberCount(final int membersCount,
                                                       final int onlineMembersCount) {
            // Both counts go to FormatUtil, which builds the subtitle text.
            tvSubtitle.setText(FormatUtil.formatMembersOnline(activity,
                    membersCount, onlineMembersCount));
        }

        @Override
        public void showAvatar(final String name, final long id, final Files.Avatar avatar) {
            // The avatar subscription joins mainSubscription, and a tap on the avatar opens it
            // full screen for this channel's peer.
            mainSubscription.add(AvatarUtils.createSetAvatarAndPlaceholderSubscription(id, name,
                    avatar, draweeAvatar, avatarSizePx,
                    uri -> mainNavigator.openFullScreenAvatar(getChannelPeer().asPeer(), uri)));
        }
    }
}
