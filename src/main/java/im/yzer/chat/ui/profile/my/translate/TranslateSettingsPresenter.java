/*
 * Drives the translation settings screen. On view creation it subscribes to six streams: the
 * current user (gender and language), the config auto-translate flag, language-row clicks, and the
 * view's three edit streams. Each edit is saved on the io scheduler, then shown and logged to
 * analytics on the main thread. The cached language lets the picker open with the current choice.
 */
package im.yzer.chat.ui.profile.my.translate;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.yzer.chat.analytics.AnalyticsEvent;
import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.api.proto.Users;
import im.yzer.chat.common.Presenter;
import im.yzer.chat.util.rx.RxUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class TranslateSettingsPresenter extends Presenter.Base<TranslateSettingsView> {
    /**
     * Last known preferred language, set from the user monitor and from saved changes. It is null
     * until one arrives, and a click before then passes null to the picker.
     */
    private Langs.Language language;

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mainSubscription.addAll(
                createUserDataBindingSubscription(),
                loadAutoTranslate(),
                observeLanguageClicks(view.languageClicks()),
                observeTranslateLanguage(view.languageChanges()),
                observeTranslateEnabled(view.enabledChanges()),
                observeGender(view.genderChanges())
        );
    }

    @NonNull
    private Disposable createUserDataBindingSubscription() {
        // Each raw update is logged before the debounce, so emissions the debounce drops still
        // show up in the log.
        return dataManager.modules()
                .userModule()
                .monitorMe()
                .doOnNext(user -> Timber.d("USER_MONITOR: myself updated. Debouncing..."))
                .debounce(RxUtil.immediateFirstAndThenDelay(500))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    // The view and the cached language are updated together, so a later language
                    // click opens the picker with this value.
                    view.showGender(user.getSex());
                            view.showLanguage(user.getPreferredLanguage());
                            language = user.getPreferredLanguage();
                        }, e ->
                                Timber.e(e, "Can't get current user")
                        );


    }


    @NonNull
    private Disposable loadAutoTranslate() {
        // This sets the switch's starting state. showEnabled detaches the listener while setting
        // it, so it is not treated as a user change.
        return dataManager.repositories()
                .configParamRepository()
                .getAutoTranslate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(enabled -> view.showEnabled(enabled), Timber::e);
    }

    /**
     * flatMapSingle does not wait for one save to finish before starting the next, so two quick
     * picks can complete in either order. toSingleDefault passes the chosen language on once the
     * save completes. After an error, retry resubscribes, but the failed choice is not sent again.
     */
    private Disposable observeTranslateLanguage(Observable<Langs.Language> languageObservable) {
        return languageObservable
                .observeOn(Schedulers.io())
                .flatMapSingle(language ->
                        dataManager.modules()
                                .userModule()
                                .myProfileSubModule()
                                .changePreferredLanguage(language)
                                .toSingleDefault(language))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e)
                .retry()
                .subscribe(language -> {
                    // The cache changes only after the save succeeds, so the picker reopens with
                    // the saved language.
                    this.language = language;
                    view.showLanguage(language);
                    dataManager.modules().analyticsModule().log(AnalyticsEvent.SettingTranslateLang, "lang", language.name());
                }, Timber::e);
    }


    private Disposable observeTranslateEnabled(Observable<Boolean> enabledObservable) {
        // Waits for 500 ms of quiet before saving, so on, off, on within 500 ms sends only the
        // final on.
        return enabledObservable
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .flatMapSingle(enabled ->
                        dataManager.modules()
                                .userModule()
                                .myProfileSubModule()
                                .changeAutoTranslateEnabled(enabled)
                                .toSingleDefault(enabled))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e)
                .retry()
                .subscribe(enabled -> {
                    // The switch is set again without firing its listener, which keeps the
                    // fragment's mChecked from changing because of this echo.
                    view.showEnabled(enabled);
                    dataManager.modules().analyticsModule().log(AnalyticsEvent.SettingTranslateAuto, "state", enabled);
                }, Timber::e);
    }


    private Disposable observeGender(Observable<Users.Sex> genderObservable) {
        // After an error is logged, retry() resubscribes to the view's stream so later gender
        // choices are still saved.
        return genderObservable
                .observeOn(Schedulers.io())
                .flatMapSingle(sex -> {
                    // Unlike language and auto-translate, gender is saved through userApi rather
                    // than the profile sub-module.
                    return dataManager.apis()
                            .userApi()
                            .changeSex(sex)
                            .toSingleDefault(sex);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(Timber::e)
                .retry()
                .subscribe(sex -> {
                    // showGender also refreshes the fragment's mGender value used for analytics.
                    view.showGender(sex);
                    dataManager.modules().analyticsModule().log(AnalyticsEvent.SettingProfileSex, "gender", sex.name());
                }, Timber::e);
    }

    /**
     * Despite its parameter name, this stream carries language-row clicks. Each click opens the
     * picker with the cached language.
     */
    public Disposable observeLanguageClicks(Observable<Object> sex) {
        return sex.observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> view.showLanguagePicker(language), Timber::e);
    }
}
