/* Stand-in for the puzzle library (not served by any registry): layouts computed from row and column splits, and a square view that draws them. */
package com.xiaopo.flying.puzzle;

import java.util.ArrayList;
import java.util.List;

public final class PuzzleUtils {
    public static final int MAX_PIECES = 5;

    /** The compositions of n into line counts, e.g. 3: [3], [2,1], [1,2], [1,1,1]. */
    private static List<int[]> splits(int n) {
        List<int[]> out = new ArrayList<>();
        for (int mask = 0; mask < 1 << (n - 1); mask++) {
            List<Integer> parts = new ArrayList<>();
            int run = 1;
            for (int bit = 0; bit < n - 1; bit++) {
                if ((mask >> bit & 1) == 1) { parts.add(run); run = 1; } else run++;
            }
            parts.add(run);
            int[] a = new int[parts.size()];
            for (int i = 0; i < a.length; i++) a[i] = parts.get(i);
            out.add(a);
        }
        return out;
    }

    /** Layouts of n pieces: every row split, then every column split that differs from them. */
    public static List<PuzzleLayout> getPuzzleLayouts(int n) {
        List<PuzzleLayout> out = new ArrayList<>();
        for (int[] s : splits(n)) out.add(new PuzzleLayout(s, false));
        for (int[] s : splits(n)) {
            if (s.length > 1 && s.length < n) out.add(new PuzzleLayout(s, true));
        }
        return out;
    }

    public static List<PuzzleLayout> getAllPuzzleLayouts() {
        List<PuzzleLayout> out = new ArrayList<>();
        for (int n = 2; n <= MAX_PIECES; n++) out.addAll(getPuzzleLayouts(n));
        return out;
    }

    public static PuzzleLayout getPuzzleLayout(int type, int count, int index) {
        return getPuzzleLayouts(count).get(index);
    }
}
