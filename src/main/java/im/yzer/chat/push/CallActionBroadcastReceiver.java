/*
 * Receives broadcasts from call notification actions and turns them into call-module operations,
 * using the call reference from the KEY_CALL_REF extra. Decline and cancel both end the call and
 * hide the call notification. Answer goes ahead only while an active call exists, and then opens
 * the call screen in a new task; if there is no active call it only hides the notification.
 */
package im.yzer.chat.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.yzer.chat.data.model.call.Call;
import im.yzer.chat.data.model.call.CallModule;
import im.yzer.chat.ui.UiSingletonAccess;
import im.yzer.chat.ui.call.CallActivity;

public class CallActionBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_ANSWER_CALL = "im.yzer.chat.ACTION_ANSWER_CALL";
    public static final String ACTION_DECLINE_CALL = "im.yzer.chat.ACTION_DECLINE_CALL";
    public static final String ACTION_CANCEL_CALL = "im.yzer.chat.ACTION_CANCEL_CALL";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            // The extra is read before the action is checked, may be null, and is passed on as is
            // to finishCall or answerCall.
            Call.Ref callRef = (Call.Ref) intent.getSerializableExtra("KEY_CALL_REF");

            switch (intent.getAction()) {
                case ACTION_DECLINE_CALL:
                case ACTION_CANCEL_CALL:
                    UiSingletonAccess.callModule()
                            .finishCall(callRef);
                    UiSingletonAccess.notificationProvider()
                            .hideCallNotification();
                    break;
                case ACTION_ANSWER_CALL:
                    CallModule callModule = UiSingletonAccess.callModule();
                    callModule.getActiveCall().executeIfPresent(activeCallData -> {
                        callModule.answerCall(callRef);

                        // Closes open system dialogs, such as the notification shade, so the call
                        // screen that opens next is visible.
                        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                        CallActivity.openCallAsNewTask(context, callRef);

                    }).executeIfAbsent(() ->
                            UiSingletonAccess.notificationProvider().hideCallNotification());
                    break;
            }
        }
    }
}
