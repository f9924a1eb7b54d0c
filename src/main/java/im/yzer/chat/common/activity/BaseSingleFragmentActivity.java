/*
 * Base activity that hosts one fragment through a SingleFragmentActivityDelegate. It sends
 * messages, back presses and activity results to the fragment that is currently visible. When the
 * fragment does not handle a message or back press, the BaseActivity behaviour runs instead.
 */
package im.yzer.chat.common.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class BaseSingleFragmentActivity extends BaseActivity {
  SingleFragmentActivityDelegate fragmentDelegate;

  public BaseSingleFragmentActivity(int layout) {
    super(layout);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    fragmentDelegate = new SingleFragmentActivityDelegate(this);

    // Launches only on first creation. On recreation the FragmentManager restores the fragment
    // itself, so launching again would add a second copy.
    if (savedInstanceState == null) {
      fragmentDelegate.launchFragmentFromIntent();
    }
  }

  @Override
  public void showMessage(MessageContainer message) {
    // The delegate returns false when no visible fragment is a CommonView or when the fragment
    // declines, and then the activity shows the message itself.
    if (!fragmentDelegate.showMessage(message)) {
      super.showMessage(message);
    }
  }

  @Override
  public void onBackPressed() {
    if (!fragmentDelegate.doOnBackPressed()) {
      super.onBackPressed();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // getFragment returns null when no fragment is visible, and in that case the result is not
    // forwarded.
    Fragment fragment = fragmentDelegate.getFragment();
    if (fragment != null) {
      fragment.onActivityResult(requestCode, resultCode, data);
    }
  }
}
