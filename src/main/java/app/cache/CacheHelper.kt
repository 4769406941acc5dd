package app.cache

import android.content.Context
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * A small file cache: one folder per name under the app's cache dir, one file per key. Strings are
 * stored as UTF-8 text, objects by Java serialization. A missing or unreadable entry reads null.
 */
class CacheHelper private constructor(private val dir: File) {

    fun getString(key: String): String? = file(key).takeIf { it.isFile }?.readText()

    fun putString(key: String, value: String?) {
        if (value == null) file(key).delete() else file(key).writeText(value)
    }

    fun getObject(key: String): Any? = try {
        file(key).takeIf { it.isFile }?.let { f -> ObjectInputStream(f.inputStream()).use { it.readObject() } }
    } catch (e: Exception) {
        null
    }

    fun putObject(key: String, value: Serializable) {
        ObjectOutputStream(file(key).outputStream()).use { it.writeObject(value) }
    }

    private fun file(key: String): File = File(dir.apply { mkdirs() }, key)

    companion object {
        fun getInstance(context: Context, name: String) = CacheHelper(File(context.cacheDir, name))
    }
}
