package im.yzer.chat.api.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Invites {
    private static Descriptors.FileDescriptor descriptor;
    private static final Descriptors.Descriptor internal_static_invites_InviteToken_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_invites_InviteToken_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_invites_QueryResolveShortname_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_invites_QueryResolveShortname_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_invites_ResultResolveShortname_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_invites_ResultResolveShortname_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_invites_QueryResolveToken_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_invites_QueryResolveToken_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_invites_ResultResolveToken_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_invites_ResultResolveToken_fieldAccessorTable;

    private Invites() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        registerAllExtensions((ExtensionRegistryLite)extensionRegistry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        String[] descriptorData = new String[]{"\n\rinvites.proto\u0012\u0007invites\u001a\u000bpeers.proto\u001a\u000busers.proto\u001a\fgroups.proto\u001a\u000echannels.proto\"Y\n\u000bInviteToken\u0012\r\n\u0005token\u0018\u0001 \u0002(\t\u0012\u001e\n\u0005owner\u0018\u0002 \u0002(\u000b2\u000f.peers.UserPeer\u0012\u001b\n\u0006target\u0018\u0003 \u0002(\u000b2\u000b.peers.Peer\"*\n\u0015QueryResolveShortname\u0012\u0011\n\tshortname\u0018\u0001 \u0002(\t\"v\n\u0016ResultResolveShortname\u0012\u001d\n\bresolved\u0018\u0001 \u0001(\u000b2\u000b.peers.Peer\u0012\u0019\n\u0004user\u0018\n \u0001(\u000b2\u000b.users.User\u0012\"\n\u0007channel\u0018\f \u0001(\u000b2\u0011.channels.Channel\"\"\n\u0011QueryResolveToken\u0012\r\n\u0005token\u0018\u0001 \u0002(\t\"\u00ae\u0001\n\u0012ResultResolveToken\u0012\u001b\n\u0006target\u0018\u0001 \u0001(\u000b2\u000b.peers.Peer\u0012\u001e\n\u0005owner\u0018\u0002 \u0001(\u000b2\u000f.peers.UserPeer\u0012\u0019\n\u0004user\u0018\n \u0001(\u000b2\u000b.users.User\u0012\u001c\n\u0005group\u0018\u000b \u0001(\u000b2\r.groups.Group\u0012\"\n\u0007channel\u0018\f \u0001(\u000b2\u0011.channels.ChannelB\u0018\n\u0016im.yzer.chat.api.proto"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                Invites.descriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{Peers.getDescriptor(), Users.getDescriptor(), Groups.getDescriptor(), Channels.getDescriptor()}, assigner);
        internal_static_invites_InviteToken_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_invites_InviteToken_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_invites_InviteToken_descriptor, new String[]{"Token", "Owner", "Target"});
        internal_static_invites_QueryResolveShortname_descriptor = getDescriptor().getMessageTypes().get(1);
        internal_static_invites_QueryResolveShortname_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_invites_QueryResolveShortname_descriptor, new String[]{"Shortname"});
        internal_static_invites_ResultResolveShortname_descriptor = getDescriptor().getMessageTypes().get(2);
        internal_static_invites_ResultResolveShortname_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_invites_ResultResolveShortname_descriptor, new String[]{"Resolved", "User", "Channel"});
        internal_static_invites_QueryResolveToken_descriptor = getDescriptor().getMessageTypes().get(3);
        internal_static_invites_QueryResolveToken_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_invites_QueryResolveToken_descriptor, new String[]{"Token"});
        internal_static_invites_ResultResolveToken_descriptor = getDescriptor().getMessageTypes().get(4);
        internal_static_invites_ResultResolveToken_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_invites_ResultResolveToken_descriptor, new String[]{"Target", "Owner", "User", "Group", "Channel"});
        Peers.getDescriptor();
        Users.getDescriptor();
        Groups.getDescriptor();
        Channels.getDescriptor();
    }

    public static final class ResultResolveToken extends GeneratedMessageV3 implements ResultResolveTokenOrBuilder {
        private int bitField0_;

        public static final int TARGET_FIELD_NUMBER = 1;
        private Peers.Peer target_;

        public static final int OWNER_FIELD_NUMBER = 2;
        private Peers.UserPeer owner_;

        public static final int USER_FIELD_NUMBER = 10;
        private Users.User user_;

        public static final int GROUP_FIELD_NUMBER = 11;
        private Groups.Group group_;

        public static final int CHANNEL_FIELD_NUMBER = 12;
        private Channels.Channel channel_;
        private byte memoizedIsInitialized;
        private static final long serialVersionUID = 0L;
        private static final ResultResolveToken DEFAULT_INSTANCE;
        @Deprecated
        public static final Parser<ResultResolveToken> PARSER;

        private ResultResolveToken(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private ResultResolveToken() {
            this.memoizedIsInitialized = -1;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private ResultResolveToken(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            } else {
                UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
                boolean done = false;

                try {
                    while(!done) {
                        int tag = input.readTag();
                        switch(tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                Peers.Peer.Builder subBuilder = null;
                                if ((this.bitField0_ & 1) == 1) {
                                    subBuilder = this.target_.toBuilder();
                                }

                                this.target_ = input.readMessage(Peers.Peer.PARSER, extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.target_);
                                    this.target_ = subBuilder.buildPartial();
                                }

                                this.bitField0_ |= 1;
                                break;
                            }
                            case 18: {
                                Peers.UserPeer.Builder subBuilder = null;
                                if ((this.bitField0_ & 2) == 2) {
                                    subBuilder = this.owner_.toBuilder();
                                }

                                this.owner_ = input.readMessage(Peers.UserPeer.PARSER, extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.owner_);
                                    this.owner_ = subBuilder.buildPartial();
                                }

                                this.bitField0_ |= 2;
                                break;
                            }
                            case 82: {
                                Users.User.Builder subBuilder = null;
                                if ((this.bitField0_ & 4) == 4) {
                                    subBuilder = this.user_.toBuilder();
                                }

                                this.user_ = input.readMessage(Users.User.PARSER, extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.user_);
                                    this.user_ = subBuilder.buildPartial();
                                }

                                this.bitField0_ |= 4;
                                break;
                            }
                            case 90: {
                                Groups.Group.Builder subBuilder = null;
                                if ((this.bitField0_ & 8) == 8) {
                                    subBuilder = this.group_.toBuilder();
                                }

                                this.group_ = input.readMessage(Groups.Group.PARSER, extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.group_);
                                    this.group_ = subBuilder.buildPartial();
                                }

                                this.bitField0_ |= 8;
                                break;
                            }
                            case 98: {
                                Channels.Channel.Builder subBuilder = null;
                                if ((this.bitField0_ & 16) == 16) {
                                    subBuilder = this.channel_.toBuilder();
                                }

                                this.channel_ = input.readMessage(Channels.Channel.PARSER, extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.channel_);
                                    this.channel_ = subBuilder.buildPartial();
                                }

                                this.bitField0_ |= 16;
                                break;
                            }
                            default:
                                if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
                } finally {
                    this.unknownFields = unknownFields.build();
                    this.makeExtensionsImmutable();
                }

            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Invites.internal_static_invites_ResultResolveToken_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Invites.internal_static_invites_ResultResolveToken_fieldAccessorTable.ensureFieldAccessorsInitialized(Invites.ResultResolveToken.class, Builder.class);
        }

        public boolean hasTarget() {
            return (this.bitField0_ & 1) == 1;
        }

        public Peers.Peer getTarget() {
            return this.target_ == null ? Peers.Peer.getDefaultInstance() : this.target_;
        }

        public Peers.PeerOrBuilder getTargetOrBuilder() {
            return this.target_ == null ? Peers.Peer.getDefaultInstance() : this.target_;
        }

        public boolean hasOwner() {
            return (this.bitField0_ & 2) == 2;
        }

        public Peers.UserPeer getOwner() {
            return this.owner_ == null ? Peers.UserPeer.getDefaultInstance() : this.owner_;
        }

        public Peers.UserPeerOrBuilder getOwnerOrBuilder() {
            return this.owner_ == null ? Peers.UserPeer.getDefaultInstance() : this.owner_;
        }

        public boolean hasUser() {
            return (this.bitField0_ & 4) == 4;
        }

        public Users.User getUser() {
            return this.user_ == null ? Users.User.getDefaultInstance() : this.user_;
        }

        public Users.UserOrBuilder getUserOrBuilder() {
            return this.user_ == null ? Users.User.getDefaultInstance() : this.user_;
        }

        public boolean hasGroup() {
            return (this.bitField0_ & 8) == 8;
        }

        public Groups.Group getGroup() {
            return this.group_ == null ? Groups.Group.getDefaultInstance() : this.group_;
        }

        public Groups.GroupOrBuilder getGroupOrBuilder() {
            return this.group_ == null ? Groups.Group.getDefaultInstance() : this.group_;
        }

        public boolean hasChannel() {
            return (this.bitField0_ & 16) == 16;
        }

        public Channels.Channel getChannel() {
            return this.channel_ == null ? Channels.Channel.getDefaultInstance() : this.channel_;
        }

        public Channels.ChannelOrBuilder getChannelOrBuilder() {
            return this.channel_ == null ? Channels.Channel.getDefaultInstance() : this.channel_;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else if (this.hasTarget() && !this.getTarget().isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (this.hasOwner() && !this.getOwner().isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (this.hasUser() && !this.getUser().isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (this.hasGroup() && !this.getGroup().isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (this.hasChannel() && !this.getChannel().isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                output.writeMessage(1, this.getTarget());
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeMessage(2, this.getOwner());
            }

            if ((this.bitField0_ & 4) == 4) {
                output.writeMessage(10, this.getUser());
            }

            if ((this.bitField0_ & 8) == 8) {
                output.writeMessage(11, this.getGroup());
            }

            if ((this.bitField0_ & 16) == 16) {
                output.writeMessage(12, this.getChannel());
            }

            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeMessageSize(1, this.getTarget());
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeMessageSize(2, this.getOwner());
                }

                if ((this.bitField0_ & 4) == 4) {
                    size += CodedOutputStream.computeMessageSize(10, this.getUser());
                }

                if ((this.bitField0_ & 8) == 8) {
                    size += CodedOutputStream.computeMessageSize(11, this.getGroup());
                }

                if ((this.bitField0_ & 16) == 16) {
                    size += CodedOutputStream.computeMessageSize(12, this.getChannel());
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof ResultResolveToken)) {
                return super.equals(obj);
            } else {
                ResultResolveToken other = (ResultResolveToken)obj;
                boolean result = true;
                result = result && this.hasTarget() == other.hasTarget();
                if (this.hasTarget()) {
                    result = result && this.getTarget().equals(other.getTarget());
                }

                result = result && this.hasOwner() == other.hasOwner();
                if (this.hasOwner()) {
                    result = result && this.getOwner().equals(other.getOwner());
                }

                result = result && this.hasUser() == other.hasUser();
                if (this.hasUser()) {
                    result = result && this.getUser().equals(other.getUser());
                }

                result = result && this.hasGroup() == other.hasGroup();
                if (this.hasGroup()) {
                    result = result && this.getGroup().equals(other.getGroup());
                }

                result = result && this.hasChannel() == other.hasChannel();
                if (this.hasChannel()) {
                    result = result && this.getChannel().equals(other.getChannel());
                }

                result = result && this.unknownFields.equals(other.unknownFields);
                return result;
            }
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                int hash = 779 + getDescriptor().hashCode();
                if (this.hasTarget()) {
                    hash = 37 * hash + 1;
                    hash = 53 * hash + this.getTarget().hashCode();
                }

                if (this.hasOwner()) {
                    hash = 37 * hash + 2;
                    hash = 53 * hash + this.getOwner().hashCode();
                }

                if (this.hasUser()) {
                    hash = 37 * hash + 10;
                    hash = 53 * hash + this.getUser().hashCode();
                }

                if (this.hasGroup()) {
                    hash = 37 * hash + 11;
                    hash = 53 * hash + this.getGroup().hashCode();
                }

                if (this.hasChannel()) {
                    hash = 37 * hash + 12;
                    hash = 53 * hash + this.getChannel().hashCode();
                }

                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public static ResultResolveToken parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ResultResolveToken parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ResultResolveToken parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ResultResolveToken parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ResultResolveToken parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ResultResolveToken parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ResultResolveToken parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ResultResolveToken parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ResultResolveToken parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static ResultResolveToken parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static ResultResolveToken parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ResultResolveToken parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public ResultResolveToken.Builder newBuilderForType() {
            return newBuilder();
        }

        public static ResultResolveToken.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static ResultResolveToken.Builder newBuilder(ResultResolveToken prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public ResultResolveToken.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new ResultResolveToken.Builder() : (new ResultResolveToken.Builder()).mergeFrom(this);
        }

        protected ResultResolveToken.Builder newBuilderForType(BuilderParent parent) {
            ResultResolveToken.Builder builder = new ResultResolveToken.Builder(parent);
            return builder;
        }

        public static ResultResolveToken getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ResultResolveToken> parser() {
            return PARSER;
        }

        public Parser<ResultResolveToken> getParserForType() {
            return PARSER;
        }

        public ResultResolveToken getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        static {
            DEFAULT_INSTANCE = new ResultResolveToken();
            PARSER = new AbstractParser<ResultResolveToken>() {
                public ResultResolveToken parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new ResultResolveToken(input, extensionRegistry);
                }
            };
        }

        public static final class Builder extends GeneratedMessageV3.Builder<ResultResolveToken.Builder> implements ResultResolveTokenOrBuilder {
            private int bitField0_;
            private Peers.Peer target_;
            private SingleFieldBuilderV3<Peers.Peer, Peers.Peer.Builder, Peers.PeerOrBuilder> targetBuilder_;
            private Peers.UserPeer owner_;
            private SingleFieldBuilderV3<Peers.UserPeer, Peers.UserPeer.Builder, Peers.UserPeerOrBuilder> ownerBuilder_;
            private Users.User user_;
            private SingleFieldBuilderV3<Users.User, Users.User.Builder, Users.UserOrBuilder> userBuilder_;
            private Groups.Group group_;
            private SingleFieldBuilderV3<Groups.Group, Groups.Group.Builder, Groups.GroupOrBuilder> groupBuilder_;
            private Channels.Channel channel_;
            private SingleFieldBuilderV3<Channels.Channel, Channels.Channel.Builder, Channels.ChannelOrBuilder> channelBuilder_;

            public static final Descriptors.Descriptor getDescriptor() {
                return Invites.internal_static_invites_ResultResolveToken_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Invites.internal_static_invites_ResultResolveToken_fieldAccessorTable.ensureFieldAccessorsInitialized(Invites.ResultResolveToken.class, Builder.class);
            }

            private Builder() {
                this.target_ = null;
                this.owner_ = null;
                this.user_ = null;
                this.group_ = null;
                this.channel_ = null;
                this.maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                this.target_ = null;
                this.owner_ = null;
                this.user_ = null;
                this.group_ = null;
                this.channel_ = null;
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (ResultResolveToken.alwaysUseFieldBuilders) {
                    this.getTargetFieldBuilder();
                    this.getOwnerFieldBuilder();
                    this.getUserFieldBuilder();
                    this.getGroupFieldBuilder();
                    this.getChannelFieldBuilder();
                }

            }

            public ResultResolveToken.Builder clear() {
                super.clear();
                if (this.targetBuilder_ == null) {
                    this.target_ = null;
                } else {
                    this.targetBuilder_.clear();
                }

                this.bitField0_ &= -2;
                if (this.ownerBuilder_ == null) {
                    this.owner_ = null;
                } else {
                    this.ownerBuilder_.clear();
                }

                this.bitField0_ &= -3;
                if (this.userBuilder_ == null) {
                    this.user_ = null;
                } else {
                    this.userBuilder_.clear();
                }

                this.bitField0_ &= -5;
                if (this.groupBuilder_ == null) {
                    this.group_ = null;
                } else {
                    this.groupBuilder_.clear();
                }

                this.bitField0_ &= -9;
                if (this.channelBuilder_ == null) {
                    this.channel_ = null;
                } else {
                    this.channelBuilder_.clear();
                }

                this.bitField0_ &= -17;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Invites.internal_static_invites_ResultResolveToken_descriptor;
            }

            public ResultResolveToken getDefaultInstanceForType() {
                return Invites.ResultResolveToken.getDefaultInstance();
            }

            public ResultResolveToken build() {
                ResultResolveToken result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public ResultResolveToken buildPartial() {
                ResultResolveToken result = new ResultResolveToken(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                if (this.targetBuilder_ == null) {
                    result.target_ = this.target_;
                } else {
                    result.target_ = this.targetBuilder_.build();
                }

                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                if (this.ownerBuilder_ == null) {
                    result.owner_ = this.owner_;
                } else {
                    result.owner_ = this.ownerBuilder_.build();
                }

                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                if (this.userBuilder_ == null) {
                    result.user_ = this.user_;
                } else {
                    result.user_ = this.userBuilder_.build();
                }

                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }

                if (this.groupBuilder_ == null) {
                    result.group_ = this.group_;
                } else {
                    result.group_ = this.groupBuilder_.build();
                }

                if ((from_bitField0_ & 16) == 16) {
                    to_bitField0_ |= 16;
                }

                if (this.channelBuilder_ == null) {
                    result.channel_ = this.channel_;
                } else {
                    result.channel_ = this.channelBuilder_.build();
                }

                result.bitField0_ = to_bitField0_;
                this.onBuilt();
                return result;
            }

            public ResultResolveToken.Builder clone() {
                return super.clone();
            }

            public ResultResolveToken.Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public ResultResolveToken.Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public ResultResolveToken.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public ResultResolveToken.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public ResultResolveToken.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public ResultResolveToken.Builder mergeFrom(Message other) {
                if (other instanceof ResultResolveToken) {
                    return this.mergeFrom((ResultResolveToken)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public ResultResolveToken.Builder mergeFrom(ResultResolveToken other) {
                if (other == Invites.ResultResolveToken.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasTarget()) {
                        this.mergeTarget(other.getTarget());
                    }

                    if (other.hasOwner()) {
                        this.mergeOwner(other.getOwner());
                    }

                    if (other.hasUser()) {
                        this.mergeUser(other.getUser());
                    }

                    if (other.hasGroup()) {
                        this.mergeGroup(other.getGroup());
                    }

                    if (other.hasChannel()) {
                        this.mergeChannel(other.getChannel());
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                if (this.hasTarget() && !this.getTarget().isInitialized()) {
                    return false;
                } else if (this.hasOwner() && !this.getOwner().isInitialized()) {
                    return false;
                } else if (this.hasUser() && !this.getUser().isInitialized()) {
                    return false;
                } else if (this.hasGroup() && !this.getGroup().isInitialized()) {
                    return false;
                } else {
                    return !this.hasChannel() || this.getChannel().isInitialized();
                }
            }

            public ResultResolveToken.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ResultResolveToken parsedMessage = null;

                try {
                    parsedMessage = ResultResolveToken.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ResultResolveToken)e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasTarget() {
                return (this.bitField0_ & 1) == 1;
            }

            public Peers.Peer getTarget() {
                if (this.targetBuilder_ == null) {
                    return this.target_ == null ? Peers.Peer.getDefaultInstance() : this.target_;
                } else {
                    return this.targetBuilder_.getMessage();
                }
            }

            public ResultResolveToken.Builder setTarget(Peers.Peer value) {
                if (this.targetBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.target_ = value;
                    this.onChanged();
                } else {
                    this.targetBuilder_.setMessage(value);
                }

                this.bitField0_ |= 1;
                return this;
            }

            public ResultResolveToken.Builder setTarget(Peers.Peer.Builder builderForValue) {
                if (this.targetBuilder_ == null) {
                    this.target_ = builderForValue.build();
                    this.onChanged();
                } else {
                    this.targetBuilder_.setMessage(builderForValue.build());
                }

                this.bitField0_ |= 1;
                return this;
            }

            public ResultResolveToken.Builder mergeTarget(Peers.Peer value) {
                if (this.targetBuilder_ == null) {
                    if ((this.bitField0_ & 1) == 1 && this.target_ != null && this.target_ != Peers.Peer.getDefaultInstance()) {
                        this.target_ = Peers.Peer.newBuilder(this.target_).mergeFrom(value).buildPartial();
                    } else {
                        this.target_ = value;
                    }

                    this.onChanged();
                } else {
                    this.targetBuilder_.mergeFrom(value);
                }

                this.bitField0_ |= 1;
                return this;
            }

            public ResultResolveToken.Builder clearTarget() {
                if (this.targetBuilder_ == null) {
                    this.target_ = null;
                    this.onChanged();
                } else {
                    this.targetBuilder_.clear();
                }

                this.bitField0_ &= -2;
                return this;
            }

            public Peers.Peer.Builder getTargetBuilder() {
                this.bitField0_ |= 1;
                this.onChanged();
                return this.getTargetFieldBuilder().getBuilder();
            }

            public Peers.PeerOrBuilder getTargetOrBuilder() {
                if (this.targetBuilder_ != null) {
                    return this.targetBuilder_.getMessageOrBuilder();
                } else {
                    return this.target_ == null ? Peers.Peer.getDefaultInstance() : this.target_;
                }
            }

            private SingleFieldBuilderV3<Peers.Peer, Peers.Peer.Builder, Peers.PeerOrBuilder> getTargetFieldBuilder() {
                if (this.targetBuilder_ == null) {
                    this.targetBuilder_ = new SingleFieldBuilderV3<>(this.getTarget(), this.getParentForChildren(), this.isClean());
                    this.target_ = null;
                }

                return this.targetBuilder_;
            }

            public boolean hasOwner() {
                return (this.bitField0_ & 2) == 2;
            }

            public Peers.UserPeer getOwner() {
                if (this.ownerBuilder_ == null) {
                    return this.owner_ == null ? Peers.UserPeer.getDefaultInstance() : this.owner_;
                } else {
                    return this.ownerBuilder_.getMessage();
                }
            }

            public ResultResolveToken.Builder setOwner(Peers.UserPeer value) {
                if (this.ownerBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.owner_ = value;
                    this.onChanged();
                } else {
                    this.ownerBuilder_.setMessage(value);
                }

                this.bitField0_ |= 2;
                return this;
            }

            public ResultResolveToken.Builder setOwner(Peers.UserPeer.Builder builderForValue) {
                if (this.ownerBuilder_ == null) {
                    this.owner_ = builderForValue.build();
                    this.onChanged();
                } else {
                    this.ownerBuilder_.setMessage(builderForValue.build());
                }

                this.bitField0_ |= 2;
                return this;
            }

            public ResultResolveToken.Builder mergeOwner(Peers.UserPeer value) {
                if (this.ownerBuilder_ == null) {
                    if ((this.bitField0_ & 2) == 2 && this.owner_ != null && this.owner_ != Peers.UserPeer.getDefaultInstance()) {
                        this.owner_ = Peers.UserPeer.newBuilder(this.owner_).mergeFrom(value).buildPartial();
                    } else {
                        this.owner_ = value;
                    }

                    this.onChanged();
                } else {
                    this.ownerBuilder_.mergeFrom(value);
                }

                this.bitField0_ |= 2;
                return this;
            }

            public ResultResolveToken.Builder clearOwner() {
                if (this.ownerBuilder_ == null) {
                    this.owner_ = null;
                    this.onChanged();
                } else {
                    this.ownerBuilder_.clear();
                }

                this.bitField0_ &= -3;
                return this;
            }

            public Peers.UserPeer.Builder getOwnerBuilder() {
                this.bitField0_ |= 2;
                this.onChanged();
                return this.getOwnerFieldBuilder().getBuilder();
            }

            public Peers.UserPeerOrBuilder getOwnerOrBuilder() {
                if (this.ownerBuilder_ != null) {
                    return this.ownerBuilder_.getMessageOrBuilder();
                } else {
                    return this.owner_ == null ? Peers.UserPeer.getDefaultInstance() : this.owner_;
                }
            }

            private SingleFieldBuilderV3<Peers.UserPeer, Peers.UserPeer.Builder, Peers.UserPeerOrBuilder> getOwnerFieldBuilder() {
                if (this.ownerBuilder_ == null) {
                    this.ownerBuilder_ = new SingleFieldBuilderV3<>(this.getOwner(), this.getParentForChildren(), this.isClean());
                    this.owner_ = null;
                }

                return this.ownerBuilder_;
            }

            public boolean hasUser() {
                return (this.bitField0_ & 4) == 4;
            }

            public Users.User getUser() {
                if (this.userBuilder_ == null) {
                    return this.user_ == null ? Users.User.getDefaultInstance() : this.user_;
                } else {
                    return this.userBuilder_.getMessage();
                }
            }

            public ResultResolveToken.Builder setUser(Users.User value) {
                if (this.userBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.user_ = value;
                    this.onChanged();
                } else {
                    this.userBuilder_.setMessage(value);
                }

                this.bitField0_ |= 4;
                return this;
            }

            public ResultResolveToken.Builder setUser(Users.User.Builder builderForValue) {
                if (this.userBuilder_ == null) {
                    this.user_ = builderForValue.build();
                    this.onChanged();
                } else {
                    this.userBuilder_.setMessage(builderForValue.build());
                }

                this.bitField0_ |= 4;
                return this;
            }

            public ResultResolveToken.Builder mergeUser(Users.User value) {
                if (this.userBuilder_ == null) {
                    if ((this.bitField0_ & 4) == 4 && this.user_ != null && this.user_ != Users.User.getDefaultInstance()) {
                        this.user_ = Users.User.newBuilder(this.user_).mergeFrom(value).buildPartial();
                    } else {
                        this.user_ = value;
                    }

                    this.onChanged();
                } else {
                    this.userBuilder_.mergeFrom(value);
                }

                this.bitField0_ |= 4;
                return this;
            }

            public ResultResolveToken.Builder clearUser() {
                if (this.userBuilder_ == null) {
                    this.user_ = null;
                    this.onChanged();
                } else {
                    this.userBuilder_.clear();
                }

                this.bitField0_ &= -5;
                return this;
            }

            public Users.User.Builder getUserBuilder() {
                this.bitField0_ |= 4;
                this.onChanged();
                return this.getUserFieldBuilder().getBuilder();
            }

            public Users.UserOrBuilder getUserOrBuilder() {
                if (this.userBuilder_ != null) {
                    return this.userBuilder_.getMessageOrBuilder();
                } else {
                    return this.user_ == null ? Users.User.getDefaultInstance() : this.user_;
                }
            }

            private SingleFieldBuilderV3<Users.User, Users.User.Builder, Users.UserOrBuilder> getUserFieldBuilder() {
                if (this.userBuilder_ == null) {
                    this.userBuilder_ = new SingleFieldBuilderV3<>(this.getUser(), this.getParentForChildren(), this.isClean());
                    this.user_ = null;
                }

                return this.userBuilder_;
            }

            public boolean hasGroup() {
                return (this.bitField0_ & 8) == 8;
            }

            public Groups.Group getGroup() {
                if (this.groupBuilder_ == null) {
                    return this.group_ == null ? Groups.Group.getDefaultInstance() : this.group_;
                } else {
                    return this.groupBuilder_.getMessage();
                }
            }

            public ResultResolveToken.Builder setGroup(Groups.Group value) {
                if (this.groupBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.group_ = value;
                    this.onChanged();
                } else {
                    this.groupBuilder_.setMessage(value);
                }

                this.bitField0_ |= 8;
                return this;
            }

            public ResultResolveToken.Builder setGroup(Groups.Group.Builder builderForValue) {
                if (this.groupBuilder_ == null) {
                    this.group_ = builderForValue.build();
                    this.onChanged();
                } else {
                    this.groupBuilder_.setMessage(builderForValue.build());
                }

                this.bitField0_ |= 8;
                return this;
            }

            public ResultResolveToken.Builder mergeGroup(Groups.Group value) {
                if (this.groupBuilder_ == null) {
                    if ((this.bitField0_ & 8) == 8 && this.group_ != null && this.group_ != Groups.Group.getDefaultInstance()) {
                        this.group_ = Groups.Group.newBuilder(this.group_).mergeFrom(value).buildPartial();
                    } else {
                        this.group_ = value;
                    }

                    this.onChanged();
                } else {
                    this.groupBuilder_.mergeFrom(value);
                }

                this.bitField0_ |= 8;
                return this;
            }

            public ResultResolveToken.Builder clearGroup() {
                if (this.groupBuilder_ == null) {
                    this.group_ = null;
                    this.onChanged();
                } else {
                    this.groupBuilder_.clear();
                }

                this.bitField0_ &= -9;
                return this;
            }

            public Groups.Group.Builder getGroupBuilder() {
                this.bitField0_ |= 8;
                this.onChanged();
                return this.getGroupFieldBuilder().getBuilder();
            }

            public Groups.GroupOrBuilder getGroupOrBuilder() {
                if (this.groupBuilder_ != null) {
                    return this.groupBuilder_.getMessageOrBuilder();
                } else {
                    return this.group_ == null ? Groups.Group.getDefaultInstance() : this.group_;
                }
            }

            private SingleFieldBuilderV3<Groups.Group, Groups.Group.Builder, Groups.GroupOrBuilder> getGroupFieldBuilder() {
                if (this.groupBuilder_ == null) {
                    this.groupBuilder_ = new SingleFieldBuilderV3<>(this.getGroup(), this.getParentForChildren(), this.isClean());
                    this.group_ = null;
                }

                return this.groupBuilder_;
            }

            public boolean hasChannel() {
                return (this.bitField0_ & 16) == 16;
            }

            public Channels.Channel getChannel() {
                if (this.channelBuilder_ == null) {
                    return this.channel_ == null ? Channels.Channel.getDefaultInstance() : this.channel_;
                } else {
                    return this.channelBuilder_.getMessage();
                }
            }

            public ResultResolveToken.Builder setChannel(Channels.Channel value) {
                if (this.channelBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.channel_ = value;
                    this.onChanged();
                } else {
                    this.channelBuilder_.setMessage(value);
                }

                this.bitField0_ |= 16;
                return this;
            }

            public ResultResolveToken.Builder setChannel(Channels.Channel.Builder builderForValue) {
                if (this.channelBuilder_ == null) {
                    this.channel_ = builderForValue.build();
                    this.onChanged();
                } else {
                    this.channelBuilder_.setMessage(builderForValue.build());
                }

                this.bitField0_ |= 16;
                return this;
            }

            public ResultResolveToken.Builder mergeChannel(Channels.Channel value) {
                if (this.channelBuilder_ == null) {
                    if ((this.bitField0_ & 16) == 16 && this.channel_ != null && this.channel_ != Channels.Channel.getDefaultInstance()) {
                        this.channel_ = Channels.Channel.newBuilder(this.channel_).mergeFrom(value).buildPartial();
                    } else {
                        this.channel_ = value;
                    }

                    this.onChanged();
                } else {
                    this.channelBuilder_.mergeFrom(value);
                }

                this.bitField0_ |= 16;
                return this;
            }

            public ResultResolveToken.Builder clearChannel() {
                if (this.channelBuilder_ == null) {
                    this.channel_ = null;
                    this.onChanged();
                } else {
                    this.channelBuilder_.clear();
                }

                this.bitField0_ &= -17;
                return this;
            }

            public Channels.Channel.Builder getChannelBuilder() {
                this.bitField0_ |= 16;
                this.onChanged();
                return this.getChannelFieldBuilder().getBuilder();
            }

            public Channels.ChannelOrBuilder getChannelOrBuilder() {
                if (this.channelBuilder_ != null) {
                    return this.channelBuilder_.getMessageOrBuilder();
                } else {
                    return this.channel_ == null ? Channels.Channel.getDefaultInstance() : this.channel_;
                }
            }

            private SingleFieldBuilderV3<Channels.Channel, Channels.Channel.Builder, Channels.ChannelOrBuilder> getChannelFieldBuilder() {
                if (this.channelBuilder_ == null) {
                    this.channelBuilder_ = new SingleFieldBuilderV3<>(this.getChannel(), this.getParentForChildren(), this.isClean());
                    this.channel_ = null;
                }

                return this.channelBuilder_;
            }

            public final ResultResolveToken.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final ResultResolveToken.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }

    public interface ResultResolveTokenOrBuilder extends MessageOrBuilder {
        boolean hasTarget();

        Peers.Peer getTarget();

        Peers.PeerOrBuilder getTargetOrBuilder();

        boolean hasOwner();

        Peers.UserPeer getOwner();

        Peers.UserPeerOrBuilder getOwnerOrBuilder();

        boolean hasUser();

        Users.User getUser();

        Users.UserOrBuilder getUserOrBuilder();

        boolean hasGroup();

        Groups.Group getGroup();

        Groups.GroupOrBuilder getGroupOrBuilder();

        boolean hasChannel();

        Channels.Channel getChannel();

        Channels.ChannelOrBuilder getChannelOrBuilder();
    }

    public static final class QueryResolveToken extends GeneratedMessageV3 implements QueryResolveTokenOrBuilder {
        private int bitField0_;

        public static final int TOKEN_FIELD_NUMBER = 1;
        private volatile Object token_;
        private byte memoizedIsInitialized;
        private static final long serialVersionUID = 0L;
        private static final QueryResolveToken DEFAULT_INSTANCE;
        @Deprecated
        public static final Parser<QueryResolveToken> PARSER;

        private QueryResolveToken(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private QueryResolveToken() {
            this.memoizedIsInitialized = -1;
            this.token_ = "";
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private QueryResolveToken(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            } else {
                UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
                boolean done = false;

                try {
                    while(!done) {
                        int tag = input.readTag();
                        switch(tag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                ByteString bs = input.readBytes();
                                this.bitField0_ = 1 | this.bitField0_;
                                this.token_ = bs;
                                break;
                            default:
                                if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
                } finally {
                    this.unknownFields = unknownFields.build();
                    this.makeExtensionsImmutable();
                }

            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Invites.internal_static_invites_QueryResolveToken_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Invites.internal_static_invites_QueryResolveToken_fieldAccessorTable.ensureFieldAccessorsInitialized(Invites.QueryResolveToken.class, Builder.class);
        }

        public boolean hasToken() {
            return (this.bitField0_ & 1) == 1;
        }

        public String getToken() {
            Object ref = this.token_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.token_ = s;
                }

                return s;
            }
        }

        public ByteString getTokenBytes() {
            Object ref = this.token_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.token_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else if (!this.hasToken()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                GeneratedMessageV3.writeString(output, 1, this.token_);
            }

            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += GeneratedMessageV3.computeStringSize(1, this.token_);
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof QueryResolveToken)) {
                return super.equals(obj);
            } else {
                QueryResolveToken other = (QueryResolveToken)obj;
                boolean result = true;
                result = result && this.hasToken() == other.hasToken();
                if (this.hasToken()) {
                    result = result && this.getToken().equals(other.getToken());
                }

                result = result && this.unknownFields.equals(other.unknownFields);
                return result;
            }
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                int hash = 779 + getDescriptor().hashCode();
                if (this.hasToken()) {
                    hash = 37 * hash + 1;
                    hash = 53 * hash + this.getToken().hashCode();
                }

                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public static QueryResolveToken parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static QueryResolveToken parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static QueryResolveToken parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static QueryResolveToken parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static QueryResolveToken parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static QueryResolveToken parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static QueryResolveToken parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static QueryResolveToken parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static QueryResolveToken parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static QueryResolveToken parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static QueryResolveToken parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static QueryResolveToken parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public QueryResolveToken.Builder newBuilderForType() {
            return newBuilder();
        }

        public static QueryResolveToken.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static QueryResolveToken.Builder newBuilder(QueryResolveToken prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public QueryResolveToken.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new QueryResolveToken.Builder() : (new QueryResolveToken.Builder()).mergeFrom(this);
        }

        protected QueryResolveToken.Builder newBuilderForType(BuilderParent parent) {
            QueryResolveToken.Builder builder = new QueryResolveToken.Builder(parent);
            return builder;
        }

        public static QueryResolveToken getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<QueryResolveToken> parser() {
            return PARSER;
        }

        public Parser<QueryResolveToken> getParserForType() {
            return PARSER;
        }

        public QueryResolveToken getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        static {
            DEFAULT_INSTANCE = new QueryResolveToken();
            PARSER = new AbstractParser<QueryResolveToken>() {
                public QueryResolveToken parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new QueryResolveToken(input, extensionRegistry);
                }
            };
        }

        public static final class Builder extends GeneratedMessageV3.Builder<QueryResolveToken.Builder> implements QueryResolveTokenOrBuilder {
            private int bitField0_;
            private Object token_;

            public static final Descriptors.Descriptor getDescriptor() {
                return Invites.internal_static_invites_QueryResolveToken_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Invites.internal_static_invites_QueryResolveToken_fieldAccessorTable.ensureFieldAccessorsInitialized(Invites.QueryResolveToken.class, Builder.class);
            }

            private Builder() {
                this.token_ = "";
                this.maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                this.token_ = "";
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (QueryResolveToken.alwaysUseFieldBuilders) {
                }

            }

            public QueryResolveToken.Builder clear() {
                super.clear();
                this.token_ = "";
                this.bitField0_ &= -2;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Invites.internal_static_invites_QueryResolveToken_descriptor;
            }

            public QueryResolveToken getDefaultInstanceForType() {
                return Invites.QueryResolveToken.getDefaultInstance();
            }

            public QueryResolveToken build() {
                QueryResolveToken result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public QueryResolveToken buildPartial() {
                QueryResolveToken result = new QueryResolveToken(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.token_ = this.token_;
                result.bitField0_ = to_bitField0_;
                this.onBuilt();
                return result;
            }

            public QueryResolveToken.Builder clone() {
                return super.clone();
            }

            public QueryResolveToken.Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public QueryResolveToken.Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public QueryResolveToken.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public QueryResolveToken.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public QueryResolveToken.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public QueryResolveToken.Builder mergeFrom(Message other) {
                if (other instanceof QueryResolveToken) {
                    return this.mergeFrom((QueryResolveToken)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public QueryResolveToken.Builder mergeFrom(QueryResolveToken other) {
                if (other == Invites.QueryResolveToken.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasToken()) {
                        this.bitField0_ |= 1;
                        this.token_ = other.token_;
                        this.onChanged();
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                return this.hasToken();
            }

            public QueryResolveToken.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                QueryResolveToken parsedMessage = null;

                try {
                    parsedMessage = QueryResolveToken.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (QueryResolveToken)e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasToken() {
                return (this.bitField0_ & 1) == 1;
            }

            public String getToken() {
                Object ref = this.token_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.token_ = s;
                    }

                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getTokenBytes() {
                Object ref = this.token_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.token_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public QueryResolveToken.Builder setToken(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.token_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public QueryResolveToken.Builder clearToken() {
                this.bitField0_ &= -2;
                this.token_ = QueryResolveToken.getDefaultInstance().getToken();
                this.onChanged();
                return this;
            }

            public QueryResolveToken.Builder setTokenBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.token_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public final QueryResolveToken.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final QueryResolveToken.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }

    public interface QueryResolveTokenOrBuilder extends MessageOrBuilder {
        boolean hasToken();

        String getToken();

        ByteString getTokenBytes();
    }

    public static final class ResultResolveShortname extends GeneratedMessageV3 implements ResultResolveShortnameOrBuilder {
        private int bitField0_;

        public static final int RESOLVED_FIELD_NUMBER = 1;
        private Peers.Peer resolved_;

        public static final int USER_FIELD_NUMBER = 10;
        private Users.User user_;

        public static final int CHANNEL_FIELD_NUMBER = 12;
        private Channels.Channel channel_;
        private byte memoizedIsInitialized;
        private static final long serialVersionUID = 0L;
        private static final ResultResolveShortname DEFAULT_INSTANCE;
        @Deprecated
        public static final Parser<ResultResolveShortname> PARSER;

        private ResultResolveShortname(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private ResultResolveShortname() {
            this.memoizedIsInitialized = -1;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private ResultResolveShortname(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            } else {
                UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
                boolean done = false;

                try {
                    while(!done) {
                        int tag = input.readTag();
                        switch(tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                Peers.Peer.Builder subBuilder = null;
                                if ((this.bitField0_ & 1) == 1) {
                                    subBuilder = this.resolved_.toBuilder();
                                }

                                this.resolved_ = input.readMessage(Peers.Peer.PARSER, extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.resolved_);
                                    this.resolved_ = subBuilder.buildPartial();
                                }

                                this.bitField0_ |= 1;
                                break;
                            }
                            case 82: {
                                Users.User.Builder subBuilder = null;
                                if ((this.bitField0_ & 2) == 2) {
                                    subBuilder = this.user_.toBuilder();
                                }

                                this.user_ = input.readMessage(Users.User.PARSER, extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.user_);
                                    this.user_ = subBuilder.buildPartial();
                                }

                                this.bitField0_ |= 2;
                                break;
                            }
                            case 98: {
                                Channels.Channel.Builder subBuilder = null;
                                if ((this.bitField0_ & 4) == 4) {
                                    subBuilder = this.channel_.toBuilder();
                                }

                                this.channel_ = input.readMessage(Channels.Channel.PARSER, extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.channel_);
                                    this.channel_ = subBuilder.buildPartial();
                                }

                                this.bitField0_ |= 4;
                                break;
                            }
                            default:
                                if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
                } finally {
                    this.unknownFields = unknownFields.build();
                    this.makeExtensionsImmutable();
                }

            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Invites.internal_static_invites_ResultResolveShortname_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Invites.internal_static_invites_ResultResolveShortname_fieldAccessorTable.ensureFieldAccessorsInitialized(Invites.ResultResolveShortname.class, Builder.class);
        }

        public boolean hasResolved() {
            return (this.bitField0_ & 1) == 1;
        }

        public Peers.Peer getResolved() {
            return this.resolved_ == null ? Peers.Peer.getDefaultInstance() : this.resolved_;
        }

        public Peers.PeerOrBuilder getResolvedOrBuilder() {
            return this.resolved_ == null ? Peers.Peer.getDefaultInstance() : this.resolved_;
        }

        public boolean hasUser() {
            return (this.bitField0_ & 2) == 2;
        }

        public Users.User getUser() {
            return this.user_ == null ? Users.User.getDefaultInstance() : this.user_;
        }

        public Users.UserOrBuilder getUserOrBuilder() {
            return this.user_ == null ? Users.User.getDefaultInstance() : this.user_;
        }

        public boolean hasChannel() {
            return (this.bitField0_ & 4) == 4;
        }

        public Channels.Channel getChannel() {
            return this.channel_ == null ? Channels.Channel.getDefaultInstance() : this.channel_;
        }

        public Channels.ChannelOrBuilder getChannelOrBuilder() {
            return this.channel_ == null ? Channels.Channel.getDefaultInstance() : this.channel_;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else if (this.hasResolved() && !this.getResolved().isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (this.hasUser() && !this.getUser().isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (this.hasChannel() && !this.getChannel().isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                output.writeMessage(1, this.getResolved());
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeMessage(10, this.getUser());
            }

            if ((this.bitField0_ & 4) == 4) {
                output.writeMessage(12, this.getChannel());
            }

            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += CodedOutputStream.computeMessageSize(1, this.getResolved());
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeMessageSize(10, this.getUser());
                }

                if ((this.bitField0_ & 4) == 4) {
                    size += CodedOutputStream.computeMessageSize(12, this.getChannel());
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof ResultResolveShortname)) {
                return super.equals(obj);
            } else {
                ResultResolveShortname other = (ResultResolveShortname)obj;
                boolean result = true;
                result = result && this.hasResolved() == other.hasResolved();
                if (this.hasResolved()) {
                    result = result && this.getResolved().equals(other.getResolved());
                }

                result = result && this.hasUser() == other.hasUser();
                if (this.hasUser()) {
                    result = result && this.getUser().equals(other.getUser());
                }

                result = result && this.hasChannel() == other.hasChannel();
                if (this.hasChannel()) {
                    result = result && this.getChannel().equals(other.getChannel());
                }

                result = result && this.unknownFields.equals(other.unknownFields);
                return result;
            }
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                int hash = 779 + getDescriptor().hashCode();
                if (this.hasResolved()) {
                    hash = 37 * hash + 1;
                    hash = 53 * hash + this.getResolved().hashCode();
                }

                if (this.hasUser()) {
                    hash = 37 * hash + 10;
                    hash = 53 * hash + this.getUser().hashCode();
                }

                if (this.hasChannel()) {
                    hash = 37 * hash + 12;
                    hash = 53 * hash + this.getChannel().hashCode();
                }

                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public static ResultResolveShortname parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ResultResolveShortname parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ResultResolveShortname parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ResultResolveShortname parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ResultResolveShortname parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ResultResolveShortname parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ResultResolveShortname parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ResultResolveShortname parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ResultResolveShortname parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static ResultResolveShortname parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static ResultResolveShortname parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ResultResolveShortname parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public ResultResolveShortname.Builder newBuilderForType() {
            return newBuilder();
        }

        public static ResultResolveShortname.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static ResultResolveShortname.Builder newBuilder(ResultResolveShortname prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public ResultResolveShortname.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new ResultResolveShortname.Builder() : (new ResultResolveShortname.Builder()).mergeFrom(this);
        }

        protected ResultResolveShortname.Builder newBuilderForType(BuilderParent parent) {
            ResultResolveShortname.Builder builder = new ResultResolveShortname.Builder(parent);
            return builder;
        }

        public static ResultResolveShortname getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ResultResolveShortname> parser() {
            return PARSER;
        }

        public Parser<ResultResolveShortname> getParserForType() {
            return PARSER;
        }

        public ResultResolveShortname getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        static {
            DEFAULT_INSTANCE = new ResultResolveShortname();
            PARSER = new AbstractParser<ResultResolveShortname>() {
                public ResultResolveShortname parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new ResultResolveShortname(input, extensionRegistry);
                }
            };
        }

        public static final class Builder extends GeneratedMessageV3.Builder<ResultResolveShortname.Builder> implements ResultResolveShortnameOrBuilder {
            private int bitField0_;
            private Peers.Peer resolved_;
            private SingleFieldBuilderV3<Peers.Peer, Peers.Peer.Builder, Peers.PeerOrBuilder> resolvedBuilder_;
            private Users.User user_;
            private SingleFieldBuilderV3<Users.User, Users.User.Builder, Users.UserOrBuilder> userBuilder_;
            private Channels.Channel channel_;
            private SingleFieldBuilderV3<Channels.Channel, Channels.Channel.Builder, Channels.ChannelOrBuilder> channelBuilder_;

            public static final Descriptors.Descriptor getDescriptor() {
                return Invites.internal_static_invites_ResultResolveShortname_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Invites.internal_static_invites_ResultResolveShortname_fieldAccessorTable.ensureFieldAccessorsInitialized(Invites.ResultResolveShortname.class, Builder.class);
            }

            private Builder() {
                this.resolved_ = null;
                this.user_ = null;
                this.channel_ = null;
                this.maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                this.resolved_ = null;
                this.user_ = null;
                this.channel_ = null;
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (ResultResolveShortname.alwaysUseFieldBuilders) {
                    this.getResolvedFieldBuilder();
                    this.getUserFieldBuilder();
                    this.getChannelFieldBuilder();
                }

            }

            public ResultResolveShortname.Builder clear() {
                super.clear();
                if (this.resolvedBuilder_ == null) {
                    this.resolved_ = null;
                } else {
                    this.resolvedBuilder_.clear();
                }

                this.bitField0_ &= -2;
                if (this.userBuilder_ == null) {
                    this.user_ = null;
                } else {
                    this.userBuilder_.clear();
                }

                this.bitField0_ &= -3;
                if (this.channelBuilder_ == null) {
                    this.channel_ = null;
                } else {
                    this.channelBuilder_.clear();
                }

                this.bitField0_ &= -5;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Invites.internal_static_invites_ResultResolveShortname_descriptor;
            }

            public ResultResolveShortname getDefaultInstanceForType() {
                return Invites.ResultResolveShortname.getDefaultInstance();
            }

            public ResultResolveShortname build() {
                ResultResolveShortname result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public ResultResolveShortname buildPartial() {
                ResultResolveShortname result = new ResultResolveShortname(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                if (this.resolvedBuilder_ == null) {
                    result.resolved_ = this.resolved_;
                } else {
                    result.resolved_ = this.resolvedBuilder_.build();
                }

                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                if (this.userBuilder_ == null) {
                    result.user_ = this.user_;
                } else {
                    result.user_ = this.userBuilder_.build();
                }

                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                if (this.channelBuilder_ == null) {
                    result.channel_ = this.channel_;
                } else {
                    result.channel_ = this.channelBuilder_.build();
                }

                result.bitField0_ = to_bitField0_;
                this.onBuilt();
                return result;
            }

            public ResultResolveShortname.Builder clone() {
                return super.clone();
            }

            public ResultResolveShortname.Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public ResultResolveShortname.Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public ResultResolveShortname.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public ResultResolveShortname.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public ResultResolveShortname.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public ResultResolveShortname.Builder mergeFrom(Message other) {
                if (other instanceof ResultResolveShortname) {
                    return this.mergeFrom((ResultResolveShortname)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public ResultResolveShortname.Builder mergeFrom(ResultResolveShortname other) {
                if (other == Invites.ResultResolveShortname.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasResolved()) {
                        this.mergeResolved(other.getResolved());
                    }

                    if (other.hasUser()) {
                        this.mergeUser(other.getUser());
                    }

                    if (other.hasChannel()) {
                        this.mergeChannel(other.getChannel());
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                if (this.hasResolved() && !this.getResolved().isInitialized()) {
                    return false;
                } else if (this.hasUser() && !this.getUser().isInitialized()) {
                    return false;
                } else {
                    return !this.hasChannel() || this.getChannel().isInitialized();
                }
            }

            public ResultResolveShortname.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ResultResolveShortname parsedMessage = null;

                try {
                    parsedMessage = ResultResolveShortname.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ResultResolveShortname)e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasResolved() {
                return (this.bitField0_ & 1) == 1;
            }

            public Peers.Peer getResolved() {
                if (this.resolvedBuilder_ == null) {
                    return this.resolved_ == null ? Peers.Peer.getDefaultInstance() : this.resolved_;
                } else {
                    return this.resolvedBuilder_.getMessage();
                }
            }

            public ResultResolveShortname.Builder setResolved(Peers.Peer value) {
                if (this.resolvedBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.resolved_ = value;
                    this.onChanged();
                } else {
                    this.resolvedBuilder_.setMessage(value);
                }

                this.bitField0_ |= 1;
                return this;
            }

            public ResultResolveShortname.Builder setResolved(Peers.Peer.Builder builderForValue) {
                if (this.resolvedBuilder_ == null) {
                    this.resolved_ = builderForValue.build();
                    this.onChanged();
                } else {
                    this.resolvedBuilder_.setMessage(builderForValue.build());
                }

                this.bitField0_ |= 1;
                return this;
            }

            public ResultResolveShortname.Builder mergeResolved(Peers.Peer value) {
                if (this.resolvedBuilder_ == null) {
                    if ((this.bitField0_ & 1) == 1 && this.resolved_ != null && this.resolved_ != Peers.Peer.getDefaultInstance()) {
                        this.resolved_ = Peers.Peer.newBuilder(this.resolved_).mergeFrom(value).buildPartial();
                    } else {
                        this.resolved_ = value;
                    }

                    this.onChanged();
                } else {
                    this.resolvedBuilder_.mergeFrom(value);
                }

                this.bitField0_ |= 1;
                return this;
            }

            public ResultResolveShortname.Builder clearResolved() {
                if (this.resolvedBuilder_ == null) {
                    this.resolved_ = null;
                    this.onChanged();
                } else {
                    this.resolvedBuilder_.clear();
                }

                this.bitField0_ &= -2;
                return this;
            }

            public Peers.Peer.Builder getResolvedBuilder() {
                this.bitField0_ |= 1;
                this.onChanged();
                return this.getResolvedFieldBuilder().getBuilder();
            }

            public Peers.PeerOrBuilder getResolvedOrBuilder() {
                if (this.resolvedBuilder_ != null) {
                    return this.resolvedBuilder_.getMessageOrBuilder();
                } else {
                    return this.resolved_ == null ? Peers.Peer.getDefaultInstance() : this.resolved_;
                }
            }

            private SingleFieldBuilderV3<Peers.Peer, Peers.Peer.Builder, Peers.PeerOrBuilder> getResolvedFieldBuilder() {
                if (this.resolvedBuilder_ == null) {
                    this.resolvedBuilder_ = new SingleFieldBuilderV3<>(this.getResolved(), this.getParentForChildren(), this.isClean());
                    this.resolved_ = null;
                }

                return this.resolvedBuilder_;
            }

            public boolean hasUser() {
                return (this.bitField0_ & 2) == 2;
            }

            public Users.User getUser() {
                if (this.userBuilder_ == null) {
                    return this.user_ == null ? Users.User.getDefaultInstance() : this.user_;
                } else {
                    return this.userBuilder_.getMessage();
                }
            }

            public ResultResolveShortname.Builder setUser(Users.User value) {
                if (this.userBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.user_ = value;
                    this.onChanged();
                } else {
                    this.userBuilder_.setMessage(value);
                }

                this.bitField0_ |= 2;
                return this;
            }

            public ResultResolveShortname.Builder setUser(Users.User.Builder builderForValue) {
                if (this.userBuilder_ == null) {
                    this.user_ = builderForValue.build();
                    this.onChanged();
                } else {
                    this.userBuilder_.setMessage(builderForValue.build());
                }

                this.bitField0_ |= 2;
                return this;
            }

            public ResultResolveShortname.Builder mergeUser(Users.User value) {
                if (this.userBuilder_ == null) {
                    if ((this.bitField0_ & 2) == 2 && this.user_ != null && this.user_ != Users.User.getDefaultInstance()) {
                        this.user_ = Users.User.newBuilder(this.user_).mergeFrom(value).buildPartial();
                    } else {
                        this.user_ = value;
                    }

                    this.onChanged();
                } else {
                    this.userBuilder_.mergeFrom(value);
                }

                this.bitField0_ |= 2;
                return this;
            }

            public ResultResolveShortname.Builder clearUser() {
                if (this.userBuilder_ == null) {
                    this.user_ = null;
                    this.onChanged();
                } else {
                    this.userBuilder_.clear();
                }

                this.bitField0_ &= -3;
                return this;
            }

            public Users.User.Builder getUserBuilder() {
                this.bitField0_ |= 2;
                this.onChanged();
                return this.getUserFieldBuilder().getBuilder();
            }

            public Users.UserOrBuilder getUserOrBuilder() {
                if (this.userBuilder_ != null) {
                    return this.userBuilder_.getMessageOrBuilder();
                } else {
                    return this.user_ == null ? Users.User.getDefaultInstance() : this.user_;
                }
            }

            private SingleFieldBuilderV3<Users.User, Users.User.Builder, Users.UserOrBuilder> getUserFieldBuilder() {
                if (this.userBuilder_ == null) {
                    this.userBuilder_ = new SingleFieldBuilderV3<>(this.getUser(), this.getParentForChildren(), this.isClean());
                    this.user_ = null;
                }

                return this.userBuilder_;
            }

            public boolean hasChannel() {
                return (this.bitField0_ & 4) == 4;
            }

            public Channels.Channel getChannel() {
                if (this.channelBuilder_ == null) {
                    return this.channel_ == null ? Channels.Channel.getDefaultInstance() : this.channel_;
                } else {
                    return this.channelBuilder_.getMessage();
                }
            }

            public ResultResolveShortname.Builder setChannel(Channels.Channel value) {
                if (this.channelBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.channel_ = value;
                    this.onChanged();
                } else {
                    this.channelBuilder_.setMessage(value);
                }

                this.bitField0_ |= 4;
                return this;
            }

            public ResultResolveShortname.Builder setChannel(Channels.Channel.Builder builderForValue) {
                if (this.channelBuilder_ == null) {
                    this.channel_ = builderForValue.build();
                    this.onChanged();
                } else {
                    this.channelBuilder_.setMessage(builderForValue.build());
                }

                this.bitField0_ |= 4;
                return this;
            }

            public ResultResolveShortname.Builder mergeChannel(Channels.Channel value) {
                if (this.channelBuilder_ == null) {
                    if ((this.bitField0_ & 4) == 4 && this.channel_ != null && this.channel_ != Channels.Channel.getDefaultInstance()) {
                        this.channel_ = Channels.Channel.newBuilder(this.channel_).mergeFrom(value).buildPartial();
                    } else {
                        this.channel_ = value;
                    }

                    this.onChanged();
                } else {
                    this.channelBuilder_.mergeFrom(value);
                }

                this.bitField0_ |= 4;
                return this;
            }

            public ResultResolveShortname.Builder clearChannel() {
                if (this.channelBuilder_ == null) {
                    this.channel_ = null;
                    this.onChanged();
                } else {
                    this.channelBuilder_.clear();
                }

                this.bitField0_ &= -5;
                return this;
            }

            public Channels.Channel.Builder getChannelBuilder() {
                this.bitField0_ |= 4;
                this.onChanged();
                return this.getChannelFieldBuilder().getBuilder();
            }

            public Channels.ChannelOrBuilder getChannelOrBuilder() {
                if (this.channelBuilder_ != null) {
                    return this.channelBuilder_.getMessageOrBuilder();
                } else {
                    return this.channel_ == null ? Channels.Channel.getDefaultInstance() : this.channel_;
                }
            }

            private SingleFieldBuilderV3<Channels.Channel, Channels.Channel.Builder, Channels.ChannelOrBuilder> getChannelFieldBuilder() {
                if (this.channelBuilder_ == null) {
                    this.channelBuilder_ = new SingleFieldBuilderV3<>(this.getChannel(), this.getParentForChildren(), this.isClean());
                    this.channel_ = null;
                }

                return this.channelBuilder_;
            }

            public final ResultResolveShortname.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final ResultResolveShortname.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }

    public interface ResultResolveShortnameOrBuilder extends MessageOrBuilder {
        boolean hasResolved();

        Peers.Peer getResolved();

        Peers.PeerOrBuilder getResolvedOrBuilder();

        boolean hasUser();

        Users.User getUser();

        Users.UserOrBuilder getUserOrBuilder();

        boolean hasChannel();

        Channels.Channel getChannel();

        Channels.ChannelOrBuilder getChannelOrBuilder();
    }

    public static final class QueryResolveShortname extends GeneratedMessageV3 implements QueryResolveShortnameOrBuilder {
        private int bitField0_;

        public static final int SHORTNAME_FIELD_NUMBER = 1;
        private volatile Object shortname_;
        private byte memoizedIsInitialized;
        private static final long serialVersionUID = 0L;
        private static final QueryResolveShortname DEFAULT_INSTANCE;
        @Deprecated
        public static final Parser<QueryResolveShortname> PARSER;

        private QueryResolveShortname(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private QueryResolveShortname() {
            this.memoizedIsInitialized = -1;
            this.shortname_ = "";
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private QueryResolveShortname(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            } else {
                UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
                boolean done = false;

                try {
                    while(!done) {
                        int tag = input.readTag();
                        switch(tag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                ByteString bs = input.readBytes();
                                this.bitField0_ = 1 | this.bitField0_;
                                this.shortname_ = bs;
                                break;
                            default:
                                if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
                } finally {
                    this.unknownFields = unknownFields.build();
                    this.makeExtensionsImmutable();
                }

            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Invites.internal_static_invites_QueryResolveShortname_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Invites.internal_static_invites_QueryResolveShortname_fieldAccessorTable.ensureFieldAccessorsInitialized(Invites.QueryResolveShortname.class, Builder.class);
        }

        public boolean hasShortname() {
            return (this.bitField0_ & 1) == 1;
        }

        public String getShortname() {
            Object ref = this.shortname_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.shortname_ = s;
                }

                return s;
            }
        }

        public ByteString getShortnameBytes() {
            Object ref = this.shortname_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.shortname_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else if (!this.hasShortname()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                GeneratedMessageV3.writeString(output, 1, this.shortname_);
            }

            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += GeneratedMessageV3.computeStringSize(1, this.shortname_);
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof QueryResolveShortname)) {
                return super.equals(obj);
            } else {
                QueryResolveShortname other = (QueryResolveShortname)obj;
                boolean result = true;
                result = result && this.hasShortname() == other.hasShortname();
                if (this.hasShortname()) {
                    result = result && this.getShortname().equals(other.getShortname());
                }

                result = result && this.unknownFields.equals(other.unknownFields);
                return result;
            }
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                int hash = 779 + getDescriptor().hashCode();
                if (this.hasShortname()) {
                    hash = 37 * hash + 1;
                    hash = 53 * hash + this.getShortname().hashCode();
                }

                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public static QueryResolveShortname parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static QueryResolveShortname parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static QueryResolveShortname parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static QueryResolveShortname parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static QueryResolveShortname parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static QueryResolveShortname parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static QueryResolveShortname parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static QueryResolveShortname parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static QueryResolveShortname parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static QueryResolveShortname parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static QueryResolveShortname parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static QueryResolveShortname parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public QueryResolveShortname.Builder newBuilderForType() {
            return newBuilder();
        }

        public static QueryResolveShortname.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static QueryResolveShortname.Builder newBuilder(QueryResolveShortname prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public QueryResolveShortname.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new QueryResolveShortname.Builder() : (new QueryResolveShortname.Builder()).mergeFrom(this);
        }

        protected QueryResolveShortname.Builder newBuilderForType(BuilderParent parent) {
            QueryResolveShortname.Builder builder = new QueryResolveShortname.Builder(parent);
            return builder;
        }

        public static QueryResolveShortname getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<QueryResolveShortname> parser() {
            return PARSER;
        }

        public Parser<QueryResolveShortname> getParserForType() {
            return PARSER;
        }

        public QueryResolveShortname getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        static {
            DEFAULT_INSTANCE = new QueryResolveShortname();
            PARSER = new AbstractParser<QueryResolveShortname>() {
                public QueryResolveShortname parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new QueryResolveShortname(input, extensionRegistry);
                }
            };
        }

        public static final class Builder extends GeneratedMessageV3.Builder<QueryResolveShortname.Builder> implements QueryResolveShortnameOrBuilder {
            private int bitField0_;
            private Object shortname_;

            public static final Descriptors.Descriptor getDescriptor() {
                return Invites.internal_static_invites_QueryResolveShortname_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Invites.internal_static_invites_QueryResolveShortname_fieldAccessorTable.ensureFieldAccessorsInitialized(Invites.QueryResolveShortname.class, Builder.class);
            }

            private Builder() {
                this.shortname_ = "";
                this.maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                this.shortname_ = "";
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (QueryResolveShortname.alwaysUseFieldBuilders) {
                }

            }

            public QueryResolveShortname.Builder clear() {
                super.clear();
                this.shortname_ = "";
                this.bitField0_ &= -2;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Invites.internal_static_invites_QueryResolveShortname_descriptor;
            }

            public QueryResolveShortname getDefaultInstanceForType() {
                return Invites.QueryResolveShortname.getDefaultInstance();
            }

            public QueryResolveShortname build() {
                QueryResolveShortname result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public QueryResolveShortname buildPartial() {
                QueryResolveShortname result = new QueryResolveShortname(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.shortname_ = this.shortname_;
                result.bitField0_ = to_bitField0_;
                this.onBuilt();
                return result;
            }

            public QueryResolveShortname.Builder clone() {
                return super.clone();
            }

            public QueryResolveShortname.Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public QueryResolveShortname.Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public QueryResolveShortname.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public QueryResolveShortname.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public QueryResolveShortname.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public QueryResolveShortname.Builder mergeFrom(Message other) {
                if (other instanceof QueryResolveShortname) {
                    return this.mergeFrom((QueryResolveShortname)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public QueryResolveShortname.Builder mergeFrom(QueryResolveShortname other) {
                if (other == Invites.QueryResolveShortname.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasShortname()) {
                        this.bitField0_ |= 1;
                        this.shortname_ = other.shortname_;
                        this.onChanged();
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                return this.hasShortname();
            }

            public QueryResolveShortname.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                QueryResolveShortname parsedMessage = null;

                try {
                    parsedMessage = QueryResolveShortname.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (QueryResolveShortname)e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasShortname() {
                return (this.bitField0_ & 1) == 1;
            }

            public String getShortname() {
                Object ref = this.shortname_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.shortname_ = s;
                    }

                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getShortnameBytes() {
                Object ref = this.shortname_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.shortname_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public QueryResolveShortname.Builder setShortname(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.shortname_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public QueryResolveShortname.Builder clearShortname() {
                this.bitField0_ &= -2;
                this.shortname_ = QueryResolveShortname.getDefaultInstance().getShortname();
                this.onChanged();
                return this;
            }

            public QueryResolveShortname.Builder setShortnameBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.shortname_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public final QueryResolveShortname.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final QueryResolveShortname.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }

    public interface QueryResolveShortnameOrBuilder extends MessageOrBuilder {
        boolean hasShortname();

        String getShortname();

        ByteString getShortnameBytes();
    }

    public static final class InviteToken extends GeneratedMessageV3 implements InviteTokenOrBuilder {
        private int bitField0_;

        public static final int TOKEN_FIELD_NUMBER = 1;
        private volatile Object token_;

        public static final int OWNER_FIELD_NUMBER = 2;
        private Peers.UserPeer owner_;

        public static final int TARGET_FIELD_NUMBER = 3;
        private Peers.Peer target_;
        private byte memoizedIsInitialized;
        private static final long serialVersionUID = 0L;
        private static final InviteToken DEFAULT_INSTANCE;
        @Deprecated
        public static final Parser<InviteToken> PARSER;

        private InviteToken(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private InviteToken() {
            this.memoizedIsInitialized = -1;
            this.token_ = "";
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private InviteToken(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            } else {
                UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
                boolean done = false;

                try {
                    while(!done) {
                        int tag = input.readTag();
                        switch(tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                ByteString bs = input.readBytes();
                                this.bitField0_ = 1 | this.bitField0_;
                                this.token_ = bs;
                                break;
                            }
                            case 18: {
                                Peers.UserPeer.Builder subBuilder = null;
                                if ((this.bitField0_ & 2) == 2) {
                                    subBuilder = this.owner_.toBuilder();
                                }

                                this.owner_ = input.readMessage(Peers.UserPeer.PARSER, extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.owner_);
                                    this.owner_ = subBuilder.buildPartial();
                                }

                                this.bitField0_ |= 2;
                                break;
                            }
                            case 26: {
                                Peers.Peer.Builder subBuilder = null;
                                if ((this.bitField0_ & 4) == 4) {
                                    subBuilder = this.target_.toBuilder();
                                }

                                this.target_ = input.readMessage(Peers.Peer.PARSER, extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.target_);
                                    this.target_ = subBuilder.buildPartial();
                                }

                                this.bitField0_ |= 4;
                                break;
                            }
                            default:
                                if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
                } finally {
                    this.unknownFields = unknownFields.build();
                    this.makeExtensionsImmutable();
                }

            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Invites.internal_static_invites_InviteToken_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Invites.internal_static_invites_InviteToken_fieldAccessorTable.ensureFieldAccessorsInitialized(Invites.InviteToken.class, Builder.class);
        }

        public boolean hasToken() {
            return (this.bitField0_ & 1) == 1;
        }

        public String getToken() {
            Object ref = this.token_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.token_ = s;
                }

                return s;
            }
        }

        public ByteString getTokenBytes() {
            Object ref = this.token_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.token_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public boolean hasOwner() {
            return (this.bitField0_ & 2) == 2;
        }

        public Peers.UserPeer getOwner() {
            return this.owner_ == null ? Peers.UserPeer.getDefaultInstance() : this.owner_;
        }

        public Peers.UserPeerOrBuilder getOwnerOrBuilder() {
            return this.owner_ == null ? Peers.UserPeer.getDefaultInstance() : this.owner_;
        }

        public boolean hasTarget() {
            return (this.bitField0_ & 4) == 4;
        }

        public Peers.Peer getTarget() {
            return this.target_ == null ? Peers.Peer.getDefaultInstance() : this.target_;
        }

        public Peers.PeerOrBuilder getTargetOrBuilder() {
            return this.target_ == null ? Peers.Peer.getDefaultInstance() : this.target_;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else if (!this.hasToken()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasOwner()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.hasTarget()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.getOwner().isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else if (!this.getTarget().isInitialized()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                GeneratedMessageV3.writeString(output, 1, this.token_);
            }

            if ((this.bitField0_ & 2) == 2) {
                output.writeMessage(2, this.getOwner());
            }

            if ((this.bitField0_ & 4) == 4) {
                output.writeMessage(3, this.getTarget());
            }

            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) == 1) {
                    size += GeneratedMessageV3.computeStringSize(1, this.token_);
                }

                if ((this.bitField0_ & 2) == 2) {
                    size += CodedOutputStream.computeMessageSize(2, this.getOwner());
                }

                if ((this.bitField0_ & 4) == 4) {
                    size += CodedOutputStream.computeMessageSize(3, this.getTarget());
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof InviteToken)) {
                return super.equals(obj);
            } else {
                InviteToken other = (InviteToken)obj;
                boolean result = true;
                result = result && this.hasToken() == other.hasToken();
                if (this.hasToken()) {
                    result = result && this.getToken().equals(other.getToken());
                }

                result = result && this.hasOwner() == other.hasOwner();
                if (this.hasOwner()) {
                    result = result && this.getOwner().equals(other.getOwner());
                }

                result = result && this.hasTarget() == other.hasTarget();
                if (this.hasTarget()) {
                    result = result && this.getTarget().equals(other.getTarget());
                }

                result = result && this.unknownFields.equals(other.unknownFields);
                return result;
            }
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                int hash = 779 + getDescriptor().hashCode();
                if (this.hasToken()) {
                    hash = 37 * hash + 1;
                    hash = 53 * hash + this.getToken().hashCode();
                }

                if (this.hasOwner()) {
                    hash = 37 * hash + 2;
                    hash = 53 * hash + this.getOwner().hashCode();
                }

                if (this.hasTarget()) {
                    hash = 37 * hash + 3;
                    hash = 53 * hash + this.getTarget().hashCode();
                }

                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public static InviteToken parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static InviteToken parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static InviteToken parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static InviteToken parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static InviteToken parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static InviteToken parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static InviteToken parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static InviteToken parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static InviteToken parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static InviteToken parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static InviteToken parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static InviteToken parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public InviteToken.Builder newBuilderForType() {
            return newBuilder();
        }

        public static InviteToken.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static InviteToken.Builder newBuilder(InviteToken prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public InviteToken.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new InviteToken.Builder() : (new InviteToken.Builder()).mergeFrom(this);
        }

        protected InviteToken.Builder newBuilderForType(BuilderParent parent) {
            InviteToken.Builder builder = new InviteToken.Builder(parent);
            return builder;
        }

        public static InviteToken getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<InviteToken> parser() {
            return PARSER;
        }

        public Parser<InviteToken> getParserForType() {
            return PARSER;
        }

        public InviteToken getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        static {
            DEFAULT_INSTANCE = new InviteToken();
            PARSER = new AbstractParser<InviteToken>() {
                public InviteToken parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new InviteToken(input, extensionRegistry);
                }
            };
        }

        public static final class Builder extends GeneratedMessageV3.Builder<InviteToken.Builder> implements InviteTokenOrBuilder {
            private int bitField0_;
            private Object token_;
            private Peers.UserPeer owner_;
            private SingleFieldBuilderV3<Peers.UserPeer, Peers.UserPeer.Builder, Peers.UserPeerOrBuilder> ownerBuilder_;
            private Peers.Peer target_;
            private SingleFieldBuilderV3<Peers.Peer, Peers.Peer.Builder, Peers.PeerOrBuilder> targetBuilder_;

            public static final Descriptors.Descriptor getDescriptor() {
                return Invites.internal_static_invites_InviteToken_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Invites.internal_static_invites_InviteToken_fieldAccessorTable.ensureFieldAccessorsInitialized(Invites.InviteToken.class, Builder.class);
            }

            private Builder() {
                this.token_ = "";
                this.owner_ = null;
                this.target_ = null;
                this.maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                this.token_ = "";
                this.owner_ = null;
                this.target_ = null;
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (InviteToken.alwaysUseFieldBuilders) {
                    this.getOwnerFieldBuilder();
                    this.getTargetFieldBuilder();
                }

            }

            public InviteToken.Builder clear() {
                super.clear();
                this.token_ = "";
                this.bitField0_ &= -2;
                if (this.ownerBuilder_ == null) {
                    this.owner_ = null;
                } else {
                    this.ownerBuilder_.clear();
                }

                this.bitField0_ &= -3;
                if (this.targetBuilder_ == null) {
                    this.target_ = null;
                } else {
                    this.targetBuilder_.clear();
                }

                this.bitField0_ &= -5;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Invites.internal_static_invites_InviteToken_descriptor;
            }

            public InviteToken getDefaultInstanceForType() {
                return Invites.InviteToken.getDefaultInstance();
            }

            public InviteToken build() {
                InviteToken result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public InviteToken buildPartial() {
                InviteToken result = new InviteToken(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }

                result.token_ = this.token_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }

                if (this.ownerBuilder_ == null) {
                    result.owner_ = this.owner_;
                } else {
                    result.owner_ = this.ownerBuilder_.build();
                }

                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }

                if (this.targetBuilder_ == null) {
                    result.target_ = this.target_;
                } else {
                    result.target_ = this.targetBuilder_.build();
                }

                result.bitField0_ = to_bitField0_;
                this.onBuilt();
                return result;
            }

            public InviteToken.Builder clone() {
                return super.clone();
            }

            public InviteToken.Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public InviteToken.Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public InviteToken.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public InviteToken.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public InviteToken.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public InviteToken.Builder mergeFrom(Message other) {
                if (other instanceof InviteToken) {
                    return this.mergeFrom((InviteToken)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public InviteToken.Builder mergeFrom(InviteToken other) {
                if (other == Invites.InviteToken.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasToken()) {
                        this.bitField0_ |= 1;
                        this.token_ = other.token_;
                        this.onChanged();
                    }

                    if (other.hasOwner()) {
                        this.mergeOwner(other.getOwner());
                    }

                    if (other.hasTarget()) {
                        this.mergeTarget(other.getTarget());
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                if (!this.hasToken()) {
                    return false;
                } else if (!this.hasOwner()) {
                    return false;
                } else if (!this.hasTarget()) {
                    return false;
                } else if (!this.getOwner().isInitialized()) {
                    return false;
                } else {
                    return this.getTarget().isInitialized();
                }
            }

            public InviteToken.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                InviteToken parsedMessage = null;

                try {
                    parsedMessage = InviteToken.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (InviteToken)e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasToken() {
                return (this.bitField0_ & 1) == 1;
            }

            public String getToken() {
                Object ref = this.token_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.token_ = s;
                    }

                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getTokenBytes() {
                Object ref = this.token_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.token_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public InviteToken.Builder setToken(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.token_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public InviteToken.Builder clearToken() {
                this.bitField0_ &= -2;
                this.token_ = InviteToken.getDefaultInstance().getToken();
                this.onChanged();
                return this;
            }

            public InviteToken.Builder setTokenBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.token_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasOwner() {
                return (this.bitField0_ & 2) == 2;
            }

            public Peers.UserPeer getOwner() {
                if (this.ownerBuilder_ == null) {
                    return this.owner_ == null ? Peers.UserPeer.getDefaultInstance() : this.owner_;
                } else {
                    return this.ownerBuilder_.getMessage();
                }
            }

            public InviteToken.Builder setOwner(Peers.UserPeer value) {
                if (this.ownerBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.owner_ = value;
                    this.onChanged();
                } else {
                    this.ownerBuilder_.setMessage(value);
                }

                this.bitField0_ |= 2;
                return this;
            }

            public InviteToken.Builder setOwner(Peers.UserPeer.Builder builderForValue) {
                if (this.ownerBuilder_ == null) {
                    this.owner_ = builderForValue.build();
                    this.onChanged();
                } else {
                    this.ownerBuilder_.setMessage(builderForValue.build());
                }

                this.bitField0_ |= 2;
                return this;
            }

            public InviteToken.Builder mergeOwner(Peers.UserPeer value) {
                if (this.ownerBuilder_ == null) {
                    if ((this.bitField0_ & 2) == 2 && this.owner_ != null && this.owner_ != Peers.UserPeer.getDefaultInstance()) {
                        this.owner_ = Peers.UserPeer.newBuilder(this.owner_).mergeFrom(value).buildPartial();
                    } else {
                        this.owner_ = value;
                    }

                    this.onChanged();
                } else {
                    this.ownerBuilder_.mergeFrom(value);
                }

                this.bitField0_ |= 2;
                return this;
            }

            public InviteToken.Builder clearOwner() {
                if (this.ownerBuilder_ == null) {
                    this.owner_ = null;
                    this.onChanged();
                } else {
                    this.ownerBuilder_.clear();
                }

                this.bitField0_ &= -3;
                return this;
            }

            public Peers.UserPeer.Builder getOwnerBuilder() {
                this.bitField0_ |= 2;
                this.onChanged();
                return this.getOwnerFieldBuilder().getBuilder();
            }

            public Peers.UserPeerOrBuilder getOwnerOrBuilder() {
                if (this.ownerBuilder_ != null) {
                    return this.ownerBuilder_.getMessageOrBuilder();
                } else {
                    return this.owner_ == null ? Peers.UserPeer.getDefaultInstance() : this.owner_;
                }
            }

            private SingleFieldBuilderV3<Peers.UserPeer, Peers.UserPeer.Builder, Peers.UserPeerOrBuilder> getOwnerFieldBuilder() {
                if (this.ownerBuilder_ == null) {
                    this.ownerBuilder_ = new SingleFieldBuilderV3<>(this.getOwner(), this.getParentForChildren(), this.isClean());
                    this.owner_ = null;
                }

                return this.ownerBuilder_;
            }

            public boolean hasTarget() {
                return (this.bitField0_ & 4) == 4;
            }

            public Peers.Peer getTarget() {
                if (this.targetBuilder_ == null) {
                    return this.target_ == null ? Peers.Peer.getDefaultInstance() : this.target_;
                } else {
                    return this.targetBuilder_.getMessage();
                }
            }

            public InviteToken.Builder setTarget(Peers.Peer value) {
                if (this.targetBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.target_ = value;
                    this.onChanged();
                } else {
                    this.targetBuilder_.setMessage(value);
                }

                this.bitField0_ |= 4;
                return this;
            }

            public InviteToken.Builder setTarget(Peers.Peer.Builder builderForValue) {
                if (this.targetBuilder_ == null) {
                    this.target_ = builderForValue.build();
                    this.onChanged();
                } else {
                    this.targetBuilder_.setMessage(builderForValue.build());
                }

                this.bitField0_ |= 4;
                return this;
            }

            public InviteToken.Builder mergeTarget(Peers.Peer value) {
                if (this.targetBuilder_ == null) {
                    if ((this.bitField0_ & 4) == 4 && this.target_ != null && this.target_ != Peers.Peer.getDefaultInstance()) {
                        this.target_ = Peers.Peer.newBuilder(this.target_).mergeFrom(value).buildPartial();
                    } else {
                        this.target_ = value;
                    }

                    this.onChanged();
                } else {
                    this.targetBuilder_.mergeFrom(value);
                }

                this.bitField0_ |= 4;
                return this;
            }

            public InviteToken.Builder clearTarget() {
                if (this.targetBuilder_ == null) {
                    this.target_ = null;
                    this.onChanged();
                } else {
                    this.targetBuilder_.clear();
                }

                this.bitField0_ &= -5;
                return this;
            }

            public Peers.Peer.Builder getTargetBuilder() {
                this.bitField0_ |= 4;
                this.onChanged();
                return this.getTargetFieldBuilder().getBuilder();
            }

            public Peers.PeerOrBuilder getTargetOrBuilder() {
                if (this.targetBuilder_ != null) {
                    return this.targetBuilder_.getMessageOrBuilder();
                } else {
                    return this.target_ == null ? Peers.Peer.getDefaultInstance() : this.target_;
                }
            }

            private SingleFieldBuilderV3<Peers.Peer, Peers.Peer.Builder, Peers.PeerOrBuilder> getTargetFieldBuilder() {
                if (this.targetBuilder_ == null) {
                    this.targetBuilder_ = new SingleFieldBuilderV3<>(this.getTarget(), this.getParentForChildren(), this.isClean());
                    this.target_ = null;
                }

                return this.targetBuilder_;
            }

            public final InviteToken.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final InviteToken.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }

    public interface InviteTokenOrBuilder extends MessageOrBuilder {
        boolean hasToken();

        String getToken();

        ByteString getTokenBytes();

        boolean hasOwner();

        Peers.UserPeer getOwner();

        Peers.UserPeerOrBuilder getOwnerOrBuilder();

        boolean hasTarget();

        Peers.Peer getTarget();

        Peers.PeerOrBuilder getTargetOrBuilder();
    }
}
