package com.telbenex.main.common.widget.snap;

import com.telbenex.main.common.widget.snap.transform.TwoRowDataTransform;

import java.util.ArrayList;
import java.util.List;

public class GridPagerUtils {
    /**
     * Pads the list with null cells up to whole pages, then puts each page in display order.
     */
    public static <T> List<T> transformAndFillEmptyData(TwoRowDataTransform transform, List<T> data) {
        List<T> filled = new ArrayList<>(data);
        int pageSize = transform.getPageSize();
        while (filled.size() % pageSize != 0) {
            filled.add(null);
        }
        return transform.transform(filled);
    }
}
