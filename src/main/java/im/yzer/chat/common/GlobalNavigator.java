/*
 * Wraps one BaseActivity to centralize navigation. Fragment changes inside the activity go to a
 * SingleFragmentActivityDelegate. New screens start host activities whose intent carries the
 * fragment class under "FRAGMENT" and its arguments under "ARGS", with extra keys for layout, up
 * button and close animations. Result flows register a one-time handler on the activity before
 * starting the target, and finishing paths return RESULT_OK with their payload.
 */
package im.yzer.chat.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.AnimRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.annimon.stream.function.Consumer;

import im.yzer.chat.R;
import im.yzer.chat.common.activity.ActivityResultHandler;
import im.yzer.chat.common.activity.BaseActivity;
import im.yzer.chat.common.activity.NoDrawerActivity;
import im.yzer.chat.common.activity.SingleFragmentActivityDelegate;
import im.yzer.chat.common.fragment.WebViewFragment;
import im.yzer.chat.ui.main.MainActivity;

import java.io.Serializable;

public class GlobalNavigator {
    /**
     * The request codes are all distinct values, so results and permission callbacks can be told
     * apart by code.
     */
    public static final int CARD_SCAN_REQUEST_CODE = 100;
    public static final int EXTERNAL_REQUEST_LOCATION_SERVICES = 2;
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 10001;
    public static final int EXTERNAL_REQUEST_LOCATION_PERMISSION = 123;
    public static final int EXTERNAL_REQUEST_ACCOUNTS_PERMISSION = 124;
    public static final int EXTERNAL_REQUEST_CAMERA_PERMISSION = 125;

    private final BaseActivity activity;

    private final SingleFragmentActivityDelegate fragmentDelegate;

    public GlobalNavigator(BaseActivity activity) {
        this.activity = activity;
        // The delegate is built around the same activity, so fragment launches and the methods
        // that read getSupportFragmentManager below act on one fragment manager.
        fragmentDelegate = new SingleFragmentActivityDelegate(activity);
    }

    public void openFragmentActivityForResult(Class<? extends Fragment> fragmentClass, Bundle args, int requestCode) {
        Intent initIntent = createActivityIntent(NoDrawerActivity.class,
                fragmentClass, args);

        activity.startActivityForResult(initIntent, requestCode);
    }

    public void openTopLevelFragmentActivity(Class<? extends Fragment> fragmentClass, Bundle args) {
        // setFlags replaces any flags already on the intent. With CLEAR_TASK and NEW_TASK
        // together, a back press cannot return to the screen that called this.
        Intent intent = createActivityIntent(MainActivity.class,
                fragmentClass, args);

        //clear task and start a new one
        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK
        );

        activity.startActivity(intent);
    }

    public void openTopLevelFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        // The top-level and non-top-level variants differ only in the boolean passed to the
        // delegate. The no-argument overload passes an empty Bundle rather than null.
        fragmentDelegate.launchFragment(fragmentClass, args, false);
    }

    public void openTopLevelFragment(Class<? extends Fragment> fragmentClass) {
        fragmentDelegate.launchFragment(fragmentClass, new Bundle(), false);
    }

    public void openNonTopLevelFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        fragmentDelegate.launchFragment(fragmentClass, args, true);
    }

    public void replaceOrAddNonTopLevelFragment(Class<? extends Fragment> fragmentClass, Bundle args, String tag) {
        fragmentDelegate.launchFragment(fragmentClass, args, true, tag);
    }

    public void openNonTopFragmentActivity(Class<? extends Fragment> fragmentClass, Bundle args, @LayoutRes int shadowLayoutResourceId) {
        Intent intent = createActivityIntent(MainActivity.class,
                fragmentClass, args);

        // A resource id of 0 means no override, so the extra is left off and the host finds no
        // KEY_LAYOUT_ID.
        if (shadowLayoutResourceId != 0) {
            intent.putExtra("KEY_LAYOUT_ID", shadowLayoutResourceId);
        }

        intent.putExtra("KEY_SHOW_HOME_AS_UP", true);

        activity.startActivity(intent);
    }

    public void openNonTopNoBackFragmentActivity(Class<? extends Fragment> fragmentClass, Bundle args, @LayoutRes int shadowLayoutResourceId) {
        Intent intent = createActivityIntent(NoDrawerActivity.class,
                fragmentClass, args);

        if (shadowLayoutResourceId != 0) {
            intent.putExtra("KEY_LAYOUT_ID", shadowLayoutResourceId);
        }

        // Unlike openNonTopFragmentActivity, this uses NoDrawerActivity, turns the up arrow off
        // and also sets KEY_NO_HOME_ICON.
        intent.putExtra("KEY_SHOW_HOME_AS_UP", false);
        intent.putExtra("KEY_NO_HOME_ICON", true);

        activity.startActivity(intent);
    }

    public void openFragmentActivityForResultFromBottom(Class<? extends Fragment> fragmentClass, Bundle args, int requestCode) {
        Intent intent = createActivityIntent(NoDrawerActivity.class, fragmentClass, args);

        // The close animations travel inside the intent for the launched activity to read. The
        // open animation must be overridden right after startActivityForResult, because
        // overridePendingTransition only affects the transition that was just started.
        overrideCloseTransitionToBottom(intent);

        activity.startActivityForResult(intent, requestCode);

        overrideOpenTransitionFromBottom();
    }

    @NonNull
    private Intent createActivityIntent(Class<? extends BaseActivity> activityClass, Class<? extends Fragment> fragment, Bundle args) {
        return createActivityIntent(activity, activityClass, fragment, args);
    }

    @NonNull
    public static Intent createActivityIntent(Context context, Class<? extends BaseActivity> activityClass, Class<? extends Fragment> fragment, Bundle args) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("FRAGMENT", fragment);
        intent.putExtra("ARGS", args);
        return intent;
    }

    public void goBack() {
        // Goes through the activity's normal back handling instead of calling finish directly.
        activity.onBackPressed();
    }

    public void setResultAndFinish(Intent result) {
        // Always reports RESULT_OK, whatever the payload; a null intent simply returns no data.
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    public <T extends Serializable> void setResultAndFinish(String key, T result) {
        // Wraps one Serializable value in a fresh intent under key. For example, key "user" is
        // read back from the extra "user" in the caller.
        Intent intent = new Intent();

        intent.putExtra(key, result);

        setResultAndFinish(intent);
    }

    public void setActivityResultHandler(ActivityResultHandler handler) {
        activity.setOneTimeResultInteractor(handler);
    }

    public <T extends Serializable> void setBasicActivityResultHandler(String key, int requestCode,
                                                                       Class<T> clazz, Consumer<T> consumer) {
        // The key and requestCode go to ActivityResultHandler.Typed, and each typed result it
        // delivers is forwarded to the consumer.
        setActivityResultHandler(new ActivityResultHandler.Typed<T>(key, requestCode) {
            @Override
            protected void onTypedActivityResult(BaseActivity fragmentActivity, T result) {
                consumer.accept(result);
            }
        });
    }

    public void finishCurrent() {
        activity.finish();
    }

    public void popCurrentFragment() {
        fragmentDelegate.popCurrentFragment();
    }

    public void popFragments(int count) {
        // Each popBackStack call queues one asynchronous pop, so entries disappear when the
        // fragment manager runs pending transactions, not when this loop ends. A count of zero or
        // less pops nothing.
        for (int i = 0; i < count; i++)
            activity.getSupportFragmentManager().popBackStack();
    }

    public boolean hasBackStack() {
        // True when at least one transaction is on the activity's fragment back stack.
        return activity.getSupportFragmentManager().getBackStackEntryCount() > 0;
    }

    public void navigateToWebView(@StringRes int title, String url) {
        Bundle webArgs = new Bundle();

        // The title resource is resolved to text now, and the URL and title go to WebViewFragment
        // as arguments of a non-top-level fragment.
        webArgs.putString("KEY_TITLE", activity.getString(title));
        webArgs.putString("KEY_URL", url);

        openNonTopLevelFragment(WebViewFragment.class, webArgs);
    }

    private void overrideCloseTransitionToBottom(Intent intent) {
        overrideCloseTransition(intent, R.anim.slide_out_to_down, R.anim.stay);
    }

    public void navigateToWebViewWithHtml(@StringRes int title, String html) {
        navigateToWebViewWithHtml(activity.getString(title), html);
    }

    public void navigateToWebViewWithHtml(String title, String html) {
        Bundle webArgs = new Bundle();

        webArgs.putString("KEY_TITLE", title);
        // Same fragment as navigateToWebView, but the content travels under KEY_HTML instead of
        // KEY_URL.
        webArgs.putString("KEY_HTML", html);

        openNonTopLevelFragment(WebViewFragment.class, webArgs);
    }

    public void hideTopFragments() {
        fragmentDelegate.hideTopFragments();
    }

    public void closeCurrentTopFragment() {
        fragmentDelegate.closeCurrentTopFragment();
    }

    private void overrideOpenTransitionFromBottom() {
        activity.overridePendingTransition(R.anim.slide_in_from_down, R.anim.stay);
    }

    private void overrideCloseTransition(Intent intent, @AnimRes int transitionOut,
                                         @AnimRes int transitionIn) {
        // Only stores the out and in animation resources on the intent; nothing here applies them.
        intent.putExtra("KEY_CLOSE_ANIMATION_OUT", transitionOut);
        intent.putExtra("KEY_CLOSE_ANIMATION_IN", transitionIn);
    }

    public void startActivityForResult(Intent intent, int requestCode, ActivityResultHandler handler) {
        // The handler is set before the start, so it is already in place whenever the result
        // arrives.
        setActivityResultHandler(handler);
        activity.startActivityForResult(intent, requestCode);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public void setActivityResultInteractor(ActivityResultHandler handler) {
        // Sets the same one-time handler as setActivityResultHandler.
        activity.setOneTimeResultInteractor(handler);
    }

    public void openNoDrawerActivity(Class<? extends Fragment> fragmentClass, Bundle args) {
        openFragmentActivity(NoDrawerActivity.class,
                fragmentClass, args, activity);
    }

    public void openFragmentActivity(Class<? extends BaseActivity> fragmentActivityClass,
                                     Class<? extends Fragment> fragmentClass, Bundle args) {
        openFragmentActivity(fragmentActivityClass, fragmentClass, args, activity);
    }

    public static void openFragmentActivity(Class<? extends BaseActivity> fragmentActivityClass,
                                            Class<? extends Fragment> fragmentClass, Bundle args, Context context) {
        // Builds the same host intent as the instance methods but starts it from the given
        // context.
        context.startActivity(createActivityIntent(context, fragmentActivityClass,
                fragmentClass, args));
    }
}
