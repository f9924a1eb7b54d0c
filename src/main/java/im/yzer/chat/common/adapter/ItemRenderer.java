/*
 * Defines how one kind of item becomes a RecyclerView row: onCreateViewHolder builds a holder for
 * a view type, and onBindViewHolder fills it with an item, its position and whether it is first of
 * its type. SingleLayout inflates one fixed layout resource and hands the view to a subclass
 * factory. Base supplies that factory as a function, so a renderer built on it only has to
 * implement binding.
 */
package im.yzer.chat.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.annimon.stream.function.Function;

import im.yzer.chat.common.adapter.holders.BaseRecyclerViewHolder;

/**
 * 用来关联一个Item及它的View Holder
 * 比如会在`onBindViewHolder`方法中调用
 **/
public interface ItemRenderer<VH extends BaseRecyclerViewHolder, O> {
    /**
     * 绑定item，处理view
     */
    void onBindViewHolder(VH holder, O item, int position, boolean isFirstOfType);

    /**
     * 创建item的View Holder
     */
    VH onCreateViewHolder(ViewGroup parent, int viewType);

    abstract class SingleLayout<T extends BaseRecyclerViewHolder, E> implements ItemRenderer<T, E> {
        private final int layoutId;

        protected SingleLayout(int layoutId) {
            this.layoutId = layoutId;
        }

        @Override
        public T onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(layoutId, parent, false);
            return onCreateViewHolder(view);
        }

        protected abstract T onCreateViewHolder(View view);
    }

    abstract class Base<HOLDER extends BaseRecyclerViewHolder, OBJECT> extends SingleLayout<HOLDER, OBJECT> {
        private final Function<View, HOLDER> creator;

        public Base(@LayoutRes int layoutId, Function<View, HOLDER> creator) {
            super(layoutId);
            this.creator = creator;
        }

        @Override
        protected HOLDER onCreateViewHolder(View view) {
            return creator.apply(view);
        }
    }

    /**
     * Declares no members, so subclasses implement both interface methods themselves.
     */
    abstract class Default<T extends BaseRecyclerViewHolder, E> implements ItemRenderer<T, E> {
    }
}
