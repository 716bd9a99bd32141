/*
 * Orders file paths by file size, smallest first.
 */
package tai.longfig.screenshots.fragment

import java.io.File

class SizeComparator : Comparator<String> {
    override fun compare(o1: String?, o2: String?): Int {
        // Null, empty or missing paths count as 0 bytes, so they sort ahead of real files; for
        // example 10 versus 20 bytes gives a negative result.
        val size1 = if (o1.isNullOrEmpty() || !File(o1!!).exists()) 0L else File(o1).length()
        val size2 = if (o2.isNullOrEmpty() || !File(o2!!).exists()) 0L else File(o2).length()
        return size1.compareTo(size2)
    }
}
