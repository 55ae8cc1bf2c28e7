/*
 * Request to rename a group, filled entirely from a GroupVO.
 */
package com.bribenix.bribenix_sdk_android.model.query.group;

import com.google.gson.annotations.SerializedName;
import com.bribenix.bribenix_sdk_android.model.po.GroupPO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

public class GroupNameQuery {
    /**
     * 自己的mq号（用来作为查询条件）
     */
    @SerializedName("self")
    public String mqNumber;
    /**
     * 群的MQ号
     */
    @SerializedName("number")
    public String groupMqNumber;
    /**
     * 群名
     */
    @SerializedName("groupName")
    public String groupName;

    /**
     * Takes self from groupVO.ownerPo's member number and takes the group number and name from
     * groupPo. groupVO, ownerPo and groupPo must all be non-null.
     */
    public GroupNameQuery(GroupVO groupVO) {
        mqNumber = groupVO.ownerPo.memberMqNumber;
        GroupPO groupPo = groupVO.groupPo;
        groupMqNumber = groupPo.mqNumber;
        groupName = groupPo.name;
    }
}
