/*
 * Full-screen activity that hosts the call fragment for a given call and passes proximity sensor
 * changes to the calls module. It is opened either as a separate task or on top of the calling
 * activity's back stack, and both paths build the same intent. The window is set to show over the
 * lock screen, wake the display and keep it on. A proximity delegate is registered in onCreate and
 * unregistered in onDestroy, and its callbacks reach the calls module through onProximityChanged.
 */
package im.yzer.chat.ui.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import im.yzer.chat.common.GlobalNavigator;
import im.yzer.chat.common.activity.NoToolbarActivity;
import im.yzer.chat.data.model.call.Call;
import im.yzer.chat.system.proximity.ProximityListener;
import im.yzer.chat.system.proximity.ProximityScreenOffDelegate;

public class CallActivity extends NoToolbarActivity implements ProximityListener {

    private ProximityScreenOffDelegate proximityScreenOffDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is both the context and the listener that gets proximity changes.
        proximityScreenOffDelegate = new ProximityScreenOffDelegate(this, "YzerCallProximity", this);
        proximityScreenOffDelegate.registerListener();
        // Lets the content lay out behind the system bars, with stable insets while bar visibility
        // changes.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        // Shows the call over the lock screen, dismisses the keyguard, turns the screen on and
        // keeps it on while this window is shown.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /**
     * Starts the call in a separate task kept out of recents; FLAG_ACTIVITY_NEW_TASK also lets
     * this be called from a non-activity context.
     */
    public static void openCallAsNewTask(Context context, Call.Ref callRef) {
        final Intent intent = createCallIntent(context, callRef);
        // MULTIPLE_TASK together with NEW_DOCUMENT makes each launch open a new task, not reuse an
        // existing call task.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        context.startActivity(intent);
    }

    /**
     * No flags are set here, so the call joins the caller's task and Back returns to the caller.
     */
    public static void openCallWithBackStack(Activity activity, Call.Ref callRef) {
        final Intent intent = createCallIntent(activity, callRef);
        activity.startActivity(intent);
    }

    @NonNull
    private static Intent createCallIntent(Context context, Call.Ref callRef) {
        // The intent hosts CallFragment inside CallActivity, with arguments built from the call
        // reference.
        return GlobalNavigator.createActivityIntent(
                context,
                CallActivity.class, CallFragment.class,
                CallFragment.Companion.createArguments(callRef));
    }

    @Override
    public void onProximityChanged(boolean raised) {
        dataManager.modules()
                .callsModule()
                .onProximityChanged(raised);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing the registration made in onCreate.
        proximityScreenOffDelegate.unregisterListener();
        super.onDestroy();
    }
}
