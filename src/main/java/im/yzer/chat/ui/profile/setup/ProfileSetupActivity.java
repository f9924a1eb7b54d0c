/*
 * Hosts the profile setup screen in the single-fragment activity base with its own layout. Its
 * onCreate adds nothing beyond the base class.
 */
package im.yzer.chat.ui.profile.setup;

import android.os.Bundle;

import im.yzer.chat.R;
import im.yzer.chat.common.activity.BaseSingleFragmentActivity;

public class ProfileSetupActivity extends BaseSingleFragmentActivity {

	public ProfileSetupActivity() {
		super(R.layout.activity_setup_profile);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
