/*
 * A click listener whose three untyped constructor arguments are cast according to kind. For kind
 * 0 the data goes from the on-screen ImageView to a PNG in the app's files directory. It then
 * passes through a FileProvider content URI into a send intent wrapped in a chooser, and after
 * that the parrot dialog is dismissed. The image is always written to the same file name, so each
 * share overwrites the previous file.
 */
package app.timer

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import androidx.core.content.FileProvider
import app.ui2.ParrotPickerDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import com.selnozo.galsalia.R

/**
 * Kind 0 renders the parrot's image and shares it. Other kinds show a confirmation dialog whose
 * positive button runs ConfirmDialogClickHandler with kind 2.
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
                val dialog = data as ParrotDialogFragment
                // this.view is the constructor argument, not the clicked view passed to onClick,
                // which is ignored.
                val imageView = this.view as ImageView
                val bitmap =
                    Bitmap.createBitmap(imageView.width, imageView.height, Bitmap.Config.ARGB_8888)
                imageView.draw(Canvas(bitmap))
                val imagePath = File(TimerNotifier.getAppContext().filesDir.absolutePath + "/shared_files/shareimage.png")
                val parentFolder = imagePath.parentFile!!
                if (!parentFolder.exists()) {
                    // mkdir creates only the last folder, and its result is not checked.
                    parentFolder.mkdir()
                }
                val fos: FileOutputStream?
                try {
                    fos = FileOutputStream(imagePath.absolutePath)
                    // use closes the stream even if compress throws. For PNG the quality value of
                    // 100 is ignored.
                    fos.use {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    }
                } catch (e: IOException) {
                    // Nothing is shared when the image could not be written.
                    e.printStackTrace()
                    return
                }
                // The content URI comes from the app's FileProvider, whose paths file has a root
                // for shared_files.
                val uri = FileProvider.getUriForFile(
                    TimerNotifier.getAppContext(),
                    TimerNotifier.getAppContext().applicationContext
                        .packageName + ".provider",
                    imagePath,
                )
                val intent = Intent()
                intent.setAction(Intent.ACTION_SEND)
                val parrotName = dialog.getString(parrot.stringResId)
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    dialog.resources.getString(R.string.share_parrot_text, parrotName),
                )
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.setType("image/png")
                // The read grant lets the app chosen in the chooser open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                dialog.requireActivity().startActivity(
                    Intent.createChooser(
                        intent,
                        dialog.resources.getText(R.string.share_parrot_chooser_title),
                    ),
                )
                dialog.dismiss()
            }
            else -> {
                val frag = this.view as ParrotPickerDialogFragment
                val list = data as List<*>
                val spinner = extra as Spinner
                // Nothing further happens until the user answers. The positive button passes the
                // same three objects on, and the negative button goes to MultiClickHandler with
                // kind 4.
                MaterialAlertDialogBuilder(frag.requireActivity()).apply {
                        setTitle(R.string.dialog_title_please_confirm)
                        setMessage(R.string.random_mode_apply_all_message)
                        setPositiveButton(R.string.random_mode_apply_all_ok, ConfirmDialogClickHandler(frag, list, spinner, 2))
                        setNegativeButton(R.string.random_mode_apply_all_cancel, MultiClickHandler(frag, 4))
                        show()
                    }
            }
        }
    }
}
