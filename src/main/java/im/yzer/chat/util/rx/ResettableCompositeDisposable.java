/*
 * Wraps a CompositeDisposable that can be swapped for a fresh one, so that subscriptions collected
 * through add or the bind transformers can be disposed together and collection can start again
 * afterwards. Every container call delegates to whichever inner composite is current. reset
 * replaces that composite only when its returned Completable is subscribed.
 */
package im.yzer.chat.util.rx;

import im.yzer.chat.data.model.Resettable;

import io.reactivex.Completable;
import io.reactivex.CompletableTransformer;
import io.reactivex.MaybeTransformer;
import io.reactivex.ObservableTransformer;
import io.reactivex.SingleTransformer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableContainer;

public class ResettableCompositeDisposable implements Disposable, DisposableContainer, Resettable {
    private CompositeDisposable actual = new CompositeDisposable();

    public CompositeDisposable getActual(){
        return actual;
    }

    @Override
    public void dispose() {
        actual.dispose();
    }

    @Override
    public boolean isDisposed() {
        return actual.isDisposed();
    }

    @Override
    public boolean add(@NonNull Disposable disposable) {
        return actual.add(disposable);
    }

    public boolean addAll(@NonNull Disposable... disposables){
        return actual.addAll(disposables);
    }

    @Override
    public boolean remove(@NonNull Disposable disposable) {
        return actual.remove(disposable);
    }

    @Override
    public boolean delete(@NonNull Disposable disposable) {
        return actual.delete(disposable);
    }

    public void clear(){
        actual.clear();
    }

    public int size(){
        return actual.size();
    }

    @Override
    public Completable reset() {
        return Completable.fromAction(() ->{
            actual.dispose();
            actual = new CompositeDisposable();
        });
    }

    /**
     * Each subscription of the transformed source adds its Disposable to whichever composite is
     * current at subscribe time, so a later dispose or reset cancels it.
     */
    public <T> ObservableTransformer<T, T> bindObservable(){
        return observable -> observable.doOnSubscribe(this::add);
    }

    public CompletableTransformer bindCompletable(){
        return completable -> completable.doOnSubscribe(this::add);
    }

    public <T> SingleTransformer<T, T> bindSingle(){
        return single -> single.doOnSubscribe(this::add);
    }

    public <T> MaybeTransformer<T, T> bindMaybe(){
        return maybe -> maybe.doOnSubscribe(this::add);
    }
}
