/*
 * Routes a view click to one of seven actions, picked by the integer type fixed at construction.
 * The instance is cast in onClick to whatever type that action needs. Types 1 to 6 clear a text
 * field, toggle a checkable or a notification switch, show the keyboard for a bus stop search,
 * forward a button click to a view model, or open an email dialog. Any other type flips a stop's
 * favourite state. A type paired with the wrong instance fails only when clicked, at the cast.
 */
package ui.clicks

import android.content.ContentValues
import android.text.Editable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.provider.ContentContract
import app.database.DeferredProviderCall
import app.database.DeferredProviderDelete
import app.payment2.OrderSummaryFragment
import app.realtime.StopMonitoringFragment
import com.google.android.material.textfield.TextInputLayout as SearchFragment
import android.widget.Checkable as ToggleItem
import com.google.android.material.snackbar.Snackbar
import no.priteria.routeplanner.common.pilot.presentation.settings.NotificationsSettingsAdapter
import no.ralmelin.android.activity.BusStopActivity
import no.ralmelin.android.activity.DeleteProfileActivity
import no.ralmelin.android.delete.DeleteProfileViewModel
import no.lornerix.android.R

/**
 * Click listener that runs one of several actions on [instance], chosen by [type].
 */
class ClickListener : View.OnClickListener {
    /**
     * Selects the branch in onClick; every value other than 1 to 6 falls to the favourite toggle.
     */
    @JvmField
    val type: Int
    /**
     * Target of the action, whose required type depends on type; a null here fails the cast in
     * every branch.
     */
    @JvmField
    val instance: Any?

    constructor(type: Int, instance: Any?) {
        this.type = type
        this.instance = instance
    }

    override fun onClick(v: View) {
        when (type) {
            1 -> {
                val fragment = instance as SearchFragment
                val editText: EditText? = fragment.editText
                if (editText != null) {
                    val text: Editable? = editText.text
                    if (text != null) {
                        text.clear()
                    }
                    // Runs whenever the layout has an EditText, even if its text was null and
                    // nothing was cleared.
                    fragment.refreshEndIconDrawableState()
                }
            }
            2 -> {
                (instance as ToggleItem).toggle()
            }
            3 -> {
                (instance as NotificationsSettingsAdapter.TopicViewHolder).itemView.findViewById<android.widget.CompoundButton>(R.id.notifications_item_subscriptions_switch)!!.toggle()
            }
            4 -> {
                val activity = instance as BusStopActivity
                (activity.getSystemService("input_method") as InputMethodManager).showSoftInput(activity.searchField, 0)
                // Input type 0 accepts no typed text, so it is switched to 1, the plain text
                // class, letting the shown keyboard type into the field.
                if (activity.searchField.inputType == 0) {
                    activity.searchField.inputType = 1
                }
            }
            5 -> {
                val activity = instance as DeleteProfileActivity
                activity.viewModel.onAction(DeleteProfileViewModel.Action.ButtonClicked)
            }
            6 -> {
                (instance as OrderSummaryFragment).showEmailDialog()
            }
            else -> {
                // Toggles the favourite state of the shown stop and stores it through the content provider.
                val fragment = instance as StopMonitoringFragment
                val stop = fragment.stop
                if (stop != null) {
                    val favouriteStore = fragment.favouriteStore
                    // The flipped state is built as a copy, and that copy drives both the provider
                    // write and the fragment update.
                    val updated = stop.copy(isFavourite = !stop.isFavourite)
                    val authority = favouriteStore.authority
                    val resolver = favouriteStore.resolver
                    val zoneId = updated.zoneId
                    // Adding inserts a row holding zoneId and stopId; removing deletes by the same
                    // two values, passed as string selection args.
                    val completable = if (updated.isFavourite) {
                        val values = ContentValues()
                        values.put("zoneId", zoneId)
                        values.put("stopId", updated.stopId)
                        val uri = ContentContract.buildContentUri(authority, "favourite_geographies")
                        val call = DeferredProviderCall(1, resolver, uri, values)
                        val single = io.reactivex.Single.fromCallable(call).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        io.reactivex.Completable.fromSingle(single)
                    } else {
                        val selectionArgs = arrayOf(zoneId.toString(), updated.stopId.toString())
                        val uri = ContentContract.buildContentUri(authority, "favourite_geographies")
                        val delete = DeferredProviderDelete(resolver, uri, selectionArgs)
                        val single = io.reactivex.Single.fromCallable(delete).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        io.reactivex.Completable.fromSingle(single)
                    }
                    // The subscription is not kept and errors are swallowed. The provider work
                    // runs on the io scheduler, so the UI below changes right away even if the
                    // write fails.
                    completable.onErrorComplete().subscribe()
                    fragment.stop = updated
                    fragment.updateFavouriteState()
                    // Reads the stop just stored, so the message says added when it became a
                    // favourite and removed otherwise.
                    Snackbar.make(v, if (fragment.stop!!.isFavourite) R.string.art_added_favorite else R.string.art_removed_favorite, Snackbar.LENGTH_SHORT).show()
                }
            }
        }
    }
}
