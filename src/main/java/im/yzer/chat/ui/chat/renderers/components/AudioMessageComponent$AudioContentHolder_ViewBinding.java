/*
 * Binds the audio holder's seek bar, container and duration text to views found under the given
 * root, and reads the icon padding dimension. It clears the three view fields again on unbind. The
 * constructor must run before the holder touches these fields.
 */
package im.yzer.chat.ui.chat.renderers.components;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class AudioMessageComponent$AudioContentHolder_ViewBinding implements Unbinder {
  private AudioMessageComponent.AudioContentHolder target;

  @UiThread
  public AudioMessageComponent$AudioContentHolder_ViewBinding(
      AudioMessageComponent.AudioContentHolder target, View source) {
    this.target = target;

    target.sbSeekbar = Utils.findRequiredViewAsType(source, R.id.sb_item_message_audio_seekbar, "field 'sbSeekbar'", SeekBar.class);
    target.vContainer = Utils.findRequiredView(source, R.id.v_item_message_audio_container, "field 'vContainer'");
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_message_audio_duration, "field 'tvDuration'", TextView.class);
    // The padding is a plain pixel value read from resources rather than a view, so unbind leaves
    // it in place.
    target.iconPadding = source.getContext().getResources().getDimensionPixelSize(R.dimen.standard_margin_quart);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioMessageComponent.AudioContentHolder target = this.target;
    // A second unbind fails here because the target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbSeekbar = null;
    target.vContainer = null;
    target.tvDuration = null;
  }
}
