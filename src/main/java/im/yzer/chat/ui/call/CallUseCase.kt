/*
 * Checks whether an outgoing call may start by combining three checks into one Single<Boolean>.
 * The checks are client connection state, call permissions and the OUTGOING_CALL feature status.
 * Each check shows its own error to the CommonView when it fails. The zipped result is true only
 * when the client is CONNECTED, permissions are granted and the status counts as enabled.
 */
package im.yzer.chat.ui.call

import androidx.annotation.MainThread

import im.yzer.chat.R
import im.yzer.chat.api.client.YzerClientManager
import im.yzer.chat.api.client.YzerClientManager.ConnectState.NOT_CONNECTED
import im.yzer.chat.api.proto.Features.FeatureStatus
import im.yzer.chat.api.proto.Features.FeatureStatus.ENABLED
import im.yzer.chat.api.proto.Features.FeatureStatus.PERMANENT_DISABLED
import im.yzer.chat.api.proto.Features.FeatureStatus.TEMPORARY_DISABLED
import im.yzer.chat.api.proto.Features.FeatureStatus.UNPAID_DISABLED
import im.yzer.chat.api.proto.Features.FeatureType.OUTGOING_CALL
import im.yzer.chat.common.CommonView
import im.yzer.chat.data.model.feature.FeatureModule
import im.yzer.chat.data.model.feature.isEnabled
import im.yzer.chat.util.rx.RxPermissionsUtil

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers

class CallUseCase(
    private val clientManager: YzerClientManager,
    private val featureModule: FeatureModule,
    private val view: CommonView
) {

    /**
     * Must run on the main thread, because connectState is read eagerly by Single.just when this
     * method is called, not when the result is subscribed.
     */
    @MainThread
    fun ensureCanMakeOutgoingCall(): Single<Boolean> {
        // A null state is treated as NOT_CONNECTED, so it shows the connection dialog and yields
        // false; CONNECTING, for example, also fails.
        val canConnect = Single
            .just(clientManager.connectState ?: NOT_CONNECTED)
            .doOnSuccess {
                if (it != YzerClientManager.ConnectState.CONNECTED) {
                    view
                        .showGenericErrorDialog(
                            "",
                            view.context.getString(R.string.common_calls_check_connection)
                        )
                }
            }
            .map { it == YzerClientManager.ConnectState.CONNECTED }

        val hasPermissions = view
            .requestPermissions(*RxPermissionsUtil.CALL_PERMISSIONS)
            .doOnSuccess {
                if (!it)
                    view.showGenericError(R.string.call_list_permission_not_granted)
            }

        // The lookup runs on the io scheduler; if it completes without a feature, toSingle assumes
        // ENABLED.
        val hasFeature = featureModule
            .getFeature(OUTGOING_CALL)
            .subscribeOn(Schedulers.io())
            .map { it.status }
            .toSingle(ENABLED)
            .map { it }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                // Any status not listed, ENABLED included, shows nothing here; whether it passes
                // is decided by isEnabled in the zip.
                when (it) {
                    UNPAID_DISABLED -> view
                        .showGenericError(R.string.call_common_message_status_unpaid_disabled)
                    PERMANENT_DISABLED -> view
                        .showGenericError(R.string.call_common_message_status_permanently_disabled)
                    TEMPORARY_DISABLED -> view
                        .showGenericError(R.string.call_common_message_status_temporary_disabled)
                    else -> {

                    }
                }
            }

        // zip subscribes to all three sources, so each failing check shows its message even when
        // another also fails; an error in any source fails the whole Single.
        return Single.zip(
            canConnect,
            hasPermissions,
            hasFeature,
            Function3 { connected: Boolean, hasPermission: Boolean, featureStatus: FeatureStatus -> (connected && hasPermission && featureStatus.isEnabled) }
        )
    }
}
