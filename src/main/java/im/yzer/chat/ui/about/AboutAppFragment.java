/*
 * Shows the About screen and is the view half of its presenter pair. Once the layout exists, it
 * binds the views into a holder and fills in the installed version name. It hands the presenter
 * click streams for the news link, the privacy link, the logo and the send-logs button. The
 * presenter answers by asking it to open a link in an external viewer or to redraw the remote
 * logging status block.
 */
package im.yzer.chat.ui.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import im.yzer.chat.R;
import im.yzer.chat.YzerApp;
import im.yzer.chat.common.fragment.PresenterAwareFragment;
import im.yzer.chat.util.CommonFormatUtil;

import io.reactivex.Observable;

public class AboutAppFragment extends PresenterAwareFragment<AboutAppPresenter>
        implements AboutAppView {

    /**
     * Set in bindViewsOnViewCreated. Every click stream and status method reads it, so none of
     * them may be used before the view is created.
     */
    ViewHolder viewHolder;

    public AboutAppFragment() {
        super(R.layout.fragment_about_app, R.string.fragment_about_app_title);
    }

    @Override
    protected AboutAppPresenter instantiatePresenter() {
        // The remote logging manager comes from the application's component, which is reached
        // through the fragment's activity.
        return new AboutAppPresenter(YzerApp.get(activity).getComponent().remoteLoggingManager());
    }

    public static AboutAppFragment create() {
        AboutAppFragment fragment = new AboutAppFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void bindViewsOnViewCreated(View view, Bundle savedInstanceState) {
        super.bindViewsOnViewCreated(view, savedInstanceState);
        viewHolder = new ViewHolder(view);
        showAppVersion();
    }

    private void showAppVersion() {
        PackageManager manager = getActivity().getPackageManager();
        PackageInfo info;
        try {
            // Passing 0 asks only for the basic package data. If the lookup fails, the version
            // label keeps whatever text the layout gave it.
            info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            String version = info.versionName;
            viewHolder.tvAppVersion.setText(getString(R.string.about_app_screen_label_version, version));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Observable<Object> newsClicks() {
        return RxView.clicks(viewHolder.tvYzerNews);
    }

    @Override
    public Observable<Object> privacyClicks() {
        return RxView.clicks(viewHolder.tvPrivacy);
    }

    @Override
    public Observable<Object> logoClicks() {
        return RxView.clicks(viewHolder.ivLogo);
    }

    @Override
    public Observable<Object> sendRemoteLogsClicks() {
        // Each click disables the button, which blocks repeat sends. Only the next
        // showRemoteLoggingStatus call enables it again.
        return RxView.clicks(viewHolder.btnSendLogs)
                .doOnNext(aVoid -> viewHolder.btnSendLogs.setEnabled(false));
    }

    @Override
    public void launchPrivacyActivity() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.welcome_screen_url_policy))));
    }

    @Override
    public void launchNewsActivity() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://messenger.example/news")));
    }

    @Override
    public void showRemoteLoggingStatus(boolean active, long notSentFileCount, long activeFileSize, String remoteLogDeviceId) {
        viewHolder.btnSendLogs.setEnabled(true);
        viewHolder.vRemoteLoggingContainer.setVisibility(active ? View.VISIBLE : View.GONE);
        // The status text is rewritten only while logging is on. When logging is off the container
        // is gone, so old text never shows. Example: 3 unsent files gives "Not sent files: 3. Log
        // size: ", then the formatted size, then the device id on a new line.
        if (active) {
            viewHolder.tvLoggingStatus.setText(
                    "Not sent files: " + notSentFileCount + ". Log size: " + CommonFormatUtil.formatFileSize(activeFileSize) + "\n" + remoteLogDeviceId
            );
        }
    }

    static class ViewHolder {
        @BindView(R.id.tv_news) TextView tvYzerNews;
        @BindView(R.id.tv_privacy_policy) TextView tvPrivacy;
        @BindView(R.id.iv_about_yzer_logo) ImageView ivLogo;
        @BindView(R.id.tv_app_version) TextView tvAppVersion;
        @BindView(R.id.v_about_remote_logging) View vRemoteLoggingContainer;
        @BindView(R.id.tv_about_remote_logging_status) TextView tvLoggingStatus;
        @BindView(R.id.btn_about_remote_logging_send) TextView btnSendLogs;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
