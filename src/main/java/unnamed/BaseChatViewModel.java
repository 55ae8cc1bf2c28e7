package unnamed;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseChatViewModel extends AndroidViewModel {
    private final Map<String, ResultLiveData<?>> resultMap = new HashMap<>();
    private final Map<String, TriggerLiveData<?>> triggerLDMap = new HashMap<>();
    /**
     * Read once when the view model is created; later account changes are not seen.
     */
    private final String selfMqNumber = AppPreferences.getInstance().getMqNumber();

    protected BaseChatViewModel(Application application) {
        super(application);
    }

    public <T> void dispatch(String token, T requestParameter) {
        // setValue must be called on the main thread.
        triggerLD(token).setValue(requestParameter);
    }

    public String getSelfMqNumber() {
        return selfMqNumber;
    }

    @SuppressWarnings("unchecked")
    protected <Result> LiveData<Result> lazyLD(String token, LiveData<Result> remoteLD) {
        // One result per token; a later remoteLD for the same token is ignored.
        ResultLiveData<Result> resultLD = (ResultLiveData<Result>) resultMap.get(token);
        if (resultLD == null) {
            resultLD = new ResultLiveData(token, remoteLD);
            resultMap.put(token, resultLD);
        }
        return resultLD;
    }

    @SuppressWarnings("unchecked")
    protected <Result, Request> LiveData<Result> lazyTriggeredLD(String token, TriggerFunction<Request, LiveData<Result>> trigger) {
        ResultLiveData<Result> resultLD = (ResultLiveData<Result>) resultMap.get(token);
        if (resultLD == null) {
            // Each new trigger value switches the result to the LiveData the trigger returns for
            // it.
            LiveData<Result> switchMap = LiveDataTransforms.switchMap(triggerLD(token), trigger);
            resultLD = new ResultLiveData(token, switchMap);
            resultMap.put(token, resultLD);
        }
        return resultLD;
    }

    @SuppressWarnings("unchecked")
    protected <Request> TriggerLiveData<Request> triggerLD(String token) {
        // The unchecked cast trusts every caller to use one request type per token.
        TriggerLiveData<Request> triggerLD = (TriggerLiveData<Request>) triggerLDMap.get(token);
        if (triggerLD == null) {
            triggerLD = new TriggerLiveData<>();
            triggerLDMap.put(token, triggerLD);
        }
        return triggerLD;
    }
}
