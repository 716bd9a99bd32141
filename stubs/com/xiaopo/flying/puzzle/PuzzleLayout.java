/* Stand-in for the puzzle library (not served by any registry): layouts computed from row and column splits, and a square view that draws them. */
package com.xiaopo.flying.puzzle;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/** Cells as areas of the unit square: rows (or columns) of equal cells. */
public class PuzzleLayout {
    private final List<RectF> areas = new ArrayList<>();

    /** counts[i] cells in line i; lines are rows, or columns when byColumn. */
    PuzzleLayout(int[] counts, boolean byColumn) {
        for (int i = 0; i < counts.length; i++) {
            for (int j = 0; j < counts[i]; j++) {
                float a = (float) i / counts.length, b = (float) (i + 1) / counts.length;
                float c = (float) j / counts[i], d = (float) (j + 1) / counts[i];
                areas.add(byColumn ? new RectF(a, c, b, d) : new RectF(c, a, d, b));
            }
        }
    }

    public int getAreaCount() {
        return areas.size();
    }

    public List<RectF> getAreas() {
        return areas;
    }
}
