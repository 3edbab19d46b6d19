package app.timer

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.selnozo.galsalia.R

/**
 * Shows a newly unlocked parrot (argument "parrotType"). With "showLater" it offers to choose the
 * parrot now (the grid for the timer in "timerId", if given) or later; otherwise it only closes.
 * The picture can be shared.
 */
class ParrotDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val parrot = ParrotRegistry.getParrotByType(args.getString("parrotType")!!)
        val showLater = args.getBoolean("showLater")
        // The key is left out when there is no timer; -1 then keeps the grid's extra out too.
        val timerId = args.getLong("timerId", -1L)

        val view = layoutInflater.inflate(R.layout.dialog_parrot, null, false)
        val image = view.findViewById<ImageView>(R.id.parrot_dialog_image)!!
        image.setImageResource(parrot.resources.textImageRes)
        view.findViewById<TextView>(R.id.parrot_dialog_name)!!.setText(parrot.stringResId)

        val select = view.findViewById<Button>(R.id.parrot_dialog_select)!!
        val later = view.findViewById<Button>(R.id.parrot_dialog_later)!!
        val ok = view.findViewById<Button>(R.id.parrot_dialog_ok)!!
        if (showLater) {
            select.setOnClickListener(OpenListClickListener(this, timerId, 0))
            later.setOnClickListener(ForwardClickListener(this, 0))
            ok.visibility = View.GONE
        } else {
            select.visibility = View.GONE
            later.visibility = View.GONE
            ok.setOnClickListener(ForwardClickListener(this, 1))
        }
        view.findViewById<Button>(R.id.parrot_dialog_share)!!
            .setOnClickListener(ShareClickHandler(image, this, parrot, 0))

        return MaterialAlertDialogBuilder(requireActivity())
            .setTitle(R.string.parrot_dialog_title)
            .setView(view)
            .create()
    }
}
