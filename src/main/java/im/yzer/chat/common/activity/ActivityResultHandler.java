/*
 * Callback contract for activity results forwarded by BaseActivity, with two layered bases. Basic
 * keeps only results with its request code and RESULT_OK. Typed then reads one Serializable extra
 * by key and passes it on as T. Subclasses implement just the innermost hook.
 */
package im.yzer.chat.common.activity;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

public interface ActivityResultHandler {
    void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data);

    abstract class Basic implements ActivityResultHandler {
        private final int desiredRequestCode;

        public Basic(int desiredRequestCode) {
            this.desiredRequestCode = desiredRequestCode;
        }

        @Override
        public void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
            // Cancelled results and results for other request codes are dropped without calling
            // the hook.
            if (desiredRequestCode == requestCode && resultCode == Activity.RESULT_OK) {
                onDesiredActivityResult(activity, data);
            }
        }

        protected abstract void onDesiredActivityResult(BaseActivity activity, Intent data);
    }

    abstract class Typed<T extends Serializable> extends Basic {
        private final String key;

        public Typed(String key, int desiredRequestCode) {
            super(desiredRequestCode);
            this.key = key;
        }

        @Override
        public void onDesiredActivityResult(BaseActivity activity, Intent data) {
            // If the key is absent from the result intent, the hook receives null.
            final T obj = (T) data.getSerializableExtra(key);
            onTypedActivityResult(activity, obj);
        }

        protected abstract void onTypedActivityResult(BaseActivity activity, T extra);
    }
}
