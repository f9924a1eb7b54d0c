// Stand-in for the app's chat server: sign-in by phone and code, sessions, profiles, contacts, privacy, presence, config, features, push tokens.
package stub.server;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import im.yzer.chat.api.proto.*;
import java.nio.file.Files;
import java.util.*;
import static stub.server.Conn.OK;
import static stub.server.Conn.on;
import static stub.server.Conn.open;
import static stub.server.Store.*;

final class Accounts {
    static final int LOGIN = 0, DELETE = 1, PHONE = 2;

    static void register() {
        open(0x0102, Auth.RequestStartAuth.parser(), (c, r) -> {
            if (c.sess != null) throw err(Common.ErrorType.ALREADY_AUTHORIZED);
            if (StubServer.outdated) throw err(Common.ErrorType.OUTDATED_VERSION);
            Tx t = tx(c, r.getPhoneNumber(), LOGIN);
            t.req = r;
            return Auth.ResponseStartAuth.newBuilder().setTransactionHash(hashOf(t)).build();
        });
        open(0x0104, Auth.RequestAuthorize.parser(), (c, r) -> {
            Tx t = check(r.getTransactionHash(), r.getCode(), LOGIN);
            if (c.sess != null) throw err(Common.ErrorType.ALREADY_AUTHORIZED);
            Usr u = db.users.values().stream().filter(x -> !x.deleted && x.p.getPhone() == t.phone).findFirst().orElse(null);
            if (u == null) u = signUp(t);
            Privacy.UpdatePrivacySettingsSnapshot.Builder snap = Privacy.UpdatePrivacySettingsSnapshot.newBuilder();
            copy(u.privacy, snap);
            for (long b : u.banned) snap.addBlacklist(up(b));
            log(u.id(), snap.build());
            Sess s = new Sess();
            s.uid = u.id();
            s.authId = c.authId;
            s.info = Auth.AuthSession.newBuilder().setId(newId()).setAppId(t.req.getAppId()).setAppTitle("Yzer " + (t.req.getAppId() & 0xffff))
                    .setDeviceHash(t.req.getDeviceHash()).setDeviceTitle(t.req.getDeviceTitle()).setAuthTime(now()).build();
            db.sessions.put(s.info.getId(), s);
            c.sess = s;
            c.readyAt = now() + 1500;
            StubServer.later(1600, c::pump);
            return Auth.ResponseAuthorize.newBuilder().setSession(s.info).setUser(up(s.uid)).build();
        });
        open(0x0110, Auth.RequestCurrentAuthSession.parser(), (c, r) -> {
            if (c.sess == null) throw err(Common.ErrorCode.UNAUTHORIZED);
            return Auth.ResponseCurrentAuthSession.newBuilder().setSession(c.sess.info).setUser(up(c.uid())).build();
        });
        on(0x0100, Auth.QueryAuthSessions.parser(), (c, r) -> Auth.ResultAuthSessions.newBuilder()
                .addAllSessions(db.sessions.values().stream().filter(s -> s.uid == c.uid()).map(s -> s.info).toList()).build());
        on(0x0106, Auth.CommandTerminateSessions.parser(), (c, r) -> {
            terminate(c, c.uid(), r.getSessionsList());
            return OK;
        });
        on(0x0112, Auth.RequestStartDeleteProfile.parser(), (c, r) ->
                Auth.ResponseStartDeleteProfile.newBuilder().setTransactionHash(hashOf(tx(c, c.me().p.getPhone(), DELETE))).build());
        on(0x0114, Auth.CommandDeleteProfile.parser(), (c, r) -> {
            check(r.getTransactionHash(), r.getCode(), DELETE);
            Usr u = c.me();
            for (long k : knowers(u.id())) if (k != u.id()) log(k, Auth.UpdateProfileDeleted.newBuilder().setUser(up(u.id())).build());
            u.deleted = true;
            terminate(c, u.id(), db.sessions.values().stream().filter(s -> s.uid == u.id() && s != c.sess).map(s -> s.info.getId()).toList());
            return OK;
        });
        on(0x0121, Auth.RequestStartChangePhone.parser(), (c, r) -> {
            if (db.users.values().stream().anyMatch(x -> !x.deleted && x.p.getPhone() == r.getPhoneNumber())) throw err(Common.ErrorType.PHONE_NUMBER_INVALID);
            return Auth.ResponseStartChangePhone.newBuilder().setTransactionHash(hashOf(tx(c, r.getPhoneNumber(), PHONE))).build();
        });
        on(0x0123, Auth.CommandChangePhone.parser(), (c, r) -> {
            Tx t = check(r.getTransactionHash(), r.getCode(), PHONE);
            change(c, u -> u.setPhone(t.phone), Users.UpdateChangedPhone.newBuilder().setPhone(t.phone));
            return OK;
        });

        on(0x0EF2, Users.SafeQueryUsers.parser(), (c, r) -> {
            Users.SafeResultUsers.Builder b = Users.SafeResultUsers.newBuilder();
            for (Peers.UserPeer p : r.getPeersList()) {
                Usr u = db.users.get(p.getUserId());
                if (u == null || u.deleted) b.addDeletedPeers(p);
                else b.addUsers(view(u, c.uid()));
            }
            return b.build();
        });
        on(0x0E03, Users.CommandChangeFullname.parser(), (c, r) ->
                change(c, u -> u.setFullname(r.getFullname()), Users.UpdateChangedFullname.newBuilder().setFullname(r.getFullname())));
        on(0x0E02, Users.CommandChangeNickname.parser(), (c, r) -> {
            String n = r.getNickname();
            if (!n.isEmpty() && !n.matches("[A-Za-z0-9]{5,120}")) throw err(Common.ErrorType.INVALID_SHORTNAME);
            if (!n.isEmpty() && !Rooms.nameFree(n, c.uid(), 0)) throw err(Common.ErrorType.SHORTNAME_RESERVED);
            return change(c, u -> u.setNickname(n), Users.UpdateChangedNickname.newBuilder().setNickname(n));
        });
        on(0x0E04, Users.CommandChangeSex.parser(), (c, r) -> change(c, u -> u.setSex(r.getSex()), Users.UpdateChangedSex.newBuilder().setSex(r.getSex())));
        on(0x0E05, Users.CommandChangeAvatar.parser(), (c, r) -> r.hasAvatar()
                ? change(c, u -> u.setAvatar(r.getAvatar()), Users.UpdateChangedAvatar.newBuilder().setAvatar(r.getAvatar()))
                : change(c, Users.User.Builder::clearAvatar, Users.UpdateChangedAvatar.newBuilder()));
        on(0x0E06, Users.CommandChangeAbout.parser(), (c, r) -> change(c, u -> u.setAbout(r.getAbout()), Users.UpdateChangedAbout.newBuilder().setAbout(r.getAbout())));
        on(0x0E14, Users.CommandChangeEmail.parser(), (c, r) -> {
            String e = r.getEmail();
            if (!e.isEmpty() && !e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw err(Common.ErrorType.INVALID_EMAIL);
            if (!e.isEmpty() && db.users.values().stream().anyMatch(x -> x.id() != c.uid() && e.equalsIgnoreCase(x.p.getEmail())))
                throw err(Common.ErrorType.EMAIL_RESERVED);
            return change(c, u -> u.setEmail(e), Users.UpdateChangedEmail.newBuilder().setEmail(e));
        });
        on(0x0E07, Users.CommandChangePreferredLanguages.parser(), (c, r) -> change(c,
                u -> u.clearPreferredLanguages().addAllPreferredLanguages(r.getPreferredLanguagesList()),
                Users.UpdateChangedPreferredLanguages.newBuilder().addAllPreferredLanguages(r.getPreferredLanguagesList())));
        on(0x0E08, Users.CommandChangeTimeZone.parser(), (c, r) -> change(c, u -> u.setTimeZone(r.getTimeZone()), Users.UpdateChangedTimeZone.newBuilder().setTimeZone(r.getTimeZone())));
        on(0x0B04, Search.QuerySearchUser.parser(), (c, r) -> {
            Search.ResultSearchUser.Builder b = Search.ResultSearchUser.newBuilder();
            db.users.values().stream().filter(u -> !u.deleted && (r.hasPhone() ? r.getPhone() == u.p.getPhone() && allowed(u, c.uid(), u.privacy.getProfile().getPhoneSeenBy())
                    : !r.getNickname().isEmpty() && r.getNickname().equalsIgnoreCase(u.p.getNickname()))).findFirst().ifPresent(u -> b.setUser(view(u, c.uid())));
            return b.build();
        });

        on(0x1002, Online.RequestSetOnline.parser(), (c, r) -> {
            Usr u = c.me();
            u.onlineUntil = now() + 39_000;
            u.lastOnline = now();
            for (long k : knowers(u.id())) if (k != u.id()) event(k, Online.EventUserOnline.newBuilder().setUser(up(u.id())).setTimestamp(now()).build());
            return OK;
        });
        on(0x1003, Online.RequestSetOnline.parser(), (c, r) -> { offline(c.uid()); return OK; });
        on(0x1000, Online.QueryOnline.parser(), (c, r) -> {
            Online.ResultOnline.Builder b = Online.ResultOnline.newBuilder();
            for (Peers.UserPeer p : r.getUsersList()) {
                Usr u = db.users.get(p.getUserId());
                if (u != null && u.privacy.getStatuses().getShowOnline() | !u.privacy.getStatuses().getEnabled())
                    b.addStates(Online.OnlineState.newBuilder().setUser(p).setTimestamp(u.onlineUntil > now() ? now() : u.lastOnline));
            }
            return b.build();
        });

        on(0x0502, Contacts.CommandImportContacts.parser(), (c, r) -> {
            Usr me = c.me();
            Contacts.UpdateImportedContacts.Builder b = Contacts.UpdateImportedContacts.newBuilder();
            for (Contacts.ImportContact ic : r.getContactsList()) {
                Usr u = db.users.values().stream().filter(x -> !x.deleted && x.p.getPhone() == ic.getPhone() && x != me).findFirst().orElse(null);
                if (u == null) { db.imports.computeIfAbsent(ic.getPhone(), k -> new LinkedHashMap<>()).put(me.id(), ic.getName()); continue; }
                me.contacts.add(u.id());
                me.alias.put(u.id(), ic.getName());
                b.addUsers(up(u.id()));
            }
            if (b.getUsersCount() > 0) log(me.id(), b.build());
            return OK;
        });
        on(0x0503, Contacts.CommandAddContacts.parser(), (c, r) -> {
            for (Peers.UserPeer p : r.getUsersList()) c.me().contacts.add(user(p.getUserId()).id());
            log(c.uid(), Contacts.UpdateAddedContacts.newBuilder().addAllUsers(r.getUsersList()).build());
            return OK;
        });
        on(0x0504, Contacts.CommandRemoveContacts.parser(), (c, r) -> {
            for (Peers.UserPeer p : r.getUsersList()) c.me().contacts.remove(p.getUserId());
            log(c.uid(), Contacts.UpdateRemovedContacts.newBuilder().addAllUsers(r.getUsersList()).build());
            return OK;
        });
        on(0x0510, Contacts.CommandSetContactName.parser(), (c, r) -> {
            c.me().alias.put(user(r.getUserPeer().getUserId()).id(), r.getName());
            log(c.uid(), Contacts.UpdateContactNameSetted.newBuilder().setUserPeer(r.getUserPeer()).setName(r.getName()).build());
            return OK;
        });

        on(0x1700, Privacy.CommandUpdatePrivacySettings.parser(), (c, r) -> {
            Usr u = c.me();
            Privacy.UpdatePrivacySettings.Builder b = u.privacy.toBuilder();
            copy(r, b);
            u.privacy = b.build();
            log(u.id(), u.privacy);
            return OK;
        });
        on(0x1701, Privacy.CommandBanUser.parser(), (c, r) -> {
            c.me().banned.add(user(r.getUser().getUserId()).id());
            log(c.uid(), Privacy.UpdateUserBanned.newBuilder().setUser(r.getUser()).build());
            return OK;
        });
        on(0x1702, Privacy.CommandUnbanUser.parser(), (c, r) -> {
            c.me().banned.remove(r.getUser().getUserId());
            log(c.uid(), Privacy.UpdateUserUnbanned.newBuilder().setUser(r.getUser()).build());
            return OK;
        });
        on(0x17F1, Privacy.CommandUnbanUsers.parser(), (c, r) -> {
            r.getUsersList().forEach(p -> c.me().banned.remove(p.getUserId()));
            log(c.uid(), Privacy.UpdateUsersUnbanned.newBuilder().addAllUser(r.getUsersList()).build());
            return OK;
        });
        on(0x17F3, Privacy.CommandAddToCallWhitelist.parser(), (c, r) -> {
            Usr u = c.me();
            Privacy.CallsPrivacySettings.Builder b = u.privacy.getCalls().toBuilder();
            for (Peers.UserPeer p : r.getUsersList()) if (!b.getWhitelistList().contains(p)) b.addWhitelist(p);
            u.privacy = u.privacy.toBuilder().setCalls(b).build();
            log(u.id(), Privacy.UpdateAddedToCallWhitelist.newBuilder().addAllUsers(r.getUsersList()).build());
            return OK;
        });
        on(0x17F4, Privacy.CommandRemoveFromCallWhitelist.parser(), (c, r) -> {
            Usr u = c.me();
            List<Peers.UserPeer> l = new ArrayList<>(u.privacy.getCalls().getWhitelistList());
            l.removeIf(p -> r.getUsersList().stream().anyMatch(x -> x.getUserId() == p.getUserId()));
            u.privacy = u.privacy.toBuilder().setCalls(u.privacy.getCalls().toBuilder().clearWhitelist().addAllWhitelist(l)).build();
            log(u.id(), Privacy.UpdateRemovedFromCallWhitelist.newBuilder().addAllUsers(r.getUsersList()).build());
            return OK;
        });
        on(0x1707, Privacy.QueryPrivacySettings.parser(), (c, r) -> {
            Privacy.ResultPrivacySettings.Builder b = Privacy.ResultPrivacySettings.newBuilder();
            for (Peers.UserPeer p : r.getUsersList()) {
                Usr t = user(p.getUserId());
                boolean ban = t.banned.contains(c.uid());
                b.addSettings(Privacy.UserPrivacySettings.newBuilder().setUser(p).setBanned(ban).setMessagesAllowed(!ban).setCallsAllowed(callsAllowed(t, c.uid()))
                        .setGroupInviteAllowed(!ban && allowed(t, c.uid(), t.privacy.getInvites().getGroups()))
                        .setChannelInviteAllowed(!ban && allowed(t, c.uid(), t.privacy.getInvites().getChannels())));
            }
            return b.build();
        });

        on(0x0400, ConfigOuterClass.CommandUpdateConfig.parser(), (c, r) -> {
            Usr u = c.me();
            r.getParamsList().forEach(p -> u.config.put(p.getKey(), p.getValue()));
            ConfigOuterClass.UpdateSyncConfig.Builder b = ConfigOuterClass.UpdateSyncConfig.newBuilder();
            u.config.forEach((k, v) -> b.addParams(ConfigOuterClass.ConfigParameter.newBuilder().setKey(k).setValue(v)));
            log(u.id(), b.build());
            return OK;
        });
        open(0x1401, Features.QueryFeatures.parser(), (c, r) -> {
            if (StubServer.outdated) throw err(Common.ErrorType.OUTDATED_VERSION);
            String country = c.sess != null ? country(c.me().p.getPhone()) : "";
            Features.ResultFeatures.Builder b = Features.ResultFeatures.newBuilder().setContinent(CONTINENTS.getOrDefault(country, "")).setCountry(country);
            boolean paid = c.sess != null && c.me().paid;
            for (Features.FeatureType t : Features.FeatureType.values())
                b.addFeatures(Features.Feature.newBuilder().setType(t).setStatus(paid ? Features.FeatureStatus.ENABLED : Features.FeatureStatus.UNPAID_DISABLED));
            return b.build();
        });
        on(0x0A00, Notifications.RequestRegisterGooglePush.parser(), (c, r) -> { c.sess.push = r.getToken(); return OK; });
        on(0x0A01, Notifications.RequestUnregisterGooglePush.parser(), (c, r) -> { c.sess.push = null; return OK; });
    }

    static boolean callsAllowed(Usr t, long who) {
        Privacy.CallsPrivacySettings p = t.privacy.getCalls();
        return !t.banned.contains(who) && (allowed(t, who, p.getAllow()) || p.getWhitelistList().stream().anyMatch(x -> x.getUserId() == who));
    }

    static void copy(Message src, Message.Builder dst) {
        for (Map.Entry<Descriptors.FieldDescriptor, Object> e : src.getAllFields().entrySet())
            dst.setField(dst.getDescriptorForType().findFieldByName(e.getKey().getName()), e.getValue());
    }

    static Tx tx(Conn c, long phone, int purpose) throws Exception {
        if (phone <= 0) throw err(Common.ErrorType.PHONE_NUMBER_INVALID);
        Tx t = new Tx();
        t.authId = c.authId;
        t.phone = phone;
        t.purpose = purpose;
        t.uid = c.sess == null ? 0 : c.uid();
        t.expires = now() + 600_000;
        t.code = String.format("%05d", Crypto.RND.nextInt(100_000));
        db.txs.put(Long.toHexString(rnd()) + Long.toHexString(rnd()), t);
        Files.writeString(dir.resolve("codes").resolve(phone + ".txt"), t.code + "\n");
        StubServer.log("code for phone %d: %s", phone, t.code);
        return t;
    }

    static String hashOf(Tx t) { return db.txs.entrySet().stream().filter(e -> e.getValue() == t).findFirst().orElseThrow().getKey(); }

    static Tx check(String hash, String code, int purpose) {
        Tx t = db.txs.get(hash);
        if (t == null || t.purpose != purpose || t.expires < now()) throw err(Common.ErrorType.AUTH_CODE_EXPIRED);
        if (t.attempts >= 5) throw err(Common.ErrorType.AUTH_CODE_ATTEMPTS_EXCEEDED);
        if (!t.code.equals(code)) { t.attempts++; throw err(Common.ErrorType.AUTH_CODE_INVALID); }
        db.txs.remove(hash);
        return t;
    }

    static Usr signUp(Tx t) {
        Usr u = new Usr();
        u.p = Users.User.newBuilder().setId(newId()).setAccessHash(rnd()).setPhone(t.phone).setFullname("").setSex(Users.Sex.Unknown)
                .setTimeZone(t.req.getTimeZone()).addAllPreferredLanguages(t.req.getPreferredLanguagesList().stream().filter(l -> l.length() >= 2).toList()).build();
        u.privacy = Privacy.UpdatePrivacySettings.newBuilder()
                .setCalls(Privacy.CallsPrivacySettings.newBuilder().setEnabled(true).setAllow(Privacy.Allow.EVERYONE).setTimeTable(Privacy.TimeTableSetting.newBuilder().setTimeZone("UTC")))
                .setStatuses(Privacy.StatusPrivacySettings.newBuilder().setEnabled(true).setShowOnline(true))
                .setInvites(Privacy.InvitePrivacySettings.newBuilder().setEnabled(true).setGroups(Privacy.Allow.EVERYONE).setChannels(Privacy.Allow.EVERYONE))
                .setProfile(Privacy.ProfilePrivacySettings.newBuilder().setEnabled(true).setPhoneSeenBy(Privacy.Allow.EVERYONE).setEmailSeenBy(Privacy.Allow.EVERYONE))
                .setReads(Privacy.MessageReadPrivacySettings.newBuilder().setEnabled(true).setShowRead(true)).build();
        db.users.put(u.id(), u);
        Map<Long, String> importers = db.imports.remove(t.phone);
        if (importers != null) importers.forEach((k, name) -> {
            Usr o = db.users.get(k);
            if (o == null || o.deleted) return;
            o.contacts.add(u.id());
            o.alias.put(u.id(), name);
            log(k, Contacts.UpdateImportedContactRegistered.newBuilder().setUser(up(u.id())).build());
        });
        return u;
    }

    static void terminate(Conn c, long uid, List<Long> ids) {
        Auth.UpdateSessionsTerminated.Builder b = Auth.UpdateSessionsTerminated.newBuilder();
        for (long id : ids) {
            Sess s = db.sessions.get(id);
            if (s == null || s.uid != uid) continue;
            db.sessions.remove(id);
            db.keys.remove(s.authId);
            b.addSessions(s.info);
            for (Conn o : Conn.ALL) {
                if (o.sess != s) continue;
                if (o != c) o.write(0x11, 0, 0, Conn.IDS.getAndAdd(2), new byte[49]);
                o.sess = null;
                o.closeLater(200);
            }
        }
        if (b.getSessionsCount() > 0) log(uid, b.build());
    }

    interface Edit { void apply(Users.User.Builder b); }

    /** Changes the caller's profile and logs the update (with the caller's peer) to everyone who knows them. */
    static Message change(Conn c, Edit e, Message.Builder upd) {
        Usr u = c.me();
        Users.User.Builder b = u.p.toBuilder();
        e.apply(b);
        u.p = b.build();
        upd.setField(upd.getDescriptorForType().findFieldByName("userPeer"), up(u.id()));
        Message m = upd.build();
        for (long k : knowers(u.id())) log(k, m);
        return OK;
    }

    static void offline(long uid) {
        Usr u = db.users.get(uid);
        if (u == null || u.onlineUntil < now()) return;
        u.onlineUntil = 0;
        u.lastOnline = now();
        for (long k : knowers(uid)) if (k != uid) event(k, Online.EventUserOffline.newBuilder().setUser(up(uid)).setTimestamp(now()).build());
    }

    /** Each region's continent, from the table stubs/src/main/resources/stub/server/continents.txt. */
    static final Map<String, String> CONTINENTS = new HashMap<>();
    static {
        try (Scanner table = new Scanner(Accounts.class.getResourceAsStream("continents.txt"), "UTF-8")) {
            while (table.hasNextLine()) {
                String line = table.nextLine();
                if (!line.startsWith("#")) for (String region : line.substring(3).split(" ")) CONTINENTS.put(region, line.substring(0, 2));
            }
        }
    }

    /** The stand-in's location lookup: the region of the user's phone number. */
    static String country(long phone) {
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            return Objects.toString(util.getRegionCodeForNumber(util.parse("+" + phone, "ZZ")), "");
        } catch (NumberParseException e) {
            return "";
        }
    }
}
