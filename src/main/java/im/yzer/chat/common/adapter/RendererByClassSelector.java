/*
 * Picks a renderer for a value by its runtime class. selectForClass records a renderer per class.
 * apply tries the value's exact class first and then walks up the superclass chain to the nearest
 * class that has a renderer.
 */
package im.yzer.chat.common.adapter;

import com.annimon.stream.function.Function;

import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 通过class-renderer 对应关系选择renderer
 */
public final class RendererByClassSelector<T> implements Function<T, ItemRenderer> {
    private final Map<Class, ItemRenderer> itemByClass = new LinkedHashMap<>();

    @Override
    public ItemRenderer apply(T value) {
        Class clazz = value.getClass();
        ItemRenderer view = itemByClass.get(clazz);
        // If only Number is registered, an Integer misses on its own class and matches Number one
        // step up; only superclasses are searched, never interfaces, and reaching Object without a
        // match throws IllegalArgumentException.
        while (view == null) {
            clazz = clazz.getSuperclass();
            view = itemByClass.get(clazz);

            if (view == null && clazz == Object.class) {
                throw new IllegalArgumentException("Unsupported class " + value.getClass());
            }
        }

        return view;
    }

    public <VH extends BaseRecyclerViewHolder, O> RendererByClassSelector selectForClass(Class<O> clazz, ItemRenderer<VH, O> view) {
        // Registering the same class again replaces its earlier renderer; returning this lets
        // calls be chained.
        itemByClass.put(clazz, view);
        return this;
    }
}
