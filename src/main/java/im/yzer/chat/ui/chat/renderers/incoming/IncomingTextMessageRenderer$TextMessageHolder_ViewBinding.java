/*
 * Binds the bubble container of IncomingTextMessageRenderer.TextMessageHolder on top of the base
 * incoming bindings. On unbind it clears that view first, then delegates to the parent, which
 * clears the sender and avatar views.
 */
package im.yzer.chat.ui.chat.renderers.incoming;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import im.yzer.chat.R;

public class IncomingTextMessageRenderer$TextMessageHolder_ViewBinding extends BaseIncomingMessageHolder_ViewBinding {

    private IncomingTextMessageRenderer.TextMessageHolder target;

    @UiThread
    public IncomingTextMessageRenderer$TextMessageHolder_ViewBinding(IncomingTextMessageRenderer.TextMessageHolder target, View source) {
        super(target, source);
        this.target = target;

        // Throws if the layout lacks this id, so the incoming text layout must define the bubble
        // container.
        target.vBubble = Utils.findRequiredView(source, R.id.v_message_incoming_bubble_container, "field 'vBubble'");
    }

    @Override
    public void unbind() {
        IncomingTextMessageRenderer.TextMessageHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vBubble = null;

        super.unbind();
    }
}
