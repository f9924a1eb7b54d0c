/*
 * Formats clip durations, locale dates and times, a user's last-seen presence text, language flags
 * and titles, and a chat's members-and-online label. The instance methods bind a Context and
 * delegate to the static versions. formatPresence reads the clock through TimeProvider and sorts
 * the gap since lastSeenAt into bands: online, now, today or yesterday, within two weeks, older,
 * or never. Each band, except online and never, has a male, female and other string chosen by the
 * user's sex. The language lookups return -1 for any language they do not list.
 */
package im.yzer.chat.ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import im.yzer.chat.R;
import im.yzer.chat.api.proto.Langs;
import im.yzer.chat.data.TimeProvider;
import im.yzer.chat.data.model.user.User;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.DateUtils;

public class FormatUtil {
    /**
     * The Context used by the three instance wrappers.
     */
    private final Context context;

    public FormatUtil(Context context) {
        this.context = context;
    }

    public String formatDate(long time) {
        return formatDate(context, time);
    }

    public String formatTime(long time) {
        return formatTime(context, time);
    }

    public String formatPresence(User user) {
        return formatPresence(context, user);
    }

    /**
     * At an hour or more the hours are unpadded, so 3725 gives "1:02:05". Below that it prints
     * minutes and seconds, so 125 gives "02:05".
     */
    public static String formatDurationSec(long durationSec) {
        if (durationSec >= 3600) {
            long hours = durationSec / 3600;
            long minutes = durationSec % 3600 / 60;
            long seconds = durationSec % 60;
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        } else {
            long minutes = durationSec / 60;
            long seconds = durationSec % 60;
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Below an hour it adds hundredths of a second, so 65432 ms gives "01:05,43", since 432 / 10 =
     * 43. At an hour or more the milliseconds are dropped, so 3725000 gives "1:02:05".
     */
    public static String formatDurationMs(long durationMs) {
        long durationSec = TimeUnit.MILLISECONDS.toSeconds(durationMs);
        if (durationSec >= 3600) {
            long hours = durationSec / 3600;
            long minutes = durationSec % 3600 / 60;
            long seconds = durationSec % 60;
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        } else {
            long minutes = durationSec / 60;
            long seconds = durationSec % 60;
            long millis = durationMs % 1000;
            return String.format("%02d:%02d,%02d", minutes, seconds, millis / 10);
        }
    }

    /**
     * Uses the device's date format for the context's settings, building a new formatter on every
     * call.
     */
    public static String formatDate(Context context, long time) {
        final java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        return dateFormat.format(new Date(time));
    }

    public static String formatTime(Context context, long time) {
        final java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        return timeFormat.format(new Date(time));
    }

    /**
     * Leadspace - something inbetween to show that user is onlile
     */
    private static final long ONLINE_EFFECTIVE_TIME_MS = TimeUnit.SECONDS.toMillis(39);

    /**
     * With lastSeenAt 0, the gap equals the whole current epoch time, so it falls through to the
     * final branch and returns the offline string. A lastSeenAt in the future gives a negative gap
     * and lands in the "now" band.
     */
    public static String formatPresence(Context context, User user) {
        final Resources resources = context.getResources();

        if (user.isOnlineEffective(ONLINE_EFFECTIVE_TIME_MS, TimeProvider.currentTimeMillis())) {
            return resources.getString(R.string.common_presence_online);
        } else {
            // The clock is read again here, separately from the read passed to isOnlineEffective.
            long currentTimeMillis = TimeProvider.currentTimeMillis();
            long lastSeenSec = TimeUnit.MILLISECONDS.toSeconds(currentTimeMillis - user.getLastSeenAt());
            // Anything under 60 seconds counts as now. Any sex value other than Male or Female
            // takes the default string.
            if (lastSeenSec < TimeUnit.MINUTES.toSeconds(1)) {
                switch (user.getSex()) {
                    case Male:
                        return resources.getString(R.string.common_presence_now_male);
                    case Female:
                        return resources.getString(R.string.common_presence_now_female);
                    default:
                        return resources.getString(R.string.common_presence_now_other);
                }
            } else if (lastSeenSec < TimeUnit.DAYS.toSeconds(1)) {
                String timeSeen = formatTime(context, user.getLastSeenAt());
                // Compares calendar days in the default time zone against new Date(), the system
                // clock rather than TimeProvider. For example, seen at 23:50 with now at 09:00 the
                // next day is a gap of about 9 hours but a different day, so it takes the
                // yesterday string.
                if (DateUtils.isSameDay(new Date(user.getLastSeenAt()), new Date())) {
                    switch (user.getSex()) {
                        case Male:
                            return resources.getString(R.string.common_presence_today_male, timeSeen);
                        case Female:
                            return resources.getString(R.string.common_presence_today_female, timeSeen);
                        default:
                            return resources.getString(R.string.common_presence_today_other, timeSeen);
                    }
                } else { // yesterday
                    switch (user.getSex()) {
                        case Male:
                            return resources.getString(R.string.common_presence_yesterday_male, timeSeen);
                        case Female:
                            return resources.getString(R.string.common_presence_yesterday_female, timeSeen);
                        default:
                            return resources.getString(R.string.common_presence_yesterday_other, timeSeen);
                    }
                }

            } else if (lastSeenSec < TimeUnit.DAYS.toSeconds(14)) {
                // Gaps from one day up to fourteen days show both the date and the time.
                String time = formatTime(context, user.getLastSeenAt());
                String date = formatDate(context, user.getLastSeenAt());
                switch (user.getSex()) {
                    case Male:
                        return resources.getString(R.string.common_presence_day_time_male, date, time);
                    case Female:
                        return resources.getString(R.string.common_presence_day_time_female, date, time);
                    default:
                        return resources.getString(R.string.common_presence_day_time_other, date, time);
                }
            } else {
                // Past fourteen days, only a positive lastSeenAt gets a date. Zero or negative
                // means never seen, and returns the offline string.
                if (user.getLastSeenAt() > 0) {
                    String date = formatDate(context, user.getLastSeenAt());
                    switch (user.getSex()) {
                        case Male:
                            return resources.getString(R.string.common_presence_day_male, date);
                        case Female:
                            return resources.getString(R.string.common_presence_day_female, date);
                        default:
                            return resources.getString(R.string.common_presence_day_other, date);
                    }
                } else {
                    return resources.getString(R.string.common_presence_offline);
                }
            }
        }
    }

    /**
     * Maps a language to its flag drawable. A null language throws NullPointerException from the
     * switch, and any unlisted language returns -1, which callers must check before using it as a
     * resource id.
     */
    @DrawableRes
    public static int getFlagByLanguage(Langs.Language language) {
        @DrawableRes int flagImg;

        switch (language) {
            case ZH:
                flagImg = R.drawable.ic_lang_zh;
                break;
            case EN:
                flagImg = R.drawable.ic_lang_gb;
                break;
            case RU:
                flagImg = R.drawable.ic_lang_ru;
                break;
            case KO:
                flagImg = R.drawable.ic_lang_ko;
                break;
            case JA:
                flagImg = R.drawable.ic_lang_ja;
                break;
            case PL:
                flagImg = R.drawable.ic_lang_pl;
                break;
            case DE:
                flagImg = R.drawable.ic_lang_de;
                break;
            case FR:
                flagImg = R.drawable.ic_lang_fr;
                break;
            case ES:
                flagImg = R.drawable.ic_lang_es;
                break;
            case HI:
                flagImg = R.drawable.ic_lang_hi;
                break;
            case ID:
                flagImg = R.drawable.ic_lang_id;
                break;
            case AR:
                flagImg = R.drawable.ic_lang_ar;
                break;
            case TR:
                flagImg = R.drawable.ic_lang_tr;
                break;
            case UK:
                flagImg = R.drawable.ic_flag_ua;
                break;
            case FA:
                flagImg = R.drawable.ic_flag_ir;
                break;

            // PT, KK and UR fall through to the same drawable as AR.
            case PT:
            case KK:
            case UR:
                flagImg = R.drawable.ic_lang_ar;
                break;

            default:
                flagImg = -1;
                break;
        }

        return flagImg;
    }

    /**
     * Covers the same eighteen languages as getFlagByLanguage, and returns -1 for any other value.
     */
    @StringRes
    public static int getLanguageTitle(Langs.Language language) {
        int title;

        switch (language) {
            case AR:
                title = R.string.common_lang_ar;
                break;

            case ZH:
                title = R.string.common_lang_zh;
                break;
            case EN:
                title = R.string.common_lang_en;
                break;
            case FR:
                title = R.string.common_lang_fr;
                break;
            case DE:
                title = R.string.common_lang_de;
                break;
            case HI:
                title = R.string.common_lang_hi;
                break;
            case ID:
                title = R.string.common_lang_id;
                break;
            case JA:
                title = R.string.common_lang_ja;
                break;
            case KK:
                title = R.string.common_lang_kk;
                break;

            case KO:
                title = R.string.common_lang_ko;
                break;
            case PL:
                title = R.string.common_lang_pl;
                break;

            case PT:
                title = R.string.common_lang_pt;
                break;

            case RU:
                title = R.string.common_lang_ru;
                break;

            case ES:
                title = R.string.common_lang_es;
                break;
            case TR:
                title = R.string.common_lang_tr;
                break;
            case UK:
                title = R.string.common_lang_uk;
                break;


            case UR:
                title = R.string.common_lang_ur;
                break;

            case FA:
                title = R.string.common_lang_fa;
                break;

            default:
                title = -1;
                break;
        }

        return title;
    }

    /**
     * Format member and online users count in one string.
     * @param membersCount number of members total in chat
     * @param onlineCount number of online members in chat
     */
    public static Spannable formatMembersOnline(Context context, int membersCount, int onlineCount) {
        // The plural form is chosen by membersCount, and the same count is the format argument.
        SpannableString membersTitle = new SpannableString(context.getResources().getQuantityString(
                R.plurals.chat_screen_label_x_members,
                membersCount,
                membersCount));
        // The whole members part is colored with text_secondary.
        membersTitle.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_secondary)), 0, membersTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Online counts of 0 or 1 return only the members part.
        if (onlineCount < 2) {
            return membersTitle;
        } else {
            SpannableString onlineTitle = new SpannableString(context.getString(R.string.chat_screen_label_y_members_online, onlineCount));
            onlineTitle.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)), 0, onlineTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Gives the members text, then ", ", then the online text in colorAccent. For example,
            // 10 members and 3 online yields both parts.
            return new SpannableStringBuilder(membersTitle).append(", ").append(onlineTitle);
        }
    }
}
