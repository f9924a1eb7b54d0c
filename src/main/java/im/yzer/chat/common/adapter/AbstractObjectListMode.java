/*
 * Adapts a list of objects of one element type into a Mode: the item count and items come straight
 * from the list, and each subclass decides which renderer draws a position.
 */
package im.yzer.chat.common.adapter;

import java.util.Collections;
import java.util.List;

/**
 * 对象列表样式
 **/
public abstract class AbstractObjectListMode<O> extends Mode.Abstract {
    protected List<? extends O> objects = Collections.emptyList();

    public AbstractObjectListMode(List<? extends O> objects) {
        this.objects = objects;
    }

    public AbstractObjectListMode(O object) {
        this(Collections.singletonList(object));
    }

    public void setObjects(List<O> objects) {
        this.objects = objects;
    }

    public List<? extends O> getObjects() {
        return objects;
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public O getItem(int position) {
        return objects.get(position);
    }

    @Override
    public abstract ItemRenderer getRenderer(int position);

    @Override
    public boolean isFirstOfType(int position) {
        // The whole list counts as one type, so only position 0 is reported as first of its type.
        return position == 0;
    }
}
