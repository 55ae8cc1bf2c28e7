/*
 * Declares data-access operations on BasicPO records, each addressed by an mqNumber string,
 * including an observable LiveData lookup.
 */
package com.bribenix.bribenix_sdk_android.model.dao;

import androidx.lifecycle.LiveData;

import com.bribenix.bribenix_sdk_android.model.po.BasicPO;

public interface BasicDao {

    int delete(String mqNumber);

    void insert(BasicPO basic);

    BasicPO one(String mqNumber);

    LiveData<BasicPO> oneLD(String mqNumber);

    void replace(BasicPO basic);

    void update(BasicPO basic);
}
