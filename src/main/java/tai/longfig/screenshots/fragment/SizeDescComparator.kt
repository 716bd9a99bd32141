/*
 * Orders file paths by file size, largest first.
 */
package tai.longfig.screenshots.fragment

import java.io.File

class SizeDescComparator : Comparator<String> {
    override fun compare(o1: String?, o2: String?): Int {
        // The operands are swapped, so o2's size is compared against o1's: 20 versus 10 bytes
        // yields a positive result and the larger file sorts earlier.
        val size1 = if (o2.isNullOrEmpty() || File(o2!!).exists().not()) 0L else File(o2).length()
        val size2 = if (o1.isNullOrEmpty() || File(o1!!).exists().not()) 0L else File(o1).length()
        return size1.compareTo(size2)
    }
}
