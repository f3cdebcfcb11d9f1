package app.client.android.ui.pinch

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import no.lornerix.android.R

/** Asks the user to allow location in the system settings; its button emits on events. */
class SettingsDialogFragment : DialogFragment() {

    private val clicks: PublishRelay<Unit> = PublishRelay.create()

    val events: Observable<Unit> = clicks

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setMessage(R.string.settings_pinch_dialog)
            .setPositiveButton(R.string.title_activity_settings) { _, _ -> clicks.accept(Unit) }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    companion object {
        const val TAG = "SettingsDialogFragment"
    }
}
