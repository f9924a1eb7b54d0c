// Stand-in for the app's chat server: the data it keeps (persisted to its data folder) and the update log fan-out.
package stub.server;

import com.google.protobuf.Message;
import im.yzer.chat.api.proto.Auth;
import im.yzer.chat.api.proto.Channels;
import im.yzer.chat.api.proto.Common;
import im.yzer.chat.api.proto.Dialogs;
import im.yzer.chat.api.proto.Groups;
import im.yzer.chat.api.proto.Messages;
import im.yzer.chat.api.proto.MessagesTypes;
import im.yzer.chat.api.proto.Peers;
import im.yzer.chat.api.proto.Privacy;
import im.yzer.chat.api.proto.Translates;
import im.yzer.chat.api.proto.Updates;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.api.proto.Webrtc;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.LongFunction;

final class Store implements Serializable {
    static final long serialVersionUID = 1;
    static final Object LOCK = new Object();
    static Store db;
    static Path dir;
    static volatile boolean dirty;
    static final Set<Long> pending = new LinkedHashSet<>();

    long seq = 1000;
    final Map<Long, byte[]> keys = new HashMap<>();
    final Map<Long, Sess> sessions = new LinkedHashMap<>();
    final Map<String, Tx> txs = new HashMap<>();
    final Map<Long, Usr> users = new LinkedHashMap<>();
    final Map<Long, Map<Long, String>> imports = new HashMap<>();
    final Map<Long, Grp> groups = new LinkedHashMap<>();
    final Map<Long, Chan> chans = new LinkedHashMap<>();
    final Map<String, Conv> convs = new HashMap<>();
    final Map<Long, FileRec> files = new HashMap<>();
    final Map<String, CallRec> calls = new HashMap<>();

    static class Sess implements Serializable { static final long serialVersionUID = 1; long uid, authId, acked; Auth.AuthSession info; String push; }
    static class Tx implements Serializable { static final long serialVersionUID = 1; long authId, phone, uid, expires; int purpose, attempts; String code; Auth.RequestStartAuth req; }
    static class Usr implements Serializable { static final long serialVersionUID = 1;
        Users.User p; boolean deleted, paid; long onlineUntil, lastOnline;
        final List<Updates.Update> log = new ArrayList<>();
        final Set<Long> contacts = new LinkedHashSet<>(), banned = new LinkedHashSet<>();
        final Map<Long, String> alias = new HashMap<>();
        final Map<String, Dlg> dialogs = new LinkedHashMap<>();
        final Map<String, String> config = new LinkedHashMap<>();
        final Map<String, Translates.DialogTranslateSettings> tr = new HashMap<>();
        Privacy.UpdatePrivacySettings privacy = Privacy.UpdatePrivacySettings.getDefaultInstance();
        final List<Webrtc.Call> calls = new ArrayList<>();
        long id() { return p.getId(); }
    }
    static class Dlg implements Serializable { static final long serialVersionUID = 1; boolean mute; long muteUntil; MessagesTypes.MessageRef read, cleared; }
    static class Conv implements Serializable { static final long serialVersionUID = 1; final List<Msg> msgs = new ArrayList<>(); }
    static class Msg implements Serializable { static final long serialVersionUID = 1;
        MessagesTypes.Message m; boolean gone; int forwards;
        final Set<Long> hidden = new HashSet<>(), readers = new HashSet<>(), likers = new HashSet<>();
    }
    static class Grp implements Serializable { static final long serialVersionUID = 1; Groups.Group g; final Map<Long, Groups.Member> mem = new LinkedHashMap<>(); String token; }
    static class Chan implements Serializable { static final long serialVersionUID = 1; Channels.Channel c; final Map<Long, Channels.Subscriber> subs = new LinkedHashMap<>(); }
    static class FileRec implements Serializable { static final long serialVersionUID = 1; long hash, size; im.yzer.chat.api.proto.Files.RequestUploadFileUrl req; String token; byte[] md5; boolean done; }
    static class CallRec implements Serializable { static final long serialVersionUID = 1;
        Webrtc.Call call; long connectedAt, seen; Common.ErrorType ended;
        transient Conn callerConn, calleeConn;
    }

    static class Err extends RuntimeException {
        final Common.ErrorCode code; final Common.ErrorType type;
        Err(Common.ErrorCode c, Common.ErrorType t) { super(c + "/" + t, null, false, false); code = c; type = t; }
    }
    static Err err(Common.ErrorType t) { return new Err(Common.ErrorCode.BAD_REQUEST, t); }
    static Err err(Common.ErrorCode c) { return new Err(c, Common.ErrorType.UNKNOWN_ERROR); }

    static void load(Path d) throws Exception {
        dir = d;
        Files.createDirectories(d.resolve("codes"));
        Files.createDirectories(d.resolve("files"));
        Path f = d.resolve("store.bin");
        if (!Files.exists(f)) { db = new Store(); return; }
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(Files.newInputStream(f)))) { db = (Store) in.readObject(); }
    }

    static void save() {
        synchronized (LOCK) {
            if (!dirty) return;
            dirty = false;
            try {
                Path tmp = dir.resolve("store.tmp");
                try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(Files.newOutputStream(tmp)))) { out.writeObject(db); }
                Files.move(tmp, dir.resolve("store.bin"), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException e) { StubServer.log("save failed: %s", e); }
        }
    }

    static long newId() { return ++db.seq; }
    static long now() { return System.currentTimeMillis(); }
    static long rnd() { return Crypto.RND.nextLong() & Long.MAX_VALUE | 1; }

    static Usr user(long id) {
        Usr u = db.users.get(id);
        if (u == null) throw err(Common.ErrorCode.NOT_FOUND);
        return u;
    }
    static Peers.UserPeer up(long uid) { return Peers.UserPeer.newBuilder().setUserId(uid).setAccessHash(user(uid).p.getAccessHash()).build(); }
    static Grp grp(long id) {
        Grp g = db.groups.get(id);
        if (g == null) throw err(Common.ErrorCode.NOT_FOUND);
        return g;
    }
    static Chan chan(long id) {
        Chan c = db.chans.get(id);
        if (c == null) throw err(Common.ErrorCode.NOT_FOUND);
        return c;
    }

    static String pair(long a, long b) { return "u" + Math.min(a, b) + ":" + Math.max(a, b); }

    /** Conversation key of a dialog peer as seen by user me. */
    static String key(long me, Peers.Peer p) {
        switch (p.getPeerType()) {
            case USER: user(p.getId()); return pair(me, p.getId());
            case GROUP: grp(p.getId()); return "g" + p.getId();
            default: chan(p.getId()); return "c" + p.getId();
        }
    }

    static Peers.Peer peer(String key, long viewer) {
        Peers.Peer.Builder b = Peers.Peer.newBuilder();
        if (key.charAt(0) == 'u') {
            String[] ab = key.substring(1).split(":");
            long a = Long.parseLong(ab[0]), o = a == viewer ? Long.parseLong(ab[1]) : a;
            return b.setId(o).setAccessHash(user(o).p.getAccessHash()).setPeerType(Peers.PeerType.USER).build();
        }
        long id = Long.parseLong(key.substring(1));
        return key.charAt(0) == 'g' ? b.setId(id).setAccessHash(grp(id).g.getAccessHash()).setPeerType(Peers.PeerType.GROUP).build()
                : b.setId(id).setAccessHash(chan(id).c.getAccessHash()).setPeerType(Peers.PeerType.CHANNEL).build();
    }

    static Collection<Long> members(String key) {
        if (key.charAt(0) == 'u') {
            Set<Long> s = new LinkedHashSet<>();
            for (String x : key.substring(1).split(":")) s.add(Long.parseLong(x));
            return s;
        }
        long id = Long.parseLong(key.substring(1));
        return new ArrayList<>(key.charAt(0) == 'g' ? grp(id).mem.keySet() : chan(id).subs.keySet());
    }

    static Conv conv(String key) { return db.convs.computeIfAbsent(key, k -> new Conv()); }

    static MessagesTypes.MessageRef ref(MessagesTypes.Message m) {
        return MessagesTypes.MessageRef.newBuilder().setDate(m.getDate()).setRandomId(m.getRandomId()).build();
    }
    static int cmp(MessagesTypes.MessageRef a, MessagesTypes.MessageRef b) {
        int c = Long.compare(a.getDate(), b.getDate());
        return c != 0 ? c : Long.compare(a.getRandomId(), b.getRandomId());
    }
    static Msg find(String key, MessagesTypes.MessageRef r) {
        for (Msg m : conv(key).msgs) if (!m.gone && cmp(ref(m.m), r) == 0) return m;
        throw err(Common.ErrorCode.NOT_FOUND);
    }

    static boolean visible(Msg m, long uid, String key) {
        Dlg d = db.users.get(uid).dialogs.get(key);
        return !m.gone && !m.hidden.contains(uid) && (d == null || d.cleared == null || cmp(ref(m.m), d.cleared) > 0);
    }

    static int unread(String key, long uid) {
        Dlg d = db.users.get(uid).dialogs.get(key);
        int n = 0;
        for (Msg m : conv(key).msgs)
            if (visible(m, uid, key) && m.m.getSender().getUserId() != uid && (d == null || d.read == null || cmp(ref(m.m), d.read) > 0)) n++;
        return n;
    }

    static Dialogs.Dialog dialog(long uid, String key) {
        Dlg d = db.users.get(uid).dialogs.get(key);
        Dialogs.Dialog.Builder b = Dialogs.Dialog.newBuilder().setDialog(peer(key, uid)).setMute(d.mute);
        if (d.muteUntil > 0) b.setMuteExpirationAt(d.muteUntil);
        return b.build();
    }

    static void ensureDialog(long uid, String key) {
        Usr u = db.users.get(uid);
        if (u.dialogs.containsKey(key)) return;
        u.dialogs.put(key, new Dlg());
        log(uid, Dialogs.UpdateDialogCreated.newBuilder().setDialog(dialog(uid, key)).build());
    }

    /** Stores a message in a conversation and logs it (own copy included) to every participant. */
    static void post(String key, MessagesTypes.Message m) {
        Msg x = new Msg();
        x.m = m;
        List<Msg> l = conv(key).msgs;
        int i = l.size();
        while (i > 0 && cmp(ref(l.get(i - 1).m), ref(m)) > 0) i--;
        l.add(i, x);
        deliver(key, v -> Messages.UpdateNewMessage.newBuilder().setDialog(peer(key, v)).setMessage(m).setUnreadCount(unread(key, v)).build());
    }

    static void deliver(String key, LongFunction<Message> f) {
        for (long v : members(key)) {
            ensureDialog(v, key);
            log(v, f.apply(v));
        }
    }

    static void service(String key, long sender, MessagesTypes.ServiceMessage sm) {
        post(key, MessagesTypes.Message.newBuilder().setDate(now()).setRandomId(rnd()).setSender(up(sender)).setService(sm).build());
    }

    static void log(long uid, Message upd) {
        Usr u = db.users.get(uid);
        if (u == null) return;
        u.log.add(Updates.Update.newBuilder().setId(u.log.size() + 1).setTerm(1).setUpdate(
                Common.Any.newBuilder().setCode(Conn.id(upd)).setPayload(upd.toByteString())).build());
        pending.add(uid);
    }

    static void flush() {
        for (long uid : pending) for (Conn c : Conn.of(uid)) c.pump();
        pending.clear();
    }

    static void event(long uid, Message ev) { for (Conn c : Conn.of(uid)) c.event(ev); }

    /** The user, their contacts' owners, their 1:1 partners and fellow group members. */
    static Set<Long> knowers(long uid) {
        Set<Long> s = new LinkedHashSet<>(List.of(uid));
        for (Usr v : db.users.values()) if (v.contacts.contains(uid) || v.dialogs.containsKey(pair(uid, v.id()))) s.add(v.id());
        for (Grp g : db.groups.values()) if (g.mem.containsKey(uid)) s.addAll(g.mem.keySet());
        return s;
    }

    static boolean allowed(Usr owner, long viewer, Privacy.Allow a) {
        return owner.id() == viewer || a == Privacy.Allow.EVERYONE || a == Privacy.Allow.CONTACTS && owner.contacts.contains(viewer);
    }

    static Users.User view(Usr u, long viewer) {
        Users.User.Builder b = u.p.toBuilder();
        Usr v = db.users.get(viewer);
        String al = v == null ? null : v.alias.get(u.id());
        if (al != null) b.setAliasName(al);
        Privacy.ProfilePrivacySettings pp = u.privacy.getProfile();
        if (!allowed(u, viewer, pp.getPhoneSeenBy())) b.clearPhone();
        if (!allowed(u, viewer, pp.getEmailSeenBy())) b.clearEmail();
        return b.build();
    }
}
