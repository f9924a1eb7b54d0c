/*
 * Looks up the fragment's three bound views in the inflated layout and stores them in its fields,
 * then clears them again on unbind. Each lookup fails with a message naming the field when the id
 * is missing. For the two typed lookups, it also fails when the view has another type.
 */
package im.yzer.chat.ui.profile.setup;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import im.yzer.chat.R;

public class ProfileSetupFragment_ViewBinding implements Unbinder {
	private ProfileSetupFragment target;

	@UiThread
	public ProfileSetupFragment_ViewBinding(ProfileSetupFragment target, View source) {
		this.target = target;

		target.vSaveProfile = Utils.findRequiredView(source, R.id.btn_reg_setup_profile_save, "field 'vSaveProfile'");
		target.draweeUserAvatar = Utils.findRequiredViewAsType(source, R.id.drawee_profile_setup_user_avatar, "field 'draweeUserAvatar'", SimpleDraweeView.class);
		target.etFullName = Utils.findRequiredViewAsType(source, R.id.et_profile_setup_enter_name, "field 'etFullName'", EditText.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ProfileSetupFragment target = this.target;
		// A second unbind throws, because target is nulled on the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling the fields drops the fragment's references to the destroyed view hierarchy.
		target.vSaveProfile = null;
		target.draweeUserAvatar = null;
		target.etFullName = null;
	}
}
