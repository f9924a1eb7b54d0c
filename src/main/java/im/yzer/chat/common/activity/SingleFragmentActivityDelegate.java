/*
 * Manages the fragment shown in the activity's R.id.container. The fragment class and argument
 * bundle come from intent extras, and the class is instantiated reflectively. It is committed in
 * one of two ways: as a top-level fragment after clearing the back stack, or pushed on top with
 * slide animations and a back-stack entry. Launches and pops run through the activity's
 * ActivityStateAwareExecutor. Back presses and messages go to the first visible fragment that
 * getFragment finds.
 */
package im.yzer.chat.common.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import im.yzer.chat.R;
import im.yzer.chat.common.CommonView;
import im.yzer.chat.common.fragment.BaseFragment;

import java.io.Serializable;
import java.util.Collection;

import timber.log.Timber;

public class SingleFragmentActivityDelegate {
  /**
   * Tag for top-level fragments; a pushed fragment or a tagged replace uses the caller's tag
   * instead.
   */
  public static final String FRAGMENT_TAG = "container";
  public static final String KEY_FRAGMENT_CLASS = "FRAGMENT";
  public static final String KEY_FRAGMENT_ARGS = "ARGS";
  private final FragmentActivity activity;
  private final ActivityStateAwareExecutor stateAwareExecutor;

  public SingleFragmentActivityDelegate(BaseActivity context) {
    this.activity = context;
    this.stateAwareExecutor = context.getStateAwareExecutor();
  }

  public void launchFragmentFromIntent() {
    launchFragment(getFragmentClass(), activity.getIntent().getBundleExtra(KEY_FRAGMENT_ARGS),
        false);
  }

  private Class getFragmentClass() {
    // The cast is unchecked, and a missing extra yields null, in which case newInstance in
    // createNewInstanceSafe throws a NullPointerException.
    Serializable fragClass = activity.getIntent().getSerializableExtra(KEY_FRAGMENT_CLASS);
    return (Class) fragClass;
  }

  public void launchFragment(Class<? extends Fragment> fragmentClass, Bundle args,
      boolean showOnTop, String tag) {
    // The instance is built at once on the calling thread, so reflective failures reach the
    // caller; only the transaction waits for the executor.
    Fragment instance = createNewInstance(fragmentClass, args);

    stateAwareExecutor.execute(() -> {
      if (showOnTop) {
        showFragmentOnTopOfPrevious(instance, tag);
      } else {
        // With a tag and showOnTop false, the container is replaced without clearing the back
        // stack, unlike showTopLevelFragment.
        if (tag != null) {
          activity.getSupportFragmentManager()
              .beginTransaction()
              .replace(R.id.container, instance, tag)
              .commitAllowingStateLoss();
        } else {
          showTopLevelFragment(instance);
        }
      }
    });
  }

  public void launchFragment(Class<? extends Fragment> fragmentClass, Bundle args,
      boolean showOnTop) {
    Timber.d("Launching fragment %s, args %s, addToBackStack=%b", fragmentClass, args, showOnTop);
    launchFragment(fragmentClass, args, showOnTop, null);
  }

  @NonNull
  private Fragment createNewInstance(Class fragmentClass, Bundle args) {
    Fragment instance = createNewInstanceSafe(fragmentClass);
    instance.setArguments(args);
    return instance;
  }

  private Fragment createNewInstanceSafe(Class fragmentClass) {
    try {
      // Needs an accessible no-argument constructor; the two checked reflection exceptions are
      // wrapped in RuntimeException.
      return (Fragment) fragmentClass.newInstance();
    } catch (InstantiationException e) {
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  private void showTopLevelFragment(Fragment instance) {
    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    // The count is read once before popping, and each immediate pop removes one entry; for
    // example, three entries give three pops, leaving an empty stack before the replace.
    int count = fragmentManager.getBackStackEntryCount();
    for (int i = 0; i < count; i++) {
      fragmentManager.popBackStackImmediate();
    }

    fragmentManager.beginTransaction().replace(R.id.container, instance, FRAGMENT_TAG).commitAllowingStateLoss();
  }

  private void showFragmentOnTopOfPrevious(Fragment instance, String tag) {
    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    // When a tag is given and a fragment with it exists, the top back-stack entry is popped first,
    // so the new fragment takes that entry's place instead of stacking above it.
    Fragment current = tag == null?null:fragmentManager.findFragmentByTag(tag);
    if (current != null) {
      fragmentManager.popBackStackImmediate();
    }
    fragmentManager.beginTransaction()
        .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right,
            R.anim.slide_out_right)
        .replace(R.id.container, instance, tag)
        .addToBackStack(null)
        .commitAllowingStateLoss();
  }

  public boolean doOnBackPressed() {
    Fragment currentFragment = getFragment();
    // Fragments that are not BaseFragment never consume the back press, so the activity's default
    // handling runs.
    if (currentFragment instanceof BaseFragment) {
      return ((BaseFragment) currentFragment).onBackButton();
    }
    return false;
  }

  public Fragment getFragment() {
    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    Collection<Fragment> fragments = fragmentManager.getFragments();
    Fragment currentFragment = null;
    // Returns the first visible fragment in the order getFragments reports, or null when none is
    // visible.
    for (Fragment f : fragments) {
      if (f != null && f.isVisible()) {
        currentFragment = f;
        break;
      }
    }
    return currentFragment;
  }

  public boolean showMessage(BaseActivity.MessageContainer message) {
    Fragment currentFragment = getFragment();

    if (currentFragment instanceof CommonView) {
      return ((CommonView) currentFragment).showMessage(message);
    }

    return false;
  }

  public void popCurrentFragment() {
    // Queues an asynchronous pop, whereas closeCurrentTopFragment pops immediately.
    stateAwareExecutor.execute(() -> activity.getSupportFragmentManager().popBackStack());
  }

  public void hideTopFragments() {
    stateAwareExecutor.execute(() -> {
      FragmentManager fragmentManager = activity.getSupportFragmentManager();
      // Re-checks the count after each pop and stops once the back stack is empty.
      while (fragmentManager.getBackStackEntryCount() > 0) {
        fragmentManager.popBackStackImmediate();
      }
    });
  }

  public void closeCurrentTopFragment() {
    stateAwareExecutor.execute(() -> activity.getSupportFragmentManager().popBackStackImmediate());
  }
}
