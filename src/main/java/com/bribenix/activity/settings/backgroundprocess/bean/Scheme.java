package com.bribenix.activity.settings.backgroundprocess.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One way to open a settings page: an action and/or an activity of a package, with the extras to
 * fill in. A scheme that names only a package opens that package's launcher activity.
 */
public class Scheme implements Serializable {
    private String packageName;
    private String activityName;
    private String actionName;
    private List<String> extras;

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getActionName() {
        return actionName;
    }

    public List<String> getExtras() {
        return extras;
    }

    /**
     * True only with a package and neither an activity nor an action. For example, a scheme with a
     * package alone opens that package's launcher activity; adding an action makes this false.
     */
    public boolean useOnlyPackage() {
        return !TextUtils.isEmpty(packageName) && TextUtils.isEmpty(activityName)
                && TextUtils.isEmpty(actionName);
    }
}
