/*
 * Declares data-access operations on DynamicPO records, addressed by a numeric id or an mqNumber
 * string. Writes come in single and batch forms. Reads come as an Integer-keyed paging
 * DataSource.Factory or as a keyword search capped at a limit.
 */
package com.bribenix.bribenix_sdk_android.model.dao;

import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;
import com.bribenix.bribenix_sdk_android.model.vo.MultipleSearchVO;

import java.util.List;

import androidx.paging.DataSource;

public interface DynamicDao {

    int delete(long id);

    void delete(String mqNumber);

    void insert(DynamicPO dynamic);

    void insert(List<DynamicPO> dynamics);

    DataSource.Factory<Integer, DynamicPO> page(String mqNumber);

    void replace(DynamicPO dynamic);

    void replace(List<DynamicPO> dynamics);

    List<MultipleSearchVO.Dynamic> listSearch(String keyword, int limit);

    void update(DynamicPO dynamic);
}
