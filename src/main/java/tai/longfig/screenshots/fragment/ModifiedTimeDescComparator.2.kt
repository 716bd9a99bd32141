package tai.longfig.screenshots.fragment

import java.io.File

/**
 * Descending by modification time, done by swapping the arguments. Null, empty or missing paths
 * count as 0, so they sort last.
 */
class ModifiedTimeDescComparator : Comparator<String> {
    override fun compare(o1: String?, o2: String?): Int {
        val file1 = if (o2.isNullOrEmpty() || File(o2!!).exists().not()) 0L else File(o2).lastModified()
        val file2 = if (o1.isNullOrEmpty() || File(o1!!).exists().not()) 0L else File(o1).lastModified()
        return file1.compareTo(file2)
    }
}
