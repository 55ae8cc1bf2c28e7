/*
 * Pairs the group page's two create actions, for a public and a private group, with matching
 * ACTION_GROUP_CREATE_* strings and no-op Listener defaults.
 */
package com.bribenix.group;

import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;

public class GroupPageContract {

    public static final String ACTION_GROUP_CREATE_PUBLIC = "ACTION_GROUP_CREATE_PUBLIC";
    public static final String ACTION_GROUP_CREATE_PRIVATE = "ACTION_GROUP_CREATE_PRIVATE";

    interface Delegate {
        void goCreatePublic();

        void goCretePrivate();
    }

    interface Listener extends ViewListener {
        default void goCreatePublic() {

        }

        default void goCreatePrivate() {

        }
    }
}
