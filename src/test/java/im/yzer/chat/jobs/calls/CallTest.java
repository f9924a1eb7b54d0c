/*
 * Runs one long call scenario between the signed-in app user and stub phones, with each stage
 * building on the state the last one left. It covers an outgoing call with data saving turned on,
 * a missed incoming call, deletion and callback from the call history, a rejected call, an
 * answered call that gains video while a third caller gets busy, a video call on the speaker, a
 * screen recreation, and a platform phone call that ends the app's call. Phone plays the far
 * party. It extends StubClient, queues the call events that its onMessage catches, and drives a
 * WebRTC PeerConnection whose observer callbacks fill its local description and candidate list.
 * The static helpers poll the Host or read views; CallPaymentBannerTest reuses opened,
 * assertStatus and Phone.
 */
package im.yzer.chat.jobs.calls;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import com.google.android.material.tabs.TabLayout;
import chat.yzer.client.messages.YzerMessage;
import chat.yzer.client.messages.YzerMessageRpcCallback;
import com.google.protobuf.Parser;
import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.api.proto.*;
import im.yzer.chat.jobs.Chats;
import im.yzer.chat.ui.UiSingletonAccess;
import im.yzer.chat.ui.call.CallActivity;
import im.yzer.chat.data.model.call.CallAudioRoute;
import im.yzer.chat.data.model.call.CallModule;
import im.yzer.chat.data.model.call.CallUiState;
import io.netty.buffer.ByteBufUtil;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.webrtc.*;
import stub.server.Billing;
import stub.server.StubClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class CallTest {

    /**
     * Bob, Carol and the app account are distinct phone numbers, and the call ids used (77 to 80)
     * are all distinct. This matters because Phone matches events by call id.
     */
    @Test
    public void callAnswerHangUpMissedHistoryDataSavingReject() throws Exception {
        Host host = new Host();
        Activity chat = Chats.open(host, 75551700011L);
        Phone bob = new Phone(75551700012L);
        // The app account is marked paid and features are refreshed before the call menu is used.
        // The grants let the call screen use the microphone and camera.
        Billing.markPaid(75551700011L);
        UiSingletonAccess.dataManager().modules().featureModule().refreshAvailableFeaturesAsync();
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        host.run(Duration.ofSeconds(1));

        // The app user calls Bob from the chat; Bob's phone rings, answers, and the app hangs up.
        shadowOf(chat).clickMenuItem(R.id.menu_chat_call);
        // Waits for the call screen, then Bob takes the offer and signals ringing with the offer's
        // own call id and caller. Only after that must the screen show outgoing ringing.
        Activity call = opened(host, CallActivity.class);
        Webrtc.EventCallOffer offer = bob.await(0x0F0D, Webrtc.EventCallOffer.parser());
        bob.call(0x0F06, Webrtc.CommandRingingIndication.newBuilder().setCallId(offer.getCallId()).setCaller(offer.getCaller()).build(), Common.ResponseOK.parser());
        assertStatus(host, call.getString(R.string.call_screen_status_outgoing_ringing));
        // answer() returns the quality carried by the app's session description event. It is HIGH
        // here because data saving is still off.
        assertEquals(Webrtc.CallQuality.HIGH, bob.answer(offer));
        assertStatus(host, call.getString(R.string.call_screen_label_secure));
        assertEquals(PeerConnection.IceConnectionState.CONNECTED, bob.pc.iceConnectionState());
        host.run(Duration.ofSeconds(2));
        // After 2 s of host time the duration must read one to three seconds, as "00:02" or "0:02"
        // for example. The range tolerates timing slack in the host clock.
        assertTrue(((TextView) call.findViewById(R.id.tvDuration)).getText().toString().matches("0?0:0[1-3]"));
        // Data saving for calls with Bob, from the call screen's settings.
        host.click(R.id.vCallSettings);
        // The settings dialog is the latest one shown. Its traffic switch must start off before it
        // is turned on and confirmed.
        Dialog settings = ShadowDialog.getLatestDialog();
        SwitchCompat reduce = settings.findViewById(R.id.sw_reduce_traffic);
        assertFalse(reduce.isChecked());
        reduce.setChecked(true);
        settings.findViewById(R.id.md_button_positive).performClick();
        host.run(Duration.ofMillis(500));
        host.click(R.id.btnEndCall);
        // Ending the call must reach Bob as a bye event, and the app must return to the chat.
        // Billing records exactly one end, with CALL_ALREADY_ENDED.
        bob.await(0x0F17, Webrtc.EventBye.parser());
        assertSame(chat, host.follow());
        assertEquals(List.of(Common.ErrorType.CALL_ALREADY_ENDED), Billing.callEnds());

        // Bob calls the app user: the call screen rings, then Bob gives up (a missed call).
        bob.call(0x0F02, Webrtc.CommandDoCall.newBuilder().setCallId(77).setCallee(Peers.UserPeer.newBuilder()
                .setUserId(Chats.app.getId()).setAccessHash(Chats.app.getAccessHash())).setDate(System.currentTimeMillis()).build(), Common.ResponseOK.parser());
        // Bob sends the call command directly with id 77 instead of using dial, so no offer or
        // candidates follow. Cancelling while it rings turns it into a missed call, and the app
        // returns to the chat.
        Activity ringing = opened(host, CallActivity.class);
        assertStatus(host, ringing.getString(R.string.call_screen_status_incoming_ringing));
        bob.call(0x0F09, Webrtc.CommandCancelCall.newBuilder().setCallId(77).setCaller(bob.me).build(), Common.ResponseOK.parser());
        assertSame(chat, opened(host, chat.getClass()));

        // Going back leaves the chat for the main screen, which later stages compare against.
        Activity main = host.back();
        // The calls tab lists the missed incoming call above the outgoing one; delete the missed one.
        ((TabLayout) host.find(R.id.tlMainTabs)).getTabAt(3).select();
        RecyclerView list = (RecyclerView) host.find(R.id.rv_call_list);
        for (int i = 0; i < 20 && list.getChildCount() < 2; i++) host.run(Duration.ofMillis(300));
        assertEquals(2, list.getChildCount());
        // Row order is checked through the drawable each row's direction icon was created from:
        // the red incoming icon comes first, above the grey outgoing one.
        assertEquals(R.drawable.ic_incoming_call_red, direction(list, 0));
        assertEquals(R.drawable.ic_outgoing_call_grey, direction(list, 1));
        // A long click opens a list dialog, and item 0 is clicked with no view. The list is then
        // polled until only the outgoing row is left.
        list.getChildAt(0).performLongClick();
        host.run(Duration.ofMillis(500));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        for (int i = 0; i < 20 && list.getChildCount() > 1; i++) host.run(Duration.ofMillis(300));
        assertEquals(1, list.getChildCount());
        assertEquals(R.drawable.ic_outgoing_call_grey, direction(list, 0));

        // Calling Bob back from the history now offers low quality; Bob rejects the call.
        list.getChildAt(0).performClick();
        call = opened(host, CallActivity.class);
        offer = bob.await(0x0F0D, Webrtc.EventCallOffer.parser());
        assertEquals(Webrtc.CallQuality.LOW, bob.await(0x0F0F, Webrtc.EventSessionDescription.parser()).getQuality());
        // Bob rejects with the offer's call id and caller. The app must land on the main screen,
        // where this call began, and Billing must have recorded the rejection.
        bob.call(0x0F08, Webrtc.CommandRejectCall.newBuilder().setCallId(offer.getCallId()).setCaller(offer.getCaller()).build(), Common.ResponseOK.parser());
        assertSame(main, opened(host, main.getClass()));
        assertTrue(Billing.callEnds().contains(Common.ErrorType.CALL_ALREADY_REJECTED));

        // Bob calls; the user answers on the ringing screen, Carol calling meanwhile gets busy, the user turns video on, Bob hangs up.
        bob.dial(78, Chats.app);
        call = opened(host, CallActivity.class);
        assertStatus(host, call.getString(R.string.call_screen_status_incoming_ringing));
        // answered taps the answer button and returns the app's answer. connect applies it and
        // reports the call as connected.
        bob.connect(bob.answered(host, call));
        assertStatus(host, call.getString(R.string.call_screen_label_secure));
        assertEquals(PeerConnection.IceConnectionState.CONNECTED, bob.pc.iceConnectionState());
        Phone carol = new Phone(75551700013L);
        // Carol calls with id 79 during the running call and must receive a busy event.
        carol.call(0x0F02, Webrtc.CommandDoCall.newBuilder().setCallId(79).setCallee(Peers.UserPeer.newBuilder()
                .setUserId(Chats.app.getId()).setAccessHash(Chats.app.getAccessHash())).setDate(System.currentTimeMillis()).build(), Common.ResponseOK.parser());
        carol.await(0x0F1E, Webrtc.EventBusy.parser());
        // Adds a camera with id "1" to the shadow CameraManager before the video button is tapped.
        shadowOf((CameraManager) call.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        call.findViewById(R.id.tbtnVideo).performClick();
        host.run(Duration.ofSeconds(2));
        // Turning video on makes the app send a new description whose SDP must contain a video
        // media line. Bob answers it with video of his own.
        Webrtc.EventSessionDescription video = bob.await(0x0F0F, Webrtc.EventSessionDescription.parser());
        assertTrue(video.getSdp().getSdp().contains("m=video"));
        bob.answerOffer(78, video.getSdp().getSdp());
        CallModule calls = UiSingletonAccess.dataManager().modules().callsModule();
        // Polls up to 30 rounds of 300 ms, about 9 s, for the active call to reach IN_PROGRESS.
        // Then both the remote and local renderers must be shown.
        for (int i = 0; i < 30 && calls.getActiveCall().get().getCallUiState() != CallUiState.IN_PROGRESS; i++) host.run(Duration.ofMillis(300));
        assertEquals(CallUiState.IN_PROGRESS, calls.getActiveCall().get().getCallUiState());
        assertTrue(calls.getActiveCall().get().isVideo());
        assertTrue(call.findViewById(R.id.svrRemoteVideo).isShown());
        assertTrue(call.findViewById(R.id.svrLocalVideo).isShown());
        // Bob's bye for call 78 ends it, and the app returns to the main screen.
        bob.call(0x0F0B, Webrtc.CommandBye.newBuilder().setCallId(78).setCaller(bob.me).build(), Common.ResponseOK.parser());
        assertSame(main, opened(host, main.getClass()));

        // Bob calls with video: it rings on the speaker, and the answered call stays on it.
        bob.dial(80, Chats.app, true);
        call = opened(host, CallActivity.class);
        for (int i = 0; i < 30 && calls.getActiveCall().get().getCallAudioRoute() != CallAudioRoute.SPEAKERPHONE; i++) host.run(Duration.ofMillis(300));
        bob.connect(bob.answered(host, call));
        assertStatus(host, call.getString(R.string.call_screen_label_secure));
        // After answering, both the call's route and the AudioManager must still report the
        // speaker.
        assertEquals(CallAudioRoute.SPEAKERPHONE, calls.getActiveCall().get().getCallAudioRoute());
        assertTrue(((AudioManager) call.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());

        // Bob turns his video off and at once the screen turns: the new call screen still keeps the display on.
        View remote = call.findViewById(R.id.svrRemoteVideo);
        assertTrue(remote.isShown());
        bob.dropVideo(80);
        // Idles the main looper and sleeps 100 ms of real time per round, up to 50 rounds (5 s),
        // until the remote renderer is hidden after Bob's audio-only offer.
        for (int i = 0; i < 50 && remote.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertFalse(remote.isShown());
        // Recreating the activity stands in for a rotation. The resumed activity is found through
        // the lifecycle registry; it must be a new instance, and its window must keep the
        // screen-on flag.
        call.recreate();
        host.run(Duration.ofSeconds(1));
        Activity turned = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).iterator().next();
        assertNotSame(call, turned);
        assertTrue((turned.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // The user takes a phone call (the platform gives no number): the app's call ends.
        shadowOf((TelephonyManager) turned.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(80, bob.await(0x0F17, Webrtc.EventBye.parser()).getCallId());
    }

    /**
     * Returns the resource id that the given row's direction icon drawable was created from. The
     * row must already be laid out as a child of the list.
     */
    static int direction(RecyclerView list, int row) {
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.iv_call_direction)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Each round follows the host to its current screen and, if that is not the expected class,
     * runs 300 ms, for up to 20 rounds. On failure the message lists the visible texts.
     */
    static Activity opened(Host host, Class<?> screen) {
        for (int i = 0; i < 20 && !screen.isInstance(host.follow()); i++) host.run(Duration.ofMillis(300));
        assertEquals(host.texts().toString(), screen, host.current().getClass());
        return host.current();
    }

    /**
     * Polls the host's visible texts for up to 30 rounds of 300 ms, about 9 s. The failure message
     * shows which texts were there instead.
     */
    static void assertStatus(Host host, String status) {
        for (int i = 0; i < 30 && !host.texts().contains(status); i++) host.run(Duration.ofMillis(300));
        assertTrue(status + " not in " + host.texts(), host.texts().contains(status));
    }

    /** Bob's phone: call events through the client library, media through the WebRTC stand-in. */
    static class Phone extends StubClient implements PeerConnection.Observer, SdpObserver {
        /**
         * Each entry holds an action id and the raw payload bytes. A synchronized list still needs
         * manual locking to iterate or stream it, which is why has and await lock it.
         */
        final List<Object[]> events = Collections.synchronizedList(new ArrayList<>());
        /**
         * Filled by onIceCandidate and read when sending an answer or broadcasting candidates.
         * Only dial clears it.
         */
        final List<Webrtc.RTCIceCandidate> candidates = new ArrayList<>();
        final PeerConnectionFactory factory = new PeerConnectionFactory(new PeerConnectionFactory.Options());
        /**
         * pc, stream and local are shared by every call method. dial and answer replace pc, and
         * local is read by describe and by the answer command.
         */
        PeerConnection pc;
        MediaStream stream;
        SessionDescription local;

        Phone(long phone) throws Exception {
            super(StandInApp.data, phone);
        }

        /**
         * Messages whose action id has 0x0F as its high byte are queued with their bytes for
         * await. Every other message goes to StubClient's handling.
         */
        @Override public void onMessage(YzerMessage m) {
            YzerMessage.Plain p = (YzerMessage.Plain) m;
            if (p.actionId() >> 8 == 0x0F) events.add(new Object[]{p.actionId(), ByteBufUtil.getBytes(p.protoPacket())});
            else super.onMessage(m);
        }

        /** Taps answer on the app's ringing screen and takes the answer, running the app meanwhile. */
        Webrtc.EventCallAnswer answered(Host host, Activity call) throws Exception {
            // The host is run until the answer event is queued, so the app can process the tap.
            // That event is then taken.
            call.findViewById(R.id.btnAnswerCall).performClick();
            host.until(() -> has(0x0F14));
            return await(0x0F14, Webrtc.EventCallAnswer.parser());
        }

        /**
         * Checks for an event of this id without taking it.
         */
        boolean has(int id) {
            synchronized (events) {
                return events.stream().anyMatch(e -> (int) e[0] == id);
            }
        }

        /** The first not yet taken event of this type, waiting up to 20 s. */
        <T> T await(int id, Parser<T> parser) throws Exception {
            // Up to 200 rounds of 100 ms of real time. The event is removed when taken, so each
            // one is returned once, in arrival order among events with the same id. Other ids stay
            // queued.
            for (int i = 0; i < 200; i++) {
                synchronized (events) {
                    for (Iterator<Object[]> it = events.iterator(); it.hasNext(); ) {
                        Object[] e = it.next();
                        if ((int) e[0] == id) {
                            it.remove();
                            return parser.parseFrom((byte[]) e[1]);
                        }
                    }
                }
                Thread.sleep(100);
            }
            throw new AssertionError("no event " + Integer.toHexString(id) + " for Bob");
        }

        /** Takes the caller's offer and candidates into a peer connection and answers with its own; returns the caller's quality. */
        Webrtc.CallQuality answer(Webrtc.EventCallOffer offer) throws Exception {
            // The description event is awaited before the peer connection is built. The remote
            // offer is set before the caller's candidates are added.
            Webrtc.EventSessionDescription described = await(0x0F0F, Webrtc.EventSessionDescription.parser());
            Webrtc.RTCSessionDescription sdp = described.getSdp();
            pc = factory.createPeerConnection(new PeerConnection.RTCConfiguration(List.of()), new MediaConstraints(), this);
            MediaStream stream = factory.createLocalMediaStream("bob");
            stream.addTrack(factory.createAudioTrack("bob-audio", factory.createAudioSource(new MediaConstraints())));
            pc.addStream(stream);
            pc.setRemoteDescription(this, new SessionDescription(SessionDescription.Type.OFFER, sdp.getSdp()));
            for (Webrtc.RTCIceCandidate c : await(0x0F0E, Webrtc.EventCandidates.parser()).getCandidatesList())
                pc.addIceCandidate(new IceCandidate(c.getSdpMid(), c.getSdpMLineIndex(), c.getCandidate()));
            pc.createAnswer(this, new MediaConstraints());
            // Waits up to 5 s for both an answer description and at least one local candidate
            // before sending the answer command, which carries both.
            for (int i = 0; i < 50 && (local == null || candidates.isEmpty()); i++) Thread.sleep(100);
            call(0x0F07, Webrtc.CommandAnswerCall.newBuilder().setCallId(offer.getCallId()).setCaller(offer.getCaller())
                    .setSdp(Webrtc.RTCSessionDescription.newBuilder().setType(Webrtc.RTCSdpType.answer).setSdp(local.description))
                    .addAllCandidates(candidates).setDate(System.currentTimeMillis()).setQuality(Webrtc.CallQuality.HIGH).build(), Common.ResponseOK.parser());
            // The quality comes from the app's description event, not from the offer.
            return described.getQuality();
        }

        /** Calls the app user; once it rings, sends an audio offer, with video too if asked, and its candidates. */
        void dial(long id, Users.User to) throws Exception {
            dial(id, to, false);
        }

        /**
         * Calls the app user with the given call id and user, sending an audio offer with video
         * too if asked.
         */
        void dial(long id, Users.User to, boolean video) throws Exception {
            call(0x0F02, Webrtc.CommandDoCall.newBuilder().setCallId(id).setCallee(Peers.UserPeer.newBuilder().setUserId(to.getId())
                    .setAccessHash(to.getAccessHash())).setDate(System.currentTimeMillis()).build(), Common.ResponseOK.parser());
            while (await(0x0F0C, Webrtc.EventOutgoingCall.parser()).getCallId() != id) { } // an earlier call's events may still wait
            while (await(0x0F11, Webrtc.EventRingingIndication.parser()).getCallId() != id) { } // the app drops a description that comes before its ringing call
            // A fresh connection and stream per call. candidates and local are reset before
            // createOffer, so the waits see only this offer's results.
            pc = factory.createPeerConnection(new PeerConnection.RTCConfiguration(List.of()), new MediaConstraints(), this);
            stream = factory.createLocalMediaStream("bob");
            stream.addTrack(factory.createAudioTrack("bob-audio", factory.createAudioSource(new MediaConstraints())));
            if (video) stream.addTrack(factory.createVideoTrack("bob-video", factory.createVideoSource(null)));
            pc.addStream(stream);
            candidates.clear();
            local = null;
            pc.createOffer(this, new MediaConstraints());
            for (int i = 0; i < 50 && (local == null || candidates.isEmpty()); i++) Thread.sleep(100);
            // Sends a keep-alive for this call id every 5 seconds from a separate thread, starting
            // at once. Results and errors are both ignored.
            Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> yzer.invoke(0x0F05, Webrtc.CommandKeepAlive.newBuilder()
                    .setCallId(id).setCaller(me).build().toByteArray(), new YzerMessageRpcCallback.Default()).subscribe(() -> { }, e -> { }), 0, 5, TimeUnit.SECONDS);
            // The offer is described before the candidates are broadcast.
            describe(id, Webrtc.RTCSdpType.offer);
            call(0x0F03, Webrtc.CommandBroadcastCandidates.newBuilder().setCallId(id).setCaller(me).addAllCandidates(candidates).build(), Common.ResponseOK.parser());
        }

        /** Takes the callee's answer and tells the server the call is connected. */
        void connect(Webrtc.EventCallAnswer answer) throws Exception {
            // Uses the candidates carried in the answer if it has any; otherwise it waits for a
            // separate candidates event.
            pc.setRemoteDescription(this, new SessionDescription(SessionDescription.Type.ANSWER, answer.getSdp().getSdp()));
            List<Webrtc.RTCIceCandidate> theirs = answer.getCandidatesCount() > 0 ? answer.getCandidatesList() : await(0x0F0E, Webrtc.EventCandidates.parser()).getCandidatesList();
            for (Webrtc.RTCIceCandidate c : theirs) pc.addIceCandidate(new IceCandidate(c.getSdpMid(), c.getSdpMLineIndex(), c.getCandidate()));
            // Waits up to 5 s for ICE to connect before telling the server the call is connected.
            for (int i = 0; i < 50 && pc.iceConnectionState() != PeerConnection.IceConnectionState.CONNECTED; i++) Thread.sleep(100);
            call(0x0F0A, Webrtc.CommandCallConnected.newBuilder().setCallId(answer.getCallId()).setCaller(me).build(), Common.ResponseOK.parser());
        }

        /** Answers a renegotiation offer of the running call, sending video of its own. */
        void answerOffer(long id, String offer) throws Exception {
            // A new answer is detected when getLocalDescription no longer returns the same object
            // as before. local is then set from it for describe.
            SessionDescription before = pc.getLocalDescription();
            MediaStream camera = factory.createLocalMediaStream("bob-camera");
            camera.addTrack(factory.createVideoTrack("bob-video", factory.createVideoSource(null)));
            pc.addStream(camera);
            pc.setRemoteDescription(this, new SessionDescription(SessionDescription.Type.OFFER, offer));
            pc.createAnswer(this, new MediaConstraints());
            for (int i = 0; i < 50 && pc.getLocalDescription() == before; i++) Thread.sleep(100);
            local = pc.getLocalDescription();
            describe(id, Webrtc.RTCSdpType.answer);
        }

        /** Turns its video off in the running call: offers again with its audio alone. */
        void dropVideo(long id) throws Exception {
            // Swaps the video stream for a new audio-only one and waits up to 5 s for the new
            // offer before describing it.
            pc.removeStream(stream);
            stream = factory.createLocalMediaStream("bob-mic");
            stream.addTrack(factory.createAudioTrack("bob-mic-audio", factory.createAudioSource(new MediaConstraints())));
            pc.addStream(stream);
            local = null;
            pc.createOffer(this, new MediaConstraints());
            for (int i = 0; i < 50 && local == null; i++) Thread.sleep(100);
            describe(id, Webrtc.RTCSdpType.offer);
        }

        /**
         * Sends local's SDP with HIGH quality, so local must already be set.
         */
        void describe(long id, Webrtc.RTCSdpType type) throws Exception {
            call(0x0F04, Webrtc.CommandBroadcastSessionDescription.newBuilder().setCallId(id).setCaller(me).setQuality(Webrtc.CallQuality.HIGH)
                    .setSdp(Webrtc.RTCSessionDescription.newBuilder().setType(type).setSdp(local.description)).build(), Common.ResponseOK.parser());
        }

        /**
         * A created description is applied as the local one. onSetSuccess fires for both remote
         * and local sets, and it copies into local only once a local description exists.
         */
        @Override public void onCreateSuccess(SessionDescription sdp) { pc.setLocalDescription(this, sdp); }
        @Override public void onSetSuccess() { if (pc.getLocalDescription() != null) local = pc.getLocalDescription(); }
        @Override public void onCreateFailure(String error) { throw new AssertionError(error); }
        @Override public void onSetFailure(String error) { throw new AssertionError(error); }
        /**
         * Each gathered candidate is converted to the protocol form and collected for the next
         * send.
         */
        @Override public void onIceCandidate(IceCandidate c) {
            candidates.add(Webrtc.RTCIceCandidate.newBuilder().setCandidate(c.sdp).setSdpMid(c.sdpMid).setSdpMLineIndex(c.sdpMLineIndex).build());
        }
        /**
         * The remaining observer callbacks are not used by the scenario.
         */
        @Override public void onSignalingChange(PeerConnection.SignalingState s) { }
        @Override public void onIceConnectionChange(PeerConnection.IceConnectionState s) { }
        @Override public void onIceConnectionReceivingChange(boolean receiving) { }
        @Override public void onIceGatheringChange(PeerConnection.IceGatheringState s) { }
        @Override public void onIceCandidatesRemoved(IceCandidate[] c) { }
        @Override public void onAddStream(MediaStream s) { }
        @Override public void onRemoveStream(MediaStream s) { }
        @Override public void onDataChannel(DataChannel d) { }
        @Override public void onRenegotiationNeeded() { }
        @Override public void onAddTrack(RtpReceiver r, MediaStream[] s) { }
    }
}
