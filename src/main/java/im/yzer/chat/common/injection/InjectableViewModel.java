package im.yzer.chat.common.injection;

import androidx.lifecycle.ViewModel;

import im.yzer.chat.data.DataManager;

import javax.inject.Inject;

/**
 * model on which we can call an injection
 */
public class InjectableViewModel extends ViewModel {
    
    @Inject
    protected DataManager dataManager;
    
    /**
     * Writes the same field the injector fills, so whichever call comes last wins.
     */
    public void setDataManager(DataManager dataManager) {
        this.dataManager = dataManager;
    }

}
