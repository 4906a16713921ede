/*
 * Holds a mutable list of filters; getFilters returns the live list, so callers edit it directly.
 */
package com.telbenex.main.common.tracker.bean;

import com.agora.tracker.bean.AGFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜集合
 */

public class FilterSetConfig {
    List<AGFilter> filters = new ArrayList<>();

    public List<AGFilter> getFilters() {
        return filters;
    }
}
