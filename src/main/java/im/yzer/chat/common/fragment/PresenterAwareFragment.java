/*
 * Connects a fragment to a presenter and implements CommonView so the presenter can show dialogs,
 * toasts, permission requests and navigation through it. onCreate builds the presenter with the
 * subclass's instantiatePresenter, injects it when it is InjectableBase and binds this view; the
 * lifecycle callbacks then forward start, resume, pause, stop, state saving and view teardown to
 * it. View bindings and mainSubscription are scoped to the view: created in onViewCreated and
 * released in onDestroyView, while the presenter object lives with the fragment. A message passed
 * in arguments under KEY_MESSAGE is shown once the view exists.
 */
package im.yzer.chat.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tbruyelle.rxpermissions2.RxPermissions;

import im.yzer.chat.common.CommonView;
import im.yzer.chat.common.Presenter;
import im.yzer.chat.common.activity.BaseActivity;
import im.yzer.chat.ui.util.DialogFactory;
import im.yzer.chat.ui.util.FormatUtil;
import im.yzer.chat.util.VibrationUtils;
import im.yzer.chat.util.rx.RxPermissionsUtil;
import im.yzer.chat.util.rx.RxRelays;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

public abstract class PresenterAwareFragment<T extends Presenter.SingleViewAware> extends BaseFragment implements CommonView {

    public T presenter;
    /**
     * -1 means none; onCreateView inflates layoutId, so a subclass using the no-argument
     * constructor must set it before the view is created.
     */
    @LayoutRes
    protected int layoutId = -1;
    /**
     * Left at -1, no title is set in onActivityCreated.
     */
    @StringRes
    protected int titleId = -1;

    /**
     * Disposed in onDestroyView and replaced in bindViewsOnViewCreated, so subscriptions added
     * here end with the current view.
     */
    protected CompositeDisposable mainSubscription = new CompositeDisposable();
    public RxRelays rxRelays = new RxRelays();
    private Unbinder unbinder;


    public PresenterAwareFragment(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
    }

    public PresenterAwareFragment(@LayoutRes int layoutId, @StringRes int titleId) {
        this.layoutId = layoutId;
        this.titleId = titleId;
    }

    public PresenterAwareFragment(){

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super injects the fragment's own fields first, so the hook and instantiatePresenter can
        // already use them.
        super.onCreate(savedInstanceState);

        onCreateBeforePresenterInstantiated();

        this.presenter = instantiatePresenter();
        if(presenter instanceof Presenter.InjectableBase) {
            activity.getActivityComponent().inject((Presenter.InjectableBase) presenter);
        }

        // Bound before onViewCreated so the presenter has its view when it is told the view
        // exists.
        presenter.bindView(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding comes before presenter.onViewCreated so the presenter finds the view fields
        // already set.
        bindViewsOnViewCreated(view, savedInstanceState);

        presenter.onViewCreated(savedInstanceState);

        showMessageIfPresent();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(titleId > -1){
            setTitle(titleId);
        }
    }

    /**
     * Hook for subclasses to read arguments or prepare state the presenter needs; runs after
     * injection and before instantiatePresenter.
     */
    protected void onCreateBeforePresenterInstantiated(){

    }

    protected void showMessageIfPresent() {
        BaseActivity.MessageContainer messageContainer = getSerializableArgument(BundleConstants.KEY_MESSAGE);
        if(messageContainer != null) {
            showMessage(messageContainer);
        }
    }

    /**
     * A new CompositeDisposable is needed each time because the previous one was disposed in
     * onDestroyView and would immediately dispose anything added to it.
     */
    protected void bindViewsOnViewCreated(View view, @Nullable Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        mainSubscription = new CompositeDisposable();
    }


    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSaveInstanceState(outState);
    }

    protected abstract T instantiatePresenter();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // presenter.onDestroy runs on each view teardown, so a fragment whose view is recreated
        // calls it more than once on the same presenter.
        presenter.onDestroy();
        mainSubscription.dispose();
        unbinder.unbind();
    }

    @Override
    public void showGenericErrorDialog(String title, String errorDescription) {
        DialogFactory.buildOkDialog(getActivity(), title, errorDescription).show();
    }


    @Override
    public void showGenericErrorDialog(String title, String errorDescription,
                                       final Runnable onClose) {
        // onClose runs on any dismissal of the dialog, not only on the OK button.
        DialogFactory.buildOkDialog(getActivity(), title, errorDescription)
                .setOnDismissListener(di -> onClose.run())
                .show();
    }


    @Override
    public void showGenericError(CharSequence message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void showGenericError(int messageResId) {
        // Falls back to an empty message when the fragment is detached.
        showGenericError(activity != null ? activity.getString(messageResId) : "");
    }

    @Override
    public void showGenericWarning(int messageResId) {
    }

    @Override
    public void showGenericSuccess(int messageResId) {
        showGenericSuccess(activity.getString(messageResId));
    }

    @Override
    public void showGenericSuccess(CharSequence message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Returns true when the type is NEGATIVE or POSITIVE and the message was shown; any other type
     * is ignored and gives false.
     */
    @Override
    public boolean showMessage(BaseActivity.MessageContainer messageContainer) {
        if(messageContainer.type == BaseActivity.MessageContainer.Type.NEGATIVE) {
            showGenericError(messageContainer.message);
            return true;
        } else if(messageContainer.type == BaseActivity.MessageContainer.Type.POSITIVE) {
            showGenericSuccess(messageContainer.message);
            return true;
        }
        return false;
    }


    @Override
    public void showUpdateRequiredDialog() {
        DialogFactory.showUpdateRequiredDialog(getActivity());
    }

    /**
     * The context is the host activity, so it is null while detached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void closeTopScreens() {
        globalNavigator.hideTopFragments();
    }

    @Override
    public void closeCurrentTopScreen() {
        globalNavigator.closeCurrentTopFragment();
    }

    @Override
    public void finishActivity() {
        globalNavigator.finishCurrent();
    }

    @Override
    public void vibrate() {
        VibrationUtils.vibrateShort(getContext());
    }

    @Override
    public Single<Boolean> hasPermissions(String... permissions) {
        return RxPermissionsUtil.hasAllPermissions(getContext(), permissions);
    }

    @Override
    public Single<Boolean> requestPermissions(String... permissions) {
        // single(false) turns the grant result into a Single, giving false if the request
        // completes without emitting.
        return rxPermissions().request(permissions).single(false);
    }

    /**
     * Builds a new RxPermissions bound to the host activity on each call.
     */
    protected RxPermissions rxPermissions() {
        return new RxPermissions(activity);
    }

    @Override
    public FormatUtil getFormatUtil() {
        return new FormatUtil(activity);
    }

    @Override
    public void showActionDialog(@StringRes int titleResId, ActionItem... items) {
        DialogFactory.DialogOption[] dialogOptions = toOptions(items);
        DialogFactory.buildOptionsDialog(getActivity(), titleResId, dialogOptions).create().show();
    }

    @Override
    public void showActionDialog(ActionItem... items) {
        DialogFactory.DialogOption[] dialogOptions = toOptions(items);
        DialogFactory.buildOptionsDialog(getActivity(), dialogOptions).create().show();
    }

    /**
     * Maps each item to an option in the same order, resolving its text resource to a string; e.g.
     * two items give a two-option dialog.
     */
    private DialogFactory.DialogOption[] toOptions(ActionItem[] items) {
        DialogFactory.DialogOption[] dialogOptions = new DialogFactory.DialogOption[items.length];
        for (int i = 0; i < items.length; i++) {
            dialogOptions[i] = new DialogFactory.DialogOption(getString(items[i].text), items[i].action);
        }
        return dialogOptions;
    }

}
