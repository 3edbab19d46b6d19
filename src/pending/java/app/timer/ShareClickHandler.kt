package app.timer

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import androidx.core.content.FileProvider
import app.ui2.ParrotPickerDialogFragment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Kind 0 renders the preset's image and shares it. Other kinds show a confirmation dialog whose
 * positive button runs DialogClickHandler2 with kind 2.
 */
class ShareClickHandler(
    val view: Any,
    val data: Any,
    val extra: Any,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val parrot = extra as ParrotPreset
                val adapter = data as ShortCutArrayAdapter
                val imageView = this.view as ImageView
                // The bitmap takes the view's current size. A view not yet laid out has zero width
                // or height, and createBitmap then throws IllegalArgumentException.
                val bitmap =
                    Bitmap.createBitmap(imageView.width, imageView.height, Bitmap.Config.ARGB_8888)
                imageView.draw(Canvas(bitmap))
                val imagePath = File(TimerNotifier.getAppContext().filesDir.absolutePath + "/shared_files/shareimage.jpg")
                val parentFolder = imagePath.parentFile!!
                if (!parentFolder.exists()) {
                    // mkdir creates a single level. The parent is filesDir, which the context
                    // returns as an existing folder.
                    parentFolder.mkdir()
                }
                val fos: FileOutputStream?
                try {
                    fos = FileOutputStream(imagePath.absolutePath)
                    fos.use {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // Build the content URI from the provider root that most closely contains the file
                val pathStrategy =
                    FileProvider.c(
                        TimerNotifier.getAppContext(),
                        TimerNotifier.getAppContext().applicationContext
                            .packageName + ".provider",
                    )
                val canonicalPath: String
                try {
                    // The canonical form resolves ".." and links, so the root comparison below
                    // sees the real location.
                    canonicalPath = imagePath.canonicalPath
                } catch (e: IOException) {
                    throw IllegalArgumentException("Failed to resolve canonical path for $imagePath")
                }
                var mostSpecific: Map.Entry<*, *>? = null
                // Among the roots that C.j.a accepts for this path, the one with the longest path
                // wins.
                for (root in pathStrategy.b.entries) {
                    val rootPath = (root.value as File).path
                    if (C.j.a(canonicalPath, rootPath) &&
                        (mostSpecific == null || rootPath.length > (mostSpecific.value as File).path.length)
                    ) {
                        mostSpecific = root
                    }
                }
                if (mostSpecific == null) {
                    throw IllegalArgumentException("Failed to find configured root that contains $canonicalPath")
                }
                val rootPath = (mostSpecific.value as File).path
                // For example, root "/d/files" and path "/d/files/shared_files/shareimage.jpg"
                // give "shared_files/shareimage.jpg". The +1 skips the separator, and a root
                // ending in "/" has none to skip.
                val relativePath =
                    if (rootPath.endsWith("/")) {
                        canonicalPath.substring(rootPath.length)
                    } else {
                        canonicalPath.substring(rootPath.length + 1)
                    }
                // The root name is encoded whole. The relative part keeps "/" unescaped, so the
                // nesting survives in the URI.
                val encodedPath = Uri.encode(mostSpecific.key as String) + "/" + Uri.encode(relativePath, "/")
                val uri =
                    Uri.Builder().scheme("content").authority(pathStrategy.a).encodedPath(encodedPath).build()
                val intent = Intent()
                intent.setAction(Intent.ACTION_SEND)
                val timeString = adapter.getTimeStringWithUnit3(parrot.time)
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    adapter.x().getString(2131886480, timeString),
                )
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.setType("image/jpeg")
                // This grant lets the receiving app read the content URI without any file access
                // of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                adapter.Y().startActivity(
                    Intent.createChooser(
                        intent,
                        adapter.x().getText(2131886479),
                    ),
                )
                adapter.m0()
            }
            else -> {
                val frag = this.view as ParrotPickerDialogFragment
                val list = data as List<*>
                val spinner = extra as Spinner
                val newAlertProgressDialog =
                    E4.l_2(frag.Y()).apply {
                        j(2131886184)
                        g(2131886518)
                        i(2131886520, DialogClickHandler2(frag, list, spinner, 2))
                        h(2131886361, MultiClickHandler(frag, 4))
                        k()
                    }
            }
        }
    }
}
