/*
 * Describes the fixed fields of one protocol packet header as an immutable value: a packet type
 * code, encryption, duplicate and part flags, a QoS byte, a part number, a message ID and a
 * message size. Instances are made only through the nested Builder, whose build() passes its eight
 * fields to the private constructor. The static factory methods return a Builder already set for
 * one packet type, so callers chain only the remaining fields before build(). Nothing here encodes
 * or validates, so any int is accepted as a type or size.
 */
package chat.yzer.client.messages;

/**
 * Representation of message header
 *
 */
@SuppressWarnings("WeakerAccess")
public class YzerMessageHeader {
    /**
     * Packet type codes are hex literals, so VERSION_REJECT_PACKET_TYPE is 16, not 10, and 0x0a to
     * 0x0f are not assigned here; the list is not in numeric order, with
     * RECREATE_AUTH_KEY_PACKET_TYPE (0x14) placed after 0x16. Nothing here checks that codes are
     * distinct, so a new constant needs a value not already listed.
     */
    public static final int START_PACKET_TYPE = 0x00;
    public static final int PING_PACKET_TYPE = 0x01;
    public static final int PONG_PACKET_TYPE = 0x02;
    public static final int DATA_PACKET_TYPE = 0x03;
    public static final int MESSAGE_ACK_PACKET_TYPE = 0x04;
    public static final int MESSAGE_PACK_PACKET_TYPE = 0x05;
    public static final int INVOKE_PACKET_TYPE = 0x06;
    public static final int RESPONSE_PACKET_TYPE = 0x07;
    public static final int RECONNECT_PACKET_TYPE = 0x08;
    public static final int ADDR_PACKET_TYPE = 0x09;
    public static final int VERSION_REJECT_PACKET_TYPE = 0x10;
    public static final int LOGOUT_PACKET_TYPE = 0x11;
    public static final int SUSPEND_PACKET_TYPE = 0x12;
    public static final int RECONNECT_TO_PACKET_TYPE = 0x13;
    public static final int DH_PACKET_TYPE = 0x15;
    public static final int MESSAGE_NACK_PACKET_TYPE = 0x16;
    public static final int RECREATE_AUTH_KEY_PACKET_TYPE = 0x14;
    public static final int ENABLE_QOS_PACKET_TYPE = 0xf1;
    public static final int DISABLE_QOS_PACKET_TYPE = 0xf0;
    public static final int NTP_PACKET_TYPE = 0xf2;

    public static final int ENCODED_SIZE = 15;
    public static final int HEADER_SIZE_BYTE_OFFSET = 13;

    private final int packetType;
    private final boolean isEncrypted;
    private final boolean isDuplicate;
    private final boolean isPart;
    /**
     * The QoS is a single signed byte; start() and reconnect() set it to 1, and every other path
     * leaves it at 0 unless withQos is called.
     */
    private final byte qos;
    private final long messageId;
    private final int messageSize;
    /**
     * part and isPart are stored independently; nothing checks one against the other, so a header
     * may carry a part number while isPart is false.
     */
    private final int part;

    /**
     * Private so the Builder is the only way in; part comes before messageId in this parameter
     * list, and build() passes its arguments in this same order.
     */
    private YzerMessageHeader(int packetType, boolean isEncrypted, boolean isDuplicate, boolean isPart,
                              byte qos, int part, long messageId, int messageSize) {
        this.packetType = packetType;
        this.isEncrypted = isEncrypted;
        this.isDuplicate = isDuplicate;
        this.isPart = isPart;
        this.qos = qos;
        this.messageId = messageId;
        this.messageSize = messageSize;
        this.part = part;
    }

    public int packetType() {
        return packetType;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }

    public boolean isDuplicate() {
        return isDuplicate;
    }

    public boolean isPart() {
        return isPart;
    }

    public byte qos() {
        return qos;
    }

    public int part() {
        return part;
    }

    public long messageId() {
        return messageId;
    }

    public int messageSize() {
        return messageSize;
    }

    /**
     * start() and reconnect() are the only factories that preset QoS to 1; the others keep the
     * Builder default of 0.
     */
    public static Builder start() {
        return builder().withPacketType(START_PACKET_TYPE).withQos((byte) 0x01);
    }

    public static Builder reconnect() {
        return builder().withPacketType(RECONNECT_PACKET_TYPE).withQos((byte) 0x01);
    }

    public static Builder ping() {
        return builder().withPacketType(PING_PACKET_TYPE);
    }

    public static Builder pong() {
        return builder().withPacketType(PONG_PACKET_TYPE);
    }

    public static Builder data() {
        return builder().withPacketType(DATA_PACKET_TYPE);
    }

    public static Builder ack() {
        return builder().withPacketType(MESSAGE_ACK_PACKET_TYPE);
    }

    public static Builder pack() {
        return builder().withPacketType(MESSAGE_PACK_PACKET_TYPE);
    }

    public static Builder nack() {
        return builder().withPacketType(MESSAGE_NACK_PACKET_TYPE);
    }

    /**
     * This factory and the ones down to reconnectTo() preset isEncrypted to true; ping, pong,
     * data, ack, pack, nack, start, reconnect and ntp leave it false, and a caller can still
     * override it with withIsEncrypted.
     */
    public static Builder invoke() {
        return builder().withPacketType(INVOKE_PACKET_TYPE).withIsEncrypted(true);
    }

    public static Builder response() {
        return builder().withPacketType(RESPONSE_PACKET_TYPE).withIsEncrypted(true);
    }

    public static Builder addr() {
        return builder().withPacketType(ADDR_PACKET_TYPE).withIsEncrypted(true);
    }

    public static Builder versionReject() {
        return builder().withPacketType(VERSION_REJECT_PACKET_TYPE).withIsEncrypted(true);
    }

    public static Builder logout() {
        return builder().withPacketType(LOGOUT_PACKET_TYPE).withIsEncrypted(true);
    }

    public static Builder suspend() {
        return builder().withPacketType(SUSPEND_PACKET_TYPE).withIsEncrypted(true);
    }

    public static Builder reauth() {
        return builder().withPacketType(RECREATE_AUTH_KEY_PACKET_TYPE).withIsEncrypted(true);
    }

    public static Builder dh() {
        return builder().withPacketType(DH_PACKET_TYPE).withIsEncrypted(true);
    }

    public static Builder reconnectTo() {
        return builder().withPacketType(RECONNECT_TO_PACKET_TYPE).withIsEncrypted(true);
    }

    public static Builder ntp() {
        return builder().withPacketType(NTP_PACKET_TYPE);
    }

    /**
     * The part field is printed under the label partNo.
     */
    @Override
    public String toString() {
        return "{" +
                "packetType=" + packetType +
                ", isEncrypted=" + isEncrypted +
                ", isDuplicate=" + isDuplicate +
                ", isPart=" + isPart +
                ", partNo=" + part +
                ", qos=" + qos +
                ", messageId=" + messageId +
                ", messageSize=" + messageSize +
                "}";
    }

    /**
     * A fresh Builder has every field zero or false, so calling build() straight away yields a
     * START_PACKET_TYPE header with QoS 0, unlike start(), which sets QoS 1.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Copies all eight fields of the prototype, so a caller can change one, for example
     * withIsDuplicate(true), and build a header that otherwise matches.
     */
    public static Builder builder(YzerMessageHeader prototype) {
        return new Builder(prototype);
    }

    /**
     * Mutable and returns itself from every setter so calls chain; build() may be called more than
     * once, and each call makes a new header from the current fields.
     */
    public static final class Builder {
        private int packetType;
        private boolean isEncrypted;
        private boolean isDuplicate;
        private boolean isPart;
        private byte qos;
        private int part;
        private long messageId;
        private int messageSize;

        private Builder() {
        }

        private Builder(YzerMessageHeader prototype) {
            this.packetType = prototype.packetType;
            this.isEncrypted = prototype.isEncrypted;
            this.isDuplicate = prototype.isDuplicate;
            this.isPart = prototype.isPart;
            this.qos = prototype.qos;
            this.part = prototype.part;
            this.messageId = prototype.messageId;
            this.messageSize = prototype.messageSize;
        }

        public Builder withPacketType(int packetType) {
            this.packetType = packetType;
            return this;
        }

        public Builder withIsEncrypted(boolean isEncrypted) {
            this.isEncrypted = isEncrypted;
            return this;
        }

        public Builder withIsDuplicate(boolean isDuplicate) {
            this.isDuplicate = isDuplicate;
            return this;
        }

        public Builder withIsPart(boolean isPart) {
            this.isPart = isPart;
            return this;
        }

        public Builder withQos(byte qos) {
            this.qos = qos;
            return this;
        }

        public Builder withMessageId(long messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder withPart(int part) {
            this.part = part;
            return this;
        }

        public Builder withMessageSize(int messageSize) {
            this.messageSize = messageSize;
            return this;
        }

        /**
         * Takes a snapshot of the current fields; later setter calls on the same Builder do not
         * change headers already built.
         */
        public YzerMessageHeader build() {
            return new YzerMessageHeader(packetType, isEncrypted, isDuplicate, isPart,
                    qos, part, messageId, messageSize);
        }
    }
}
