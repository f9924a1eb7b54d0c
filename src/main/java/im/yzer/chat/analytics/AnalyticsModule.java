/*
 * Logs AnalyticsEvent values, with optional string parameters, as Crashlytics Answers custom
 * events. The three public log overloads turn their input into a name-to-string map and pass it to
 * the private log. That method either sends the event or, when the build disables Crashlytics,
 * only writes the event name to the debug log.
 */
package im.yzer.chat.analytics;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import im.yzer.chat.core.BuildConfig;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.YzerModule;

import java.util.Collections;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class AnalyticsModule extends YzerModule.Base {

    @Inject Prefs prefs;

    @Inject AnalyticsModule() {}

    public void log(AnalyticsEvent event) {
        log(event, Collections.emptyMap());
    }

    public void log(AnalyticsEvent event, String key, Object value) {
        // String.valueOf turns the value into text, so a null value is sent as the string null.
        log(event, Collections.singletonMap(key, String.valueOf(value)));
    }

    public void log(ExtendedAnalyticsEvent event) {
        log(event.getAnalyticsEvent(), event.getParameters());
    }

    private void log(AnalyticsEvent event, Map<String, String> params) {
        // This branch drops the parameters; only the enum name is logged.
        if (!BuildConfig.enableCrashlytics) {
            Timber.d("ANALYTICS EVENT: %s", event.name());
            return;
        }
        // The enum constant name becomes the Answers event name, and each map entry becomes a
        // custom attribute.
        CustomEvent customEvent = new CustomEvent(event.name());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            customEvent.putCustomAttribute(entry.getKey(), entry.getValue());
        }
        Answers.getInstance().logCustom(customEvent);
    }
}
