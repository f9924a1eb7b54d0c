/*
 * Drives the translation setup screen. It loads the current user's preferred language and sex,
 * saves those values and every later choice from the view to the profile, and pushes each saved
 * value into MyTranslateViewModel and the view. bindView links the view's sex stream straight to
 * its label. onViewCreated wires the clicks and three save pipelines into mainSubscription. Each
 * pipeline saves on the io thread, then logs analytics, updates the view model and updates the
 * view on the main thread.
 */
package im.yzer.chat.ui.profile.translations;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import im.yzer.chat.analytics.AnalyticsEvent;
import im.yzer.chat.api.proto.Langs.Language;
import im.yzer.chat.api.proto.Users.Sex;
import im.yzer.chat.common.Presenter;
import im.yzer.chat.data.model.user.User;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class TranslateSetupPresenter extends Presenter.Base<TranslateSetupView> {

  private final MyTranslateViewModel viewModel;

  public TranslateSetupPresenter(ViewModelProvider viewModelProvider) {
    // The picker reads its starting language from this model, so it opens on the last saved
    // language, or on EN before any load or choice.
    viewModel = viewModelProvider.get(MyTranslateViewModel.class);
  }

  @Override
  public void bindView(TranslateSetupView view) {
    super.bindView(view);
    // Shows a chosen sex as soon as it is picked, before observeSex has saved it.
    bindUnbindSubscription.add(view.sexObservable()
        .subscribe(view::setSex));
  }

  @Override
  public void onViewCreated(Bundle savedInstanceState) {
    // Each user load becomes a Maybe that completes empty on error, so a failed load only drops
    // the starting value and the merged view choices still flow.
    super.onViewCreated(savedInstanceState);
    // Both seeded streams save on every view creation: the loaded preferred language and sex are
    // written back before any pick.
    mainSubscription.addAll(
        view.genderClicks()
            .subscribe(o -> {
              view.showGenderSelectionDialog();
            }),
        view.languageClicks()
            .subscribe(o -> {
              view.showLanguagePicker(viewModel.getLanguage());
            }),
        view.finishSetupClicks()
            .subscribe(o -> {
              view.navigateToMainActivity();
            }),
        observeTranslateLanguage(
            dataManager.modules().userModule().loadMe().map(User::getPreferredLanguage)
                .toMaybe().doOnError(Timber::e).onErrorComplete()
                .toObservable()
                .mergeWith(view.translateLanguageObservable())),
        observeTranslateEnabled(view.translateEnabledObservable()),
        observeSex(
            dataManager.modules().userModule().loadMe().map(User::getSex)
                .toMaybe().doOnError(Timber::e).onErrorComplete()
                .toObservable()
                .mergeWith(view.sexObservable())
        )
    );
  }

  /**
   * flatMapMaybe runs overlapping saves at the same time, so if two choices overlap, the view gets
   * them in the order the saves finish, not the order they were chosen.
   */
  private Disposable observeTranslateLanguage(Observable<Language> observable) {
    // Saves each language on the io thread and applies it on the main thread; a failed save is
    // logged and skipped, so later picks are still saved.
    return observable
        .observeOn(Schedulers.io())
        .flatMapMaybe(language -> dataManager.modules().userModule()
            .myProfileSubModule().changePreferredLanguage(language).toSingleDefault(language)
            .toMaybe().doOnError(Timber::e).onErrorComplete()
        )
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(language -> {
          // Analytics, the model and the label change only after the save succeeds.
          dataManager.modules().analyticsModule()
              .log(AnalyticsEvent.RegProfileTranslateLang, "lang", language.name());
          viewModel.setLanguage(language);
          view.setTranslateLanguage(language);
        }, Timber::e);
  }

  private Disposable observeTranslateEnabled(Observable<Boolean> observable) {
    // Debounce saves only the last toggle in a burst, for example on, off, on within 400 ms saves
    // only on. This pipeline has no loaded starting value. A failed save errors the chain, and
    // retry subscribes again without limit, so later toggles are still saved.
    return observable
        .debounce(500, TimeUnit.MILLISECONDS)
        .observeOn(Schedulers.io())
        .flatMapSingle(bool -> dataManager.modules()
            .userModule()
            .myProfileSubModule()
            .changeAutoTranslateEnabled(bool).toSingleDefault(bool))
        .observeOn(AndroidSchedulers.mainThread())
        .doOnError(Timber::e)
        .retry()
        .subscribe(enabled -> {
          dataManager.modules().analyticsModule()
              .log(AnalyticsEvent.RegProfileTranslate, "state", enabled);
          viewModel.setTranslateEnabled(enabled);
          view.setTranslateEnabled(enabled);
        });
  }

  private Disposable observeSex(Observable<Sex> observable) {
    return observable
        .observeOn(Schedulers.io())
        .flatMapMaybe(sex ->
            dataManager.apis().userApi().changeSex(sex).toSingleDefault(sex)
                .toMaybe().doOnError(Timber::e).onErrorComplete())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(sex -> {
          dataManager.modules().analyticsModule()
              .log(AnalyticsEvent.RegProfileSex, "gender", sex.name());
          viewModel.setSex(sex);
          view.setSex(sex);
        }, Timber::e);
  }
}
