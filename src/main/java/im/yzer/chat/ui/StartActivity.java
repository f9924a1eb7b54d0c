/*
 * Entry screen for launches: on creation it starts an analytics session, then passes the launching
 * intent to an AuthNavigator, which picks where to go.
 */
package im.yzer.chat.ui;

import android.os.Bundle;

import im.yzer.chat.common.activity.BaseActivity;
import im.yzer.chat.ui.auth.AuthNavigator;

public class StartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager.analyticsManager().sessionStart();
        new AuthNavigator(
                globalNavigator,
                dataManager.getPrefs(),
                dataManager.analyticsManager())
                .navigateOnAppStart(getIntent());
    }
}
