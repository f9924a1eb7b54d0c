// Stand-in for the app's chat server: groups, channels, invite links and short names.
package stub.server;

import im.yzer.chat.api.proto.*;
import java.util.*;
import static stub.server.Conn.OK;
import static stub.server.Conn.on;
import static stub.server.Store.*;

final class Rooms {
    static void register() {
        on(0x0829, Groups.RequestCreateGroup.parser(), (c, r) -> {
            Grp g = new Grp();
            Groups.Group.Builder b = Groups.Group.newBuilder().setId(newId()).setAccessHash(rnd()).setCreateDate(now()).setTitle(r.getTitle()).setAbout(r.getAbout());
            if (r.hasAvatar()) b.setAvatar(r.getAvatar());
            g.g = b.build();
            db.groups.put(g.g.getId(), g);
            g.mem.put(c.uid(), member(c.uid(), true));
            Groups.ResponseCreateGroup.Builder res = Groups.ResponseCreateGroup.newBuilder();
            for (Peers.UserPeer p : r.getJoinList())
                if (invitable(p.getUserId(), c.uid(), true)) g.mem.putIfAbsent(p.getUserId(), member(p.getUserId(), false));
                else res.addJoinNotAllowed(p);
            for (long m : g.mem.keySet()) {
                log(m, Groups.UpdateGroupCreated.newBuilder().setGroup(full(g)).setRandomId(m == c.uid() ? r.getRandomId() : 0).build());
                ensureDialog(m, key(g));
            }
            service(key(g), c.uid(), svc("Group created").setGroupCreated(MessagesTypes.ServiceMessageGroupCreated.newBuilder().setTitle(r.getTitle())).build());
            return res.build();
        });
        on(0x0800, Groups.QueryGroups.parser(), (c, r) -> Groups.ResultGroups.newBuilder()
                .addAllGroups(r.getGroupsList().stream().map(p -> db.groups.get(p.getGroupId())).filter(Objects::nonNull).map(Rooms::full).toList()).build());
        on(0x0802, Groups.QueryInviteUrl.parser(), (c, r) -> {
            Grp g = grp(r.getGroupPeer().getGroupId());
            if (!g.mem.containsKey(c.uid())) throw err(Common.ErrorCode.FORBIDDEN);
            if (g.token == null) g.token = Long.toString(rnd(), 36);
            return Groups.ResultInviteUrl.newBuilder().setUrl("http://127.0.0.1:" + StubServer.httpPort + "/t/" + g.token).build();
        });
        on(0x0806, Groups.CommandGrantAdmin.parser(), (c, r) -> role(c, r.getGroupPeer(), r.getMemberPeer(), true, null));
        on(0x0807, Groups.CommandRevokeAdmin.parser(), (c, r) -> role(c, r.getGroupPeer(), r.getMemberPeer(), false, null));
        on(0x0804, Groups.CommandGrantOwner.parser(), (c, r) -> role(c, r.getGroupPeer(), r.getMemberPeer(), null, true));
        on(0x0805, Groups.CommandRevokeOwner.parser(), (c, r) -> role(c, r.getGroupPeer(), r.getMemberPeer(), null, false));
        on(0x0823, Groups.CommandTransferOwnership.parser(), (c, r) -> {
            role(c, r.getGroupPeer(), r.getMemberPeer(), true, true);
            return role(c, r.getGroupPeer(), up(c.uid()), null, false);
        });
        on(0x0822, Groups.CommandKick.parser(), (c, r) -> {
            Grp g = grp(r.getGroupPeer().getGroupId());
            if (!admin(key(g), c.uid()) || !g.mem.containsKey(r.getUser().getUserId())) throw err(Common.ErrorCode.FORBIDDEN);
            for (long m : g.mem.keySet()) log(m, Groups.UpdateKicked.newBuilder().setGroupPeer(gp(g)).setKicked(r.getUser()).build());
            g.mem.remove(r.getUser().getUserId());
            user(r.getUser().getUserId()).dialogs.remove(key(g));
            service(key(g), c.uid(), svc("User removed").setUserKicked(MessagesTypes.ServiceMessageUserKicked.newBuilder().setKicked(r.getUser())).build());
            return OK;
        });
        on(0x0825, Groups.RequestJoinUsers.parser(), (c, r) -> {
            Grp g = grp(r.getGroupPeer().getGroupId());
            if (!g.mem.containsKey(c.uid())) throw err(Common.ErrorCode.FORBIDDEN);
            Groups.ResponseJoinUsers.Builder res = Groups.ResponseJoinUsers.newBuilder();
            List<Peers.UserPeer> added = new ArrayList<>();
            for (Peers.UserPeer p : r.getUserPeersList())
                if (!invitable(p.getUserId(), c.uid(), true)) res.addNotAllowed(p);
                else if (join(g, p.getUserId())) added.add(p);
            if (!added.isEmpty())
                service(key(g), c.uid(), svc("Users invited").setUsersInvited(MessagesTypes.ServiceMessageUsersInvited.newBuilder().addAllInvited(added)).build());
            return res.build();
        });
        on(0x080F, Groups.CommandJoinGroupByPeer.parser(), (c, r) -> {
            Grp g = grp(r.getGroupPeer().getGroupId());
            if (g.g.getIsDeleted()) throw err(Common.ErrorCode.NOT_FOUND);
            if (join(g, c.uid()))
                service(key(g), c.uid(), svc("User joined").setUsersJoined(MessagesTypes.ServiceMessageUsersJoined.newBuilder().addJoined(up(c.uid()))).build());
            return OK;
        });
        on(0x080D, Groups.CommandLeave.parser(), (c, r) -> {
            Grp g = grp(r.getGroupPeer().getGroupId());
            for (long m : g.mem.keySet()) log(m, Groups.UpdateLeaved.newBuilder().setGroupPeer(gp(g)).setLeaved(up(c.uid())).build());
            g.mem.remove(c.uid());
            c.me().dialogs.remove(key(g));
            return OK;
        });
        on(0x0820, Groups.CommandDeleteGroup.parser(), (c, r) -> {
            Grp g = grp(r.getGroupPeer().getGroupId());
            if (!g.mem.containsKey(c.uid()) || !g.mem.get(c.uid()).getIsOwner()) throw err(Common.ErrorCode.FORBIDDEN);
            g.g = g.g.toBuilder().setIsDeleted(true).build();
            for (long m : g.mem.keySet()) log(m, Groups.UpdateGroupDeleted.newBuilder().setGroupPeer(gp(g)).build());
            return OK;
        });
        on(0x0809, Groups.CommandChangeTitle.parser(), (c, r) -> edit(c, r.getGroupPeer(), g -> g.setTitle(r.getTitle()),
                svc("Title changed").setChangedTitle(MessagesTypes.ServiceMessageChangedTitle.newBuilder().setTitle(r.getTitle())).build()));
        on(0x080A, Groups.CommandChangeAbout.parser(), (c, r) -> edit(c, r.getGroupPeer(), g -> g.setAbout(r.getAbout()),
                svc("About changed").setChangedAbout(MessagesTypes.ServiceMessageChangedAbout.newBuilder().setAbout(r.getAbout())).build()));
        on(0x080B, Groups.CommandChangeAvatar.parser(), (c, r) -> edit(c, r.getGroupPeer(), g -> { if (r.hasAvatar()) g.setAvatar(r.getAvatar()); else g.clearAvatar(); },
                svc("Avatar changed").setChangedAvatar(MessagesTypes.ServiceMessageChangedAvatar.newBuilder().setAvatar(r.getAvatar())).build()));

        on(0x022C, Channels.RequestCreateChannel.parser(), (c, r) -> {
            if (!r.getShortname().matches("[A-Za-z][A-Za-z0-9_]{2,31}")) throw err(Common.ErrorType.INVALID_SHORTNAME);
            if (!nameFree(r.getShortname(), 0, 0)) throw err(Common.ErrorType.SHORTNAME_RESERVED);
            Chan ch = new Chan();
            Channels.Channel.Builder b = Channels.Channel.newBuilder().setId(newId()).setAccessHash(rnd()).setCreateDate(now())
                    .setShortname(r.getShortname()).setTitle(r.getTitle()).setAbout(r.getAbout());
            if (r.hasAvatar()) b.setAvatar(r.getAvatar());
            ch.c = b.build();
            db.chans.put(ch.c.getId(), ch);
            ch.subs.put(c.uid(), Channels.Subscriber.newBuilder().setUser(up(c.uid())).setDate(now()).setIsAdmin(true).setIsOwner(true).build());
            log(c.uid(), Channels.UpdateChannelCreated.newBuilder().setChannel(full(ch)).setRandomId(r.getRandomId()).build());
            service(key(ch), c.uid(), svc("Channel created").setChannelCreated(MessagesTypes.ServiceMessageChannelCreated.newBuilder().setTitle(r.getTitle())).build());
            return Channels.ResponseCreateChannel.newBuilder().setChannelPeer(cp(ch)).build();
        });
        on(0x0200, Channels.QueryChannels.parser(), (c, r) -> Channels.ResultChannels.newBuilder()
                .addAllChannels(r.getChannelsList().stream().map(p -> db.chans.get(p.getChannelId())).filter(Objects::nonNull).map(Rooms::ch).toList()).build());
        on(0x0B09, Search.QuerySearchChannels.parser(), (c, r) -> {
            String q = r.getQuery().toLowerCase();
            return Search.ResultSearchChannels.newBuilder().addAllChannels(db.chans.values().stream().filter(x -> !x.c.getIsDeleted()
                    && (x.c.getTitle().toLowerCase().contains(q) || x.c.getShortname().toLowerCase().contains(q))).limit(Math.max(r.getLimit(), 0)).map(Rooms::ch).toList()).build();
        });
        on(0x020E, Channels.CommandSubscribeByPeer.parser(), (c, r) -> {
            Chan ch = chan(r.getChannelPeer().getChannelId());
            if (ch.c.getIsDeleted()) throw err(Common.ErrorCode.NOT_FOUND);
            subscribe(ch, c.uid());
            return OK;
        });
        on(0x022A, Channels.RequestSubscribeUsers.parser(), (c, r) -> {
            Chan ch = chan(r.getChannelPeer().getChannelId());
            if (!admin(key(ch), c.uid())) throw err(Common.ErrorCode.FORBIDDEN);
            Channels.ResponseSubscribeUsers.Builder res = Channels.ResponseSubscribeUsers.newBuilder();
            for (Peers.UserPeer p : r.getUserPeersList()) if (invitable(p.getUserId(), c.uid(), false)) subscribe(ch, p.getUserId()); else res.addSubscribeNotAllowed(p);
            return res.build();
        });
        on(0x0228, Channels.RequestInviteUsers.parser(), (c, r) -> {
            chan(r.getChannelPeer().getChannelId());
            Channels.ResponseInviteUsers.Builder res = Channels.ResponseInviteUsers.newBuilder();
            for (Peers.UserPeer p : r.getUserPeersList())
                if (invitable(p.getUserId(), c.uid(), false)) log(p.getUserId(), Channels.UpdateInvited.getDefaultInstance()); else res.addInviteNotAllowed(p);
            return res.build();
        });
        on(0x020F, Channels.CommandUnsubscribe.parser(), (c, r) -> {
            Chan ch = chan(r.getChannelPeer().getChannelId());
            if (ch.subs.remove(c.uid()) == null) return OK;
            c.me().dialogs.remove(key(ch));
            log(c.uid(), Channels.UpdateUnsubscribed.newBuilder().setChannelPeer(cp(ch)).build());
            for (long a : admins(ch)) log(a, Channels.UpdateUserUnsubscribed.newBuilder().setChannelPeer(cp(ch)).setUnsubscribed(up(c.uid())).build());
            counted(ch);
            return OK;
        });
        on(0x021C, Channels.CommandDeleteChannel.parser(), (c, r) -> {
            Chan ch = chan(r.getChannelPeer().getChannelId());
            if (!ch.subs.containsKey(c.uid()) || !ch.subs.get(c.uid()).getIsOwner()) throw err(Common.ErrorCode.FORBIDDEN);
            ch.c = ch.c.toBuilder().setIsDeleted(true).build();
            for (long s : ch.subs.keySet()) log(s, Channels.UpdateChannelDeleted.newBuilder().setChannelPeer(cp(ch)).build());
            return OK;
        });
        on(0x0209, Channels.CommandChangeTitle.parser(), (c, r) -> edit(c, r.getChannelPeer(), b -> b.setTitle(r.getTitle())));
        on(0x020A, Channels.CommandChangeAbout.parser(), (c, r) -> edit(c, r.getChannelPeer(), b -> b.setAbout(r.getAbout())));
        on(0x020B, Channels.CommandChangeAvatar.parser(), (c, r) -> edit(c, r.getChannelPeer(), b -> { if (r.hasAvatar()) b.setAvatar(r.getAvatar()); else b.clearAvatar(); }));
        on(0x0208, Channels.CommandChangeShortname.parser(), (c, r) -> {
            String n = r.getShortname();
            if (!n.matches("[A-Za-z][A-Za-z0-9_]{2,31}")) throw err(Common.ErrorType.INVALID_SHORTNAME);
            if (!nameFree(n, 0, r.getChannelPeer().getChannelId())) throw err(Common.ErrorType.SHORTNAME_RESERVED);
            return edit(c, r.getChannelPeer(), b -> b.setShortname(n));
        });
        on(0x0206, Channels.CommandGrantAdmin.parser(), (c, r) -> sub(c, r.getChannelPeer(), r.getSub(), true, null));
        on(0x0207, Channels.CommandRevokeAdmin.parser(), (c, r) -> sub(c, r.getChannelPeer(), r.getSub(), false, null));
        on(0x021E, Channels.CommandTransferOwnership.parser(), (c, r) -> {
            sub(c, r.getChannelPeer(), r.getSub(), true, true);
            return sub(c, r.getChannelPeer(), up(c.uid()), null, false);
        });

        on(0x1300, Invites.QueryResolveShortname.parser(), (c, r) -> {
            Invites.ResultResolveShortname.Builder b = Invites.ResultResolveShortname.newBuilder();
            String n = r.getShortname();
            db.users.values().stream().filter(u -> !u.deleted && n.equalsIgnoreCase(u.p.getNickname())).findFirst().ifPresent(u ->
                    b.setResolved(Peers.Peer.newBuilder().setId(u.id()).setAccessHash(u.p.getAccessHash()).setPeerType(Peers.PeerType.USER)).setUser(view(u, c.uid())));
            db.chans.values().stream().filter(x -> !x.c.getIsDeleted() && n.equalsIgnoreCase(x.c.getShortname())).findFirst().ifPresent(x ->
                    b.setResolved(peer(key(x), c.uid())).setChannel(ch(x)));
            return b.build();
        });
        on(0x1302, Invites.QueryResolveToken.parser(), (c, r) -> {
            Grp g = db.groups.values().stream().filter(x -> r.getToken().equals(x.token) && !x.g.getIsDeleted()).findFirst().orElseThrow(() -> err(Common.ErrorCode.NOT_FOUND));
            long owner = g.mem.values().stream().filter(Groups.Member::getIsOwner).map(m -> m.getUser().getUserId()).findFirst().orElse(c.uid());
            return Invites.ResultResolveToken.newBuilder().setTarget(peer(key(g), c.uid())).setOwner(up(owner)).setGroup(full(g)).build();
        });
    }

    static String key(Grp g) { return "g" + g.g.getId(); }
    static String key(Chan c) { return "c" + c.c.getId(); }
    static Peers.GroupPeer gp(Grp g) { return Peers.GroupPeer.newBuilder().setGroupId(g.g.getId()).setAccessHash(g.g.getAccessHash()).build(); }
    static Peers.ChannelPeer cp(Chan c) { return Peers.ChannelPeer.newBuilder().setChannelId(c.c.getId()).setAccessHash(c.c.getAccessHash()).build(); }
    static Groups.Group full(Grp g) { return g.g.toBuilder().addAllMembers(g.mem.values()).build(); }
    static Channels.Channel ch(Chan c) { return c.c.toBuilder().setSubsCount(c.subs.size()).build(); }
    static Channels.FullChannel full(Chan c) {
        Channels.FullChannel.Builder b = Channels.FullChannel.newBuilder();
        Accounts.copy(c.c.toBuilder().clearSubsCount().build(), b);
        return b.addAllSubs(c.subs.values()).build();
    }
    static Groups.Member member(long uid, boolean owner) {
        return Groups.Member.newBuilder().setUser(up(uid)).setDate(now()).setIsAdmin(owner).setIsOwner(owner).build();
    }
    static MessagesTypes.ServiceMessage.Builder svc(String text) { return MessagesTypes.ServiceMessage.newBuilder().setText(text); }

    /** Owner or admin of the group/channel of a conversation key. */
    static boolean admin(String key, long uid) {
        long id = Long.parseLong(key.substring(1));
        if (key.charAt(0) == 'g') {
            Groups.Member m = grp(id).mem.get(uid);
            return m != null && (m.getIsAdmin() || m.getIsOwner());
        }
        Channels.Subscriber s = key.charAt(0) == 'c' ? chan(id).subs.get(uid) : null;
        return s != null && (s.getIsAdmin() || s.getIsOwner());
    }

    static List<Long> admins(Chan c) { return c.subs.values().stream().filter(s -> s.getIsAdmin() || s.getIsOwner()).map(s -> s.getUser().getUserId()).toList(); }

    static boolean invitable(long target, long by, boolean group) {
        Usr t = db.users.get(target);
        if (t == null || t.deleted || t.banned.contains(by)) return false;
        return allowed(t, by, group ? t.privacy.getInvites().getGroups() : t.privacy.getInvites().getChannels());
    }

    static boolean nameFree(String n, long uid, long chanId) {
        return db.users.values().stream().noneMatch(u -> u.id() != uid && n.equalsIgnoreCase(u.p.getNickname()))
                && db.chans.values().stream().noneMatch(x -> x.c.getId() != chanId && n.equalsIgnoreCase(x.c.getShortname()));
    }

    static boolean join(Grp g, long uid) {
        if (g.mem.containsKey(uid)) return false;
        Peers.UserPeer p = up(uid);
        for (long m : g.mem.keySet()) log(m, Groups.UpdateJoined.newBuilder().setGroupPeer(gp(g)).setJoined(p).build());
        g.mem.put(uid, member(uid, false));
        log(uid, Groups.UpdateJoined.newBuilder().setGroupPeer(gp(g)).setJoined(p).setGroup(full(g)).build());
        ensureDialog(uid, key(g));
        return true;
    }

    static com.google.protobuf.Message role(Conn c, Peers.GroupPeer gpr, Peers.UserPeer who, Boolean admin, Boolean owner) {
        Grp g = grp(gpr.getGroupId());
        Groups.Member m = g.mem.get(who.getUserId()), me = g.mem.get(c.uid());
        if (m == null || me == null || !me.getIsOwner() && (owner != null || !me.getIsAdmin())) throw err(Common.ErrorCode.FORBIDDEN);
        Groups.Member.Builder b = m.toBuilder();
        if (admin != null) b.setIsAdmin(admin);
        if (owner != null) b.setIsOwner(owner);
        g.mem.put(who.getUserId(), m = b.build());
        for (long x : g.mem.keySet()) log(x, Groups.UpdateMemberChanged.newBuilder().setGroupPeer(gpr).setMember(m).build());
        return OK;
    }

    interface GEdit { void apply(Groups.Group.Builder b); }
    interface CEdit { void apply(Channels.Channel.Builder b); }

    static com.google.protobuf.Message edit(Conn c, Peers.GroupPeer p, GEdit e, MessagesTypes.ServiceMessage sm) {
        Grp g = grp(p.getGroupId());
        if (!g.mem.containsKey(c.uid())) throw err(Common.ErrorCode.FORBIDDEN);
        Groups.Group.Builder b = g.g.toBuilder();
        e.apply(b);
        g.g = b.build();
        for (long m : g.mem.keySet()) log(m, Groups.UpdateGroupChanged.newBuilder().setGroup(full(g)).build());
        service(key(g), c.uid(), sm);
        return OK;
    }

    static com.google.protobuf.Message edit(Conn c, Peers.ChannelPeer p, CEdit e) {
        Chan ch = chan(p.getChannelId());
        if (!admin(key(ch), c.uid())) throw err(Common.ErrorCode.FORBIDDEN);
        Channels.Channel.Builder b = ch.c.toBuilder();
        e.apply(b);
        ch.c = b.build();
        for (long s : ch.subs.keySet()) log(s, Channels.UpdateChannelChanged.newBuilder().setChannel(ch(ch)).build());
        return OK;
    }

    static void subscribe(Chan ch, long uid) {
        if (ch.subs.containsKey(uid)) return;
        Channels.Subscriber s = Channels.Subscriber.newBuilder().setUser(up(uid)).setDate(now()).build();
        ch.subs.put(uid, s);
        log(uid, Channels.UpdateSubscribed.newBuilder().setChannel(ch(ch)).build());
        ensureDialog(uid, key(ch));
        for (long a : admins(ch)) log(a, Channels.UpdateUsersSubscribed.newBuilder().setChannelPeer(cp(ch)).addSubscribed(s).build());
        counted(ch);
    }

    static void counted(Chan ch) {
        for (long s : ch.subs.keySet()) log(s, Channels.UpdateSubscribersCountChanged.newBuilder().setChannelPeer(cp(ch)).setSubsCount(ch.subs.size()).build());
    }

    static com.google.protobuf.Message sub(Conn c, Peers.ChannelPeer p, Peers.UserPeer who, Boolean admin, Boolean owner) {
        Chan ch = chan(p.getChannelId());
        Channels.Subscriber s = ch.subs.get(who.getUserId()), me = ch.subs.get(c.uid());
        if (s == null || me == null || !me.getIsOwner()) throw err(Common.ErrorCode.FORBIDDEN);
        Channels.Subscriber.Builder b = s.toBuilder();
        if (admin != null) b.setIsAdmin(admin);
        if (owner != null) b.setIsOwner(owner);
        ch.subs.put(who.getUserId(), s = b.build());
        Set<Long> to = new LinkedHashSet<>(admins(ch));
        to.add(who.getUserId());
        for (long x : to) {
            Channels.UpdateSubscriptionChanged.Builder u = Channels.UpdateSubscriptionChanged.newBuilder().setChannelPeer(p).setSubscription(s);
            if (x == who.getUserId()) u.setChannel(full(ch));
            log(x, u.build());
        }
        return OK;
    }
}
