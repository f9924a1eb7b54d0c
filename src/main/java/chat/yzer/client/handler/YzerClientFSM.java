/*
 * Drives a client connection through CONNECTING, DH_EXCHANGE_PROCESSING, CONNECTED and
 * RECONNECTING, where each enum constant decides how outgoing messages are encoded, how incoming
 * ones are decoded, and how connect, disconnect, error and user events are handled. Writes are
 * failed with ClientException in every state except CONNECTED, and in CONNECTED incoming messages
 * are acknowledged when their QoS is above zero, while pong and NTP packets are consumed.
 * onTransition rewrites requested states depending on whether an auth key exists, and raises the
 * connected and disconnected callbacks. Each ping schedules a liveness check that closes the
 * channels if nothing has been received for 15 seconds.
 */
package chat.yzer.client.handler;

import android.annotation.SuppressLint;

import chat.yzer.client.YzerClient;
import chat.yzer.client.event.SessionCreatedEvent;
import chat.yzer.client.event.SessionEvictedEvent;
import chat.yzer.client.event.SessionFailedCreateEvent;
import chat.yzer.client.exception.ClientException;
import chat.yzer.client.internal.transport.ClientContext;
import chat.yzer.client.internal.transport.common.ScheduleTask;
import chat.yzer.client.internal.transport.event.EventLoop;
import chat.yzer.client.internal.transport.handler.FSMMessageCodec;
import chat.yzer.client.messages.YzerMessage;
import chat.yzer.client.messages.YzerMessageHeader;
import chat.yzer.client.runtime.YzerClientStatusCallback;
import chat.yzer.client.runtime.YzerTimeProvider;
import chat.yzer.client.runtime.crypto.AuthKeyProvider;

import io.reactivex.Observable;
import io.reactivex.subjects.CompletableSubject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import timber.log.Timber;

public class YzerClientFSM extends FSMMessageCodec<YzerMessage> {

    /**
     * Built once and reused: START_MESSAGE is sent when connecting out of CONNECTING,
     * RECONNECT_MESSAGE when connecting out of RECONNECTING.
     */
    private static final YzerMessage START_MESSAGE = YzerMessage.start()
            .withVersion(YzerClient.PROTOCOL_VERSION)
            .build();
    private static final YzerMessage RECONNECT_MESSAGE = YzerMessage.reconnect().withVersion(YzerClient.PROTOCOL_VERSION)
            .build();

    /**
     * A ping schedules a check 15 s later that compares against the last receive time. For
     * example, if the last message came at t=0 and a ping goes out at t=10, the check at t=25 sees
     * 25000 > 15000 ms and closes the channels, while a pong at t=11 would give 14000 and keep
     * them open.
     */
    private static final int PING_PERIOD_SECONDS = 10; //10 sec
    private static final int ALIVE_VERIFIER_PERIOD_SECONDS = 15; //15 sec

    private final AuthKeyProvider keyProvider;
    private final YzerClientStatusCallback clientStatus;
    private final YzerTimeProvider yzerTimeProvider;
    /**
     * Wall-clock ms of the latest sign of life. It is written by the observable subscriber, by
     * onAnyMessage and by sendConnectedEvent, and read by the pong timeout task, so it is volatile
     * to keep the latest stamp visible.
     */
    private volatile long anyMessageReceivedAt;
    /**
     * Non-null means a pinger is scheduled; startPingerTask refuses to schedule a second one, and
     * stopPingerTask cancels the task and clears the field so it can start again.
     */
    private volatile ScheduleTask pingerTask;
    /**
     * Bumped on every entry into CONNECTED; pong timeout tasks capture it so a check left over
     * from an earlier connection does nothing.
     */
    private final AtomicLong connectStateCounter = new AtomicLong();

    @SuppressLint("CheckResult")
    public YzerClientFSM(AuthKeyProvider kp, YzerClientStatusCallback s, YzerTimeProvider tp, Observable<Object> connectedStateObservable) {
        // Every new instance begins in CONNECTING, waiting for the transport's onConnected.
        super(ClientState.CONNECTING);
        keyProvider = kp;
        clientStatus = s;
        yzerTimeProvider = tp;
        // Any emission counts as activity and refreshes the liveness stamp, just as a received
        // message does.
        connectedStateObservable.subscribe(o -> anyMessageReceivedAt = System.currentTimeMillis());
    }

    private void onSessionEvicted(boolean keepData) {
        clientStatus.onSessionEvicted(keepData);
    }

    /**
     * Safe to call repeatedly: onConnected and the transition actions may both ask for a pinger,
     * but only the first call schedules one.
     */
    private void startPingerTask(EventLoop eventLoop, ClientContext context) {
        if (pingerTask == null) {
            Timber.d("Starting pinger task...");
            pingerTask = eventLoop.schedule(() -> sendPingMessage(context), PING_PERIOD_SECONDS, TimeUnit.SECONDS);
        } else {
            Timber.d("Pinger task already started");
        }
    }

    private void stopPingerTask() {
        if (pingerTask != null) {
            pingerTask.cancel();
            pingerTask = null;
        }
    }

    private void onNtpResponse(YzerMessage.Ntp ntp) {
        yzerTimeProvider.onNtpUpdate(ntp);
    }

    /**
     * The state is read at call time, and callers invoke this right after transition(), so nothing
     * is written unless that transition actually ended in CONNECTED (for example, no request goes
     * out after a move to DH_EXCHANGE_PROCESSING without a key).
     */
    private void sendNtpRequest(ClientContext context) {
        if (state() == ClientState.CONNECTED) {
            // The write's outcome is not observed; the reply is handled in CONNECTED.decode via
            // packet type 242.
            context.pipeline().fireWrite(YzerMessage.ntpRequest().build(), CompletableSubject.create());
        }
    }

    /**
     * Every error is reported, but only an IOException closes the context; any other error leaves
     * the connection open.
     */
    private void onClientError(ClientContext context, Throwable e) {
        clientStatus.onError(e);
        if (e instanceof IOException) {
            context.close();
        }
    }

    private void sendDisconnectedEvent() {
        clientStatus.onDisconnected();
    }

    /**
     * Stamping here gives the first liveness check of a new connection a fresh baseline instead of
     * the previous connection's time.
     */
    private void sendConnectedEvent() {
        anyMessageReceivedAt = System.currentTimeMillis();
        clientStatus.onConnected();
    }

    @Override
    protected State<YzerMessage, ?> onTransition(State<YzerMessage, ?> oldState, State<YzerMessage, ?> newState) {
        if (newState == ClientState.DH_EXCHANGE_PROCESSING && keyProvider.hasAuthKey()) { //key already present, skip exchange
            newState = ClientState.CONNECTED;
        }
        if (newState == ClientState.RECONNECTING && !keyProvider.hasAuthKey()) { //no key, start from scratch
            newState = ClientState.CONNECTING;
        }
        if (oldState == ClientState.CONNECTED && newState != ClientState.CONNECTED) {
            sendDisconnectedEvent();
        } else if (oldState != ClientState.CONNECTED && newState == ClientState.CONNECTED) {
            connectStateCounter.incrementAndGet();
            sendConnectedEvent();
        }
        return super.onTransition(oldState, newState);
    }

    /**
     * True in DH_EXCHANGE_PROCESSING and CONNECTED, that is, once the transport is up and a start
     * or reconnect message has moved the state on.
     */
    public boolean isActive() {
        return state() != ClientState.CONNECTING && state() != ClientState.RECONNECTING;
    }

    /**
     * Matches the encode rule: only CONNECTED passes outgoing messages through instead of failing
     * them.
     */
    public boolean isWritable() {
        return state() == ClientState.CONNECTED;
    }


    @SuppressLint("CheckResult")
    private void sendPingMessage(ClientContext context) {
        if (state() == ClientState.CONNECTED) {
            CompletableSubject subject = CompletableSubject.create();
            subject.subscribe(() -> Timber.d("[PING] PING message sent."),
                    (e) -> {
                        Timber.d(e, "[PING] PING message error.");
                        context.close();
                    });
            schedulePongTimeout(context);
            context.pipeline().fireWrite(YzerMessage.PING, subject);
        }
    }

    private void schedulePongTimeout(ClientContext context) {
        // Captured now and compared when the task fires, so a reconnect in between (which
        // increments the counter) disarms this check.
        long counter = connectStateCounter.get();
        Timber.d("[PING] Scheduling timeout task");
        context.eventLoop().schedule(ScheduleTask.createRunOnce(() -> {
            // Three outcomes: the same connection and still CONNECTED runs the liveness test, a
            // state other than CONNECTED only logs, and CONNECTED under a newer counter value only
            // logs.
            State<YzerMessage, ?> currentState = state();
            if (connectStateCounter.get() == counter && currentState == ClientState.CONNECTED) {
                long curr = System.currentTimeMillis();
                long threshold = TimeUnit.SECONDS.toMillis(ALIVE_VERIFIER_PERIOD_SECONDS);
                // The comparison is strict, so a gap of exactly 15000 ms still counts as alive.
                if (curr - anyMessageReceivedAt > threshold) {
                    Timber.d("[PING] Pong or other messages not received during %d sec, disconnect channel.",
                            ALIVE_VERIFIER_PERIOD_SECONDS);
                    //channels are closed in a separate event loop task, not inside this scheduled one
                    context.eventLoop().execute(() -> context.eventLoop().closeChannels());
                }
            } else if (currentState != ClientState.CONNECTED) {
                Timber.d("[PING] Pong timeout task fired, but current state is already %s", state());
            } else {
                Timber.d("[PING] Pong timeout task fired for previous connection state %d, current %d", counter, connectStateCounter.get());
            }
        }), ALIVE_VERIFIER_PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    private void onAnyMessage() {
        anyMessageReceivedAt = System.currentTimeMillis();
    }

    private void onPongMessage() {
        Timber.d("[PONG] Pong received");
    }

    @Override
    protected boolean acceptable(Object msg) {
        return msg instanceof YzerMessage;
    }

    /**
     * Each constant overrides only what differs from the defaults at the end of the enum, which
     * pass messages through unchanged and ignore connect, disconnect, error and user events.
     */
    private enum ClientState implements State<YzerMessage, YzerClientFSM> {
        CONNECTING {
            @Override
            public YzerMessage encode(YzerClientFSM thisObject, ClientContext context, YzerMessage msg, CompletableSubject subject) {
                return clientNotConnected(subject);
            }

            @Override
            public YzerMessage decode(YzerClientFSM thisObject, ClientContext context, YzerMessage msg) {
                boolean hasAuthKey = thisObject.keyProvider.hasAuthKey();
                Timber.d("CONNECTING[decode]: hasAuthKey=%s, message=%s", hasAuthKey, msg.getClass().getSimpleName());
                if (hasAuthKey) {
                    thisObject.transition(CONNECTED, () -> thisObject.startPingerTask(context.eventLoop(), context));
                    thisObject.sendNtpRequest(context);
                }
                Timber.d("CONNECTING[decode]: newState=%s", thisObject.state());
                return super.decode(thisObject, context, msg);
            }

            @Override
            public void onConnected(YzerClientFSM thisObject, ClientContext context) {
                boolean hasAuthKey = thisObject.keyProvider.hasAuthKey();
                Timber.d("CONNECTING[onConnected]: hasAuthKey=%s", hasAuthKey);
                if (hasAuthKey) {
                    context.fireWrite(START_MESSAGE);
                    thisObject.startPingerTask(context.eventLoop(), context);
                } else {
                    thisObject.transition(DH_EXCHANGE_PROCESSING, () -> {
                        context.fireWrite(START_MESSAGE);
                        thisObject.startPingerTask(context.eventLoop(), context);
                    });
                    thisObject.sendNtpRequest(context);
                }
                Timber.d("CONNECTING[onConnected]: newState=%s", thisObject.state());
            }

            @Override
            public void onError(YzerClientFSM thisObject, ClientContext context, Throwable t) {
                thisObject.onClientError(context, t);
            }

            @Override
            public void onDisconnected(YzerClientFSM thisObject, ClientContext context) {
                // No transition here; the client stays in CONNECTING and only reports the
                // disconnect.
                thisObject.sendDisconnectedEvent();
            }

            @Override
            public void handleUserEvent(YzerClientFSM thisObject, ClientContext context, Object event) {
                if (event instanceof SessionEvictedEvent) {
                    thisObject.transition(DH_EXCHANGE_PROCESSING, () -> thisObject.onSessionEvicted(((SessionEvictedEvent) event).keepData()));
                }
            }
        },
        DH_EXCHANGE_PROCESSING {
            @Override
            public YzerMessage encode(YzerClientFSM thisObject, ClientContext context, YzerMessage msg, CompletableSubject subject) {
                return clientNotConnected(subject);
            }

            @Override
            public void handleUserEvent(YzerClientFSM thisObject, ClientContext context, Object event) {
                if (event instanceof SessionCreatedEvent) {
                    thisObject.transition(CONNECTED, () -> thisObject.startPingerTask(context.eventLoop(), context));
                    thisObject.sendNtpRequest(context);
                } else if (event instanceof SessionFailedCreateEvent) {
                    thisObject.transition(CONNECTING, () -> thisObject.stopPingerTask());
                }
            }

            @Override
            public void onDisconnected(YzerClientFSM thisObject, ClientContext context) {
                thisObject.transition(RECONNECTING, () -> thisObject.stopPingerTask());
            }

            @Override
            public void onError(YzerClientFSM thisObject, ClientContext context, Throwable cause) {
                thisObject.transition(RECONNECTING, () -> thisObject.onClientError(context, cause));
            }
        },
        CONNECTED {
            @Override
            public void onError(YzerClientFSM thisObject, ClientContext context, Throwable t) {
                thisObject.onClientError(context, t);
            }

            @Override
            public YzerMessage decode(YzerClientFSM thisObject, ClientContext context, YzerMessage message) {
                thisObject.onAnyMessage();

                if (message.header().qos() > 0) { //send ack packet
                    // The ack echoes only the incoming messageId in a fresh ack header.
                    context.fireWrite(YzerMessage.ack(YzerMessageHeader.ack().withMessageId(message.header().messageId()).build()));
                }

                if (message.header().packetType() == 2) {
                    thisObject.onPongMessage();
                    return null;
                } else if (message.header().packetType() == 242) {
                    thisObject.onNtpResponse((YzerMessage.Ntp) message);
                    return null;
                }
                return message;
            }

            @Override
            public void onDisconnected(YzerClientFSM thisObject, ClientContext context) {
                thisObject.transition(RECONNECTING, () -> thisObject.stopPingerTask());
            }

            @Override
            public void handleUserEvent(YzerClientFSM thisObject, ClientContext context, Object event) {
                if (event instanceof SessionEvictedEvent) {
                    thisObject.transition(DH_EXCHANGE_PROCESSING, () -> thisObject.onSessionEvicted(((SessionEvictedEvent) event).keepData()));
                }
            }
        },
        RECONNECTING {
            // Mirrors CONNECTING, but announces itself with RECONNECT_MESSAGE instead of
            // START_MESSAGE.
            @Override
            public YzerMessage encode(YzerClientFSM thisObject, ClientContext context, YzerMessage msg, CompletableSubject subject) {
                return clientNotConnected(subject);
            }

            @Override
            public YzerMessage decode(YzerClientFSM thisObject, ClientContext context, YzerMessage msg) {
                boolean hasAuthKey = thisObject.keyProvider.hasAuthKey();
                Timber.d("RECONNECTING[decode]: hasAuthKey=%s, message=%s %d", hasAuthKey, msg.getClass().getSimpleName(), msg.header().packetType());
                if (hasAuthKey) {
                    thisObject.transition(CONNECTED, () -> thisObject.startPingerTask(context.eventLoop(), context));
                    thisObject.sendNtpRequest(context);
                }
                Timber.d("RECONNECTING[decode]: newState=%s", thisObject.state());
                return super.decode(thisObject, context, msg);
            }

            @Override
            public void onConnected(YzerClientFSM thisObject, ClientContext context) {
                boolean hasAuthKey = thisObject.keyProvider.hasAuthKey();
                Timber.d("RECONNECTING[onConnected]: hasAuthKey=%s", hasAuthKey);
                if (hasAuthKey) {
                    context.fireWrite(RECONNECT_MESSAGE);
                    thisObject.startPingerTask(context.eventLoop(), context);
                } else {
                    thisObject.transition(DH_EXCHANGE_PROCESSING, () -> {
                        context.fireWrite(RECONNECT_MESSAGE);
                        thisObject.startPingerTask(context.eventLoop(), context);
                    });
                    thisObject.sendNtpRequest(context);
                }
                Timber.d("RECONNECTING[onConnected]: newState=%s", thisObject.state());
            }

            @Override
            public void onError(YzerClientFSM thisObject, ClientContext context, Throwable t) {
                thisObject.onClientError(context, t);
            }

            @Override
            public void onDisconnected(YzerClientFSM thisObject, ClientContext context) {
                thisObject.sendDisconnectedEvent();
            }

            @Override
            public void handleUserEvent(YzerClientFSM thisObject, ClientContext context, Object event) {
                if (event instanceof SessionEvictedEvent) {
                    thisObject.transition(DH_EXCHANGE_PROCESSING, () -> thisObject.onSessionEvicted(((SessionEvictedEvent) event).keepData()));
                }
            }
        };

        /**
         * Defaults for constants that do not override: pass messages through unchanged and ignore
         * lifecycle and user events.
         */
        @Override
        public void onDisconnected(YzerClientFSM thisObject, ClientContext context) {

        }

        @Override
        public YzerMessage encode(YzerClientFSM thisObject, ClientContext context, YzerMessage msg, CompletableSubject subject) {
            return msg;
        }

        @Override
        public YzerMessage decode(YzerClientFSM thisObject, ClientContext context, YzerMessage msg) {
            return msg;
        }

        @Override
        public void onConnected(YzerClientFSM thisObject, ClientContext context) {

        }

        @Override
        public void onError(YzerClientFSM thisObject, ClientContext context, Throwable cause) {

        }

        @Override
        public void handleUserEvent(YzerClientFSM thisObject, ClientContext context, Object event) {

        }
    }

    /**
     * Fails the caller's write with ClientException and returns null in place of an encoded
     * message.
     */
    private static YzerMessage clientNotConnected(CompletableSubject subject) {
        subject.onError(new ClientException("Client not connected"));
        return null;
    }
}
