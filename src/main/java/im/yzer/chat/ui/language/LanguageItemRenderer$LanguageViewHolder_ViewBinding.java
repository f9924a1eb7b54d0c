/*
 * Connects LanguageViewHolder to its row layout. The constructor looks up the flag, selected-mark
 * and title views by id and assigns them to the holder's fields, and unbind clears those fields
 * again.
 */
package im.yzer.chat.ui.language;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class LanguageItemRenderer$LanguageViewHolder_ViewBinding implements Unbinder {
    private LanguageItemRenderer.LanguageViewHolder target;

    @UiThread
    public LanguageItemRenderer$LanguageViewHolder_ViewBinding(LanguageItemRenderer.LanguageViewHolder target,
            View source) {
        this.target = target;

        // Fails if an id is missing or the view has the wrong type. The quoted field name is used
        // in that error message.
        target.ivLanguageFlag = Utils.findRequiredViewAsType(source, R.id.iv_language_flag, "field 'ivLanguageFlag'", ImageView.class);
        target.ivLanguageSelected = Utils.findRequiredViewAsType(source, R.id.iv_language_selected, "field 'ivLanguageSelected'", ImageView.class);
        target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_language, "field 'tvLanguage'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LanguageItemRenderer.LanguageViewHolder target = this.target;
        // unbind works only once. A second call throws because target has already been set to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivLanguageFlag = null;
        target.ivLanguageSelected = null;
        target.tvLanguage = null;
    }
}
