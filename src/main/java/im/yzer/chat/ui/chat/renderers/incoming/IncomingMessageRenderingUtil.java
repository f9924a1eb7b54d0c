/*
 * Applies the parts every incoming message row shares. renderIncomingCommon sets the selection
 * state, then the avatar and sender label, then the forward header, then the reply preview. For
 * group chats the sender step subscribes to the sender's user record and refreshes the label and
 * avatar on each emission. Those subscriptions are kept in the holder's disposables.
 */
package im.yzer.chat.ui.chat.renderers.incoming;

import android.view.View;

import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.data.model.message.Message;
import im.yzer.chat.data.model.message.MessageType;
import im.yzer.chat.data.model.user.UserRepository;
import im.yzer.chat.ui.UiSingletonAccess;
import im.yzer.chat.ui.chat.ChatItem;
import im.yzer.chat.ui.chat.EventRelays;
import im.yzer.chat.ui.chat.renderers.CommonMessageRenderingUtil;
import im.yzer.chat.ui.util.AvatarUtils;

public class IncomingMessageRenderingUtil {

    public static void renderIncomingCommon(ChatItem.MessageItem item,
                                            BaseIncomingMessageHolder holder,
                                            EventRelays eventRelays, boolean isSenderVisible) {
        CommonMessageRenderingUtil.renderSelection(item, holder);

        //Avatar and sender name
        IncomingMessageRenderingUtil.renderGroupMessageBase(item, holder, eventRelays, isSenderVisible);

        //Forward
        CommonMessageRenderingUtil.renderForwardedBase(holder.forward, item.message, eventRelays, false);

        CommonMessageRenderingUtil.renderReply(item, holder, true);
    }

    public static void renderGroupMessageBase(ChatItem.MessageItem item,
                                              BaseIncomingMessageHolder holder,
                                              EventRelays eventRelays, boolean isSenderVisible) {
        Message message = item.message;

        // Only GROUP peers show the avatar and label. Any other peer type hides both and removes
        // the avatar click listener, so a recycled group row keeps no old listener.
        boolean isGroupMessage = message.getPeer().getType() == Peers.PeerType.GROUP;

        if (isGroupMessage) {
            holder.draweeAvatar.setVisibility(View.VISIBLE);
            holder.draweeAvatar.setOnClickListener(view -> {
                eventRelays.senderClickRelay.accept(message.getSender());
            });

            // In groups, forwarded messages show the sender label even when the caller passes
            // false. Media rows pass false, so a forwarded photo still shows it while a plain
            // photo hides it.
            holder.tvGroupMessageSender.setVisibility(isSenderVisible || message.getType() == MessageType.FORWARDED ?
                    View.VISIBLE : View.GONE);

            UserRepository userRepository = UiSingletonAccess.userRepository();

            // Each user emission sets the label text and starts an avatar subscription sized by
            // chatAvatarSize. Both the user subscription and each avatar subscription go into
            // holder.disposables.
            holder.disposables.add(userRepository.monitorUserOnMainThread(item.message.getSender())
                    .subscribe(user -> {
                        user.getAnyName().setFor(holder.tvGroupMessageSender);

                        holder.disposables.add(AvatarUtils
                                .createSetUserAvatarAndPlaceholderSubscription(user, holder.draweeAvatar, holder.chatAvatarSize));
                    }));
        } else {
            holder.tvGroupMessageSender.setVisibility(View.GONE);
            holder.draweeAvatar.setVisibility(View.GONE);
            holder.draweeAvatar.setOnClickListener(null);
        }
    }
}
