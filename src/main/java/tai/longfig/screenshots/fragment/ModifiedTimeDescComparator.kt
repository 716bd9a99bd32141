package tai.longfig.screenshots.fragment

import java.io.File
import java.util.Comparator

/**
 * Orders file paths by lastModified, newest first. The parameters are declared as (o2, o1), so the
 * first argument's time ends up on the right of compareTo. Empty paths and missing files count as
 * 0L and sort last.
 */
class ModifiedTimeDescComparator<T> : Comparator<T> {
    override fun compare(o2: T,o1: T): Int {
        val path1 = o1 as String
        val path2 = o2 as String
        return (if(path1.isNotEmpty()){
                val file1 = File(path1)
                if(file1.exists()){
                    file1.lastModified()
                }else{
                    0L
                }
            }else{
                0L
            }).compareTo(if(path2.isNotEmpty()){
                val file2 = File(path2)
                if(file2.exists()){
                    file2.lastModified()
                }else{
                    0L
                }
            }else{
                0L
            })
    }
}
