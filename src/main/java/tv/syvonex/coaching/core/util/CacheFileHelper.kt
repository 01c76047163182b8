/*
 * Creates and clears files under a named subfolder of the app's cache directory. getCacheDirectory
 * resolves that folder and creates it on first use. createImageFile and createMergedFile place
 * uniquely named .jpg temp files in it, and clearCache deletes the folder recursively. These
 * methods use the same default folder name, so clearing with the default removes every image and
 * merged file they created.
 */
package tv.syvonex.coaching.core.util

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

object CacheFileHelper {

    @Throws(IOException::class)
    private fun createTempFile(dir: File, prefix: String, extension: String): File {
        return File.createTempFile(prefix, extension, dir)
    }

    @Throws(IOException::class)
    fun createImageFile(context: Context, sdf: SimpleDateFormat): File {
        // Create an image file name
        val timeStamp = sdf.format(Date())
        // File.createTempFile inserts a generated part between this prefix and ".jpg", so two
        // calls with the same timestamp still get distinct files.
        val imageFileName = "IMG_" + timeStamp + "_"
        val storageDir = getCacheDirectory(context)
        return File.createTempFile(imageFileName, ".jpg", storageDir)
    }

    @Throws(IOException::class)
    fun createTempUri(dir: File, prefix: String, extension: String): Uri {
        return Uri.fromFile(File.createTempFile(prefix, extension, dir))
    }

    @Throws(IOException::class)
    fun createMergedFile(context: Context): File {
        val dir = getCacheDirectory(context)
        // The nanoTime prefix sets merged files apart from the IMG_ files kept in the same folder.
        val prefix = "merged" + System.nanoTime()
        return createTempFile(dir, prefix, ".jpg")
    }

    fun getCacheDirectory(context: Context, dirName: String = "imageDir"): File {
        val file = File(context.cacheDir, dirName)
        // The folder is created on first use so that createTempFile has a directory to write into.
        if (!file.exists()) {
            file.mkdir()
        }
        return file
    }

    @JvmOverloads
    fun clearCache(context: Context?, errorListener: ErrorReporter, dirName: String = "imageDir"): Boolean {
        // A null context returns false, and so does a failed delete. A folder that does not exist
        // counts as already cleared and returns true.
        if (context != null) {
            val file = File(context.cacheDir, dirName)
            if (file.exists()) {
                try {
                    if (!file.deleteRecursively()) {
                        return false
                    }
                } catch (t: Throwable) {
                    // Exceptions thrown while deleting are wrapped with the folder name and
                    // reported before returning false.
                    errorListener.onException(IllegalStateException("Can't delete <$dirName> cache folder", t))
                    t.printStackTrace()
                    return false
                }
            }
            return true
        }
        return false
    }

}
