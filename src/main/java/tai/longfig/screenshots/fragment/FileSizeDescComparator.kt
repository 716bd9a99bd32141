package tai.longfig.screenshots.fragment

import java.io.File
import java.util.Comparator

/**
 * Orders file paths by size, largest first, by putting o2's size on the left of compareTo. Empty
 * paths and missing files count as 0L, so sizes 10, 0 and 5 sort as 10, 5, 0.
 */
class FileSizeDescComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val path2 = o2 as String
        val path1 = o1 as String
        return (if(path2.isNotEmpty()){
                val file = File(path2)
                if(file.exists()){
                    file.length()
                }else{
                    0L
                }
            }else{
                0L
            }).compareTo(if(path1.isNotEmpty()){
                val file2 = File(path1)
                if(file2.exists()){
                    file2.length()
                }else{
                    0L
                }
            }else{
                0L
            })
    }
}
