/*
 * A MutableLiveData that sets an initial value in its constructor and marks its getter and setter
 * non-null, so it holds a value from construction on.
 */
package im.yzer.chat.common.livedata;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

public class NonNullableMutableLiveData<T> extends MutableLiveData<T> {

    public NonNullableMutableLiveData(@NonNull T value) {
        this.setValue(value);
    }

    @NonNull
    public T getValue() {
        return super.getValue();
    }

    public void setValue(@NonNull T value) {
        super.setValue(value);
    }

}
