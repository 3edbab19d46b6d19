package app.timer

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.preference.Preference
import com.selnozo.galsalia.BackgroundImagePreferenceFragment
import com.selnozo.galsalia.ui.ImageGridActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.UUID

class ImagePickerCallback(
    val fragment: BackgroundImagePreferenceFragment,
    val mode: Int
) : ActivityResultCallback<Uri?>, Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (mode) {
            1 -> {
                val intent = Intent(fragment.context, ImageGridActivity::class.java)
                fragment.startActivity(intent)
            }

            else -> {
                fragment.pickImageLauncher.launch("image/*")
            }
        }
        // Returning true marks the click as consumed.
        return true
    }

    override fun onActivityResult(result: Uri?) {
        // A null Uri means no image was chosen, so nothing is stored.
        val uri = result ?: return
        val inputStream = fragment.requireActivity().contentResolver.openInputStream(uri)
            ?: return
        val tempFile = File.createTempFile(UUID.randomUUID().toString(), "")
        inputStream.copyTo(FileOutputStream(tempFile))
        val bitmap = BitmapFactory.decodeFile(tempFile.absolutePath)
        // A null bitmap means the data could not be decoded; a Loading Error toast is shown and
        // the preferences are left unchanged.
        if (bitmap == null || bitmap.width < 1 && bitmap.height < 1) {
            Toast.makeText(fragment.requireContext(), "Loading Error", Toast.LENGTH_LONG).show()
            return
        }
        val exDir = File(fragment.requireContext().filesDir, "ex_images")
        // The ex_images directory must already exist; otherwise listFiles returns null and !!
        // throws. Only plain files are deleted, and subdirectories are kept.
        for (file in exDir.listFiles()!!) {
            if (!file.isDirectory) {
                file.delete()
            }
        }
        // A random name is used, so the stored file name changes on every successful pick.
        val destFile = File(exDir, "${UUID.randomUUID()}.jpg")
        FileInputStream(tempFile).copyTo(FileOutputStream(destFile))
        TimerNotifier.putInt(
            1,
            "PREF_KEY_BACKGROUND_IMAGE_SOURCE_TYPE"
        )
        TimerNotifier.putString(
            "PREF_KEY_BACKGROUND_IMAGE_SOURCE_EX_FILE_NAME",
            destFile.name
        )
    }
}
