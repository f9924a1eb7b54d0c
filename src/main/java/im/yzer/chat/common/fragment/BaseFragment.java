/*
 * Base for the app's fragments: it ties a fragment to its hosting BaseActivity, fills its injected
 * collaborators from that activity's component, and offers helpers for titles, resources,
 * arguments and vibration. onAttach must run before onCreate, because onCreate reaches the
 * component through the activity field that onAttach sets. onDetach clears that field and disposes
 * the attach-scoped disposables, so both are only usable between attach and detach. Subclasses
 * override onBackButton to consume back presses.
 */
package im.yzer.chat.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import im.yzer.chat.common.GlobalNavigator;
import im.yzer.chat.common.activity.BaseActivity;
import im.yzer.chat.common.activity.BaseToolbarActivity;
import im.yzer.chat.data.DataManager;
import im.yzer.chat.data.local.Prefs;
import im.yzer.chat.ui.view.smiles.SmileProcessor;
import im.yzer.chat.util.VibrationUtils;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public abstract class BaseFragment extends Fragment implements LifecycleOwner {

    /**
     * Holds subscriptions that live from attach to detach; a new instance is made on each attach
     * because a disposed CompositeDisposable disposes anything added to it afterwards.
     */
    protected CompositeDisposable attachDettachSubscription;
    public BaseActivity activity;

    @Inject
    protected GlobalNavigator globalNavigator;

    @Inject
    protected Prefs prefs;

    @Inject
    public DataManager dataManager;

    @Inject
    protected SmileProcessor smileProcessor;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachDettachSubscription = new CompositeDisposable();
        // The cast requires the host to be a BaseActivity; any other host throws
        // ClassCastException here.
        activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Inject fields, which relies on activity having been set in onAttach.
        activity.getActivityComponent().inject(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attachDettachSubscription.dispose();
        // After detach both fields are null, so code that still uses them throws
        // NullPointerException.
        attachDettachSubscription = null;
        activity = null;
    }

    /**
     * Unchecked cast: the caller's target type must match what was stored, or a ClassCastException
     * appears where the result is assigned. Returns null when there are no arguments or no value
     * under key.
     */
    protected <T> T getSerializableArgument(String key) {
        if(getArguments() == null){
            return null;
        } else {
            return (T) getArguments().getSerializable(key);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns true when the fragment consumed the back press; the base never does.
     */
    public boolean onBackButton() {
        return false;
    }


    /**
     * Expects an arguments bundle to be set and reads the title stored under KEY_TITLE.
     */
    protected void setTitleFromArguments() {
        setTitle(getArguments().getString(BundleConstants.KEY_TITLE));
    }

    /**
     * Null when the host is not a BaseToolbarActivity.
     */
    @Nullable
    protected Toolbar getToolbar(){
        if(activity instanceof BaseToolbarActivity){
            return ((BaseToolbarActivity)activity).toolbar;
        }
        return null;
    }

    /**
     * Does nothing when the activity has no support action bar.
     */
    protected void setTitle(String title) {
        ActionBar actionBar = activity.getSupportActionBar();
        if(actionBar != null){
            actionBar.setTitle(title);
        }
    }

    protected void setTitle(@StringRes int titleResId) {
        ActionBar actionBar = activity.getSupportActionBar();
        if(actionBar != null){
            actionBar.setTitle(titleResId);
        }
    }

    protected int getColor(@ColorRes int id){
        return getActivity().getResources().getColor(id);
    }

    protected int getDimen(@DimenRes int dimenResId) {
        return getActivity().getResources().getDimensionPixelSize(dimenResId);
    }

    protected void vibrate() {
        VibrationUtils.vibrateShort(activity);
    }

    @Override
    public Lifecycle getLifecycle() {
        return super.getLifecycle();
    }

    /**
     * Resolves each string resource in order, e.g. ids {a, b} give a two-element array of their
     * texts; a call with no ids gives an empty array.
     */
    protected CharSequence[] getStrings(@StringRes int... ids) {
        CharSequence[] result = new CharSequence[ids.length];

        for(int i = 0; i < result.length; i++){
            result[i] = getString(ids[i]);
        }

        return result;
    }
}
