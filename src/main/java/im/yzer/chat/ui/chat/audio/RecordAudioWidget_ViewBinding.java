/*
 * Binds RecordAudioWidget's view fields by resource ID from a source view, failing when a required
 * view is missing or has the wrong type. The constructor fills the fields and unbind nulls them
 * again. A second unbind throws IllegalStateException, because the first one sets target to null.
 */
package im.yzer.chat.ui.chat.audio;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.yzer.chat.R;

public class RecordAudioWidget_ViewBinding implements Unbinder {
	private RecordAudioWidget target;

	@UiThread
	public RecordAudioWidget_ViewBinding (final RecordAudioWidget target, final View source) {
		this.target = target;

		// The container fields only need View, so plain findRequiredView is used; the image and
		// text fields are checked against their class.
		target.vContainer = Utils.findRequiredView(source, R.id.v_audio_record_container, "field 'vContainer'");
		target.ivProgressPoint = Utils.findRequiredViewAsType(source, R.id.iv_audio_record_progress_point, "field 'ivProgressPoint'", ImageView.class);
		target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_audio_record_time, "field 'tvTime'", TextView.class);
		target.tvSlideToCancel = Utils.findRequiredViewAsType(source, R.id.tv_audio_record_slide_to_cancel, "field 'tvSlideToCancel'", TextView.class);
		target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_audio_record_cancel, "field 'tvCancel'", TextView.class);
		target.vSlideToCancelContainer = Utils.findRequiredView(source, R.id.v_audio_record_slide_to_cancel_container, "field 'vSlideToCancelContainer'");
		target.vTimeContainer = Utils.findRequiredView(source, R.id.v_audio_record_time_container, "field 'vTimeContainer'");
	}

	@Override
	@CallSuper
	public void unbind () {
		// The local copy lets the field be nulled first, which marks the bindings as cleared
		// before the widget's fields are reset.
		RecordAudioWidget target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.vContainer = null;
		target.ivProgressPoint = null;
		target.tvTime = null;
		target.tvSlideToCancel = null;
		target.tvCancel = null;
		target.vSlideToCancelContainer = null;
		target.vTimeContainer = null;
	}
}
