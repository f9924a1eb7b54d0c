/*
 * Contract between the About screen and its presenter. The view exposes clicks as observables and
 * takes commands to open links or show logging status.
 */
package im.yzer.chat.ui.about;

import im.yzer.chat.common.CommonView;

import io.reactivex.Observable;

public interface AboutAppView extends CommonView {

    Observable<Object> newsClicks();

    Observable<Object> privacyClicks();

    Observable<Object> logoClicks();

    Observable<Object> sendRemoteLogsClicks();

    void launchPrivacyActivity();

    void launchNewsActivity();

    void showRemoteLoggingStatus(boolean enabled, long notSentFileCount, long activeFileSize, String remoteLogDeviceId);

}
