/*
 * Pairs a reply message reference with the wall-clock time of the jump. isExpired becomes true
 * once more than 10,000 ms have passed since construction.
 */
package im.yzer.chat.ui.chat;

import androidx.annotation.NonNull;

import im.yzer.chat.data.model.message.MessageRef;

// for tracking from which messages we can jump back
class JumpedFromReply {

    public final @NonNull MessageRef replyRef;
    public final long jumpedAt;

    public JumpedFromReply(@NonNull MessageRef replyRef) {
        this.replyRef = replyRef;
        this.jumpedAt = System.currentTimeMillis();
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - jumpedAt > 10_000L;
    }
}
