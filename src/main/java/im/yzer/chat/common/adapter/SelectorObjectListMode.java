/*
 * A list mode that chooses a renderer for each position by applying the given function to that
 * position's item; it starts with an empty list until setObjects supplies one.
 */
package im.yzer.chat.common.adapter;

import com.annimon.stream.function.Function;

import java.util.Collections;

public class SelectorObjectListMode<T> extends AbstractObjectListMode<T> {
    private final Function<T, ItemRenderer> itemBasedRendererSelector;

    public SelectorObjectListMode(Function<T, ItemRenderer> itemBasedRendererSelector) {
        super(Collections.emptyList());
        this.itemBasedRendererSelector = itemBasedRendererSelector;
    }

    @Override
    public ItemRenderer getRenderer(int position) {
        return itemBasedRendererSelector.apply(getItem(position));
    }
}
