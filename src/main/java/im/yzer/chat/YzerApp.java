/*
 * Configures process-wide services once when the app process starts: RxJava schedulers and error
 * routing first, then crash reporting, the dependency graph, activity lifecycle monitoring, fonts,
 * the image pipeline, logging, startup hooks, emoji, uncaught-exception handling, the maps key and
 * two analytics SDKs. The order in onCreate matters because later steps read the
 * applicationComponent that the component step builds. Other code reaches that component through
 * get(context).getComponent(), and reaches the foreground observable and the static maps key the
 * same way, all of which stay null until onCreate has run.
 */
package im.yzer.chat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.amplitude.api.Amplitude;
import com.annimon.stream.Stream;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.facebook.common.logging.FLog;
import com.facebook.common.logging.LoggingDelegate;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;

import im.yzer.chat.common.injection.component.ApplicationComponent;
import im.yzer.chat.common.injection.component.DaggerApplicationComponent;
import im.yzer.chat.common.injection.module.ApplicationModule;
import im.yzer.chat.util.TimeMeasure;

import io.fabric.sdk.android.Fabric;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.RxThreadFactory;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Extends MultiDexApplication so the class also serves as the multidex entry point.
 */
public class YzerApp extends MultiDexApplication {

    /**
     * Built once in onCreate and returned by getComponent; it is null for any caller that runs
     * before onCreate.
     */
    private ApplicationComponent applicationComponent;
    public static final String MAPS_API_KEY = "com.google.android.geo.API_KEY";
    /**
     * Static so getMapsApiKey needs no instance; it stays null if the manifest lookup fails.
     */
    private static String mapsApiKey;

    @Override public void onCreate() {
        // Each timeMeasure.log call below marks the end of one startup phase, so slow phases can
        // be told apart.
        TimeMeasure timeMeasure = TimeMeasure.start("APP_ON_CREATE");
        // Runs before super.onCreate and every other step because the scheduler init handlers only
        // take effect if they are installed before a scheduler is first created.
        setupRxBase();

        super.onCreate();

        if (im.yzer.chat.core.BuildConfig.enableCrashlytics) {
            Fabric.with(this, new Crashlytics(), new Answers());
        }
        timeMeasure.log("Fabric initialized");

        // The builder enables no checks, so the VM policy that is set detects nothing.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // Must come before the lifecycle monitor, singleton access, log setup, hooks, emoji
        // loading and the exception handler, since each of them reads applicationComponent.
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();

        timeMeasure.log("Application component initialized");

        final AppLifecycleMonitor appLifecycleMonitor = new AppLifecycleMonitor(applicationComponent);

        timeMeasure.log("App lifecycle monitor created");

        // Stored before the monitor is registered for callbacks, so the field is already set when
        // the first activity event arrives.
        onlineStatusObservable = appLifecycleMonitor.monitorOnlineStatus();

        timeMeasure.log("Online status observable received");

        registerActivityLifecycleCallbacks(appLifecycleMonitor);

        timeMeasure.log("activity callbacks registered");

        // Native library loading is prepared before Fresco is initialized a few steps later.
        SoLoader.init(this, /* native exopackage */ false);

        timeMeasure.log("SO libs loaded");

        initCalligraphy();

        timeMeasure.log("calligraphy loaded");

        initStetho();
        initFresco();

        timeMeasure.log("Fresco loaded");

        // Called only for its side effect; the returned value is discarded.
        applicationComponent.uiSingletonAccess();

        timeMeasure.log("Singleton initialized");

        applicationComponent.logManager().setup();

        timeMeasure.log("Timber planted");

        // Hooks run one after another in the order of the startupHooks list, each with the same
        // component.
        Stream.of(startupHooks).forEach(hook -> hook.run(applicationComponent));

        timeMeasure.log("Startup hooks called");

        loadEmojis();

        timeMeasure.log("Emojis initialized");

        initUncaughtExceptionHandler();

        timeMeasure.log("Uncaught exception handler initialized");

        initMapsApiKey();

        timeMeasure.log("Read maps api key");

        initAmplitude();
        initAppsFlyer();

        // Installed after Fresco.initialize, so Fresco's log output from here on goes through
        // FrescoLoggingDelegate into Timber.
        FLog.setLoggingDelegate(new FrescoLoggingDelegate());

        Timber.i("Application onCreate() completed");
    }

    private void initAppsFlyer() {
        // Every callback is empty, so conversion and attribution results are received and dropped.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override public void onInstallConversionDataLoaded(Map<String, String> map) {

            }

            @Override public void onInstallConversionFailure(String s) {

            }

            @Override public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override public void onAttributionFailure(String s) {

            }
        };

        String appsFlyerKey = getString(R.string.appsflyer_api_key);
        // init must precede startTracking on the same AppsFlyerLib singleton.
        AppsFlyerLib.getInstance().init(appsFlyerKey, conversionDataListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);
        Timber.e("AppsFlyer initialized");
    }

    private Observable<Boolean> onlineStatusObservable;

    /**
     * Returns the observable from AppLifecycleMonitor.monitorOnlineStatus; it is null before
     * onCreate.
     */
    public Observable<Boolean> foregroundStatusObservable() {
        return onlineStatusObservable;
    }

    private void initAmplitude() {
        String amplitudeApiKey = getString(R.string.amplitude_api_key);
        Amplitude.getInstance().initialize(this, amplitudeApiKey);
        Timber.e("Amplitude initialized");
    }

    /**
     * Reads the value stored under the MAPS_API_KEY meta-data name in this app's own manifest
     * entry; on NameNotFoundException it only logs and leaves mapsApiKey unchanged.
     */
    private void initMapsApiKey() {
        try {
            PackageManager packageManager = getPackageManager();
            String packageName = getPackageName();

            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);
            mapsApiKey = applicationInfo.metaData.getString(MAPS_API_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e);
        }
    }

    public static String getMapsApiKey() {
        return mapsApiKey;
    }

    private void initUncaughtExceptionHandler() {
        final Thread.UncaughtExceptionHandler defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        // Wraps whatever default handler existed before, so the crash still reaches it after the
        // app's own handling.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            // The module cleanup is subscribed on the computation scheduler and is not awaited;
            // the previous handler is called right after the subscription is made.
            applicationComponent.dataManager()
                    .modules()
                    .onUncaughtException(e)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> Timber.d("Finished onUncaughtException"),
                            throwable -> Timber.e(throwable, "onUncaughtException"));

            // With no previous handler, the lambda just returns after starting the cleanup.
            if (defaultUEH != null) {
                defaultUEH.uncaughtException(t, e);
            }
        });
    }

    /**
     * List order is execution order in onCreate; the list is unmodifiable, so adding a hook means
     * editing this initializer.
     */
    private final List<StartupHooks.StartupHook> startupHooks = Collections.unmodifiableList(Arrays.asList(
            new StartupHooks.ClientStartupHook(),
            new StartupHooks.ContactImportInstallingHook(),

            new StartupHooks.OnlineUpdateStartupHook(),

            new StartupHooks.ScheduleUpdateOnlineStatusOnAppBgFg(),
            new StartupHooks.RegisterPushTokenHook(),
            new StartupHooks.RecheckNetworkStatusOnAppForeground(),
            new StartupHooks.ListenToIncomingCalls()
    ));

    private void setupRxBase() {
        // set before any scheduler is created, then lock the plugins
        RxJavaPlugins.setInitIoSchedulerHandler(schedulerCallable -> new IoScheduler(new RxThreadFactory("rx-io", Thread.NORM_PRIORITY)));
        RxJavaPlugins.setInitComputationSchedulerHandler(schedulerCallable -> new ComputationScheduler(new RxThreadFactory("rx-computation", Thread.NORM_PRIORITY)));
        // Errors RxJava cannot deliver to a subscriber come here; each one is logged at ERROR
        // level under the RX_ERROR_HANDLER tag, then recorded as an exception.
        RxJavaPlugins.setErrorHandler(t -> {
            Crashlytics crashlytics = Crashlytics.getInstance();
            crashlytics.core.log(Log.ERROR, "RX_ERROR_HANDLER", "RX exception caught");
            crashlytics.core.logException(t);
        });
        // After lockdown any further RxJavaPlugins setter throws IllegalStateException, so no
        // other code can replace these handlers.
        RxJavaPlugins.lockdown();
    }

    /**
     * Casts the application context; this throws ClassCastException if the process's Application
     * is not a YzerApp.
     */
    public static YzerApp get(Context context) {
        return (YzerApp) context.getApplicationContext();
    }

    public ApplicationComponent getComponent() {
        return applicationComponent;
    }

    private void initCalligraphy() {
        // Views without an explicit fontPath attribute get the font whose path is the
        // font_roboto_regular string resource.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath(getString(R.string.font_roboto_regular))
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
    }

    private void initFresco() {
        // Downsampling lets decoded images be scaled down to the size they are shown at.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .build();

        Fresco.initialize(this, config);
    }

    private void loadEmojis() {
        applicationComponent.smileProcessor().loadEmoji();
    }

    /**
     * Forwards each Fresco log call to the Timber method of the same level, joining tag and
     * message as "tag: message", e.g. tag "Pipeline" and message "fetch" become "Pipeline: fetch".
     */
    private static class FrescoLoggingDelegate implements LoggingDelegate {

        @Override public void v(String tag, String message) {
            final String log = tag + ": " + message;
            Timber.v(log);
        }

        @Override public void v(String tag, String message, Throwable tr) {
            final String log = tag + ": " + message;
            Timber.v(tr, log);
        }

        @Override public void d(String tag, String message) {
            final String log = tag + ": " + message;
            Timber.d(log);
        }

        @Override public void d(String tag, String message, Throwable tr) {
            final String log = tag + ": " + message;
            Timber.d(tr, log);
        }

        @Override public void i(String tag, String message) {
            final String log = tag + ": " + message;
            Timber.i(log);
        }

        @Override public void i(String tag, String message, Throwable tr) {
            final String log = tag + ": " + message;
            Timber.i(tr, log);
        }

        @Override public void w(String tag, String message) {
            final String log = tag + ": " + message;
            Timber.w(log);
        }

        @Override public void w(String tag, String message, Throwable tr) {
            final String log = tag + ": " + message;
            Timber.w(tr, log);
        }

        @Override public void e(String tag, String message) {
            final String log = tag + ": " + message;
            Timber.e(log);
        }

        @Override public void e(String tag, String message, Throwable tr) {
            final String log = tag + ": " + message;
            Timber.e(tr, log);
        }

        @Override public void wtf(String tag, String message) {
            final String log = tag + ": " + message;
            Timber.wtf(log);
        }

        @Override public void wtf(String tag, String message, Throwable tr) {
            final String log = tag + ": " + message;
            Timber.wtf(tr, log);
        }

        @Override public void log(int priority, String tag, String message) {
            final String log = tag + ": " + message;
            Timber.log(priority, log);
        }

        /**
         * Fixed at 0 because setMinimumLoggingLevel discards its argument.
         */
        @Override public int getMinimumLoggingLevel() {
            return 0;
        }

        /**
         * True only for ERROR (6) and ASSERT (7); WARN (5) and lower give false.
         */
        @Override public boolean isLoggable(int level) {
            return level >= Log.ERROR;
        }

        @Override public void setMinimumLoggingLevel(int level) {
            // ignored
        }
    }

    private void initStetho() {
    }
}
