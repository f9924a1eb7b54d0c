/*
 * Exposes a list of objects as a Mode in which every position returns the same renderer instance,
 * so the adapter gives the whole list a single view type.
 */
package im.yzer.chat.common.adapter;

import java.util.Collections;
import java.util.List;

/**
 * 列表使用的renderer是一样的
 **/
public class SingleRendererObjectListMode<RENDERER extends ItemRenderer<?, OBJECT>, OBJECT> extends Mode.Abstract {
    /**
     * Stays an empty list, with a count of 0, when only a renderer is passed in, until setObjects
     * supplies a list.
     */
    private List<OBJECT> objects = Collections.emptyList();
    private final RENDERER renderer;

    public SingleRendererObjectListMode(RENDERER renderer) {
        this.renderer = renderer;
    }

    public SingleRendererObjectListMode(RENDERER renderer, List<OBJECT> objects) {
        this.renderer = renderer;
        this.objects = objects;
    }

    public SingleRendererObjectListMode(RENDERER renderer, OBJECT object) {
        this(renderer, Collections.singletonList(object));
    }

    public List<OBJECT> getObjects() {
        return objects;
    }

    public void setObjects(List<OBJECT> objects) {
        this.objects = objects;
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public ItemRenderer getRenderer(int position) {
        return renderer;
    }

    @Override
    public OBJECT getItem(int position) {
        return objects.get(position);
    }

    @Override
    public boolean isFirstOfType(int position) {
        // Since every item shares one renderer, only position 0 is first of its type.
        return position == 0;
    }
}
