/*
 * Static helpers for WebRTC setup: one builds the peer connection configuration from ICE servers,
 * the other rewrites an SDP so the opus fmtp line asks for 16000 playback and capture rates. The
 * rewrite takes the opus payload id from the rtpmap line, then rebuilds every line, replacing or
 * adding the two rate parameters on the matching fmtp line, or appends a new fmtp line when none
 * exists.
 */
package im.yzer.chat.data.model.call.media;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.List;

import org.webrtc.PeerConnection;

import timber.log.Timber;

public class WebRtcUtils {

    public static final String TAG = "WebRtcUtils";

    public static final String A_RTPMAP = "a=rtpmap:";
    public static final String A_FMTP = "a=fmtp:";
    public static final String PARAM_MAXPLAYBACKRATE = "maxplaybackrate";
    public static final String SPROP_MAXCAPTURERATE = "sprop-maxcapturerate";
    public static final String DESIRED_MAXPLAYBACKRATE = "maxplaybackrate=16000;";
    public static final String DESIRED_SPROP_MAXCAPTURERATE = "sprop-maxcapturerate=16000;";
    public static final String RATE_VALUE = "=16000;";

    public static PeerConnection.RTCConfiguration getRtcConfiguration(final List<PeerConnection.IceServer> iceServers,
                                                                      final boolean isTURNServer) {
        final PeerConnection.RTCConfiguration rtcConfig =
                new PeerConnection.RTCConfiguration(iceServers);
        // Both values are in milliseconds; continual gathering keeps collecting ICE candidates for
        // the life of the connection instead of stopping after the first round.
        rtcConfig.iceConnectionReceivingTimeout = 2500;
        rtcConfig.iceBackupCandidatePairPingInterval = 2500;
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;

        // With a TURN server only relay candidates are allowed, so media always goes through the
        // relay.
        if (isTURNServer)
            rtcConfig.iceTransportsType = PeerConnection.IceTransportsType.RELAY;
        return rtcConfig;
    }

    /**
     * Add opus audio fmtp option to sdp
     */
    public static String preferFtmpPlaybackRate16k(String sdp) {
        // Any exception during the rewrite, such as an opus rtpmap line with no space, is logged
        // and the SDP is returned unchanged.
        try {
            return doPreferFtmpPlaybackRate16k(sdp);
        } catch (Throwable throwable) {
            Timber.e(throwable);
            return sdp;
        }
    }

    private static String doPreferFtmpPlaybackRate16k(String sdp) {
        String[] sdpLines = splitByLines(sdp);
        StringBuilder stringBuilder = new StringBuilder();

        String opusId = findRtpMapOpusId(sdpLines);
        // Without an opus rtpmap line there is nothing to tune, so the input is returned as is.
        if (opusId == null) {
            Log.d(TAG, "No a=ftmp line present, adding new one");
            return sdp;
        }

        String a_ftmp = A_FMTP + opusId;

        boolean fmtpFound = false;
        // Every line is written back with a CRLF ending, so an SDP that used bare LF comes back
        // with CRLF.
        for (String sdpLine : sdpLines) {
            if (sdpLine.startsWith(a_ftmp)) {
                fmtpFound = true;
                StringBuilder sdpFtmp = new StringBuilder();
                // Example: "a=fmtp:111 minptime=10;useinbandfec=1" becomes "a=fmtp:111
                // minptime=10;useinbandfec=1;maxplaybackrate=16000;sprop-maxcapturerate=16000":
                // existing rate params are replaced in place, missing ones appended, and the
                // trailing semicolon removed. Only the first field after the space is kept.
                String[] line = sdpLine.split(" ");
                sdpFtmp.append(line[0]);
                sdpFtmp.append(" ");

                boolean maxplaybackrateApplied = false;
                boolean maxcapturerateApplied = false;
                for (String format : line[1].split(";")) {
                    if (format.startsWith(PARAM_MAXPLAYBACKRATE)) {
                        sdpFtmp.append(DESIRED_MAXPLAYBACKRATE);
                        maxplaybackrateApplied = true;
                    } else if (format.startsWith(SPROP_MAXCAPTURERATE)) {
                        sdpFtmp.append(DESIRED_SPROP_MAXCAPTURERATE);
                        maxcapturerateApplied = true;
                    } else {
                        sdpFtmp.append(format);
                        sdpFtmp.append(";");
                    }
                }

                if (!maxplaybackrateApplied) {
                    sdpFtmp.append(DESIRED_MAXPLAYBACKRATE);
                }

                if (!maxcapturerateApplied) {
                    sdpFtmp.append(DESIRED_SPROP_MAXCAPTURERATE);
                }

                char lastChar = sdpFtmp.charAt(sdpFtmp.length() - 1);
                if (lastChar == ';') {
                    sdpFtmp.deleteCharAt(sdpFtmp.length() - 1);
                }

                stringBuilder.append(sdpFtmp);
            } else {
                stringBuilder.append(sdpLine);
            }

            stringBuilder.append("\r\n");
        }

        // A missing fmtp line is added after the last SDP line, e.g. "a=fmtp:111
        // maxplaybackrate=16000;sprop-maxcapturerate=16000".
        if (!fmtpFound) {
            Log.d(TAG, "No a=ftmp line present, adding new one");
            stringBuilder.append(a_ftmp);
            stringBuilder.append(" ");
            stringBuilder.append(DESIRED_MAXPLAYBACKRATE);
            stringBuilder.append(DESIRED_SPROP_MAXCAPTURERATE.replace(";", ""));
            stringBuilder.append("\r\n");
        }

        return stringBuilder.toString();
    }

    @NonNull
    private static String[] splitByLines(String sdp) {
        // Splits on CRLF when any CRLF is present, otherwise on LF; split drops trailing empty
        // strings, so a final line break adds no empty last line.
        boolean hasCR = sdp.contains("\r\n");
        return sdp.split(hasCR ? "\\r\\n" : "\\n");
    }

    /**
     * Returns the text between "a=rtpmap:" and the first space of the first rtpmap line mentioning
     * opus, e.g. "111" from "a=rtpmap:111 opus/48000/2", or null if there is none.
     */
    private static String findRtpMapOpusId(String[] sdpLines) {
        for (String line : sdpLines) {
            if (line.startsWith(WebRtcUtils.A_RTPMAP) && line.contains("opus")) {
                return line.substring(WebRtcUtils.A_RTPMAP.length(), line.indexOf(' '));
            }
        }
        return null;
    }
}
