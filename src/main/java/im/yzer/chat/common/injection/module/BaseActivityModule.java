/*
 * Binds per-activity objects built around the BaseActivity passed to the constructor: the activity
 * itself, a GlobalNavigator, the toolbar view and RxPermissions. Each provider reads the same
 * stored activity, so all four bindings refer to one screen, and each carries the
 * SingleIn(BaseActivity.class) annotation.
 */
package im.yzer.chat.common.injection.module;

import androidx.appcompat.widget.Toolbar;

import com.tbruyelle.rxpermissions2.RxPermissions;

import dagger.Provides;

import im.yzer.chat.R;
import im.yzer.chat.common.GlobalNavigator;
import im.yzer.chat.common.activity.BaseActivity;
import im.yzer.chat.common.injection.SingleIn;

@dagger.Module
public class BaseActivityModule {

    /**
     * Protected so subclasses can build further bindings from the same activity.
     */
    protected final BaseActivity activity;

    public BaseActivityModule(BaseActivity activity) {
        this.activity = activity;
    }

    @Provides @SingleIn(BaseActivity.class) BaseActivity activity() {
        return activity;
    }

    @Provides @SingleIn(BaseActivity.class) GlobalNavigator navigator() {
        return new GlobalNavigator(activity);
    }

    @Provides @SingleIn(BaseActivity.class) Toolbar toolbar() {
        // findViewById returns null when the layout has no view with this id. The toolbar factory
        // then rejects that null with a NullPointerException, so any layout injected here must
        // contain this view.
        return activity.findViewById(R.id.tool_bar);
    }

    @Provides @SingleIn(BaseActivity.class) RxPermissions rxPermissions() {
        return new RxPermissions(activity);
    }
}
