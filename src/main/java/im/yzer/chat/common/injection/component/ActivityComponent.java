/*
 * Declares the per-activity injection graph, scoped to BaseActivity through SingleIn. It takes
 * app-wide objects from ApplicationComponent and the toolbar, navigator and activity from
 * BaseActivityModule. It exposes those objects and injects fields into activities, fragments and
 * presenter bases.
 */
package im.yzer.chat.common.injection.component;

import androidx.appcompat.widget.Toolbar;

import dagger.Component;

import im.yzer.chat.common.GlobalNavigator;
import im.yzer.chat.common.Presenter;
import im.yzer.chat.common.activity.BaseActivity;
import im.yzer.chat.common.fragment.BaseFragment;
import im.yzer.chat.common.injection.SingleIn;
import im.yzer.chat.common.injection.module.BaseActivityModule;

@SingleIn(BaseActivity.class)
@Component(dependencies = ApplicationComponent.class, modules = {
        BaseActivityModule.class})
public interface ActivityComponent {

    Toolbar toolbar();
    GlobalNavigator navigator();

    void inject(BaseActivity activity);
    void inject(BaseFragment fragment);
    void inject(Presenter.InjectableBase injectableBase);

    BaseActivity activity();
}
