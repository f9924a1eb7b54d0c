/*
 * Defines how the client reads the current time and takes NTP replies. Default turns the four
 * timestamps of one exchange into a clock offset and a round-trip delay and hands both to a
 * subclass through onTimeDifferenceUpdated, leaving getCurrentTimeMillis to that subclass.
 */
package chat.yzer.client.runtime;

import chat.yzer.client.messages.YzerMessage;

import timber.log.Timber;

/**
 * Time provider implementation for YZER client
 *
 */
public interface YzerTimeProvider {
    /**
     * Returns current UTC time, calculated using Ntp provider
     *
     * @return current datetime
     */
    long getCurrentTimeMillis();

    void onNtpUpdate(YzerMessage.Ntp message);

    abstract class Default implements YzerTimeProvider {
        @Override
        public void onNtpUpdate(YzerMessage.Ntp ntp) {
            long T1 = ntp.getClientRequestTime();
            long T2 = ntp.getServerReceiveTime();
            long T3 = ntp.getServerResponseTime();
            long T4 = ntp.getLocalClientReceiveTime();

            // With T1=1000, T2=1600, T3=1610, T4=1030, delta is (600 + 580) / 2 = 590 and
            // roundTrip is 30 - 10 = 20; the cast truncates toward zero, so half of -3 becomes -1.
            long delta = (long) (0.5d * ((T2 - T1) + (T3 - T4)));
            long roundTrip = (T4 - T1) - (T3 - T2);

            Timber.d("NTP: delta=%d, roundtrip=%d, T1=%d, T2=%d, T3=%d, T4=%d", delta, roundTrip, T1, T2, T3, T4);
            onTimeDifferenceUpdated(new NtpData(roundTrip, delta));
        }

        protected abstract void onTimeDifferenceUpdated(NtpData data);

        /**
         * Inner, non-static class, so creating one needs an enclosing Default instance.
         */
        public class NtpData {
            public final long roundTripDelay;
            public final long delta;

            public NtpData(long roundTripDelay, long delta) {
                this.roundTripDelay = roundTripDelay;
                this.delta = delta;
            }
        }
    }
}
