// Stand-in for the app's chat server: dialogs, messages (send, edit, delete, forward, read, history, clear, channel stats) and typing.
package stub.server;

import im.yzer.chat.api.proto.*;
import java.util.*;
import static stub.server.Conn.OK;
import static stub.server.Conn.on;
import static stub.server.Store.*;

final class Chats {
    static void register() {
        on(0x0600, Dialogs.CommandCreateDialog.parser(), (c, r) -> {
            String k = pair(c.uid(), user(r.getUser().getUserId()).id());
            c.me().dialogs.putIfAbsent(k, new Dlg());
            log(c.uid(), Dialogs.UpdateDialogCreated.newBuilder().setDialog(dialog(c.uid(), k)).build());
            return OK;
        });
        on(0x0603, Dialogs.CommandDeleteDialog.parser(), (c, r) -> {
            String k = key(c.uid(), r.getDialog());
            for (Msg m : conv(k).msgs) m.hidden.add(c.uid());
            c.me().dialogs.remove(k);
            log(c.uid(), Dialogs.UpdateDialogDeleted.newBuilder().setDialog(r.getDialog()).build());
            return OK;
        });
        on(0x0602, Dialogs.CommandMuteDialog.parser(), (c, r) -> {
            String k = key(c.uid(), r.getDialog());
            Dlg d = c.me().dialogs.computeIfAbsent(k, x -> new Dlg());
            d.mute = r.getMute();
            d.muteUntil = r.getMute() && r.getPeriod() > 0 ? now() + r.getPeriod() * 1000L : 0;
            log(c.uid(), Dialogs.UpdateDialogsChanged.newBuilder().addDialogs(dialog(c.uid(), k)).build());
            return OK;
        });
        on(0x09E0, MessagesTyping.RequestStartTyping.parser(), (c, r) -> {
            String k = key(c.uid(), r.getDialog());
            for (long v : members(k)) if (v != c.uid() && k.charAt(0) != 'c')
                event(v, MessagesTyping.EventStartTyping.newBuilder().setUser(up(c.uid())).setDialog(peer(k, v)).setTimestamp(r.getTimestamp()).build());
            return OK;
        });
        on(0x09E1, MessagesTyping.RequestStopTyping.parser(), (c, r) -> {
            String k = key(c.uid(), r.getDialog());
            for (long v : members(k)) if (v != c.uid() && k.charAt(0) != 'c')
                event(v, MessagesTyping.EventStopTyping.newBuilder().setUser(up(c.uid())).setDialog(peer(k, v)).setTimestamp(r.getTimestamp()).build());
            return OK;
        });

        on(0x0904, Messages.CommandSendMessage.parser(), (c, r) -> send(c, r.getDialog(), r.getMessage()));
        on(0x0911, Messages.CommandForwardMessage.parser(), (c, r) -> {
            MessagesTypes.ForwardedMessage.Builder f = MessagesTypes.ForwardedMessage.newBuilder();
            String src = key(c.uid(), r.getSourceDialog());
            Msg m = find(src, r.getSourceRef());
            m.forwards++;
            if (src.charAt(0) == 'c') f.setChannel(Rooms.cp(chan(r.getSourceDialog().getId())));
            return send(c, r.getDialog(), MessagesTypes.Message.newBuilder().setDate(r.getDate()).setRandomId(r.getRandomId())
                    .setForwarded(f.setForwardedMessage(m.m)).build());
        });
        on(0x0905, Messages.CommandUpdateMessage.parser(), (c, r) -> {
            String k = key(c.uid(), r.getDialog());
            Msg m = find(k, ref(r.getMessage()));
            if (m.m.getSender().getUserId() != c.uid()) throw err(Common.ErrorCode.FORBIDDEN);
            m.m = r.getMessage().toBuilder().setSender(m.m.getSender()).setEdited(true).build();
            for (long v : members(k)) if (visible(m, v, k))
                log(v, Messages.UpdateMessageUpdated.newBuilder().setDialog(peer(k, v)).setMessage(m.m).setUnreadCount(unread(k, v)).build());
            return OK;
        });
        on(0x0907, Messages.CommandMessageRead.parser(), (c, r) -> {
            String k = key(c.uid(), r.getDialog());
            Dlg d = c.me().dialogs.computeIfAbsent(k, x -> new Dlg());
            if (d.read == null || cmp(r.getMessage(), d.read) > 0) d.read = r.getMessage();
            boolean show = !c.me().privacy.getReads().getEnabled() || c.me().privacy.getReads().getShowRead();
            for (long v : members(k)) if (v == c.uid() || show && k.charAt(0) == 'u')
                log(v, Messages.UpdateMessageRead.newBuilder().setDialog(peer(k, v)).setReader(up(c.uid())).setLastMessage(r.getMessage()).setUnreadCount(unread(k, v)).build());
            return OK;
        });
        on(0x0908, Messages.CommandDeleteMessages.parser(), (c, r) -> {
            String k = key(c.uid(), r.getDialog());
            Collection<Long> all = members(k);
            for (MessagesTypes.MessageRef x : r.getMessagesList()) {
                Msg m = find(k, x);
                if (m.m.getSender().getUserId() != c.uid() && !Rooms.admin(k, c.uid())) throw err(Common.ErrorCode.FORBIDDEN);
                m.gone = true;
            }
            for (long v : all)
                log(v, Messages.UpdateMessagesDeleted.newBuilder().setDialog(peer(k, v)).addAllMessages(r.getMessagesList()).setUnreadCount(unread(k, v)).build());
            return OK;
        });
        on(0x0915, Messages.CommandDeleteMessagesForMe.parser(), (c, r) -> {
            String k = key(c.uid(), r.getDialog());
            for (MessagesTypes.MessageRef x : r.getMessagesList()) find(k, x).hidden.add(c.uid());
            log(c.uid(), Messages.UpdateMessagesDeleted.newBuilder().setDialog(r.getDialog()).addAllMessages(r.getMessagesList()).setUnreadCount(unread(k, c.uid())).build());
            return OK;
        });
        on(0x0909, Messages.CommandClearHistory.parser(), (c, r) -> {
            String k = key(c.uid(), r.getDialog());
            c.me().dialogs.computeIfAbsent(k, x -> new Dlg()).cleared = r.getLastMessage();
            log(c.uid(), Messages.UpdateClearHistory.newBuilder().setDialog(r.getDialog()).setLastMessage(r.getLastMessage()).setUnreadCount(unread(k, c.uid())).build());
            return OK;
        });
        on(0x0900, Messages.QueryHistory.parser(), (c, r) -> {
            String k = key(c.uid(), r.getDialog());
            List<Msg> l = conv(k).msgs;
            Messages.ResultHistory.Builder b = Messages.ResultHistory.newBuilder();
            for (int i = l.size() - 1; i >= 0 && b.getMessagesCount() < r.getLimit(); i--)
                if (visible(l.get(i), c.uid(), k) && (!r.hasFirst() || cmp(ref(l.get(i).m), r.getFirst()) < 0)) b.addMessages(l.get(i).m);
            return b.build();
        });
        on(0x0912, Messages.CommandMessagesRead.parser(), (c, r) -> {
            for (MessagesTypes.MessageRef x : r.getMessagesList()) find("c" + r.getChannel().getChannelId(), x).readers.add(c.uid());
            return OK;
        });
        on(0x0913, Messages.CommandMessagesLike.parser(), (c, r) -> {
            for (MessagesTypes.MessageRef x : r.getMessagesList()) find("c" + r.getChannel().getChannelId(), x).likers.add(c.uid());
            return OK;
        });
        on(0x0914, Messages.CommandMessagesRemoveLike.parser(), (c, r) -> {
            for (MessagesTypes.MessageRef x : r.getMessagesList()) find("c" + r.getChannel().getChannelId(), x).likers.remove(c.uid());
            return OK;
        });
        on(0x0902, Messages.QueryMessageStats.parser(), (c, r) -> {
            Messages.ResultMessageStats.Builder b = Messages.ResultMessageStats.newBuilder();
            for (MessagesTypes.MessageRef x : r.getMessagesList()) {
                Msg m = find("c" + r.getChannel().getChannelId(), x);
                b.addStats(MessagesTypes.MessageStats.newBuilder().setMessage(x).setReadCount(m.readers.size()).setForwardCount(m.forwards)
                        .setLikesCount(m.likers.size()).setLiked(m.likers.contains(c.uid())));
            }
            return b.build();
        });
    }

    static com.google.protobuf.Message send(Conn c, Peers.Peer to, MessagesTypes.Message msg) {
        String k = key(c.uid(), to);
        if (k.charAt(0) == 'u' && user(to.getId()).banned.contains(c.uid())) throw err(Common.ErrorCode.FORBIDDEN);
        if (k.charAt(0) == 'g' && !grp(to.getId()).mem.containsKey(c.uid())) throw err(Common.ErrorCode.FORBIDDEN);
        if (k.charAt(0) == 'c' && !Rooms.admin(k, c.uid())) throw err(Common.ErrorCode.FORBIDDEN);
        MessagesTypes.Message m = msg.toBuilder().setSender(up(c.uid())).build();
        Optional<Msg> old = conv(k).msgs.stream().filter(x -> cmp(ref(x.m), ref(m)) == 0 && x.m.getSender().getUserId() == c.uid()).findFirst();
        if (old.isEmpty()) post(k, m);
        else log(c.uid(), Messages.UpdateNewMessage.newBuilder().setDialog(to).setMessage(old.get().m).setUnreadCount(unread(k, c.uid())).build());
        return Conn.OK;
    }
}
