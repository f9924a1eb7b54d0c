/*
 * Declares a hook that accepts a visitor; Util.consumer wraps a fixed visitor as an Rx Consumer
 * that calls visit on each Visitable it receives.
 */
package im.yzer.chat.util.rx;

import io.reactivex.functions.Consumer;

/**
 * An object that accepts a visitor.
 */
public interface Visitable<T> {
    void visit(T visitor);

    class Util {
        public static <T> Consumer<Visitable<T>> consumer(T visitor){
            return visitable -> visitable.visit(visitor);
        }
    }
}
