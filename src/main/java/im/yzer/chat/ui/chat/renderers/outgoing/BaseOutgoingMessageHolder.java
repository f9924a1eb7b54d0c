/*
 * Marks outgoing message holders so OutgoingMessageRenderingUtil.renderCommon can accept any of
 * them; it adds nothing to BaseMessageHolder.
 */
package im.yzer.chat.ui.chat.renderers.outgoing;

import android.view.View;

import im.yzer.chat.ui.chat.renderers.BaseMessageHolder;

public class BaseOutgoingMessageHolder extends BaseMessageHolder {

    public BaseOutgoingMessageHolder(View itemView) {
        super(itemView);
    }
}
