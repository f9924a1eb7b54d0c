/*
 * Starts a view's drawable animation when the drawable supports it, and decodes a thumbnail's
 * bytes off the main thread to use as a Fresco placeholder. The placeholder is set on the main
 * thread. The returned Disposable lets the caller drop a decode that is still pending.
 */
package im.yzer.chat.ui.util;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.api.proto.Files;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class ImageUtils {

    public static void startDrawableAnimation(ImageView imageView) {
        final Drawable drawable = imageView.getDrawable();
        // A null drawable fails instanceof, so views without an animatable drawable are left as
        // they are.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    @NonNull
    @MainThread
    public static Disposable createSetPlaceholderSubscription(Resources resources, Files.Thumb thumb, SimpleDraweeView view) {
        // The byte copy and bitmap decode run on the computation scheduler, and only
        // setPlaceholderImage runs on the main thread. Failures are logged and leave the existing
        // placeholder in place.
        return Single.just(thumb)
                .map(t -> t.getThumb().toByteArray())
                .map(bytes -> new BitmapDrawable(resources, BitmapFactory.decodeByteArray(bytes, 0, bytes.length)))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(drawable -> view.getHierarchy().setPlaceholderImage(drawable),
                        e -> Timber.e(e, "Couldn't render thumbnail"));
    }
}
