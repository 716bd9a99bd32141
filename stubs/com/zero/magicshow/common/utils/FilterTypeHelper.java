/* Stand-in for the filter library (not served by any registry): each filter is a colour matrix computed on the pixels. */
package com.zero.magicshow.common.utils;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

import tai.longfig.screenshots.R;

public final class FilterTypeHelper {
    public static final MagicFilterType[] TYPES = MagicFilterType.values();

    private static final int[] NAMES = {R.string.filter_none, R.string.filter_gray, R.string.filter_sepia,
            R.string.filter_warm, R.string.filter_cool, R.string.filter_invert};
    private static final int[] THUMBNAILS = {R.mipmap.filter_none, R.mipmap.filter_gray, R.mipmap.filter_sepia,
            R.mipmap.filter_warm, R.mipmap.filter_cool, R.mipmap.filter_invert};

    public static int name(MagicFilterType type) {
        return NAMES[type.ordinal()];
    }

    public static int thumbnail(MagicFilterType type) {
        return THUMBNAILS[type.ordinal()];
    }
}
