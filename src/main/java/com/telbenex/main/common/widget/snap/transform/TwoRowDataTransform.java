package com.telbenex.main.common.widget.snap.transform;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal two-row grid fills column by column; this reorders each full page so that the items
 * read row by row, left to right, as in the source list.
 */
public class TwoRowDataTransform {
    private final int column;

    public TwoRowDataTransform(int column) {
        this.column = column;
    }

    public int getPageSize() {
        return 2 * column;
    }

    public <T> List<T> transform(List<T> data) {
        int pageSize = getPageSize();
        List<T> result = new ArrayList<>(data.size());
        for (int i = 0; i < data.size(); i++) {
            int pageStart = i - i % pageSize;
            int inPage = i % pageSize;
            result.add(data.get(pageStart + (inPage % 2) * column + inPage / 2));
        }
        return result;
    }
}
