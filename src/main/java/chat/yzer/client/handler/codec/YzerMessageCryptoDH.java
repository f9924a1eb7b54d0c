/*
 * Runs the client side of a Diffie-Hellman handshake inside the message pipeline and starts it
 * again when the server asks to recreate the key or forces a logout. decode drives the Status
 * state machine. The current step's predicate decides which incoming packet is taken, and the
 * matching on* handler parses it into the shared DHState and writes the next request at once
 * through sendReqPq, sendReqDhParams or sendClientDh. When the final reply checks out, the key is
 * stored in the AuthKeyProvider, a SessionCreatedEvent is fired, and later messages pass through
 * untouched. A handler failure clears DHState and restarts from a fresh ReqPq.
 */
package chat.yzer.client.handler.codec;

import chat.yzer.client.event.SessionCreatedEvent;
import chat.yzer.client.event.SessionEvictedEvent;
import chat.yzer.client.event.SessionFailedCreateEvent;
import chat.yzer.client.exception.ClientException;
import chat.yzer.client.handler.codec.crypto.CryptoUtils;
import chat.yzer.client.handler.codec.crypto.messages.ReqDhParams;
import chat.yzer.client.handler.codec.crypto.messages.ReqPqMessage;
import chat.yzer.client.handler.codec.crypto.messages.ReqSetClientDh;
import chat.yzer.client.handler.codec.crypto.messages.ResDhParamsFail;
import chat.yzer.client.handler.codec.crypto.messages.ResDhParamsOk;
import chat.yzer.client.handler.codec.crypto.messages.ResPqMessage;
import chat.yzer.client.handler.codec.crypto.messages.ResSetClientDhFail;
import chat.yzer.client.handler.codec.crypto.messages.ResSetClientDhOk;
import chat.yzer.client.handler.codec.crypto.messages.ResSetClientDhRetry;
import chat.yzer.client.internal.transport.ClientContext;
import chat.yzer.client.internal.transport.handler.MessageCodec;
import chat.yzer.client.messages.YzerMessage;
import chat.yzer.client.messages.YzerMessageHeader;
import chat.yzer.client.runtime.crypto.AuthKeyProvider;

import com.annimon.stream.function.Predicate;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.util.ReferenceCountUtil;
import io.reactivex.subjects.CompletableSubject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import timber.log.Timber;

public class YzerMessageCryptoDH extends MessageCodec<YzerMessage> {
    /**
     * Upper bound for the private exponent b; generateAuthKey draws b again whenever it is above
     * this value.
     */
    private static final BigInteger MAX_B = BigInteger.valueOf(2).pow(2048);

    /**
     * decode and onDisconnected compare ordinals, so every value declared before FINISH counts as
     * an unfinished exchange.
     */
    private Status status = Status.START;
    private DHState state = new DHState();
    /**
     * Static, so all instances share one SecureRandom; DHState fills both client nonces from it.
     */
    private static final Random random = new SecureRandom();
    private final AuthKeyProvider authKeyProvider;

    public YzerMessageCryptoDH(AuthKeyProvider authKeyProvider) {
        this.authKeyProvider = authKeyProvider;
        // When a key is already stored, the handshake is skipped: decode starts in FINISH and
        // passes ordinary messages on.
        if (authKeyProvider.hasAuthKey()) {
            status = Status.FINISH;
        }
    }

    /**
     * Goes back to START even if authKeyProvider still holds a key, so decode runs the handshake
     * again from the next MessageAck. The old state is cleared and then replaced by a new DHState
     * with fresh nonces.
     */
    public void reset() {
        state.clear();
        state = new DHState();
        status = Status.START;
    }

    @Override
    public YzerMessage decode(ClientContext ctx, YzerMessage msg) {
        if (status.ordinal() < Status.FINISH.ordinal()) {
            Timber.v("Processing message %s while status is %s", msg.header().messageId(), status);
            // A NACK at any step aborts the exchange. The error is reported and a new ReqPq is
            // sent. State is not cleared here, so the same client nonce goes out again.
            if (msg instanceof YzerMessage.MessageNack) {
                ctx.fireError(new ClientException(String.valueOf(((YzerMessage.MessageNack) msg).message())));
                msg.release();
                sendReqPq(ctx);
                status = Status.REQ_PQ;
                return null;
            }
            // The packet is always released in finally, because none of the branches pass it on.
            if (status.test(msg)) {
                try {
                    switch (status) {
                        case START:
                            sendReqPq(ctx);
                            status = Status.REQ_PQ;
                            break;
                        case REQ_PQ:
                            onResPq(ctx, msg);
                            status = Status.SERVER_DH_PARAMS;
                            break;
                        case SERVER_DH_PARAMS:
                        case CLIENT_DH_PARAMS:
                            // Both later steps share one dispatch on the action id, and the status
                            // predicate has already limited which ids get here. An id with no case
                            // leaves status unchanged.
                            YzerMessage.DhPacket dhMsg = (YzerMessage.DhPacket) msg;
                            Timber.v("CLIENT_DH_PARAMS start. DhActionId=%d", dhMsg.actionId());
                            // Ids 3 and 7 lead to sending client DH data, 4 and 8 lead to
                            // resending ReqDhParams with new server values, and 6 completes the
                            // exchange.
                            switch (dhMsg.actionId()) {
                                case 3:
                                    onResDhParamsOk(ctx, dhMsg);
                                    status = Status.CLIENT_DH_PARAMS;
                                    break;
                                case 4:
                                    onResDhParamsFail(ctx, dhMsg);
                                    status = Status.SERVER_DH_PARAMS;
                                    break;
                                case 8:
                                    onResSetClientDhFail(ctx, dhMsg);
                                    status = Status.SERVER_DH_PARAMS;
                                    break;
                                case 7:
                                    onResSetClientDhRetry(ctx, dhMsg);
                                    status = Status.CLIENT_DH_PARAMS;
                                    break;
                                case 6:
                                    onResSetClientDhOk(ctx, dhMsg);
                                    status = Status.FINISH;
                                    break;
                            }
                            Timber.v("CLIENT_DH_PARAMS finish");
                            break;
                    }
                } catch (Exception e) {
                    // Any failure in a handler ends up here, including a SecurityException from
                    // the final checks or a wrapped send error. Clearing the state draws new
                    // nonces. The send helpers have already fired their own
                    // SessionFailedCreateEvent, so listeners can get two events for one failure.
                    ctx.fireError(e);
                    status = Status.REQ_PQ;
                    state.clear();
                    ctx.fireUserEvent(new SessionFailedCreateEvent(e));
                    sendReqPq(ctx);
                } finally {
                    msg.release();
                }
            } else {
                Timber.e("[%s] Received unknown message: %s", status, msg);
                // Packets the current step does not expect are returned unreleased, so the next
                // handler owns them.
                return msg;
            }
            return null;
        } else if (msg instanceof YzerMessage.RecreateAuthKey) {
            resetSession(ctx, new SessionEvictedEvent(true));
            return null;
        } else if (msg instanceof YzerMessage.ForceLogout) {
            resetSession(ctx, new SessionEvictedEvent(((YzerMessage.ForceLogout) msg).keepData()));
            return null;
        } else {
            return msg;
        }
    }

    /**
     * The stored key and handshake state are cleared first. Then the write queue is cleared,
     * listeners get the eviction event, and finally a new ReqPq goes out.
     */
    private void resetSession(ClientContext ctx, SessionEvictedEvent event) {
        authKeyProvider.clear();
        resetInternalState();
        ctx.pipeline().clearWriteQueue();
        ctx.fireUserEvent(event);
        sendReqPq(ctx);
    }

    private void resetInternalState() {
        state.clear();
        // Uses REQ_PQ rather than START because the caller sends the ReqPq right after, so the
        // next expected packet is its reply.
        status = Status.REQ_PQ;
    }

    private void sendReqPq(ClientContext ctx) {
        Timber.v("sendReqPq() start");
        ReqPqMessage msg = new ReqPqMessage(state.nonce);
        YzerMessageHeader header = YzerMessageHeader.builder()
                .withPacketType(0x15)
                .build();
        YzerMessage.DhPacket plain = YzerMessage.dh(header)
                .withActionId(ReqPqMessage.ACTION_TYPE)
                .withDhPacket(msg.writeTo(ctx.alloc().buffer()))
                .build();
        ctx.fireWrite(plain);
        Timber.v("sendReqPq() finish");
    }

    private void sendReqDhParams(ClientContext ctx) {
        ReqDhParams.PqInnerData pqInnerData = new ReqDhParams.PqInnerData()
                .pq(state.pq)
                .p(state.p)
                .q(state.q)
                .nonce(state.nonce)
                .serverNonce(state.serverNonce)
                .newNonce(state.privateClientNonce);

        // The heap buffer exists only to be RSA-encrypted into a byte array, so finally releases
        // it on every path. dhPacket becomes the written message's payload and is released only if
        // building or writing fails.
        ByteBuf heapData = ctx.alloc().heapBuffer(256);
        ByteBuf dhPacket = ctx.alloc().directBuffer(ReqDhParams.SIZE);
        try {
            byte[] encryptedData = CryptoUtils.rsa(pqInnerData.writeTo(heapData));

            ReqDhParams reqDhParams = new ReqDhParams()
                    .pq(state.pq)
                    .p(state.p)
                    .q(state.q)
                    .nonce(state.nonce)
                    .serverNonce(state.serverNonce)
                    .pqInnerData(encryptedData);
            YzerMessageHeader header = YzerMessageHeader.builder().withPacketType(0x15).build();
            YzerMessage.DhPacket plain = YzerMessage.dh(header)
                    .withActionId(ReqDhParams.ACTION_ID)
                    .withDhPacket(reqDhParams.writeTo(dhPacket))
                    .build();
            ctx.fireWrite(plain);
        } catch (Exception e) {
            ReferenceCountUtil.safeRelease(dhPacket);
            ctx.fireUserEvent(new SessionFailedCreateEvent(e));
            // The wrapping RuntimeException reaches decode's catch, which restarts the handshake.
            throw new RuntimeException(e);
        } finally {
            ReferenceCountUtil.safeRelease(heapData);
        }
    }

    private void sendClientDh(ClientContext ctx) {
        ByteBuf byteBuf = ctx.alloc().directBuffer(ReqSetClientDh.SIZE);
        try {
            ReqSetClientDh.ClientDhData clientDhData = new ReqSetClientDh.ClientDhData()
                    .gB(state.gb)
                    .retry(state.retry);
            ReqSetClientDh msg = new ReqSetClientDh()
                    .nonce(state.nonce)
                    .serverNonce(state.serverNonce)
                    .clientDhData(state.privateClientNonce, clientDhData);
            YzerMessageHeader header = YzerMessageHeader.builder().withPacketType(0x15).build();

            ctx.fireWrite(YzerMessage.dh(header).withActionId(ReqSetClientDh.ACTION_ID).withDhPacket(msg.writeTo(byteBuf)).build());
        } catch (Exception e) {
            //Helper for debug mode
            authKeyProvider.setDebugDhPrime(null);
            ctx.fireUserEvent(new SessionFailedCreateEvent(e));
            ReferenceCountUtil.safeRelease(byteBuf);
            throw new RuntimeException(e);
        }
    }


    private void onResPq(ClientContext ctx, YzerMessage msg) {
        Timber.v("onResPq() start");
        ResPqMessage resPq = new ResPqMessage().restore(((YzerMessage.DhPacket) msg).dhPacket());
        state.serverNonce = resPq.serverNonce();
        state.pq = resPq.pq();
        // The client factors pq itself. For example, if findDivider returned 3 for a pq of 15, q
        // would be 15 / 3 = 5. Both factors are cast to int, so each must fit in 32 bits.
        state.p = (int) CryptoUtils.findDivider(state.pq);
        Timber.v("onResPq() divider found");
        state.q = (int) (state.pq / state.p);
        sendReqDhParams(ctx);
        Timber.v("onResPq() finish");
    }

    //<editor-fold desc="DH logic">
    private void onResDhParamsOk(ClientContext ctx, YzerMessage.DhPacket msg) {
        // The server DH block is read with privateClientNonce as input; its generator, g^a, prime
        // and server time are all kept in state.
        ResDhParamsOk.ServerDhData dhData = new ResDhParamsOk().restore(msg.dhPacket()).serverDhData(state.privateClientNonce);
        state.gMode = dhData.gMode();
        state.ga = dhData.ga();
        state.dhPrime = dhData.dhPrime();
        state.serverTime = dhData.serverTime();

        //Helper for debug mode
        authKeyProvider.setDebugDhPrime(state.dhPrime);
        // Must run before sendClientDh, which sends the gb computed here.
        state.generateAuthKey(10);
        sendClientDh(ctx);
    }

    private void onResDhParamsFail(ClientContext ctx, YzerMessage.DhPacket dhMsg) {
        ResDhParamsFail failMsg = new ResDhParamsFail().restore(dhMsg.dhPacket());
        // The reply carries a new server nonce and pq, so the factoring is redone and ReqDhParams
        // is sent again.
        state.serverNonce = failMsg.serverNonce();

        state.pq = failMsg.pq();
        state.p = (int) CryptoUtils.findDivider(state.pq);
        state.q = (int) (state.pq / state.p);
        sendReqDhParams(ctx);
    }

    private void onResSetClientDhOk(ClientContext ctx, YzerMessage.DhPacket dhMsg) {
        ResSetClientDhOk ok = new ResSetClientDhOk().restore(dhMsg.dhPacket());

        byte[] srvNonce = ok.nonce();
        byte[] newNonceHash1 = ok.serverNonce();
        byte[] serverPrivateClientNonceSha256 = ok.privateClientNonceSha();
        // The server must echo both nonces of this exchange; a mismatch throws, and decode
        // restarts the handshake.
        if (!Arrays.equals(srvNonce, state.nonce) || !Arrays.equals(newNonceHash1, state.serverNonce)) {
            throw new SecurityException("Wrong nonce on final step");
        }
        byte[] clientPrivateClientNonceNewSha = new byte[16];
        // The expected value is the 16 digest bytes that follow the first 4 bytes of SHA-1 over
        // privateClientNonce. The digest buffer is released right after it is read.
        CryptoUtils.sha1(state.privateClientNonce)
                .skipBytes(4)
                .readBytes(clientPrivateClientNonceNewSha)
                .release();
        if (!Arrays.equals(serverPrivateClientNonceSha256, clientPrivateClientNonceNewSha)) {
            throw new SecurityException("Sha of private client nonce not equals");
        }
        // The key is stored only after both checks pass. clear then assigns a new empty array
        // instead of zeroing the old one, so the array given to SessionCreatedEvent keeps its
        // bytes.
        authKeyProvider.set(state.tempAuthKey);
        Timber.i(
                "Finish dh exchange, authId: %s",
                authKeyProvider.authId()
        );
        ctx.fireUserEvent(new SessionCreatedEvent(state.tempAuthKey));
        state.clear();
    }

    private void onResSetClientDhRetry(ClientContext ctx, YzerMessage.DhPacket dhMsg) {
        ResSetClientDhRetry resSetClientDhRetry = new ResSetClientDhRetry().restore(dhMsg.dhPacket());
        // The retry bytes are echoed in the next client DH packet; b, gb and the key are generated
        // again before it is sent.
        state.retry = resSetClientDhRetry.retry();
        state.generateAuthKey(10);
        sendClientDh(ctx);
    }

    private void onResSetClientDhFail(ClientContext ctx, YzerMessage.DhPacket dhMsg) {
        ResSetClientDhFail failMsg = new ResSetClientDhFail().restore(dhMsg.dhPacket());
        state.serverNonce = failMsg.serverNonce();

        state.pq = failMsg.pq();
        // Same recovery as onResDhParamsFail: with the server's new nonce and pq, the exchange
        // returns to ReqDhParams.
        state.p = (int) CryptoUtils.findDivider(state.pq);
        state.q = (int) (state.pq / state.p);
        sendReqDhParams(ctx);
    }
    //</editor-fold>

    @Override
    protected boolean acceptable(Object msg) {
        return msg instanceof YzerMessage;
    }

    @Override
    public YzerMessage encode(ClientContext ctx, YzerMessage msg, CompletableSubject promise) {
        // Outgoing messages pass through unchanged; the handshake writes its own packets through
        // ctx.fireWrite.
        return msg;
    }

    @Override
    public void onDisconnected(ClientContext ctx) {
        // An unfinished exchange starts over after the next connection's START.
        if (status.ordinal() < Status.FINISH.ordinal()) {
            state.clear();
            status = Status.START;
        }
        super.onDisconnected(ctx);
    }

    /**
     * Any new step must be declared before FINISH, because decode and onDisconnected depend on
     * that ordinal order. Each value holds the predicate decode uses to accept a packet at that
     * step.
     */
    private enum Status {
        START(m -> m instanceof YzerMessage.MessageAck),
        PROCESS(m -> false),
        REQ_PQ(m -> m instanceof YzerMessage.DhPacket && ((YzerMessage.DhPacket) m).actionId() == 1),
        /**
         * Takes action ids strictly between the ReqDhParams and ReqSetClientDh ids;
         * CLIENT_DH_PARAMS takes the ids above ReqSetClientDh.ACTION_ID up to 8.
         */
        SERVER_DH_PARAMS(m -> m instanceof YzerMessage.DhPacket && ((YzerMessage.DhPacket) m).actionId() > ReqDhParams.ACTION_ID && ((YzerMessage.DhPacket) m).actionId() < ReqSetClientDh.ACTION_ID),
        CLIENT_DH_PARAMS(m -> m instanceof YzerMessage.DhPacket && ((YzerMessage.DhPacket) m).actionId() > ReqSetClientDh.ACTION_ID && ((YzerMessage.DhPacket) m).actionId() <= 8),
        /**
         * decode never tests this predicate, because it consults predicates only before FINISH.
         */
        FINISH(m -> true);

        private final Predicate<YzerMessage> acceptor;


        Status(Predicate<YzerMessage> acceptor) {
            this.acceptor = acceptor;
        }

        public boolean test(YzerMessage m) {
            return acceptor.test(m);
        }
    }

    /**
     * Intermediate values of the DH key exchange.
     */
    private final class DHState {
        private byte gMode;
        private BigInteger ga, b, gb, dhPrime;
        /**
         * The 16-byte nonce is sent openly in ReqPq, and the 32-byte one is sent inside the
         * RSA-encrypted inner data; both are random from construction.
         */
        private final byte[] nonce = new byte[16];
        private final byte[] privateClientNonce = new byte[32];

        private byte[] serverNonce = new byte[16];
        private byte[] retry = new byte[4];
        private byte[] tempAuthKey = new byte[0];
        private long serverTime;

        private long pq;
        private int p, q;

        DHState() {
            random.nextBytes(nonce);
            random.nextBytes(privateClientNonce);
        }

        @Override
        public String toString() {
            // Leaves out b, the nonces and the key, since generateAuthKey writes this string to
            // the debug log.
            return "DHState{" +
                    "gMode=" + gMode +
                    ", ga=" + ga +
                    ", gb=" + gb +
                    ", dhPrime=" + dhPrime +
                    '}';
        }

        /**
         * Repeats until the key reaches 196 bytes or tryCount counted passes are used. A b above
         * MAX_B is drawn again without using a pass. Each counted pass sets gb to g^b mod dhPrime
         * and the key to ga^b mod dhPrime, converted with length 256. With tryCount 0 the key
         * stays empty.
         */
        void generateAuthKey(int tryCount) {
            Timber.d("--- state before generate auth key: %s", state);
            tempAuthKey = new byte[0];
            while (tempAuthKey.length < 196 && tryCount > 0) {
                b = CryptoUtils.randomBigInt(256);
                // Keeps the exponent non-negative, since BigInteger.modPow with a negative
                // exponent needs a modular inverse.
                b = b.abs();

                //Случайное целое b, не больше 2^2048
                if (b.compareTo(MAX_B) > 0) continue;

                //(Алиса) вычисляет   целое число по формуле gb = g^b mod dh_prime  и посылает его Бобу
                gb = BigInteger.valueOf(gMode).modPow(b, dhPrime);

                BigInteger authKeyInt = ga.modPow(b, dhPrime);
                tempAuthKey = CryptoUtils.toByteArray(authKeyInt, 256);
                tryCount--;
            }
            Timber.d("--- state after generate auth key: %s", state);
            Timber.d("Successfully generate auth key in %s spins", tryCount);
        }

        /**
         * The fixed nonce arrays get new random bytes rather than zeros, so the next ReqPq begins
         * a fresh exchange.
         */
        public void clear() {
            tempAuthKey = new byte[0];
            Arrays.fill(serverNonce, (byte) 0);
            Arrays.fill(retry, (byte) 0);
            pq = 0;
            p = 0;
            q = 0;
            ga = BigInteger.ZERO;
            b = BigInteger.ZERO;
            gb = BigInteger.ZERO;
            dhPrime = BigInteger.ZERO;
            random.nextBytes(nonce);
            random.nextBytes(privateClientNonce);
        }
    }
}
