/*
 * Wraps a ViewStub so that subclasses build their view holder only when it is first needed; hide()
 * does nothing until then.
 */
package im.yzer.chat.ui.chat.renderers;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;

import im.yzer.chat.util.rx.ResettableCompositeDisposable;

/**
 * Holder for views behind a ViewStub: the stub is inflated on the first actual() call.
 */
public abstract class LazyStubHolder<T> {

    protected final ResettableCompositeDisposable disposables;
    private final ViewStub stub;
    protected T actual;

    public LazyStubHolder(ResettableCompositeDisposable disposables, ViewStub stub) {
        this.disposables = disposables;
        this.stub = stub;
    }

    public T actual() {
        if (actual == null) {
            // ViewStub.inflate works only once, because the stub removes itself from the layout,
            // so the result is cached in actual and reused.
            actual = createActual(stub.inflate());
        }
        return actual;
    }

    public void hide() {
        if (actual != null) {
            doHide();
        }
    }

    protected abstract void doHide();

    @NonNull
    protected abstract T createActual(View root);
}
