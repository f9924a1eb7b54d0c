/*
 * Caps one media type's bandwidth in an SDP description by writing a b=AS line into its media
 * section, returning the input unchanged on any failure.
 */
package im.yzer.chat.data.model.call

import org.webrtc.SessionDescription

import timber.log.Timber

object WebRtcBandwidth {

    fun limitBandwidth(sessionDescription: SessionDescription, mediaType: String, bitrate: Int): SessionDescription {
        try {
            val list = sessionDescription.description.split("\n").toMutableList()
            // Find the last m-line of the given media type
            val mLineIndex = list.withIndex()
                .findLast { (_, line) -> line.startsWith("m=$mediaType") }?.index
                ?: return sessionDescription
            // The b= line goes after the section's i= and c= lines: "m=video", "c=IN", "b=AS:500"
            // with bitrate 300 ends in "b=AS:300", and a section lacking a b line gets one
            // inserted there; if the m-line is last, indexing throws and the original is returned.
            var connectionLineIndex = mLineIndex + 1
            while (list[connectionLineIndex].startsWith("i=") || list[connectionLineIndex].startsWith("c=")) {
                connectionLineIndex++
            }
            val newLine = "b=AS:$bitrate"
            if (list[connectionLineIndex].startsWith("b")) {
                list[connectionLineIndex] = newLine
            } else {
                list.add(connectionLineIndex, newLine)
            }
            val newDescription = list.joinToString("\n")
            return SessionDescription(sessionDescription.type, newDescription)
        } catch (th: Throwable) {
            Timber.e(th, "Failed to modify sdp ${sessionDescription.description} with $mediaType / $bitrate")
        }
        return sessionDescription
    }
}
