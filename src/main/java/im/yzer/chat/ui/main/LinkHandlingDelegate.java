/*
 * Routes incoming Android intents into in-app navigation: VIEW intents carrying links are parsed
 * into either a shortname lookup or an invite token, while SEND and SEND_MULTIPLE intents pass
 * shared text and stream URIs to the forward screen. Shortnames are resolved through the invite
 * API on the io scheduler. The returned user or channel is inserted into its repository, and the
 * result reaches the main thread as a tuple in which at most one side is non-null. Tokens are
 * resolved the same way, and groups are joined before their chat opens. Every subscription is
 * registered with the hosting activity through addRxMainDisposable.
 */
package im.yzer.chat.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.Groups;
import im.yzer.chat.api.proto.Invites;
import im.yzer.chat.common.GlobalNavigator;
import im.yzer.chat.common.activity.BaseActivity;
import im.yzer.chat.data.DataManager;
import im.yzer.chat.data.convert.ProtoChannelConverter;
import im.yzer.chat.data.convert.ProtoUserConverter;
import im.yzer.chat.data.model.channel.Channel;
import im.yzer.chat.data.model.dialog.DialogWrapper;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.UiSingletonAccess;
import im.yzer.chat.util.Tuple;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class LinkHandlingDelegate {

    private final BaseActivity activity;
    private final GlobalNavigator globalNavigator;
    private final DataManager dataManager;

    public LinkHandlingDelegate(BaseActivity activity) {
        this.activity = activity;
        this.globalNavigator = activity.getGlobalNavigator();
        this.dataManager = UiSingletonAccess.dataManager();
    }

    /**
     * Public entry point. Any exception thrown while reading extras or parsing the link is logged
     * here rather than propagated to the caller.
     */
    public void handleDeepLinksAndSendActions(Intent intent) {
        try {
            handleDeepLinksAndSendActionsUnsafe(intent);
        } catch (Exception exception) {
            Timber.e(exception, "Couldn't handle deep links from intent %s", intent);
        }
    }

    private void handleDeepLinksAndSendActionsUnsafe(Intent intent) {
        // A null intent is ignored, and actions other than VIEW, SEND and SEND_MULTIPLE fall
        // through without doing anything.
        if (intent == null) {
            return;
        }
        String intentAction = intent.getAction();
        MainNavigator mainNavigator = new MainNavigator(globalNavigator);
        if (Intent.ACTION_VIEW.equals(intentAction)) {
            handleDeepLink(intent);
        } else if (Intent.ACTION_SEND.equals(intentAction)) {
            String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
            Uri streamUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            // When EXTRA_STREAM is absent, the forward screen receives null rather than an empty
            // list, so only the shared text is forwarded.
            String sharedStream = streamUri != null ? streamUri.toString() : null;
            mainNavigator.openExternalForwardScreen(sharedText,
                    sharedStream != null ? Collections.singletonList(sharedStream) : null);
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intentAction)) {
            ArrayList<Uri> sharedUriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            // A missing or empty list opens nothing. ACTION_SEND, by contrast, opens the forward
            // screen even when it has neither text nor stream.
            if (sharedUriList != null && sharedUriList.size() > 0) {
                List<String> result = Stream.of(sharedUriList)
                        .map(Uri::toString)
                        .toList();
                mainNavigator.openExternalForwardScreen(null, result);
            }
        }
    }

    private void handleDeepLink(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        String scheme = intent.getScheme();
        // Custom links are tried first. handleCustomScheme returns true once it recognizes host
        // and query, even if the parameter value is missing, so such links stop here. Anything it
        // does not recognize continues only when the scheme is http or https, compared
        // case-insensitively.
        if (handleCustomScheme(data) || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return;
        }

        String path = data.getPath();
        if (path == null) {
            return;
        }

        if (path.startsWith("/t/")) {
            // Example: path "/t/abc" gives accessHash "abc". Path "/t/x" gives "x", which has
            // length 1 and is ignored, so a token needs at least two characters.
            String accessHash = path.substring("/t/".length());
            if (accessHash.length() > 1) {
                joinAndOpenDialog(accessHash);
            }
        } else {
            // Example: for "/users/alice", lastIndexOf returns 6 and the substring is "/alice"
            // (length 6), so "alice" is resolved. A path ending in '/' yields just "/" and is
            // ignored.
            int shortNameStart = path.lastIndexOf('/');
            String shortName = path.substring(shortNameStart);
            if (shortName.length() > 1) {
                // remove '/' prefix
                resolvePeerAndOpenDialog(shortName.substring(1));
            }
        }
    }

    /**
     * @return false if scheme wasn't recognized
     */
    protected boolean handleCustomScheme(Uri data) {
        // Matching is by prefix on the host and on the raw query. Host "resolve" with query
        // "shortname=bob&x=1" qualifies, but "x=1&shortname=bob" does not, and the method falls
        // back to returning false.
        String host = data.getHost();
        String query = data.getQuery();

        if (host == null || query == null) {
            return false;
        }

        if ((host.startsWith("resolve") || host.startsWith("invite")) && query.startsWith("shortname")) {
            String shortName = data.getQueryParameter("shortname");
            if (shortName != null) {
                resolvePeerAndOpenDialog(shortName.toLowerCase(Locale.ROOT));
            }
            return true;
        } else if (host.startsWith("join") && query.startsWith("token")) {
            String accessHash = data.getQueryParameter("token");
            if (accessHash != null) {
                joinAndOpenDialog(accessHash);
            }
            return true;
        }

        return false;
    }

    private void resolvePeerAndOpenDialog(String shortName) {
        activity.addRxMainDisposable(
                resolvePeer(shortName).subscribe(Tuple.consumer((user, channel) -> {
                    // A user takes precedence over a channel. A (null, null) tuple, meaning the
                    // shortname matched nothing, shows the same toast as a network or repository
                    // error.
                    if (user != null) {
                        openChat(DialogWrapper.create(user));
                    } else if (channel != null) {
                        openChannel(channel);
                    } else {
                        Toast.makeText(activity, R.string.link_handling_unknown_username, Toast.LENGTH_SHORT).show();
                    }
                }), throwable -> {
                    Toast.makeText(activity, R.string.link_handling_unknown_username, Toast.LENGTH_SHORT).show();
                    Timber.e(throwable);
                })
        );
    }

    /**
     * Performs the same lookup as resolvePeerAndOpenDialog, but opens the peer's profile screen
     * instead of its chat. The error handling is identical.
     */
    public void resolvePeerAndOpenProfile(String shortName) {
        activity.addRxMainDisposable(
                resolvePeer(shortName).subscribe(Tuple.consumer((user, channel) -> {
                    MainNavigator mainNavigator = new MainNavigator(globalNavigator);
                    if (user != null) {
                        mainNavigator.openUserProfile(user.getPeer());
                    } else if (channel != null) {
                        mainNavigator.openChannelProfile(channel.getPeer());
                    } else {
                        Toast.makeText(activity, R.string.link_handling_unknown_username, Toast.LENGTH_SHORT).show();
                    }
                }), throwable -> {
                    Toast.makeText(activity, R.string.link_handling_unknown_username, Toast.LENGTH_SHORT).show();
                    Timber.e(throwable);
                })
        );
    }

    /**
     * The API call and the repository insert run on io. Results are delivered on the main thread,
     * so the Toast and navigation calls in the subscribers run on the UI thread.
     */
    private Maybe<Tuple<User, Channel>> resolvePeer(String shortName) {
        return resolveUserOrChannel(shortName)
                .toMaybe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void openChannel(Channel channel) {
        // Channels open through openChatOnTop, while users and joined groups go through
        // openChatFromAnywhere.
        new MainNavigator(globalNavigator).openChatOnTop(DialogWrapper.create(channel));
    }

    private void openChat(DialogWrapper dialogWrapper) {
        new MainNavigator(globalNavigator).openChatFromAnywhere(dialogWrapper);
    }

    /**
     * Returns the user when it is present. Otherwise it looks the shortname up in the local
     * channel repository, yielding (null, null) when neither a user nor a channel exists.
     */
    private static Single<Tuple<User, Channel>> findChannelIfUserIsAbsent(String shortName, Optional<User> user) {
        if (user.isPresent()) {
            return Single.just(new Tuple<>(user.get(), null));
        } else {
            return UiSingletonAccess.channelRepository().findByShortname(shortName)
                    .map(channelOpt -> new Tuple<>(null, channelOpt.orElse(null)));
        }
    }

    private static Single<Tuple<User, Channel>> resolveUserOrChannel(String shortName) {
        // defer runs the supplier, including the singleton lookups and the API call, at
        // subscription time, so subscribeOn(io) in resolvePeer governs where that work starts.
        return Single.defer(
                () -> UiSingletonAccess.dataManager().apis().inviteApi()
                        .resolveShortname(shortName.toLowerCase(Locale.ROOT)) // shortnames are resolved in lower case
                        .flatMap(LinkHandlingDelegate::persistUserOrChannel)
        );
    }

    private static Single<Tuple<User, Channel>> persistUserOrChannel(Invites.ResultResolveShortname res) {
        DataManager dataManager = UiSingletonAccess.dataManager();
        // The entity is persisted before it is emitted. If the insert fails, the Single errors and
        // the subscribers show the unknown-username toast instead of opening anything.
        if (res.hasUser()) {
            User user = ProtoUserConverter.fromProtoUser(res.getUser());
            return dataManager.repositories().userRepository().insert(user)
                    .toSingleDefault(new Tuple<>(user, null));
        } else if (res.hasChannel()) {
            Channel channel = ProtoChannelConverter.fromProtoChannel(res.getChannel());
            return dataManager.repositories().channelRepository().insert(channel)
                    .toSingleDefault(new Tuple<>(null, channel));
        } else {
            // both may be null if shortname is absent
            return Single.just(new Tuple<>(null, null));
        }
    }

    private void joinAndOpenDialog(String accessHash) {
        // The token result is checked in the order group, channel, user. A token matching none of
        // these completes silently, and failures are only logged, with no toast shown.
        activity.addRxMainDisposable(
                dataManager.apis().inviteApi().resolveToken(accessHash)
                        .flatMapCompletable(token -> {
                            if (token.hasGroup()) {
                                return joinGroupAndOpenDialog(token.getGroup());
                            } else if (token.hasChannel()) {
                                return joinChannelAndOpenDialog(ProtoChannelConverter.fromProtoChannel(token.getChannel()));
                            } else if (token.hasUser()) {
                                return joinUserAndOpenDialog(ProtoUserConverter.fromProtoUser(token.getUser()));
                            }
                            return Completable.complete();
                        })
                        .subscribe(() -> Timber.d("Link handled"), Timber::e)
        );
    }

    private Completable joinGroupAndOpenDialog(Groups.Group protoGroup) {
        // The join result is moved to the main thread before openChat runs.
        // toObservable().ignoreElements() discards the group, giving a Completable that finishes
        // after the chat has been opened.
        return dataManager.modules().groupModule().joinProtoGroup(protoGroup)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(group -> openChat(DialogWrapper.create(group)))
                .toObservable()
                .ignoreElements();
    }

    private Completable joinChannelAndOpenDialog(Channel channel) {
        // channel links are not handled yet
        return Completable.complete();
    }

    private Completable joinUserAndOpenDialog(User user) {
        // user links are not handled yet
        return Completable.complete();
    }
}
