/*
 * Chooses which screen the app shows at startup and during sign-in, based on the tutorial flag and
 * the auth data held in Prefs. navigateOnAppStart is the entry point. It sends first-time users to
 * the welcome screen and users with no stored session to phone entry. Users who have a session go
 * through navigateAfterSuccessfulLogin, which opens either the main screen or profile setup
 * depending on whether the profile is configured. All screens open through the shared
 * GlobalNavigator, and the steps that leave the auth flow finish the current activity.
 */
package im.yzer.chat.ui.auth;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import im.yzer.chat.analytics.AnalyticsManager;
import im.yzer.chat.common.GlobalNavigator;
import im.yzer.chat.data.local.AuthPrefsAccess;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.ui.auth.entercode.EnterCodeFragment;
import im.yzer.chat.ui.auth.enterphone.EnterPhoneFragment;
import im.yzer.chat.ui.main.MainNavigator;
import im.yzer.chat.ui.profile.setup.ProfileSetupActivity;
import im.yzer.chat.ui.profile.setup.ProfileSetupFragment;
import im.yzer.chat.ui.welcome.WelcomeActivity;

public class AuthNavigator {

    private final GlobalNavigator globalNavigator;
    private final AuthPrefsAccess authPrefsAccess;
    private final Prefs prefs;
    /**
     * Only used to record the first launch in navigateOnAppStart.
     */
    private AnalyticsManager analyticsManager;

    public AuthNavigator(final GlobalNavigator globalNavigator, final Prefs prefs, AnalyticsManager analyticsManager) {
        this.globalNavigator = globalNavigator;
        this.authPrefsAccess = prefs.getAuthPrefsAccess();
        this.prefs = prefs;
        this.analyticsManager = analyticsManager;
    }

    public void startAuth() {
        globalNavigator.openFragmentActivity(AuthActivity.class, EnterPhoneFragment.class, new Bundle());
    }

    public void enterCode(boolean allowDeleted) {
        final Bundle arguments = new Bundle();
        // The undelete flag reaches EnterCodeFragment under its KEY_UNDELETE argument, and the
        // code screen opens as a non-top-level fragment rather than as a new activity.
        arguments.putBoolean(EnterCodeFragment.Companion.getKEY_UNDELETE(), allowDeleted);
        globalNavigator.openNonTopLevelFragment(EnterCodeFragment.class, arguments);
    }

    public void setupProfile() {
        globalNavigator.openFragmentActivity(ProfileSetupActivity.class, ProfileSetupFragment.class, new Bundle());
        globalNavigator.finishCurrent();
    }

    /**
     * Delegates straight to navigateAfterPermissions, so a fresh login and a restored session run
     * the same profile-configured check.
     */
    public void navigateAfterSuccessfulLogin(@Nullable Intent intent) {
        navigateAfterPermissions(intent);
    }

    public void navigateAfterPermissions(@Nullable Intent intent) {
        if (authPrefsAccess.isProfileConfigured()) {
            navigateToMain(intent);
        } else {
            setupProfile();
        }
    }

    /**
     * The intent, which may be null, is handed to MainNavigator unchanged before the current
     * activity is finished.
     */
    public void navigateToMain(@Nullable Intent intent) {
        new MainNavigator(globalNavigator).openMainScreen(intent);
        globalNavigator.finishCurrent();
    }

    public void navigateOnAppStart(Intent intent) {
        // The tutorial check comes first, so a stored session is never looked at until the welcome
        // flow has been completed.
        if (prefs.isTutorialCompleted()) {
            if (authPrefsAccess.getAuthSession().isPresent()) {
                navigateAfterSuccessfulLogin(intent);
            } else {
                startAuth();
            }
        } else {
            analyticsManager.launchFirstTime();
            globalNavigator.startActivity(new Intent(globalNavigator.getActivity(), WelcomeActivity.class));
        }
    }
}
