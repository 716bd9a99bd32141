package tai.longfig.screenshots.fragment

import java.io.File
import java.util.Comparator

/**
 * Orders file paths by lastModified, oldest first. Each element is cast to String, and an empty
 * path or a missing file counts as time 0L, so those paths sort ahead of every existing file.
 */
class ModifiedTimeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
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
