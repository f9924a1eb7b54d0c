/*
 * Drives the progress overlay of a media message: a circular progress view, a number text and an
 * icon, bound inside the given container. Each show method sets the visibility of the parts it
 * uses, so callers can switch states in any order. Start and update states hide the icon and show
 * the numbers; ready and not-downloaded states show an icon and hide the progress. The upload
 * state shows the ring at zero with an upload icon and no number.
 */
package im.yzer.chat.ui.chat.renderers.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.yzer.chat.R;
import im.yzer.chat.ui.components.chat.CircularProgressView;

public class ProgressContainerHolder {

    @BindView(R.id.v_item_message_progress_container)
    public View vProgressContainer;

    @BindView(R.id.v_item_message_progress_view)
    public CircularProgressView circularProgressView;

    @BindView(R.id.iv_item_message_progress_icon)
    public ImageView ivIcon;

    @BindView(R.id.tv_item_message_progress_value)
    public TextView tvProgressValue;

    public ProgressContainerHolder(View vProgressContainer) {
        // Binding starts at the container itself, and findViewById also matches the view it is
        // called on, so vProgressContainer resolves to that same view.
        ButterKnife.bind(this, vProgressContainer);
    }

    public void showStartDownloadState() {
        circularProgressView.reset();
        circularProgressView.setValue(0);
        tvProgressValue.setText("0");
        ivIcon.setVisibility(View.GONE);
        tvProgressValue.setVisibility(View.VISIBLE);
        circularProgressView.setVisibility(View.VISIBLE);
    }

    public void updateDownloadState(int progress) {
        ivIcon.setVisibility(View.GONE);
        circularProgressView.setVisibility(View.VISIBLE);
        tvProgressValue.setVisibility(View.VISIBLE);
        circularProgressView.setValue(progress);
        // The value is shown as a bare number with no percent sign, the same value the ring gets.
        tvProgressValue.setText(progress + "");
    }

    public void showAudioIsReadyState() {
        ivIcon.setVisibility(View.VISIBLE);
        ivIcon.setImageResource(R.drawable.ic_play_white_48dp);
        hideProgress();
    }

    public void showVideoIsReadyState() {
        ivIcon.setVisibility(View.VISIBLE);
        ivIcon.setImageResource(R.drawable.conv_video_play);
        hideProgress();
    }

    public void showNotDownloadedState() {
        ivIcon.setVisibility(View.VISIBLE);
        ivIcon.setImageResource(R.drawable.conv_media_download);
        hideProgress();
    }

    public void showUploadingState() {
        circularProgressView.reset();
        circularProgressView.setValue(0);
        circularProgressView.setVisibility(View.VISIBLE);
        tvProgressValue.setVisibility(View.GONE);
        ivIcon.setVisibility(View.VISIBLE);
        ivIcon.setImageResource(R.drawable.conv_media_upload);
    }

    /**
     * Leaves the icon and the container's visibility as they were.
     */
    public void hideProgress() {
        circularProgressView.setVisibility(View.GONE);
        tvProgressValue.setVisibility(View.GONE);
    }
}
