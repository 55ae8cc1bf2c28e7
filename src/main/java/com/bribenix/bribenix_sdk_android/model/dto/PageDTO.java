/*
 * Server reply wrapping one page of results: page holds the items in content plus counts and
 * position, with nested Pageable and Sort describing how the page was cut and ordered.
 */
package com.bribenix.bribenix_sdk_android.model.dto;

import java.util.List;

/**
 * 分页数据
 */

public class PageDTO<T> extends BaseDTO {

    public Page<T> page;

    public static class Sort {
        public boolean empty;
        public boolean sorted;
        public boolean unsorted;
    }

    public static class Pageable {
        public Sort sort;
        public int pageNumber;
        public int pageSize;

    }


    /**
     * Generic so each reply can name its own item class, as ContactProfileDTO does with DynamicPO.
     */
    public static class Page<T> {
        public long totalElements;
        public int totalPages;
        public boolean last;
        public Sort sort;
        public boolean first;
        public int size;
        public int number;
        public int numberOfElements;
        public Pageable pageable;
        public boolean empty;
        public List<T> content;
    }
}
