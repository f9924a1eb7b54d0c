/*
 * Sends app analytics to three SDKs: Amplitude, Firebase Analytics and AppsFlyer. Each public
 * method names one event and its parameters and hands them to the private logEvent, which picks
 * the SDKs by event name and converts the parameter pairs into each SDK's format. Some methods
 * also update Amplitude user properties through setIdentity. sessionStart keeps a days-in-a-row
 * launch streak in Prefs and emits retention events from it, so it is meant to run once per
 * session start. setUserId, called directly or through onConnectedAndAuthorized, ties later events
 * in all three SDKs to one user id.
 */
package im.yzer.chat.analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.core.util.Pair;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import im.yzer.chat.api.proto.Webrtc;
import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.data.model.call.CallMediaType;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Holds no state of its own besides the injected Context and Prefs, so the launch streak used by
 * sessionStart lives entirely in Prefs.
 */
@Singleton
public class AnalyticsManager {

    /**
     * Event names that isAppsFlyerEvent matches with a string switch; callers must use exactly
     * this text, or the event silently skips AppsFlyer.
     */
    private static final String SMS_CODE_RIGHT = "Sms code right";
    /**
     * The two retention events are also AppsFlyer-only: isAppsFlyerOnlyEvent keeps them out of
     * Amplitude and Firebase.
     */
    private static final String RETENTION_THREE_DAYS = "Retention 3 days";
    private static final String RETENTION_SEVEN_DAYS = "Retention 7 days";
    private static final String CALL_ICP_CLICKED = "Call ICP clicked";
    private static final String CONTACTS_AFTER_TUTORIAL = "Contacts after tutorial";
    private static final String SUBSCRIBE_ICP_CLICKED = "Subscribe ICP clicked";


    /**
     * Prefs keys for the current streak of consecutive launch days and the epoch-millis time of
     * the last sessionStart.
     */
    private static final String KEY_LAUNCHED_DAYS_IN_ROW = "KEY_ANALYTICS_MANAGER_LAUNCHED_DAYS_IN_ROW";
    private static final String KEY_LAUNCHED_DATE = "KEY_ANALYTICS_MANAGER_LAUNCHED_DATE";

    private final Context context;
    private final Prefs prefs;

    @Inject
    public AnalyticsManager(Context context, Prefs prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    public void launchFirstTime() {
        logEvent("Launch first time");
    }

    /**
     * Logs a session start, then updates the launch streak by comparing calendar dates, not
     * elapsed hours, in the device's default time zone.
     */
    public void sessionStart() {
        logEvent("Session start");

        // Read before anything is written, so the comparison sees the previous session's time.
        long lastLaunchedTime = prefs.getLong(KEY_LAUNCHED_DATE);
        Calendar lastLaunchedTimeCalendar = Calendar.getInstance();
        lastLaunchedTimeCalendar.setTime(new Date(lastLaunchedTime));

        long currentLaunchTime = TimeProvider.currentTimeMillis();
        Calendar currentLaunchTimeCalendar = Calendar.getInstance();
        currentLaunchTimeCalendar.setTime(new Date(currentLaunchTime));

        boolean sameDay = isSameDate(lastLaunchedTimeCalendar, currentLaunchTimeCalendar);
        // add changes lastLaunchedTimeCalendar in place, so sameDay must be computed first; after
        // the shift, a match means today is exactly the day after the last launch, with month and
        // year rollover handled by Calendar (for example, 31 Dec to 1 Jan).
        lastLaunchedTimeCalendar.add(Calendar.DATE, 1);
        boolean nextDay = isSameDate(lastLaunchedTimeCalendar, currentLaunchTimeCalendar);

        Timber.d("sessionStart: before: daysInRow=%d, launchedDate=%d",
                prefs.getInt(KEY_LAUNCHED_DAYS_IN_ROW),
                prefs.getLong(KEY_LAUNCHED_DATE));
        Timber.d("sessionStart: sameDay=%s, nextDay=%s", sameDay, nextDay);
        // Example: last launch Monday 23:50, now Tuesday 00:10, stored streak 2. nextDay is true,
        // the streak becomes 3, and Retention 3 days fires. Each retention event fires only when
        // the count lands exactly on 3 or 7, so a streak of 8 or more logs nothing further.
        if (nextDay) {
            int i = prefs.getInt(KEY_LAUNCHED_DAYS_IN_ROW);
            int j = i + 1;
            prefs.putInt(KEY_LAUNCHED_DAYS_IN_ROW, j);

            if (j == 3) {
                logEvent(RETENTION_THREE_DAYS);
            } else if (j == 7) {
                logEvent(RETENTION_SEVEN_DAYS);
            }

        } else if (!sameDay) {
            // A gap of two or more days, or a current time earlier than the stored one, restarts
            // the streak at 1; a second launch on the same day leaves it unchanged.
            prefs.putInt(KEY_LAUNCHED_DAYS_IN_ROW, 1);
        }

        // Written on every call, including same-day launches, so the next comparison is always
        // against the most recent session.
        prefs.putLong(KEY_LAUNCHED_DATE, currentLaunchTime);
        Timber.d("sessionStart: after: daysInRow=%d, launchedDate=%d",
                prefs.getInt(KEY_LAUNCHED_DAYS_IN_ROW),
                prefs.getLong(KEY_LAUNCHED_DATE));
    }

    /**
     * True when both calendars show the same year, month and day-of-month, each read in its own
     * time zone; the time of day is ignored.
     */
    private boolean isSameDate(Calendar cal1, Calendar cal2) {
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
                && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }

    public void privacyAndTermsShown() {
        logEvent("Privacy and Terms shown");
    }

    public void iAgreeButtonClicked() {
        logEvent("I agree button clicked");
    }

    public void countryButtonClicked() {
        logEvent("Country button clicked");
    }

    public void countrySelected(String country) {
        logEvent("Country selected", "country", country);
    }

    public void phoneNumberEntered() {
        logEvent("Phone number entered");
    }

    public void smsCodeEntered() {
        logEvent("Sms code entered");
    }

    public void smsCodeRight() {
        logEvent(SMS_CODE_RIGHT);
    }

    public void smsCodeError() {
        logEvent("Sms code error");
    }

    public void resendSmsClicked() {
        logEvent("Resend sms clicked");
    }

    public void notReceivedCodeClicked() {
        logEvent("Not received code clicked");
    }

    public void firstNameEntered() {
        logEvent("First name entered");
    }

    public void avatarUploaded(String source) {
        logEvent("Avatar Uploaded", "source", source);
    }

    public void translationsPopupShown() {
        logEvent("Translations popup shown");
    }

    public void translationsPopupCancelled() {
        logEvent("Translations popup cancelled");
    }

    /**
     * Both the event parameter and the translation_language user property use the lowercased
     * language; a null language would throw at toLowerCase.
     */
    public void translationsPopupSubmitted(String language, boolean auto) {
        logEvent("Translations popup submitted",
                new Pair<>("language", language.toLowerCase()),
                new Pair<>("status", auto ? "on" : "off"));

        setIdentity(new Identify().set("translation_language", language.toLowerCase()));
    }

    public void mediaPopupShown() {
        logEvent("Media popup shown");
    }

    public void mediaPopupPressed(String status) {
        logEvent("Media popup pressed", "answer", status);
    }

    public void contactListPopupShown() {
        logEvent("ContactList popup shown");
    }

    public void contactListPopupPressed(String status) {
        logEvent("ContactList popup pressed", "answer", status);
        // Also records the answer as the contactlist_permission user property, overwritten on each
        // call.
        setIdentity(new Identify().set("contactlist_permission", status));
    }

    public void contactsAfterTutorial(int num) {
        logEvent(CONTACTS_AFTER_TUTORIAL, "num", num);
    }

    public void contactsTabShown() {
        logEvent("Contacts tab shown");
    }

    public void chatsTabShown() {
        logEvent("Chats tab shown");
    }

    public void channelsTabShown() {
        logEvent("Channels tab shown");
    }

    public void callsTabThown() {
        logEvent("Calls tab shown");
    }

    public void settingsTabShown() {
        logEvent("Settings tab shown");
    }

    public void profileEditStarted() {
        logEvent("Profile edit started");
    }

    public void privacySettingsOpened() {
        logEvent("Privacy settings opened");
    }

    public void contactUsOpened() {
        logEvent("Contact us opened");
    }

    public void logout() {
        logEvent("Logout");
    }

    public void addContactClicked() {
        logEvent("Add contact clicked");
    }

    public void newContactCreated() {
        logEvent("New contact created");
    }

    public void inviteFriendsClicked() {
        logEvent("Invite friends clicked");
    }

    public void scanQRClicked() {
        logEvent("Scan QR clicked");
    }

    public void userProfileOpened(String source) {
        logEvent("User profile opened", "id", source);
    }

    public void groupProfileOpened(String source) {
        logEvent("Group profile opened", "id", source);
    }

    public void switchChatNotifications(String status, String source) {
        logEvent("Switch chat notifications",
                new Pair<>("enabled", status),
                new Pair<>("type", source));
    }

    /**
     * The flag becomes the string on or off before logging; a Boolean would be dropped by
     * firebaseParams, which only accepts String, Integer and Long.
     */
    public void switchChatTranslations(boolean status, String language, String source, String type) {
        String lang = status ? "on" : "off";
        logEvent("Local translation settings changed",
                new Pair<>("status", lang),
                new Pair<>("language", language.toLowerCase()),
                new Pair<>("type", source),
                new Pair<>("source", type));
    }

    public void channelCreated(String avatar, String description, String participants) {
        logEvent("Channel created",
                new Pair<>("has_avatar", avatar),
                new Pair<>("has_about", description),
                new Pair<>("subscribers_count", participants));
    }

    public void channelOpened(String channelId) {
        logEvent("Channel opened", "channel_id", channelId);
    }

    public void channelNewsLikeClicked(String channelId, String count) {
        logEvent("Channel news like clicked", new Pair<>("news_id", channelId),
                new Pair<>("like", count));
    }

    public void channelNewsShareClicked() {
        logEvent("Channel news share clicked");
    }

    public void channelSettingsOpened() {
        logEvent("Channel settings opened");
    }

    public void channelAdminDeleted() {
        logEvent("Channel admin deleted");
    }

    public void viewChannelQR() {
        logEvent("View channel QR");
    }

    public void shareChannelQR() {
        logEvent("Share channel QR");
    }

    public void shareChannelLink(String result) {
        logEvent("Share channel link", "channel_id", result);
    }

    public void switchChannelNotifications(String status) {
        logEvent("Switch channel notifications", "enabled", status);
    }

    public void deleteChannel() {
        logEvent("Delete channel");
    }

    /**
     * Same on/off conversion; the enabled string is also stored as the translations_enabled user
     * property.
     */
    public void globalTranslationSettingsChanged(boolean status, String language, String result) {
        String enabled = status ? "on" : "off";
        logEvent("Global translation settings changed",
                new Pair<>("status", enabled),
                new Pair<>("language", language.toLowerCase()),
                new Pair<>("gender", result));

        setIdentity(new Identify().set("translations_enabled", enabled));
    }

    public void qrScanned() {
        logEvent("QR scanned");
    }

    public void mediaBrowserOpened(String result) {
        logEvent("Media browser opened", "id", result);
    }

    public void chatCreated(String type) {
        logEvent("Chat created", "type", type);
    }

    public void callQualitySwitched(boolean hd) {
        logEvent("Call quality switched", "quality", hd ? "low" : "normal");
    }

    public void composeButtonClicked() {
        logEvent("Compose button clicked");
    }

    /**
     * duration stays a long, so firebaseParams stores it with putLong rather than as text.
     */
    public void callEnded(String status, long duration) {
        logEvent("Call ended", new Pair<>("reason", status),
                new Pair<>("duration", duration));
    }

    public void callVideoOff() {
        logEvent("Call video off");
    }

    public void callVideoOn() {
        logEvent("Call video on");
    }

    /**
     * type is the CallMediaType constant name lowercased; quality is low only for CallQuality.LOW
     * and normal for every other value. Identify.add increments incoming_call_answer_count by 1 on
     * top of the value Amplitude already holds.
     */
    public void callAnswered(CallMediaType status, Webrtc.CallQuality
            callQuality) {
        logEvent("Call answered",
                new Pair<>("type", status.name().toLowerCase()),
                new Pair<>("quality", callQuality == Webrtc.CallQuality.LOW ? "low" : "normal"));
        setIdentity(new Identify().add("incoming_call_answer_count", 1));
    }

    /**
     * Mirrors callAnswered for outgoing calls, incrementing outgoing_call_attempts_count instead.
     */
    public void callInitiated(CallMediaType status, Webrtc.CallQuality callQuality) {
        logEvent("Call initiated",
                new Pair<>("type", status.name().toLowerCase()),
                new Pair<>("quality", callQuality == Webrtc.CallQuality.LOW ? "low" : "normal"));
        setIdentity(new Identify().add("outgoing_call_attempts_count", 1));
    }

    public void subscribedToChannel(String channelId) {
        logEvent("Subscribed to channel", "channel_id", channelId);
    }

    public void channelMembersAdded(String room) {
        logEvent("Channel members added", "count", room);
    }

    public void channelAdminsAdded(String room) {
        logEvent("Channel admins added", "count", room);
    }

    /**
     * Always increments messages_sent, plus at most one type counter when the type is exactly
     * PHOTO, LOCATION or CONTACT (case-sensitive); any other type counts only toward the total.
     * The type must be non-null, since equals is called on it.
     */
    public void messageSent(String photo) {
        logEvent("Message sent", "type", photo);

        // All increments go into one Identify, so Amplitude receives them in a single identify
        // call.
        Identify identify = new Identify()
                .add("messages_sent", 1);

        if (photo.equals("PHOTO")) {
            identify.add("photos_sent", 1);
        } else if (photo.equals("LOCATION")) {
            identify.add("location_sent", 1);
        } else if (photo.equals("CONTACT")) {
            identify.add("contact_cards_sent", 1);
        }

        setIdentity(identify);
    }

    public void mediaOpened(String source) {
        logEvent("Media opened", "type", source);
    }

    public void chooseICPplanShown() {
        logEvent("Choose the ICP plan shown");
    }

    public void onboardingShown() {
        logEvent("Onboarding shown");
    }

    public void channelNewsPublished() {
        logEvent("Channel news published");
    }

    public void subscribeICPClicked(String duration, String type) {
        logEvent(SUBSCRIBE_ICP_CLICKED,
                new Pair<>("duration", duration),
                new Pair<>("type", type));

        // Uses set with true rather than add, so the property records whether the click ever
        // happened, not how many times.
        setIdentity(new Identify().set("icp_subscribe_clicked", true));
    }

    public void callICPClicked(String duration, String type) {
        logEvent(CALL_ICP_CLICKED,
                new Pair<>("duration", duration),
                new Pair<>("type", type));

        setIdentity(new Identify().set("icp_call_clicked", true));
    }

    public void ICPmaybeLaterClicked() {
        logEvent("ICP maybe later clicked");
    }

    public void callStarted() {
        logEvent("Call started");
        setIdentity(new Identify().add("outgoing_call_answer_count", 1));
    }

    /**
     * Same counting scheme as messageSent, applied to the received-side properties.
     */
    public void messageIsReceived(String messageType) {

        logEvent("Message received", "type", messageType);

        Identify identify = new Identify().add("messages_received", 1);

        if (messageType.equals("PHOTO")) {
            identify.add("photos_received", 1);
        } else if (messageType.equals("LOCATION")) {
            identify.add("location_received", 1);
        } else if (messageType.equals("CONTACT")) {
            identify.add("contact_cards_received", 1);
        }

        setIdentity(identify);
    }

    public void invitesSelected(String status) {
        logEvent("Invitees selected", "count", status);
    }

    /**
     * The count is logged as a Long event parameter and also overwrites contacts_num_current, so
     * the property holds the latest upload size, not a sum.
     */
    public void addressBookUploaded(long n) {
        logEvent("Address book uploaded", "num", n);

        setIdentity(new Identify().set("contacts_num_current", n));
    }

    public void noICPpopupShown() {
        logEvent("No ICP popup shown");
    }

    public void ICPpopupCloseClicked() {
        logEvent("ICP popup close clicked");
    }

    public void ICPpopupMoreInfoClicked() {
        logEvent("ICP popup more info clicked");
    }

    public void ICPplansClicked() {
        logEvent("ICP plans clicked");
    }

    public void subscribeICPCallbackTriggered(String status) {
        logEvent("Subscribe ICP callback triggered", "action", status);
    }

    public void callMeBackClicked() {
        logEvent("Call me back clicked");
    }

    public void translateInBubbleClicked(String status) {
        logEvent("Translate in bubble clicked", "status", status);
    }

    /**
     * Only updates a user property; no event is logged, so nothing reaches Firebase or AppsFlyer.
     */
    public void translationUsedTimes() {
        setIdentity(new Identify().add("translation_used_times", 1));
    }

    public void setGender(String gender) {
        setIdentity(new Identify().set("gender", gender));
    }

    public void setCameraPermission(boolean status) {
        setIdentity(new Identify().set("camera_permission", status));
    }

    public void setLocationPermission(boolean status) {
        setIdentity(new Identify().set("location_permission", status));
    }

    public void setChannelsCount(int n) {
        setIdentity(new Identify().set("channels_count", n));
    }

    public void setGroupsCount(int n) {
        setIdentity(new Identify().set("group_chats_count", n));
    }

    /**
     * Every user-property change passes through here, and these changes go only to Amplitude.
     */
    private void setIdentity(Identify identify) {
        Amplitude.getInstance().identify(identify);
    }

    /**
     * Gives the same id to all three SDKs so their data can be matched per user; Firebase needs
     * the Context, while the other two use process-wide instances.
     */
    public void setUserId(String id) {
        Amplitude.getInstance().setUserId(id);
        AppsFlyerLib.getInstance().setCustomerUserId(id);
        FirebaseAnalytics.getInstance(context).setUserId(id);
    }

    /**
     * Shortcut for a single parameter; the value can be any type, but only String, Integer and
     * Long survive into Firebase.
     */
    private void logEvent(String event, String key, Object arg) {
        logEvent(event, new Pair<>(key, arg));
    }

    /**
     * Routes by name: every event except the AppsFlyer-only ones goes to Amplitude and Firebase,
     * and events in the AppsFlyer set also go to AppsFlyer. So Sms code right reaches all three,
     * Retention 3 days reaches only AppsFlyer, and Logout reaches only Amplitude and Firebase.
     */
    @SuppressWarnings("unchecked")
    private void logEvent(String event, Pair<String, Object>... args) {

        // With no parameters, Amplitude gets the bare event, Firebase a null Bundle and AppsFlyer
        // an empty map, instead of building empty parameter objects.
        if (args.length == 0) {
            if (!isAppsFlyerOnlyEvent(event)) {
                Amplitude.getInstance().logEvent(event);
                FirebaseAnalytics.getInstance(context).logEvent(fixFirebaseName(event), null);
            }
            if (isAppsFlyerEvent(event)) {
                AppsFlyerLib.getInstance().trackEvent(context, event, Collections.emptyMap());
            }
            Timber.d("logEvent(\"%s\")", event);
        } else {
            if (!isAppsFlyerOnlyEvent(event)) {
                Amplitude.getInstance().logEvent(event, amplitudeParams(args));
                FirebaseAnalytics.getInstance(context).logEvent(fixFirebaseName(event), firebaseParams(args));
            }
            if (isAppsFlyerEvent(event)) {
                AppsFlyerLib.getInstance().trackEvent(context, event, appsFlyerParams(args));
            }
            Timber.d("logEvent(\"%s\", %s)", event, Arrays.deepToString(args));
        }
    }

    /**
     * Firebase gets an underscore in place of each whitespace character, for example Sms code
     * right becomes Sms_code_right; Amplitude and AppsFlyer keep the original name.
     */
    private String fixFirebaseName(String event) {
        return event.replaceAll("\\s", "_");
    }

    /**
     * Copies each pair into a Bundle by runtime type. Any other type, such as Boolean, or a null
     * value is logged as an error and left out, and the event is still sent with the rest. An int
     * argument arrives boxed as Integer, so the count from contactsAfterTutorial is stored with
     * putInt.
     */
    private Bundle firebaseParams(Pair<String, Object>[] args) {
        Bundle bundle = new Bundle();
        for (Pair<String, Object> pair : args) {
            if (pair.second instanceof String) {
                bundle.putString(pair.first, (String) pair.second);
            } else if (pair.second instanceof Integer) {
                bundle.putInt(pair.first, (Integer) pair.second);
            } else if (pair.second instanceof Long) {
                bundle.putLong(pair.first, (Long) pair.second);
            } else {
                Timber.e("Unsupported arg type: %s", pair.second == null ? null : pair.second.getClass().getSimpleName());
            }
        }
        return bundle;
    }

    /**
     * Passes values through unchanged; a repeated key keeps its last value.
     */
    private Map<String, Object> appsFlyerParams(Pair<String, Object>[] args) {
        Map<String, Object> map = new HashMap<>();
        for (Pair<String, Object> pair : args) {
            map.put(pair.first, pair.second);
        }
        return map;
    }

    /**
     * Each pair is put separately, so a pair that JSONObject rejects (for example a null key, or a
     * NaN or infinite number) is logged and skipped without losing the others.
     */
    private JSONObject amplitudeParams(Pair<String, Object>[] args) {
        JSONObject object = new JSONObject();
        for (Pair<String, Object> pair : args) {
            try {
                object.put(pair.first, pair.second);
            } catch (JSONException e) {
                Timber.e(e, "Analytics error %s", pair);
            }
        }
        return object;
    }

    /**
     * The case labels are the name constants, so changing a constant's text changes both the
     * logged name and the routing.
     */
    private boolean isAppsFlyerEvent(String event) {
        switch (event) {
            case CALL_ICP_CLICKED:
            case CONTACTS_AFTER_TUTORIAL:
            case SMS_CODE_RIGHT:
            case SUBSCRIBE_ICP_CLICKED:
            case RETENTION_THREE_DAYS:
            case RETENTION_SEVEN_DAYS:
                return true;
        }
        return false;
    }

    /**
     * Must stay a subset of isAppsFlyerEvent: a name listed here but not there would reach no SDK
     * at all.
     */
    private boolean isAppsFlyerOnlyEvent(String event) {
        switch (event) {
            case RETENTION_THREE_DAYS:
            case RETENTION_SEVEN_DAYS:
                return true;
        }
        return false;
    }

    /**
     * When the stored current-user peer is present, its id, converted with String.valueOf, becomes
     * the user id in all three SDKs; otherwise nothing changes.
     */
    public void onConnectedAndAuthorized() {
        prefs.getAuthPrefsAccess().getCurrentUserPeer()
                .executeIfPresent(peer -> setUserId(String.valueOf(peer.getId())));
    }
}
