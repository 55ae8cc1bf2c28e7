/*
 * Gives the group picker an empty Delegate and a Listener that joins ViewListener with the base
 * picker's callbacks typed to GroupVO.
 */
package com.bribenix.group;

import com.bribenix.base.BasePickerDelegate;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewListener;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

public class GroupPickerContract {
    interface Delegate {

    }

    interface Listener extends ViewListener,BasePickerDelegate.PickerListener<GroupVO> {

    }
}
