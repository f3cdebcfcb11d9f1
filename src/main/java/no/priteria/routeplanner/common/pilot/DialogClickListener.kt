/*
 * Routes clicks from several unrelated dialogs through one DialogInterface.OnClickListener. The
 * integer kind picks a branch, and each branch casts target to the screen type that branch
 * expects, so a kind paired with the wrong target throws ClassCastException at click time. Any
 * kind outside 0 to 3, negative ones included, falls to the last branch.
 */
package no.priteria.routeplanner.common.pilot

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.AutoCompleteTextView
import app.RoutePlannerApplication
import app.buy.PurchaseHistoryFragment
import app.calendar.ProductCursorAdapter as CalendarEvents
import app.order.Order.OrderContract
import no.ralmelin.android.activity.DeleteProfileActivity
import no.ralmelin.android.activity.TicketsActivity
import no.ralmelin.android.delete.DeleteProfileViewModel
import no.lornerix.android.R
import app.realtime.LineSelectionDialog

/**
 * Dialog button handler shared by several screens; [kind] tells which screen [target] is.
 */
class DialogClickListener(@JvmField val kind: Int, @JvmField val target: Any) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        when (kind) {
            // Opens the notifications privacy policy screen whichever button was pressed, because
            // i is not checked in this branch.
            0 -> (target as Activity).startActivity(no.priteria.routeplanner.common.pilot.presentation.NotificationsPrivacyPolicyActivity.getIntent(target))
            1 -> (target as DeleteProfileActivity).apply {
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    di.dismiss()
                    viewModel.sendEvent(DeleteProfileViewModel.DeleteProfileEvent.SupportRequested)
                }
            }
            2 -> (target as TicketsActivity).apply {
                // The email field is looked up inside the dialog's own view, so di must be an
                // AlertDialog whose layout holds this id, or the !! on the next line throws.
                val email = (di as AlertDialog).findViewById<AutoCompleteTextView>(R.id.de_autocomplete_email)
                // Trims every character up to and including space at both ends, control characters
                // too, so input made only of blanks becomes empty and no receipt is sent.
                val recipient = email!!.text.toString().trim { it <= ' ' }

                if (i == DialogInterface.BUTTON_POSITIVE && !recipient.isEmpty()) {
                    // The receipt is for the ticket on the page the pager currently shows, sent to
                    // the typed address under the profile's display name.
                    ticketAdapter.sendReceipt(
                        viewPager.currentItem, recipient,
                        profileEvents.getDisplayName()
                    )
                }
            }
            3 -> (target as PurchaseHistoryFragment).apply {
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    val resolver = adapter.context.contentResolver
                    val deleteHandler = CalendarEvents.DeleteHandler(resolver)

                    RoutePlannerApplication.instance.initModules()
                    // Passes token 0, no cookie and no selection or selection arguments, so no row
                    // filter is given for the order content URI.
                    deleteHandler.startDelete(0, null, OrderContract.contentUri("no.lornerix.android.provider"), null, null)
                }
            }
            else -> (target as LineSelectionDialog).apply {
                // HashSet copies the adapter's current selection, so later changes in the adapter
                // do not alter the posted event; the pressed button is not checked here.
                eventBus.post(LineSelectionDialog.LineSelection(HashSet(adapter.selected)))
            }
        }
    }
}
