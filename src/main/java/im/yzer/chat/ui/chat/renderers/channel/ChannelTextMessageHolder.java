/*
 * Holds the views of a channel text post: the shared footer, the text content views, and a picture
 * holder that wraps the picture ViewStub instead of inflated picture views.
 */
package im.yzer.chat.ui.chat.renderers.channel;

import android.view.View;
import android.view.ViewStub;

import im.yzer.chat.R;
import im.yzer.chat.ui.chat.renderers.components.PictureMessageComponent;
import im.yzer.chat.ui.chat.renderers.components.TextMessageComponent;

public class ChannelTextMessageHolder extends ChannelBaseMessageHolder {

    public final TextMessageComponent.TextContentHolder textHolder;
    public final PictureMessageComponent.LazyPictureContentHolder lazyPictureContentHolder;

    public ChannelTextMessageHolder(View itemView) {
        super(itemView);
        this.textHolder = new TextMessageComponent.TextContentHolder(itemView);
        // The lookup is cast to ViewStub, so the layout must contain stub_item_message_picture as
        // a ViewStub.
        this.lazyPictureContentHolder = new PictureMessageComponent.LazyPictureContentHolder((ViewStub) itemView.findViewById(R.id.stub_item_message_picture), disposables);
    }
}
