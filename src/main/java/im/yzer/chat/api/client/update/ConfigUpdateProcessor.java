/*
 * Applies a server config-sync update to local storage. process routes the UpdateSyncConfig action
 * to applyUpdateSyncConfig, which logs every key/value pair and then saves each one through the
 * config parameter repository. The saves are folded into a single Boolean result, and any other
 * action type yields null.
 */
package im.yzer.chat.api.client.update;

import androidx.annotation.Nullable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import im.yzer.chat.api.client.ActionType;
import im.yzer.chat.api.proto.ConfigOuterClass;
import im.yzer.chat.data.DataManager;
import im.yzer.chat.data.model.config.ConfigParamRepository;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class ConfigUpdateProcessor extends AbstractProcessor {

    private final ConfigParamRepository configParamRepository;

    @Inject
    public ConfigUpdateProcessor(DataManager.Repositories repositories) {
        this.configParamRepository = repositories.configParamRepository();
    }

    @Override
    public @Nullable
    Single<Boolean> process(ActionType action,
                            Message message,
                            long mesSeq) throws InvalidProtocolBufferException {

        // For this action the message must already be a ConfigOuterClass.UpdateSyncConfig, or the
        // cast throws.
        switch (action) {
            case UpdateSyncConfig:
                return applyUpdateSyncConfig((ConfigOuterClass.UpdateSyncConfig) message);
        }

        return null;
    }

    private Single<Boolean> applyUpdateSyncConfig(ConfigOuterClass.UpdateSyncConfig update) {
        for (ConfigOuterClass.ConfigParameter param : update.getParamsList()) {
            Timber.d("Update sync config %s=%s", param.getKey(), param.getValue());
        }

        // observeOn moves the per-parameter work to the computation scheduler, and each completed
        // save maps to true. reduce, seeded with true, ANDs those values, so an empty parameter
        // list yields true and a failed save fails the whole Single.
        return Observable.fromIterable(update.getParamsList())
                .observeOn(Schedulers.computation())
                .flatMapSingle(p -> configParamRepository.save(p.getKey(), p.getValue())
                        .toSingleDefault(true)).reduce(true, (allTrue, configSaved) ->
                        allTrue && configSaved);
    }

}
