/*
 * Caches result LiveData per string token for chat screens. lazyTriggeredLD switch-maps a
 * per-token trigger through a caller function, so each dispatch with that token runs the function
 * again and the result follows the newest LiveData it returns; lazyLD wraps an existing source
 * instead. Both store their ActionLiveData in resultMap, so repeated calls with one token return
 * the same instance.
 */
package unnamed;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.bribenix.bribenix_sdk_android.feature.base.ActionLiveData;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseChatViewModel extends AndroidViewModel {
    private final Map<String, ActionLiveData<?>> resultMap = new HashMap<>();
    private final Map<String, MutableLiveData<?>> triggerLDMap = new HashMap<>();
    /**
     * Read once when the view model is built; later preference changes are not picked up here.
     */
    private final String selfMqNumber = AppPreferences.getInstance().getMqNumber();

    protected BaseChatViewModel(Application application) {
        super(application);
    }

    public <T> void dispatch(String token, T requestParameter) {
        // The trigger is created if needed, so dispatch may run before the result LiveData is
        // requested; setValue must be called on the main thread.
        triggerLD(token).setValue(requestParameter);
    }

    public String getSelfMqNumber() {
        return selfMqNumber;
    }

    @SuppressWarnings("unchecked")
    protected <Result> LiveData<Result> lazyLD(String token, LiveData<Result> remoteLD) {
        // lazyLD and lazyTriggeredLD share this map, so whichever registers a token first fixes
        // its source and later calls for that token ignore their argument; the unchecked cast
        // means each token must keep one result type.
        ActionLiveData<Result> resultLD = (ActionLiveData<Result>) resultMap.get(token);
        if (resultLD == null) {
            resultLD = new ActionLiveData(token, remoteLD);
            resultMap.put(token, resultLD);
        }
        return resultLD;
    }

    @SuppressWarnings("unchecked")
    protected <Result, Request> LiveData<Result> lazyTriggeredLD(String token, Function<Request, LiveData<Result>> trigger) {
        ActionLiveData<Result> resultLD = (ActionLiveData<Result>) resultMap.get(token);
        if (resultLD == null) {
            LiveData<Result> switchMap = Transformations.switchMap(triggerLD(token), trigger);
            resultLD = new ActionLiveData(token, switchMap);
            resultMap.put(token, resultLD);
        }
        return resultLD;
    }

    @SuppressWarnings("unchecked")
    protected <Request> MutableLiveData<Request> triggerLD(String token) {
        MutableLiveData<Request> triggerLD = (MutableLiveData<Request>) triggerLDMap.get(token);
        if (triggerLD == null) {
            triggerLD = new MutableLiveData<>();
            triggerLDMap.put(token, triggerLD);
        }
        return triggerLD;
    }
}
