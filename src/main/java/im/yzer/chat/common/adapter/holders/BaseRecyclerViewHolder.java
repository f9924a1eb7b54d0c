/*
 * Base holder for the rows that renderers create. Its constructor binds the subclass's
 * ButterKnife-annotated view fields to the row view and keeps the view's Context, which the helper
 * methods use to read resources. Each holder owns a ResettableCompositeDisposable that the adapter
 * resets on bind and on recycle, and collects so it can dispose them all on detach.
 */
package im.yzer.chat.common.adapter.holders;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import im.yzer.chat.util.rx.ResettableCompositeDisposable;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public final Context context;
    public final ResettableCompositeDisposable disposables;

    public BaseRecyclerViewHolder(View view) {
        // By default each holder gets its own new disposable container.
        this(view, new ResettableCompositeDisposable());
    }
    /**
     * disposables 在view回收时重置，
     * 这样可以不需要在每个Observer中在view detach时取消订阅
     */
    public BaseRecyclerViewHolder(View view, ResettableCompositeDisposable disposables) {
        super(view);
        // Binding runs in the base constructor, before subclass field initializers, so a bound
        // view field given an initializer in a subclass would be overwritten after binding.
        ButterKnife.bind(this, view);
        this.context = itemView.getContext();
        this.disposables = disposables;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public float getDimension(@DimenRes int id) {
        return getResources().getDimension(id);
    }

    public Drawable getDrawable(@DrawableRes int id) {
        return getResources().getDrawable(id);
    }

    public @ColorInt
    int getColor(@ColorRes int colorRes) {
        return getResources().getColor(colorRes);
    }

    public int getDimensionPixelSize(@DimenRes int dimenRes) {
        return getResources().getDimensionPixelSize(dimenRes);
    }

    public String getString(@StringRes int id) {
        return getResources().getString(id);
    }

    /**
     * args fill the format specifiers of the string resource, as with String.format.
     */
    public String getString(@StringRes int id, Object... args) {
        return getResources().getString(id, args);
    }
}
