/*
 * Puts one optional header row in front of another Mode. When headerVisible is true, position 0 is
 * the header, drawn by headerRenderer with headerValue, and every later position is shifted down
 * by one into delegateMode. When it is false, positions reach delegateMode unchanged. The setters
 * only store the new value, so what later calls return changes with them.
 */
package im.yzer.chat.common.adapter;

public class HeaderMode<RENDERER extends ItemRenderer<?, OBJECT>, OBJECT, MODE extends Mode> extends Mode.Abstract {
    private boolean headerVisible = true;
    private final RENDERER headerRenderer;
    private OBJECT headerValue;
    public final MODE delegateMode;

    public HeaderMode(RENDERER headerRenderer, OBJECT headerValue, MODE delegateMode) {
        this.headerRenderer = headerRenderer;
        this.headerValue = headerValue;
        this.delegateMode = delegateMode;
    }

    public boolean isHeaderVisible() {
        return headerVisible;
    }

    public void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
    }

    public OBJECT getHeaderValue() {
        return headerValue;
    }

    public void setHeaderValue(OBJECT headerValue) {
        this.headerValue = headerValue;
    }

    @Override
    public int getItemCount() {
        // headerCount is 1 or 0, so 4 delegate items give a count of 5 with the header shown and 4
        // without it.
        return delegateMode.getItemCount() + headerCount();
    }

    private int headerCount() {
        return headerVisible ? 1 : 0;
    }

    @Override
    public ItemRenderer getRenderer(int position) {
        if (headerVisible) {
            return position == 0 ? headerRenderer : delegateMode.getRenderer(position - headerCount());
        } else {
            // headerCount() is 0 in this branch, so the position reaches the delegate as is.
            return delegateMode.getRenderer(position - headerCount());
        }
    }

    @Override
    public Object getItem(int position) {
        if (headerVisible) {
            return position == 0 ? headerValue : delegateMode.getItem(position - 1);
        } else {
            return delegateMode.getItem(position);
        }
    }

    @Override
    public boolean isFirstOfType(int position) {
        // With the header shown, both the header at 0 and the first delegate item at 1 count as
        // first of their type; the delegate's own isFirstOfType is not consulted either way.
        return headerVisible ? position == 0 || position == 1 : position == 0;
    }
}
