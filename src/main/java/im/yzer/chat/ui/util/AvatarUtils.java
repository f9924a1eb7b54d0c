/*
 * Loads avatars into Fresco SimpleDraweeView instances, sets drawn letter placeholders, and
 * converts drawables into plain or circle-cropped bitmaps. All
 * createSetAvatarAndPlaceholderSubscription overloads lead into the seven-argument one. That
 * method asks the file module for a URL held only in memory cache, shows it at once, then sets a
 * round or rectangular placeholder. Only on a cache miss does it subscribe to the full resolve
 * through createSetAvatarSubscription, which redraws only when the resolved URL differs from the
 * one already shown. Callers own the returned Disposable and dispose it to drop a pending resolve.
 */
package im.yzer.chat.ui.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.annimon.stream.function.Consumer;
import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.api.proto.Files;
import im.yzer.chat.data.model.files.FileModule;
import im.yzer.chat.data.model.user.User;
import im.yzer.chat.ui.UiSingletonAccess;
import im.yzer.chat.ui.view.AvatarPlaceholderDrawable;
import im.yzer.chat.util.Tuple;
import im.yzer.chat.util.rx.RxUtil;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;

import timber.log.Timber;

public class AvatarUtils {

    public static final float ROUND_AVATAR_TEXT_SIZE = 18f;

    @MainThread
    public static void showAvatar(@NonNull SimpleDraweeView avatarView, @Nullable Uri avatarUri, @Nullable Consumer<Uri> onClick) {
        // The comparison with Uri.EMPTY is by reference, so only that constant itself, or null,
        // clears the image.
        if (avatarUri == null || avatarUri == Uri.EMPTY) {
            avatarView.setImageURI((Uri) null);
        } else {
            avatarView.setImageURI(avatarUri);
            // The click listener is attached only when an image URI is shown, and it hands that
            // same URI to the callback.
            if (onClick != null) {
                avatarView.setOnClickListener(v -> onClick.accept(avatarUri));
            }
        }
    }

    /**
     * Round placeholder, no click handler.
     */
    @NonNull
    @MainThread
    public static Disposable createSetAvatarAndPlaceholderSubscription(
            final long peerId,
            final String name,
            final Files.Avatar avatar,
            final SimpleDraweeView avatarView,
            final int size) {
        return createSetAvatarAndPlaceholderSubscription(peerId, name, avatar, avatarView, size, false, null);
    }

    /**
     * Round placeholder, with click handler.
     */
    @NonNull
    @MainThread
    public static Disposable createSetAvatarAndPlaceholderSubscription(
            final long peerId,
            final String name,
            final Files.Avatar avatar,
            final SimpleDraweeView avatarView,
            final int size,
            final Consumer<Uri> onClick) {
        return createSetAvatarAndPlaceholderSubscription(peerId, name, avatar, avatarView, size, false, onClick);
    }

    /**
     * Rectangular or round, chosen by isRect, with no click handler.
     */
    @NonNull
    @MainThread
    public static Disposable createSetAvatarAndPlaceholderSubscription(
            final long peerId,
            final String name,
            final Files.Avatar avatar,
            final SimpleDraweeView avatarView,
            final int size,
            final boolean isRect) {
        return createSetAvatarAndPlaceholderSubscription(peerId, name, avatar, avatarView, size, isRect, null);
    }

    @NonNull
    @MainThread
    public static Disposable createSetAvatarAndPlaceholderSubscription(
            final long peerId,
            final String name,
            final Files.Avatar avatar,
            final SimpleDraweeView avatarView,
            final int size,
            final boolean isRect,
            final Consumer<Uri> onClick) {

        FileModule module = UiSingletonAccess.fileModule();
        // t1 is the URL found in memory cache and t2 tells whether the lookup hit, using the same
        // value for width and height.
        Tuple<Uri, Boolean> avatarUrlAndCacheHit = module.imageSubmodule().getMemoryCachedOnlyAvatarUrl(avatar, size, size, module);
        final Boolean cacheHit = avatarUrlAndCacheHit.t2;
        final Uri cachedOnlyAvatarUrl = avatarUrlAndCacheHit.t1;

        // show the memory-cached url right away; the full resolve follows only on a cache miss
        showAvatar(avatarView, cachedOnlyAvatarUrl, onClick);

        if (cacheHit) {
            setAvatarPlaceholder(peerId, name, avatarView, isRect);
            // A hit needs no further work, but an already-completed subscription is still returned
            // so callers always hold a Disposable they can dispose the same way.
            return Completable.complete().subscribe();
        } else {
            // The placeholder is set before subscribing, so it is in place while the resolve is
            // pending.
            setAvatarPlaceholder(peerId, name, avatarView, isRect);
            return createSetAvatarSubscription(avatar, avatarView, size, cachedOnlyAvatarUrl, onClick);
        }
    }

    /**
     * Picks the round placeholder when isRect is false and the rectangular one when it is true.
     */
    private static void setAvatarPlaceholder(long peerId, String name, SimpleDraweeView avatarView, boolean isRect) {
        if (!isRect) {
            setAvatarPlaceholder(peerId, name, avatarView);
        } else {
            setRectAvatarPlaceholder(peerId, name, avatarView);
        }
    }

    @NonNull
    @MainThread
    public static Disposable createSetAvatarSubscription(final Files.Avatar avatar, final SimpleDraweeView avatarView, final int size) {
        // Passing a null cached URL means any resolved URL is shown, since equals(null) is false.
        return createSetAvatarSubscription(avatar, avatarView, size, null, null);
    }

    @NonNull
    @MainThread
    public static Disposable createSetAvatarSubscription(final Files.Avatar avatar, final SimpleDraweeView avatarView, final int size, final Uri cachedOnlyAvatarUrl, final Consumer<Uri> onClick) {
        // The result goes through the RxUtil transformer before subscribing, because showAvatar
        // touches the view.
        return UiSingletonAccess.fileModule().imageSubmodule().resolveAvatarUrl(avatar, size, size, UiSingletonAccess.fileModule())
                .compose(RxUtil.observeSingleOnMainScheduler())
                .subscribe(avatarUri -> {
                    // Skips a redraw when the resolve returns the URL already shown from memory
                    // cache.
                    if (!avatarUri.equals(cachedOnlyAvatarUrl)) {
                        showAvatar(avatarView, avatarUri, onClick);
                    }
                }, e -> Timber.w(e, "Coudn't set avatar"));
    }

    @MainThread
    public static Disposable createSetUserAvatarAndPlaceholderSubscription(User user, SimpleDraweeView avatarView, int size) {
        // Uses the peer id and the user's display name, resolved with the view's context, for the
        // placeholder, with round shape and no click handler.
        return createSetAvatarAndPlaceholderSubscription(user.getPeer().getId(), user.getAnyName().asString(avatarView.getContext()), user.getAvatar(), avatarView, size);
    }

    @MainThread
    public static void setAvatarPlaceholder(long peerId, String name, SimpleDraweeView avatarView) {
        // Round placeholder with ROUND_AVATAR_TEXT_SIZE. The last argument is true here and false
        // in the rectangular variant.
        AvatarPlaceholderDrawable drawable = new AvatarPlaceholderDrawable(
                name,
                peerId,
                ROUND_AVATAR_TEXT_SIZE,
                avatarView.getContext(),
                true);

        avatarView.getHierarchy().setPlaceholderImage(drawable);
    }

    @MainThread
    public static void setRectAvatarPlaceholder(long peerId, String name, SimpleDraweeView avatarView) {
        // Rectangular variant with a fixed text size of 28.
        AvatarPlaceholderDrawable drawable = new AvatarPlaceholderDrawable(
                name,
                peerId,
                28f,
                avatarView.getContext(),
                false);

        avatarView.getHierarchy().setPlaceholderImage(drawable);
    }

    /**
     * Renders the drawable stretched to width by height in a new ARGB_8888 bitmap. Both sizes must
     * be positive, or Bitmap.createBitmap throws IllegalArgumentException.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // setBounds changes the passed drawable's bounds, and the change stays after this call
        // returns.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

    /**
     * Draws an opaque oval the size of the bitmap, then draws the source with SRC_IN so only
     * pixels inside the oval survive. A non-square input gives an ellipse, not a circle.
     */
    public static Bitmap circleBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Only the alpha of this color matters, because SRC_IN replaces the oval's color with the
        // source pixels.
        final int color = Color.RED;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears to fully transparent, so everything outside the oval stays transparent in the
        // output.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawOval(rectF, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
