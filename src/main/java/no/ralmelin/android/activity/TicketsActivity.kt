/*
 * Shows the user's tickets as pages of a ViewPager, filled from a CursorLoader that queries the
 * ticket content provider for tickets in selected statuses. onResume registers the local broadcast
 * receiver and starts loader 1. onLoadFinished then swaps the new cursor into the pager adapter,
 * closes the previous cursor, finishes when there are no tickets and jumps to a ticket named by
 * the "QRTicketID" extra. When manual activation returns a ticket, its ticket row and product rows
 * are rewritten in one provider batch off the main thread, then notifications are rescheduled and
 * the pager moves to that ticket. The progress overlay is toggled by broadcast callbacks,
 * updateSubject emissions and a stored download flag.
 */
package no.ralmelin.android.activity

import android.app.Activity
import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import crashreporting.ErrorReporting
import androidx.activity.ValueHelper
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import app.RoutePlannerApplication
import bundles.BundleBuilder
import android.content.ContentResolver as ProviderClient
import app.order.Ticket.TicketContract
import app.order.Ticket.TicketStatus
import app.dialogs.Dialogs
import app.callbacks.SwitchClickListener
import no.priteria.routeplanner.common.pilot.DialogClickListener
import app.sales.ConfigManager
import app.dialogs.TicketTransferReceiver
import event.ConnectivityEvent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import no.ralmelin.android.notification.TicketNotificationBroadcastReceiver
import no.ralmelin.android.purchase.ManualActivationActivity
import no.ralmelin.android.rti.StopMonitoringActivity
import no.ralmelin.android.utils.TrustedTime
import no.lornerix.android.R
import org.joda.time.DateTime
import cards.RegisteredCard as PaymentData
import app.payment.PaymentMethodType
import broadcast.BroadcastActionReceiver
import app.model.TicketGraphics
import app.calendar.TicketCursorAdapter as TicketContentValues
import app.calendar.TicketPagerAdapter2 as TicketPagerAdapter

/**
 * Implements the loader callbacks so the ticket cursor is queried off the main thread and handed
 * back to onLoadFinished and onLoaderReset.
 */
class TicketsActivity : BaseActivity(), LoaderManager.LoaderCallbacks<Cursor?> {
    companion object {
        /**
         * Used to log the failure of the ticket save batch.
         */
        val LOG7 = org.slf4j.LoggerFactory.getLogger(TicketsActivity::class.java)
    }

    //<editor-fold desc="Members">
    val authority = "no.lornerix.android.provider"
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so broadcasts are
     * only handled while the activity is resumed.
     */
    lateinit var updateListener: BroadcastActionReceiver
    /**
     * Added to updateListener's listeners in onCreate and released in onDestroy.
     */
    lateinit var presenter: TicketTransferReceiver
    lateinit var viewPager: ViewPager
    lateinit var animationView: FrameLayout
    /**
     * Both customer fields go into the ticket row update after manual activation and may be null
     * there.
     */
    var customerNumber: String? = null
    var customerName: String? = null
    /**
     * Must be assigned before a manual activation result arrives, because the save batch reads it
     * then; reading a lateinit before assignment throws.
     */
    lateinit var providerClient: ProviderClient
    /**
     * Holds the current cursor and the column indices that selectTicket and the realtime action
     * read.
     */
    lateinit var ticketAdapter: TicketPagerAdapter
    //</editor-fold>

    init {
        // Runs at construction, before onCreate.
        RoutePlannerApplication.instance.initModules()
    }

    //<editor-fold desc="Loader">
    override fun onCreateLoader(id: Int, args: Bundle?):Loader<Cursor?> {
        // Only id 1 is served, matching the initLoader(1, ...) call in onResume.
        if (id != 1) {
            throw IllegalArgumentException("Unknown loader id $id")
        }
        // The two group_concat entries join count_name and groupproduct values, separated by
        // spaces, into the single columns description and productnames.
        val projection = arrayOf(
                "_id",
                "status",
                "productGroup",
                "productClass",
                "group_concat(count_name,' ') AS description",
                "qrBytes",
                "priceAmount",
                "priceVatAmount",
                "priceVatPercentage",
                "priceCurrency",
                "paymentMethodName",
                "validFrom",
                "validTo",
                "downloadTime",
                "orderId",
                "animationBytes",
                TicketContract.timeSql,
                TicketContract.listStatusOrderSql,
                TicketContract.invalidStatusTimeSql,
                "fromStopId",
                "toStopId",
                "fromZoneId",
                "fromStopName",
                "toStopName",
                "fromZoneName",
                "toZoneName",
                "ticketFingerPrint",
                "paymentMethodId",
                "group_concat(groupproduct,' ') AS productnames",
                "hasIncludedProducts",
                "taxPayerName",
                "taxPayerNumber")
        //Fetch all tickets in the listed statuses, sorted by list status order, then invalid status time and then valid from
        val newArgs = arrayOf(
                TicketStatus.EXPIRED.name,
                TicketStatus.DELAYED_ACTIVATION_EXPIRED.name,
                TicketStatus.ACTIVE.name,
                TicketStatus.REFUNDED.name,
                TicketStatus.INACTIVE.name,
                TicketStatus.DELAYED_ACTIVATION.name,  //Tickets with delayed activation(s) that are pending should go here.
                TicketStatus.NOT_DOWNLOADED.name,
                PaymentMethodType.PREMIUM_SMS.code.toString())
        RoutePlannerApplication.instance.initModules()
        val uri = TicketContract.buildTicketUri("no.lornerix.android.provider")
        // The eight arguments bind in order: the first six statuses fill the six plain status=?
        // terms, and NOT_DOWNLOADED with the PREMIUM_SMS code fill the parenthesised term.
        // Not-downloaded tickets are therefore listed only when paid by premium SMS. Rows sort by
        // listStatusOrder descending, then invalidStatusTime ascending, then newest validFrom
        // first.
        return CursorLoader(this, uri, projection,
                "status=? OR status=? OR status=? OR status=? OR status=? OR status=? OR (status=? AND paymentMethodId=? )",
                newArgs,
                "listStatusOrder DESC,invalidStatusTime ASC,validFrom DESC")
    }

    override fun onLoadFinished(loader: Loader<Cursor?>, data: Cursor?) {
        val adapter = ticketAdapter
        val oldCursor = adapter.cursor
        // If the same cursor is delivered again, it is neither rebound nor closed; otherwise the
        // adapter takes the new cursor before the old one is closed.
        if (data !== oldCursor) {
            adapter.cursor = data
            if (data != null) {
                // Runs before the pager is notified, so the adapter's column indices match this
                // cursor.
                adapter.bindColumns(data)
                adapter.notifyDataSetChanged()
            }
            oldCursor?.close()
        }
        // Checked after the swap, so it reflects the cursor just delivered.
        if (ticketAdapter.count <= 0) {
            finish() //We don't need to show this activity if there are no tickets
        }
        // The launching intent's extra is applied on every load, so each reload moves the pager
        // back to that ticket.
        intent?.let {
            val qrTicketId = it.getStringExtra("QRTicketID")
            if (qrTicketId != null) {
                selectTicket(qrTicketId)
            }
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor?>) {
        val adapter = ticketAdapter
        val oldCursor = adapter.cursor
        // The adapter drops its reference before the cursor is closed.
        if (oldCursor != null) {
            adapter.cursor = null
            oldCursor.close()
        }
    }
    //</editor-fold>

    //<editor-fold desc="Activity">
    fun selectTicket(ticketId: String) {
        // Scans the cursor for a row whose orderId equals ticketId and uses its position as the
        // page index. For rows with orderIds A, B, C, selectTicket("C") selects page 2, while an
        // unknown id, a null cursor or an empty cursor selects page 0. The scan leaves the cursor
        // on the matched row or past its end.
        val adapter = ticketAdapter
        var sameTicketPosition = 0
        adapter.cursor?.let {
            if (it.moveToFirst()) {
                do {
                    if (ticketId == it.getString(adapter.orderIdColumn)) {
                        sameTicketPosition = it.position
                        break
                    }
                } while (it.moveToNext())
            }
        }
        // false switches pages without the smooth-scroll animation.
        viewPager.setCurrentItem(sameTicketPosition, false)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("CascadeIf")
        if (resultCode == Activity.RESULT_OK) {
            // 12: result of the manual activation screen
            if (requestCode == 12) {
                // Without a ticket nothing is saved; the card data may be null and is passed on as
                // it is.
                val ticket = ValueHelper.getFromIntent(data, ManualActivationActivity.RESULT_DATA_TICKET_KEY) as TicketGraphics?
                val registerCardData = ValueHelper.getFromIntent(data, ManualActivationActivity.RESULT_REGISTERED_CARD_DATA_KEY) as PaymentData?
                ticket?.let {
                    val number = customerNumber
                    val name = customerName
                    // Stamped into the ticket row through orderToValues together with
                    // TrustedTime.FORMATTER.
                    val time: DateTime = TrustedTime.now()
                    val operations = ArrayList<ContentProviderOperation>()
                    RoutePlannerApplication.instance.initModules()
                    // The ticket row is matched by orderId equal to the ticket's salesOrderId.
                    operations.add(ContentProviderOperation.newUpdate(TicketContract.buildTicketUri("no.lornerix.android.provider"))
                            .withSelection("orderId =? ", arrayOf(it.salesOrderId))
                            .withValues(TicketContentValues.orderToValues(number, name, it, time, TrustedTime.FORMATTER, registerCardData))
                            .build())
                    // One update per product is appended after the ticket update, and the batch
                    // applies the operations in list order.
                    for (product in it.products) {
                        RoutePlannerApplication.instance.initModules()
                        // Product rows hold their ticket row's _id as qrId, so the ticket is found
                        // by its orderId.
                        operations.add(ContentProviderOperation.newUpdate(TicketContract.TicketProductContract.buildProductUri("no.lornerix.android.provider"))
                                .withSelection("qrId IN (SELECT _id FROM QRTable WHERE orderId=?)", arrayOf(it.salesOrderId))
                                .withValues(TicketContentValues.productToValues(product))
                                .build())
                    }
                    // Copied into a local so the callable running on the io thread uses this
                    // client.
                    val provider = providerClient
                    // The batch runs on the io scheduler and the success and error callbacks are
                    // observed on the main thread, where selectTicket touches the ViewPager.
                    Single.fromCallable { provider.applyBatch(authority, operations) }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : DisposableSingleObserver<Array<ContentProviderResult>>() {
                                override fun onSuccess(results: Array<ContentProviderResult>) {
                                    // An explicit intent with this action asks the notification
                                    // receiver to reschedule ticket notifications before the pager
                                    // moves to the saved ticket.
                                    val intent = Intent(this@TicketsActivity, TicketNotificationBroadcastReceiver::class.java)
                                            .setAction("schedule_ticket_notifications")

                                    sendBroadcast(intent)
                                    selectTicket(ticket.salesOrderId)
                                }

                                override fun onError(throwable: Throwable) {
                                    LOG7.warn("Unable to save ticket")
                                    // The original error is kept as the cause of the reported
                                    // exception; the activity then closes with RESULT_CANCELED.
                                    ErrorReporting.report(Exception("Unable to save ticket", throwable))
                                    setResult(Activity.RESULT_CANCELED)
                                    finish()
                                }
                            })
                }
            }
            else if (data != null) {
                // Any other successful request that returns a QRTicketID extra reschedules
                // notifications and selects that ticket; without the extra nothing happens.
                val qrTicketId = data.getStringExtra("QRTicketID")
                if (qrTicketId != null) {
                    val intent = Intent(this, TicketNotificationBroadcastReceiver::class.java)
                            .setAction("schedule_ticket_notifications")
                    sendBroadcast(intent)
                    selectTicket(qrTicketId)
                }
            }
        }
        // Called on every path, after the result has been handled.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_ticket)
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE) //Set s√• den blir ikke teken automatisk
        // The layout must contain both views; otherwise the non-null assertions throw during
        // creation.
        this.animationView = findViewById<FrameLayout>(R.id.aqt_ticket_animation_update)!!
        this.viewPager = findViewById<ViewPager>(R.id.aqt_viewPager)!!
        ticketAdapter = TicketPagerAdapter(this, supportFragmentManager, eventSubject)
        viewPager.adapter = ticketAdapter

        // onReset always hides the progress overlay; the other callbacks only act on the
        // "no.ralmelin.android.UPDATE_TICKETS" action, showing the overlay while tickets update
        // and hiding it when they are updated or changed.
        updateListener = object : BroadcastActionReceiver() {
            override fun onReset() {
                setProgressVisible(false)
            }

            override fun onTicketsUpdated(action: String) {
                if (action == "no.ralmelin.android.UPDATE_TICKETS") setProgressVisible(false)
            }

            override fun onTicketsChanged(action: String) {
                if (action == "no.ralmelin.android.UPDATE_TICKETS") setProgressVisible(false)
            }

            override fun onTicketsUpdating(action: String) {
                if (action == "no.ralmelin.android.UPDATE_TICKETS") setProgressVisible(true)
            }
        }
        presenter = TicketTransferReceiver(this, settings, profileEvents)
        updateListener.listeners.add(presenter)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_tickets, menu)

        // The item stays hidden until updateSubject emits, and each emission sets its visibility
        // from ConfigManager.hasCustomisation. The empty error handler ignores errors, and a new
        // subscription is added to disposables each time the menu is created.
        val realtimeItem = menu.findItem(R.id.action_realtime)
        realtimeItem.isVisible = false
        val realtimeSwitcher = updateSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ switchEvent ->
                    realtimeItem.isVisible = ConfigManager.hasCustomisation(switchEvent)
                }, { })
        disposables.add(realtimeSwitcher)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // The presenter is released before the base class tears down.
        presenter.release()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                super.onBackPressed()
                return true
            }
            R.id.action_delete_ticket -> {
                Dialogs.createDeleteTicketDialog(this, SwitchClickListener(2, this), 1).show()
                return true
            }
            R.id.action_send_receipt_for_ticket -> {
                // Without a profile no dialog is shown, but the item still counts as handled.
                val selectedProduct = settings.getProfile()
                selectedProduct?.let {
                    Dialogs.createSendReceiptDialog(this, DialogClickListener(2, this), it.name.trim()).show()
                }
                return true
            }
            R.id.action_realtime -> {
                val adapter = ticketAdapter
                val currentItem = viewPager.currentItem
                val cursor = adapter.cursor
                // Reads the from-stop of the ticket on the visible page. With a null cursor or an
                // unreachable row, for example page 3 of a two-row cursor, the stop id is -1.
                val stopId = if (cursor != null && cursor.moveToPosition(currentItem)) {
                    cursor.getInt(adapter.fromStopIdColumn)
                } else {
                    -1
                }
                // The configuration picks the screen, and each screen receives the stop id under
                // its own extra key.
                if (profileEvents.requireConfiguration().isStopMonitoring) {
                    startActivity(Intent(this, StopMonitoringActivity::class.java).putExtras(
                            BundleBuilder()
                                    .put(StopMonitoringActivity.STOP_ID_KEY, stopId)
                                    .build()
                    ))
                }
                else {
                    startActivity(Intent(this, RealTimeActivity::class.java).putExtra("extra_stop_id", stopId))
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume.
        setProgressVisible(false)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateListener)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onResume() {
        super.onResume()
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.registerReceiver(updateListener, BroadcastActionReceiver.createFilter())
        // The flag defaults to false; when it is set at resume time, the overlay is shown again.
        if (settings.preferences.getBoolean("DownloadIntentServiceOccupancy", false)) {
            setProgressVisible(true)
        }
        // On later resumes the existing loader is reused, and data it already holds is delivered
        // to onLoadFinished again.
        supportLoaderManager.initLoader(1, null, this)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs before onResume. The overlay stays visible until updateSubject emits or
        // fails, and either outcome hides it.
        setProgressVisible(true)
        val switchSubscription = updateSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    setProgressVisible(false)
                }, { setProgressVisible(false) })
        disposables.add(switchSubscription)
    }

    /**
     * Receives connectivity events as an Otto subscriber. Offline with a pending sync, it shows
     * the connection dialog once; setting refreshing to true stops later events from showing it
     * again while that flag stays true.
     */
    @com.squareup.otto.Subscribe
    fun onSubscriptionUpdate(event: ConnectivityEvent) {
        val fallbackTimeService = settings
        if (!fallbackTimeService.isOnline()) {
            if (settings.pendingSync && !settings.refreshing) {
                Dialogs.createConnectionRequiredDialog(this, profileEvents.getContactInfo()).show()
                settings.refreshing = true
            }
        }
    }

    fun setProgressVisible(visible: Boolean) {
        // GONE also removes the overlay from layout, not just from view.
        animationView.visibility = if (visible) View.VISIBLE else View.GONE
    }
    //</editor-fold>
}
