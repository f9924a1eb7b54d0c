/*
 * Holds the resources, subscription container and event relays that message renderers share. A
 * component can be built from a view holder or copied from another component. A copy reuses the
 * same three references, so any subscription it adds goes into the original view holder's
 * container.
 */
package im.yzer.chat.ui.chat.renderers.components;

import android.content.res.Resources;

import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;
import im.yzer.chat.ui.chat.EventRelays;
import im.yzer.chat.util.rx.ResettableCompositeDisposable;

public class AbstractMessageComponent {

    protected final Resources resources;
    protected final ResettableCompositeDisposable disposables;
    protected final EventRelays eventRelays;

    /**
     * Copy constructor used to derive a component for another kind of content, such as a channel
     * picture inside a channel text message; the derived component shares the relays and
     * disposables.
     */
    AbstractMessageComponent(AbstractMessageComponent other) {
        resources = other.resources;
        disposables = other.disposables;
        eventRelays = other.eventRelays;
    }

    public AbstractMessageComponent(BaseRecyclerViewHolder viewHolder, EventRelays eventRelays) {
        resources = viewHolder.getResources();
        disposables = viewHolder.disposables;
        this.eventRelays = eventRelays;
    }
}
