/*
 * Models the client protocol's messages as one abstract base plus nested concrete message types,
 * each reached through a static factory on the base. Every message holds a header and a completion
 * callback. Kinds with fields come from fluent builders that collect values and create the
 * immutable message in build(); kinds with no body are returned finished. Callers read size(),
 * which adds payloadSize() and paddingSize(). Types that hold ByteBuf content keep those buffers
 * and free them in release(). Only Plain pads its body to 16 bytes and reports that it can be
 * encrypted.
 */
package chat.yzer.client.messages;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.util.ReferenceCountUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import static chat.yzer.client.internal.YzerHexDumper.hexDump;
import static chat.yzer.client.messages.YzerMessageCallback.VOID_CALLBACK;
import static io.netty.buffer.Unpooled.EMPTY_BUFFER;

public abstract class YzerMessage {

    /**
     * Package-visible so the nested toString methods can print it; set once in the constructor and
     * never reassigned.
     */
    final YzerMessageHeader header;
    /**
     * Every concrete type passes VOID_CALLBACK here, except Plain and Encrypted, which take the
     * caller's callback, and Ntp, whose public constructor accepts any callback.
     */
    private final YzerMessageCallback callback;

    /**
     * Private, so only the classes nested in this file can extend the base; the set of message
     * kinds stays within this file.
     */
    private YzerMessage(YzerMessageHeader header, YzerMessageCallback callback) {
        this.header = header;
        this.callback = callback;
    }

    /**
     * Splits the packed address into four bytes, most significant first, which reverses the
     * packing done by the withAddr(InetAddress) builders. For example, 0xC0A80001 gives {0xC0,
     * 0xA8, 0x00, 0x01}, that is 192.168.0.1.
     */
    static byte[] toInternetAddress(int addr) {
        return new byte[] {
                (byte) (addr >> 24 & 0xff),
                (byte) (addr >> 16 & 0xff),
                (byte) (addr >> 8 & 0xff),
                (byte) (addr & 0xff)};
    }

    /**
     * This and plain() are the only factories that let the caller choose the callback that the
     * finished message carries.
     */
    public static EncryptedMessageBuilder encrypted(YzerMessageHeader header, YzerMessageCallback callback) {
        return new EncryptedMessageBuilder(header, callback);
    }

    public static PlainMessageBuilder plain(YzerMessageHeader header, YzerMessageCallback callback) {
        return new PlainMessageBuilder(header, callback);
    }

    public static DHMessageBuilder dh(YzerMessageHeader header) {
        return new DHMessageBuilder(header);
    }

    /**
     * Builds a fresh default start header on each call, so two messages made this way never share
     * a header object.
     */
    public static StartMessageBuilder start() {
        return start(YzerMessageHeader.start().build());
    }

    public static StartMessageBuilder start(YzerMessageHeader header) {
        return new StartMessageBuilder(header);
    }

    public static ReconnectMessageBuilder reconnect() {
        return reconnect(YzerMessageHeader.reconnect().build());
    }

    public static ReconnectMessageBuilder reconnect(YzerMessageHeader header) {
        return new ReconnectMessageBuilder(header);
    }

    /**
     * A request gets a newly built ntp header. A response reuses the header the caller passes in.
     * Both fix the callback to VOID_CALLBACK.
     */
    public static NtpMessageBuilder ntpRequest() {
        return new NtpMessageBuilder(YzerMessageHeader.ntp().build(), VOID_CALLBACK);
    }

    public static NtpMessageBuilder ntpResponse(YzerMessageHeader header) {
        return new NtpMessageBuilder(header, VOID_CALLBACK);
    }

    /**
     * Creates a new Ping with a fresh header on every call, unlike the shared PING constant at the
     * bottom of the class.
     */
    public static YzerMessage ping() {
        return ping(YzerMessageHeader.ping().build());
    }

    public static YzerMessage ping(YzerMessageHeader header) {
        return new Ping(header);
    }

    public static YzerMessage pong() {
        return pong(YzerMessageHeader.pong().build());
    }

    public static YzerMessage pong(YzerMessageHeader header) {
        return new Pong(header);
    }

    /**
     * Ack has no payload, so the finished message is returned directly and no builder is involved;
     * versionReject and recreateAuthKey below work the same way.
     */
    public static YzerMessage ack(YzerMessageHeader header) {
        return new MessageAck(header);
    }

    public static NACKMessageBuilder nack(YzerMessageHeader header) {
        return new NACKMessageBuilder(header);
    }

    public static PACKMessageBuilder pack(YzerMessageHeader header) {
        return new PACKMessageBuilder(header);
    }

    public static AddrChangeMessageBuilder addrChange(YzerMessageHeader header) {
        return new AddrChangeMessageBuilder(header);
    }

    public static YzerMessage versionReject(YzerMessageHeader header) {
        return new VersionReject(header);
    }

    public static ForceLogoutMessageBuilder forceLogout(YzerMessageHeader header) {
        return new ForceLogoutMessageBuilder(header);
    }

    public static SuspendForMessageBuilder suspendFor(YzerMessageHeader header) {
        return new SuspendForMessageBuilder(header);
    }

    public static ReconnectToMessageBuilder reconnectTo(YzerMessageHeader header) {
        return new ReconnectToMessageBuilder(header);
    }

    public static YzerMessage recreateAuthKey(YzerMessageHeader header) {
        return new RecreateAuthKey(header);
    }

    /**
     * The enable flag is fixed here and decides at build() whether an EnableQoS or a DisableQoS is
     * produced.
     */
    public static QoSMessageBuilder qos(YzerMessageHeader header, boolean enable) {
        return new QoSMessageBuilder(header, enable);
    }

    public YzerMessageHeader header() {
        return header;
    }

    /**
     * Total body length in bytes. Padding is zero unless a subclass overrides paddingSize; only
     * Plain does. DhPacket replaces this method so its size is its payload alone.
     */
    public int size() {
        return payloadSize() + paddingSize();
    }

    public YzerMessageCallback callback() {
        return callback;
    }

    public int paddingSize() {
        return 0;
    }

    /**
     * Each subclass returns either a fixed byte count or one computed from its buffers' readable
     * bytes. The counts follow wire widths, not Java field types: an int field may be counted as 2
     * bytes.
     */
    public abstract int payloadSize();

    /**
     * No-op for messages without buffers. Plain, Encrypted and DhPacket override it to free the
     * buffers they own.
     */
    public void release() {
    }

    /**
     * False for every type except Encrypted, which answers from the reference count of its
     * encrypted buffer.
     */
    public boolean retained() {
        return false;
    }

    public boolean supportEncryption() {
        return false;
    }

    /**
     * Any time that is never set stays 0.
     */
    public static final class NtpMessageBuilder {
        private final YzerMessageHeader header;
        private final YzerMessageCallback callback;
        private long clientRequestTime;
        private long clientReceiveTime;
        private long serverReceiveTime;
        private long serverResponseTime;

        private NtpMessageBuilder(YzerMessageHeader header, YzerMessageCallback callback) {
            this.header = header;
            this.callback = callback;
        }

        public NtpMessageBuilder withClientRequestTime(long clientRequestTime) {
            this.clientRequestTime = clientRequestTime;
            return this;
        }

        public NtpMessageBuilder withClientReceiveTime(long clientReceiveTime) {
            this.clientReceiveTime = clientReceiveTime;
            return this;
        }

        public NtpMessageBuilder withServerReceiveTime(long serverReceiveTime) {
            this.serverReceiveTime = serverReceiveTime;
            return this;
        }

        public NtpMessageBuilder withServerResponseTime(long serverResponseTime) {
            this.serverResponseTime = serverResponseTime;
            return this;
        }

        /**
         * The constructor's argument order differs from the order of the setters. The value set by
         * withClientReceiveTime goes in last and becomes Ntp's localClientReceiveTime.
         */
        public YzerMessage build() {
            return new Ntp(header, callback, clientRequestTime, serverReceiveTime, serverResponseTime, clientReceiveTime);
        }
    }

    public final static class QoSMessageBuilder {
        private final YzerMessageHeader header;
        private boolean enable;
        /**
         * Defaults to 0 when withQoS is never called.
         */
        private byte qos;

        private QoSMessageBuilder(YzerMessageHeader header, boolean enable) {
            this.header = header;
            this.enable = enable;
        }

        public QoSMessageBuilder withQoS(byte qos) {
            this.qos = qos;
            return this;
        }

        public YzerMessage build() {
            return enable ? new EnableQoS(header, qos) : new DisableQoS(header, qos);
        }
    }

    public final static class ReconnectToMessageBuilder {
        private final YzerMessageHeader header;
        private int addr;
        private int port;

        private ReconnectToMessageBuilder(YzerMessageHeader header) {
            this.header = header;
        }

        public ReconnectToMessageBuilder withAddr(int addr) {
            this.addr = addr;
            return this;
        }

        public ReconnectToMessageBuilder withPort(int port) {
            this.port = port;
            return this;
        }

        public ReconnectToMessageBuilder withAddr(InetAddress address) {
            final byte [] octets = address.getAddress();
            final int addr = ((octets[0] & 0xff) << 24) | ((octets[1] & 0xff) << 16) | ((octets[2] & 0xff) << 8);
            this.addr = addr | (octets[3] & 0xff);
            return this;
        }

        public YzerMessage build() {
            return new ReconnectTo(header, addr, port);
        }
    }

    public final static class NACKMessageBuilder {
        private final YzerMessageHeader header;
        private int code;
        /**
         * Null unless withMessage is called. MessageNack.payloadSize reads its length, so a
         * message must be set before the size is asked for.
         */
        private CharSequence message;

        private NACKMessageBuilder(YzerMessageHeader header) {
            this.header = header;
        }

        public NACKMessageBuilder withCode(int code) {
            this.code = code;
            return this;
        }

        public NACKMessageBuilder withMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public YzerMessage build() {
            return new MessageNack(header, code, message);
        }
    }

    public final static class SuspendForMessageBuilder {
        private final YzerMessageHeader header;
        /**
         * Kept as an int, but SuspendFor counts it as only 2 bytes of payload.
         */
        private int suspend;

        private SuspendForMessageBuilder(YzerMessageHeader header) {
            this.header = header;
        }

        public SuspendForMessageBuilder withSuspend(int suspend) {
            this.suspend = suspend;
            return this;
        }

        public YzerMessage build() {
            return new SuspendFor(header, suspend);
        }
    }

    public final static class ForceLogoutMessageBuilder {
        private final YzerMessageHeader header;
        /**
         * False unless withKeepData(true) is called.
         */
        private boolean keepData;

        private ForceLogoutMessageBuilder(YzerMessageHeader header) {
            this.header = header;
        }

        public ForceLogoutMessageBuilder withKeepData(boolean keepData) {
            this.keepData = keepData;
            return this;
        }

        public YzerMessage build() {
            return new ForceLogout(header, keepData);
        }
    }

    public final static class AddrChangeMessageBuilder {
        private final YzerMessageHeader header;
        private int addr;

        private AddrChangeMessageBuilder(YzerMessageHeader header) {
            this.header = header;
        }

        public AddrChangeMessageBuilder withAddr(int addr) {
            this.addr = addr;
            return this;
        }

        /**
         * Same packing as in ReconnectToMessageBuilder: the first four octets, most significant
         * first, and the last withAddr call wins.
         */
        public AddrChangeMessageBuilder withAddr(InetAddress address) {
            final byte [] octets = address.getAddress();
            final int addr = ((octets[0] & 0xff) << 24) | ((octets[1] & 0xff) << 16) | ((octets[2] & 0xff) << 8);
            this.addr = addr | (octets[3] & 0xff);
            return this;
        }

        public YzerMessage build() {
            return new AddrChange(header, addr);
        }
    }

    public final static class PACKMessageBuilder {
        private final YzerMessageHeader header;
        /**
         * Defaults to 0 when withServerId is never called.
         */
        private long serverId;

        private PACKMessageBuilder(YzerMessageHeader header) {
            this.header = header;
        }

        public PACKMessageBuilder withServerId(long serverId) {
            this.serverId = serverId;
            return this;
        }

        public YzerMessage build() {
            return new MessagePack(header, serverId);
        }
    }

    public final static class ReconnectMessageBuilder {
        private final YzerMessageHeader header;
        /**
         * authId and version stay 0 when their setters are skipped; Reconnect counts version as 2
         * bytes.
         */
        private long authId;
        private int version;

        private ReconnectMessageBuilder(YzerMessageHeader header) {
            this.header = header;
        }

        public ReconnectMessageBuilder withAuthId(long authId) {
            this.authId = authId;
            return this;
        }

        public ReconnectMessageBuilder withVersion(int version) {
            this.version = version;
            return this;
        }

        public YzerMessage build() {
            return new Reconnect(header, authId, version);
        }
    }

    public final static class StartMessageBuilder {
        private final YzerMessageHeader header;
        /**
         * As with Reconnect, unset fields build a Start with authId 0 and version 0.
         */
        private long authId;
        private int version;

        private StartMessageBuilder(YzerMessageHeader header) {
            this.header = header;
        }

        public StartMessageBuilder withAuthId(long authId) {
            this.authId = authId;
            return this;
        }

        public StartMessageBuilder withVersion(int version) {
            this.version = version;
            return this;
        }

        public YzerMessage build() {
            return new Start(header, authId, version);
        }
    }

    public final static class DHMessageBuilder {
        private final YzerMessageHeader header;
        private int actionId;
        /**
         * Empty-buffer defaults give payloadSize and hexDump a buffer to read even when a setter
         * is skipped. With neither buffer set, the payload is 0 + 1 + 32 = 33 bytes.
         */
        private ByteBuf dhPacket = EMPTY_BUFFER;
        private ByteBuf hash = EMPTY_BUFFER;

        private DHMessageBuilder(YzerMessageHeader header) {
            this.header = header;
        }

        public DHMessageBuilder withActionId(int actionId) {
            this.actionId = actionId;
            return this;
        }

        /**
         * The buffer is stored as given, without a copy. DhPacket.release later frees it, so the
         * caller hands over ownership.
         */
        public DHMessageBuilder withDhPacket(ByteBuf dhPacket) {
            this.dhPacket = dhPacket;
            return this;
        }

        public DHMessageBuilder withHash(ByteBuf hash) {
            this.hash = hash;
            return this;
        }

        public DhPacket build() {
            return new DhPacket(header, actionId, dhPacket, hash);
        }
    }

    public final static class PlainMessageBuilder {
        private final YzerMessageHeader header;
        private final YzerMessageCallback callback;
        private int actionId;
        /**
         * Defaults to the empty buffer, as in DHMessageBuilder. A buffer passed through
         * withProtoPackaet is stored as given and freed later by Plain.release.
         */
        private ByteBuf protoPackaet = EMPTY_BUFFER;
        private ByteBuf hash = EMPTY_BUFFER;

        private PlainMessageBuilder(YzerMessageHeader header, YzerMessageCallback callback) {
            this.header = header;
            this.callback = callback;
        }

        public PlainMessageBuilder withActionId(int actionId) {
            this.actionId = actionId;
            return this;
        }

        public PlainMessageBuilder withProtoPackaet(ByteBuf protoPackaet) {
            this.protoPackaet = protoPackaet;
            return this;
        }

        public PlainMessageBuilder withHash(ByteBuf hash) {
            this.hash = hash;
            return this;
        }

        /**
         * Returns the concrete Plain type, so callers can reach actionId, protoPacket and hash
         * without a cast.
         */
        public Plain build() {
            return new Plain(header, callback, actionId, protoPackaet, hash);
        }
    }

    public final static class EncryptedMessageBuilder {
        private final YzerMessageHeader header;
        private final YzerMessageCallback callback;
        /**
         * Neither buffer has a default. Encrypted.payloadSize reads both, so both setters must be
         * called before the size is needed.
         */
        private ByteBuf messageKey;
        private ByteBuf encryptedMessage;

        private EncryptedMessageBuilder(YzerMessageHeader header, YzerMessageCallback callback) {
            this.header = header;
            this.callback = callback;
        }

        public EncryptedMessageBuilder withMessageKey(ByteBuf messageKey) {
            this.messageKey = messageKey;
            return this;
        }

        public EncryptedMessageBuilder withEncrypedMessage(ByteBuf encryptedMessage) {
            this.encryptedMessage = encryptedMessage;
            return this;
        }

        public YzerMessage build() {
            return new Encrypted(header, callback, messageKey, encryptedMessage);
        }
    }

    public static class Ntp extends YzerMessage {
        private final long clientRequestTime;
        private final long serverReceiveTime;
        private final long serverResponseTime;
        private final long localClientReceiveTime;

        /**
         * Public, unlike the other message constructors, so an Ntp can be created directly with
         * any callback, bypassing the builder.
         */
        public Ntp(YzerMessageHeader header, YzerMessageCallback callback, long clientRequestTime, long serverReceiveTime, long serverResponseTime, long localClientReceiveTime) {
            super(header, callback);
            this.clientRequestTime = clientRequestTime;
            this.serverReceiveTime = serverReceiveTime;
            this.serverResponseTime = serverResponseTime;
            this.localClientReceiveTime = localClientReceiveTime;
        }

        public long getClientRequestTime() {
            return clientRequestTime;
        }

        public long getServerReceiveTime() {
            return serverReceiveTime;
        }

        public long getServerResponseTime() {
            return serverResponseTime;
        }

        public long getLocalClientReceiveTime() {
            return localClientReceiveTime;
        }

        @Override
        public int payloadSize() {
            // Counts three 8-byte values even though four long fields are held.
            return 8 + 8 + 8;
        }
    }

    /**
     * EnableQoS and DisableQoS differ only in their class. Each carries the same single qos byte.
     */
    public static class DisableQoS extends YzerMessage {
        private final byte qos;

        private DisableQoS(YzerMessageHeader header, byte qos) {
            super(header, VOID_CALLBACK);
            this.qos = qos;
        }

        public byte qos() {
            return qos;
        }

        @Override
        public int payloadSize() {
            return 1;
        }
    }

    public static class EnableQoS extends YzerMessage {
        private final byte qos;

        private EnableQoS(YzerMessageHeader header, byte qos) {
            super(header, VOID_CALLBACK);
            this.qos = qos;
        }

        public byte qos() {
            return qos;
        }

        @Override
        public int payloadSize() {
            return 1;
        }
    }

    public static class RecreateAuthKey extends YzerMessage {
        private RecreateAuthKey(YzerMessageHeader header) {
            super(header, VOID_CALLBACK);
        }

        @Override
        public int payloadSize() {
            return 0;
        }

        @Override
        public String toString() {
            return "RecreateAuthKey{}";
        }
    }

    public static class ReconnectTo extends YzerMessage {
        private final int addr;
        private final int port;

        private ReconnectTo(YzerMessageHeader header, int addr, int port) {
            super(header, VOID_CALLBACK);
            this.addr = addr;
            this.port = port;
        }

        public int addr() {
            return addr;
        }

        public int port() {
            return port;
        }

        /**
         * Converts the packed int back into four bytes. If getByAddress throws
         * UnknownHostException, it falls back to the loopback address instead of propagating the
         * exception.
         */
        public InetAddress internetAddr() {
            try {
                return Inet4Address.getByAddress(toInternetAddress(addr));
            } catch (UnknownHostException e) {
                return Inet4Address.getLoopbackAddress();
            }
        }

        @Override
        public int payloadSize() {
            // 2 bytes for the port plus 4 for the IPv4 address.
            return 2 + 4;
        }
    }

    public static class SuspendFor extends YzerMessage {
        private final int suspend;

        private SuspendFor(YzerMessageHeader header, int suspend) {
            super(header, VOID_CALLBACK);
            this.suspend = suspend;
        }

        public int suspend() {
            return suspend;
        }

        @Override
        public String toString() {
            return "SuspendFor{" +
                    "suspend=" + suspend +
                    '}';
        }

        @Override
        public int payloadSize() {
            // The int suspend value is counted as 2 bytes.
            return 2;
        }
    }

    public static class ForceLogout extends YzerMessage {
        private final boolean keepData;

        private ForceLogout(YzerMessageHeader header, boolean keepData) {
            super(header, VOID_CALLBACK);
            this.keepData = keepData;
        }

        public boolean keepData() {
            return keepData;
        }

        @Override
        public int payloadSize() {
            // The boolean keepData is counted as one byte.
            return 1;
        }

        @Override
        public String toString() {
            return "ForceLogout()";
        }
    }

    public static class VersionReject extends YzerMessage {
        private VersionReject(YzerMessageHeader header) {
            super(header, VOID_CALLBACK);
        }

        @Override
        public int payloadSize() {
            return 0;
        }

        @Override
        public String toString() {
            return "VersionReject()";
        }
    }

    public static class AddrChange extends YzerMessage {
        private final int addr;

        private AddrChange(YzerMessageHeader header, int addr) {
            super(header, VOID_CALLBACK);
            this.addr = addr;
        }

        public int addr() {
            return addr;
        }

        /**
         * Same conversion and loopback fallback as ReconnectTo.internetAddr.
         */
        public InetAddress internetAddr() {
            try {
                return Inet4Address.getByAddress(toInternetAddress(addr));
            } catch (UnknownHostException e) {
                return Inet4Address.getLoopbackAddress();
            }
        }

        @Override
        public int payloadSize() {
            return 4;
        }
    }

    public static class MessageNack extends YzerMessage {
        private final int code;
        private final CharSequence message;

        private MessageNack(YzerMessageHeader header, int code, CharSequence message) {
            super(header, VOID_CALLBACK);
            this.code = code;
            this.message = message;
        }

        public int code() {
            return code;
        }

        public CharSequence message() {
            return message;
        }

        @Override
        public int payloadSize() {
            // Netty's utf8MaxBytes gives an upper bound from the character count, at most 3 bytes
            // per char, so this can exceed the real encoded length. For example, "bad" gives 3 * 3
            // + 1 = 10. The extra 1 is a fixed byte outside the text.
            return ByteBufUtil.utf8MaxBytes(message) + 1;
        }

        @Override
        public String toString() {
            return "MessageNack{" +
                    "code=" + code +
                    ", message=" + message +
                    '}';
        }
    }

    public static class MessagePack extends YzerMessage {
        private final long serverId;

        private MessagePack(YzerMessageHeader header, long serverId) {
            super(header, VOID_CALLBACK);
            this.serverId = serverId;
        }

        public long serverId() {
            return serverId;
        }

        @Override
        public int payloadSize() {
            // One 8-byte long for serverId.
            return 8 ;
        }
    }

    public static class MessageAck extends YzerMessage {
        private MessageAck(YzerMessageHeader header) {
            super(header, VOID_CALLBACK);
        }

        @Override
        public String toString() {
            // Unlike Ping and Pong, the text includes the header, so acks can be told apart in
            // logs.
            return "MessageAck{" +
                    "header=" + header +
                    '}';
        }

        @Override
        public int payloadSize() {
            return 0;
        }
    }

    public static class Pong extends YzerMessage {
        private Pong(YzerMessageHeader header) {
            super(header, VOID_CALLBACK);
        }

        @Override
        public int payloadSize() {
            return 0;
        }

        @Override
        public String toString() {
            return "Pong()";
        }
    }

    public static class Ping extends YzerMessage {
        private Ping(YzerMessageHeader header) {
            super(header, VOID_CALLBACK);
        }

        @Override
        public int payloadSize() {
            return 0;
        }

        @Override
        public String toString() {
            return "Ping()";
        }
    }

    public static class Reconnect extends YzerMessage {
        private final long authId;
        private final int version;

        private Reconnect(YzerMessageHeader header, long authId, int version) {
            super(header, VOID_CALLBACK);
            this.authId = authId;
            this.version = version;
        }

        public long authId() {
            return authId;
        }

        public int version() {
            return version;
        }

        @Override
        public String toString() {
            return "Reconnect{" +
                    "authId=" + authId +
                    ", version=" + version +
                    '}';
        }

        @Override
        public int payloadSize() {
            // 8 bytes for authId plus 2 for version, although version is an int.
            return 8 + 2;
        }
    }

    public static class Start extends YzerMessage {
        private final long authId;
        private final int version;

        private Start(YzerMessageHeader header, long authId, int version) {
            super(header, VOID_CALLBACK);
            this.authId = authId;
            this.version = version;
        }

        public long authId() {
            return authId;
        }

        public int version() {
            return version;
        }

        @Override
        public String toString() {
            return "Start{" +
                    "authId=" + authId +
                    ", version=" + version +
                    '}';
        }

        @Override
        public int payloadSize() {
            // Same layout as Reconnect: an 8-byte authId followed by a 2-byte version.
            return 8 + 2;
        }
    }

    public static class Plain extends YzerMessage {
        private final int actionId;
        private final ByteBuf protoPacket;
        private final ByteBuf hash;

        Plain(YzerMessageHeader header, YzerMessageCallback callback, int actionId, ByteBuf protoPacket, ByteBuf hash) {
            super(header, callback);
            this.actionId = actionId;
            this.protoPacket = protoPacket;
            this.hash = hash;
        }

        public int actionId() {
            return actionId;
        }

        public ByteBuf protoPacket() {
            return protoPacket;
        }

        public ByteBuf hash() {
            return hash;
        }

        @Override
        public int payloadSize() {
            // The content's readable bytes plus fixed 2, 32 and 1 byte parts. The hash counts as
            // 32 whatever its buffer length. Because readableBytes depends on readerIndex, reading
            // from protoPacket before asking for the size lowers the result.
            return protoPacket.readableBytes() + 2 + 32 + 1;
        }

        @Override
        public int paddingSize() {
            // Rounds the body up past a 16-byte boundary. A payload of 100 gives 100 % 16 = 4, so
            // padding is 12 and size is 112. A payload already a multiple of 16, such as 96, gets
            // a full 16 bytes of padding, not 0.
            return 16 - payloadSize() % 16;
        }

        @Override
        public void release() {
            // safeRelease logs a failed release instead of throwing. Both buffers are released
            // each time this runs, so each call lowers their counts again.
            ReferenceCountUtil.safeRelease(protoPacket);
            ReferenceCountUtil.safeRelease(hash);
        }

        @Override
        public String toString() {
            // Buffers are shown through hexDump, so the text holds their bytes rather than
            // ByteBuf's own description.
            return "Plain{" +
                    "header=" + header +
                    ", actionId=" + actionId +
                    ", protoPacket=" + hexDump(protoPacket) +
                    ", hash=" + hexDump(hash) +
                    '}';
        }

        @Override
        public boolean supportEncryption() {
            return true;
        }
    }

    public static class Encrypted extends YzerMessage {
        private final ByteBuf messageKey;
        private final ByteBuf encryptedMessage;

        Encrypted(YzerMessageHeader header, YzerMessageCallback callback, ByteBuf messageKey, ByteBuf encryptedMessage) {
            super(header, callback);
            this.messageKey = messageKey;
            this.encryptedMessage = encryptedMessage;
        }

        public ByteBuf messageKey() {
            return messageKey;
        }

        public ByteBuf encryptedMessage() {
            return encryptedMessage;
        }

        @Override
        public int payloadSize() {
            // The sum of both buffers' readable bytes, with no padding, because paddingSize is not
            // overridden.
            return messageKey.readableBytes() + encryptedMessage.readableBytes();
        }

        @Override
        public void release() {
            ReferenceCountUtil.safeRelease(messageKey);
            ReferenceCountUtil.safeRelease(encryptedMessage);
        }

        @Override
        public boolean retained() {
            // A ByteBuf whose count is above zero has not been fully released. Only
            // encryptedMessage is checked; messageKey's count does not affect the answer.
            return ReferenceCountUtil.refCnt(encryptedMessage) > 0;
        }
    }

    public static class DhPacket extends YzerMessage {
        private final int actionId;
        private final ByteBuf dhPacket;
        private final ByteBuf hash;

        private DhPacket(YzerMessageHeader header, int actionId, ByteBuf dhPacket, ByteBuf hash) {
            super(header, VOID_CALLBACK);
            this.actionId = actionId;
            this.dhPacket = dhPacket;
            this.hash = hash;
        }

        public int actionId() {
            return actionId;
        }

        public ByteBuf dhPacket() {
            return dhPacket;
        }

        public ByteBuf hash() {
            return hash;
        }

        @Override
        public String toString() {
            return "DhPacket{" +
                    "header=" + header +
                    ", actionId=" + actionId +
                    ", dhPacket=" + hexDump(dhPacket) +
                    ", hash=" + hexDump(hash) +
                    '}';
        }

        @Override
        public int payloadSize() {
            // The packet's readable bytes plus 1 byte and a fixed 32 for the hash, whatever the
            // hash buffer's length.
            return dhPacket.readableBytes() + 1 + 32;
        }

        @Override
        public int size() {
            // Ties the size to the payload alone, whatever paddingSize returns, so a DH packet
            // carries no padding.
            return payloadSize();
        }

        @Override
        public void release() {
            // Frees both buffers taken from the builder; the shared empty-buffer defaults are
            // passed through the same call.
            ReferenceCountUtil.safeRelease(dhPacket);
            ReferenceCountUtil.safeRelease(hash);
        }
    }

    public static final int MAX_SERVICE_INFO_LENGTH = 130;
    public static final int MAX_MESSAGE_LENGTH = 65200;
    /**
     * Created once when the class initialises, so every use of PING or PONG shares one instance
     * and its header.
     */
    public static final YzerMessage PING = ping();
    public static final YzerMessage PONG = pong();

}
