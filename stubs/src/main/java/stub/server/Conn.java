// Stand-in for the app's chat server: one client TCP connection (framing, key exchange, crypto, RPC dispatch, update log sync).
package stub.server;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import im.yzer.chat.api.proto.Common;
import im.yzer.chat.api.proto.Updates;
import java.io.*;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import static stub.server.Crypto.*;
import static stub.server.Store.*;

final class Conn {
    interface H<T> { Message run(Conn c, T req) throws Exception; }
    record Route(Parser<? extends Message> parser, H<Message> h, boolean open) {}
    static final Map<Integer, Route> ROUTES = new HashMap<>();
    static final Common.ResponseOK OK = Common.ResponseOK.getDefaultInstance();
    static final List<Conn> ALL = new CopyOnWriteArrayList<>();
    static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() | 1);
    static final Map<String, Integer> OUT = new HashMap<>();
    static {
        String[] t = """
            Auth$ResponseAuthorize 0105 Auth$ResponseCurrentAuthSession 0111 Auth$ResponseStartAuth 0103 Auth$ResponseStartChangePhone 0122
            Auth$ResponseStartDeleteProfile 0113 Auth$ResultAuthSessions 0101 Auth$UpdateProfileDeleted 0115 Auth$UpdateSessionsTerminated 0108
            Channels$ResponseCreateChannel 022D Channels$ResponseInviteUsers 0229 Channels$ResponseSubscribeUsers 022B Channels$ResultChannels 0201
            Channels$UpdateChannelChanged 0215 Channels$UpdateChannelCreated 0214 Channels$UpdateChannelDeleted 021D Channels$UpdateInvited 0216
            Channels$UpdateSubscribed 0217 Channels$UpdateSubscribersCountChanged 0212 Channels$UpdateSubscriptionChanged 0213 Channels$UpdateUnsubscribed 0218
            Channels$UpdateUserUnsubscribed 021B Channels$UpdateUsersSubscribed 021A Common$ResponseError 0301 Common$ResponseOK 0300
            ConfigOuterClass$UpdateSyncConfig 0401 Contacts$UpdateAddedContacts 0507 Contacts$UpdateContactNameSetted 0511 Contacts$UpdateImportedContactRegistered 0506
            Contacts$UpdateImportedContacts 0505 Contacts$UpdateRemovedContacts 0508 Dialogs$UpdateDialogCreated 0604 Dialogs$UpdateDialogDeleted 0606
            Dialogs$UpdateDialogsChanged 0605 Features$ResultFeatures 1402 Files$ResponseCreateAvatar 070C Files$ResponseGetFileUrl 0705
            Files$ResponseUploadFileUrl 070A Groups$ResponseCreateGroup 082A Groups$ResponseJoinUsers 0826 Groups$ResultGroups 0801
            Groups$ResultInviteUrl 0803 Groups$UpdateGroupChanged 0812 Groups$UpdateGroupCreated 0811 Groups$UpdateGroupDeleted 0821
            Groups$UpdateJoined 0816 Groups$UpdateKicked 0815 Groups$UpdateLeaved 0814 Groups$UpdateMemberChanged 0819
            Invites$ResultResolveShortname 1301 Invites$ResultResolveToken 1303 Messages$ResultHistory 0901 Messages$ResultMessageStats 0903
            Messages$UpdateClearHistory 090F Messages$UpdateMessageRead 090D Messages$UpdateMessageUpdated 090B Messages$UpdateMessagesDeleted 090E
            Messages$UpdateNewMessage 090A MessagesTyping$EventStartTyping 09E2 MessagesTyping$EventStopTyping 09E3 Online$EventUserOffline 10A1
            Online$EventUserOnline 10A0 Online$ResultOnline 1001 Privacy$ResultPrivacySettings 1708 Privacy$UpdateAddedToCallWhitelist 17F5
            Privacy$UpdatePrivacySettings 1703 Privacy$UpdatePrivacySettingsSnapshot 1706 Privacy$UpdateRemovedFromCallWhitelist 17F6 Privacy$UpdateUserBanned 1704 Privacy$UpdateUserUnbanned 1705
            Privacy$UpdateUsersUnbanned 17F2 Search$ResultSearchChannels 0B0A Search$ResultSearchUser 0B05 Translates$ResultTranslateMessages 1101
            Translates$UpdateLanguageChanged 11A4 Translates$UpdateTranslateDisabled 11A2 Translates$UpdateTranslateEnabled 11A1 Updates$RequestAppendEntries 0D00
            Updates$ResponseAppendEntries 0D01 Users$SafeResultUsers 0EF3 Users$UpdateChangedAbout 0E0D Users$UpdateChangedAvatar 0E0C
            Users$UpdateChangedEmail 0E15 Users$UpdateChangedFullname 0E0A Users$UpdateChangedNickname 0E09 Users$UpdateChangedPhone 0E13
            Users$UpdateChangedPreferredLanguages 0E0E Users$UpdateChangedSex 0E0B Users$UpdateChangedTimeZone 0E0F Webrtc$EventBusy 0F1E
            Webrtc$EventBye 0F17 Webrtc$EventCallAnswer 0F14 Webrtc$EventCallAnswered 0F15 Webrtc$EventCallCanceled 0F13
            Webrtc$EventCallConnected 0F16 Webrtc$EventCallOffer 0F0D Webrtc$EventCallRejected 0F12 Webrtc$EventCandidates 0F0E
            Webrtc$EventKeepAlive 0F10 Webrtc$EventOutgoingCall 0F0C Webrtc$EventRingingIndication 0F11 Webrtc$EventSessionDescription 0F0F
            Webrtc$ResultCallHistoryByRef 0F1A Webrtc$UpdateCallHistory 0F18 Webrtc$UpdateCallHistoryDeleted 0F21
            """.trim().split("\\s+");
        for (int i = 0; i < t.length; i += 2) OUT.put(t[i], Integer.parseInt(t[i + 1], 16));
    }

    @SuppressWarnings("unchecked")
    static <T extends Message> void on(int id, Parser<T> p, H<T> h) { ROUTES.put(id, new Route(p, (H<Message>) h, false)); }
    @SuppressWarnings("unchecked")
    static <T extends Message> void open(int id, Parser<T> p, H<T> h) { ROUTES.put(id, new Route(p, (H<Message>) h, true)); }

    static int id(Message m) { return OUT.get(m.getClass().getName().substring(m.getClass().getPackageName().length() + 1)); }

    static List<Conn> of(long uid) { return ALL.stream().filter(c -> c.sess != null && c.sess.uid == uid).collect(Collectors.toList()); }

    final Socket s;
    final LinkedBlockingQueue<byte[]> out = new LinkedBlockingQueue<>();
    final List<byte[][]> early = new ArrayList<>();
    final Map<Long, ByteArrayOutputStream> parts = new HashMap<>();
    byte[] key, nonce, serverNonce, newNonce;
    long authId, pq, outstanding, stall = -1, readyAt;
    int fails;
    BigInteger a;
    boolean started;
    Sess sess;

    Conn(Socket s) { this.s = s; }

    long uid() { return sess.uid; }
    Usr me() { return db.users.get(sess.uid); }

    void run() {
        ALL.add(this);
        Thread w = new Thread(this::writer, "stub-writer");
        w.setDaemon(true);
        w.start();
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()))) {
            byte[] h = new byte[15];
            while (true) {
                in.readFully(h);
                ByteBuffer b = ByteBuffer.wrap(h);
                byte[] p = new byte[b.getShort(13) & 0xffff];
                in.readFully(p);
                synchronized (LOCK) { frame(b.getShort(0) & 0xffff, h[2] & 0xff, b.getLong(5), p); }
            }
        } catch (Exception e) {
            if (!(e instanceof EOFException || s.isClosed())) StubServer.log("connection %s closed: %s", authId, e);
        } finally {
            close();
            synchronized (LOCK) {
                ALL.remove(this);
                if (sess != null && of(sess.uid).isEmpty()) Accounts.offline(sess.uid);
                Store.flush();
            }
        }
    }

    void writer() {
        try (OutputStream os = s.getOutputStream()) {
            for (byte[] f; (f = out.take()).length > 0; ) { os.write(f); os.flush(); }
        } catch (Exception ignored) {
        }
    }

    void close() {
        out.add(new byte[0]);
        try { s.close(); } catch (IOException ignored) { }
    }

    void closeLater(long ms) { StubServer.later(ms, this::close); }

    void frame(int type, int flags, long id, byte[] p) throws Exception {
        switch (type) {
            case 0, 8 -> start(id, ByteBuffer.wrap(p).getLong());
            case 1 -> write(2, 0, 0, id, new byte[49]);
            case 0xF2 -> write(0xF2, 0, 0, id, ByteBuffer.allocate(49).putLong(ByteBuffer.wrap(p).getLong()).putLong(now()).putLong(now()).array());
            case 0x15 -> dh(p);
            case 3, 6, 7 -> {
                if (started) data(type, flags, id, p);
                else early.add(new byte[][]{{(byte) type, (byte) flags}, ByteBuffer.allocate(8).putLong(id).array(), p});
            }
            default -> { }
        }
    }

    void start(long id, long aid) throws Exception {
        started = true;
        List<byte[][]> queued = new ArrayList<>(early);
        early.clear();
        if (aid == 0) { key = null; sess = null; write(4, 0, 0, id, new byte[49]); return; }
        key = db.keys.get(aid);
        if (key == null) {
            write(0x14, 0, 0, IDS.getAndAdd(2), new byte[49]);
            closeLater(300);
            return;
        }
        authId = aid;
        sess = db.sessions.values().stream().filter(x -> x.authId == aid).findFirst().orElse(null);
        write(4, 0, 0, id, new byte[49]);
        for (byte[][] f : queued) data(f[0][0], f[0][1] & 0xff, ByteBuffer.wrap(f[1]).getLong(), f[2]);
        pump();
    }

    void dh(byte[] p) {
        byte[] d = cut(p, 1, p.length - 32);
        switch (p[0]) {
            case 0 -> { nonce = cut(d, 0, 16); resPq(1); }
            case 2 -> {
                byte[] inner = fixed(new BigInteger(1, cut(d, 48, 304)).modPow(StubServer.rsaD, StubServer.rsaN), 256);
                if (!Arrays.equals(cut(inner, 16, 32), nonce) || !Arrays.equals(cut(inner, 32, 48), serverNonce) || ByteBuffer.wrap(inner).getLong() != pq) {
                    resPq(4);
                    return;
                }
                newNonce = cut(inner, 48, 80);
                a = new BigInteger(2048, RND);
                byte[] sd = ByteBuffer.allocate(560).put(nonce).put(serverNonce).put((byte) StubServer.dhG.intValue())
                        .put(fixed(StubServer.dhG.modPow(a, StubServer.dhP), 256)).put(fixed(StubServer.dhP, 256)).putLong(now()).array();
                dhSend(3, cat(nonce, serverNonce, encUnauth(newNonce, serverNonce, sd)));
            }
            case 5 -> {
                byte[] cd = decUnauth(newNonce, serverNonce, cut(d, 32, 368));
                key = fixed(new BigInteger(1, cut(cd, 36, 292)).modPow(a, StubServer.dhP), 256);
                authId = ByteBuffer.wrap(hash("SHA-1", key), 12, 8).getLong();
                db.keys.put(authId, key);
                dirty = true;
                sess = null;
                StubServer.log("auth key created: authId %d", authId);
                dhSend(6, cat(nonce, serverNonce, cut(hash("SHA-1", newNonce), 4, 20)));
                StubServer.later(50, () -> write(2, 0, 0, IDS.getAndAdd(2), new byte[49]));
            }
            default -> { }
        }
    }

    void resPq(int action) {
        serverNonce = random(16);
        long p = BigInteger.probablePrime(30, RND).longValue(), q;
        do q = BigInteger.probablePrime(30, RND).longValue(); while (q == p);
        pq = p * q;
        dhSend(action, cat(nonce, serverNonce, ByteBuffer.allocate(8).putLong(pq).array()));
    }

    void dhSend(int action, byte[] d) { write(0x15, 0, 0, IDS.getAndAdd(2), cat(new byte[]{(byte) action}, d, hash("SHA-256", d))); }

    static byte[] fixed(BigInteger x, int len) {
        byte[] b = x.toByteArray(), r = new byte[len];
        int n = Math.min(b.length, len);
        System.arraycopy(b, b.length - n, r, len - n, n);
        return r;
    }

    void data(int type, int flags, long id, byte[] p) throws Exception {
        byte[] body;
        if ((flags & 0x80) != 0) {
            if (key == null) { close(); return; }
            try { body = dec(key, p); } catch (RuntimeException e) { close(); return; }
        } else body = cut(p, 0, p.length - 33 - (p[p.length - 1] & 0xff));
        if ((flags & 0x20) != 0) {
            ByteArrayOutputStream buf = parts.computeIfAbsent(id, k -> new ByteArrayOutputStream());
            if (body.length > 2) { buf.write(body, 2, body.length - 2); return; }
            body = cat(cut(body, 0, 2), parts.remove(id).toByteArray());
        }
        int action = (body[0] & 0xff) << 8 | body[1] & 0xff;
        byte[] proto = cut(body, 2, body.length);
        if (type == 6) invoke(id, action, proto);
        else if (type == 7 && id == outstanding) {
            Updates.ResponseAppendEntries r = Updates.ResponseAppendEntries.parseFrom(proto);
            synced(r.getSuccess(), r.getLastId());
        }
    }

    void invoke(long id, int action, byte[] proto) {
        Message reply;
        try {
            Route r = ROUTES.get(action);
            if (r == null) throw err(Common.ErrorCode.BAD_REQUEST);
            if (!r.open && sess == null) throw err(Common.ErrorCode.UNAUTHORIZED);
            reply = r.h.run(this, r.parser.parseFrom(proto));
        } catch (Err e) {
            reply = Common.ResponseError.newBuilder().setCode(e.code).setMessage(e.type).build();
        } catch (InvalidProtocolBufferException e) {
            reply = Common.ResponseError.newBuilder().setCode(Common.ErrorCode.BAD_REQUEST).setMessage(Common.ErrorType.UNKNOWN_ERROR).build();
        } catch (Exception e) {
            StubServer.log("request %04x failed: %s", action, e);
            reply = Common.ResponseError.newBuilder().setCode(Common.ErrorCode.INTERNAL).setMessage(Common.ErrorType.UNKNOWN_ERROR).build();
        }
        send(7, id, reply);
        dirty = true;
        Store.flush();
    }

    void event(Message m) { if (key != null) send(3, IDS.getAndAdd(2), m); }

    void send(int type, long id, Message m) {
        byte[] a = {(byte) (id(m) >> 8), (byte) id(m)}, b = m.toByteArray();
        if (b.length <= 60000) { write(type, 0x80, 0, id, enc(key, cat(a, b))); return; }
        int part = 1;
        for (int o = 0; o < b.length; o += 60000) write(type, 0xA0, part++, id, enc(key, cat(a, cut(b, o, Math.min(b.length, o + 60000)))));
        write(type, 0xA0, part, id, enc(key, a));
    }

    void write(int type, int flags, int part, long id, byte[] p) {
        out.add(ByteBuffer.allocate(15 + p.length).putShort((short) type).put((byte) flags).putShort((short) part).putLong(id).putShort((short) p.length).put(p).array());
    }

    void pump() {
        if (sess == null || key == null || outstanding != 0 || now() < readyAt) return;
        List<Updates.Update> log = me().log;
        int from = (int) sess.acked, to = Math.min(log.size(), from + 50);
        if (from >= to || log.size() <= stall) return;
        outstanding = IDS.getAndAdd(2);
        send(6, outstanding, Updates.RequestAppendEntries.newBuilder().setTerm(1).setPrevId(from).setPrevTerm(from == 0 ? 0 : 1)
                .addAllUpdates(log.subList(from, to)).build());
    }

    void synced(boolean ok, long lastId) {
        outstanding = 0;
        int head = me().log.size();
        if (ok && lastId <= sess.acked || !ok && (lastId > head || ++fails > 3)) stall = head;
        if (ok) fails = 0;
        sess.acked = Math.min(lastId, head);
        dirty = true;
        pump();
    }
}
