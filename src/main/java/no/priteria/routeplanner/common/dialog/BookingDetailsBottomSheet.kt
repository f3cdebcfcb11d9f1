/*
 * Shows the details of one Booking in a bottom sheet, reading the booking from the fragment
 * arguments that getInstance stores. When the view is created, a simple booking gets a note-only
 * layout, while an extended booking fills in the booking-time text, the online and phone buttons,
 * the sheet height and the contact person. Each optional field hides its view when its value is
 * null, and the close button dismisses the sheet in every case.
 */
package no.priteria.routeplanner.common.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.text.SimpleDateFormat

import no.priteria.routeplanner.common.R
import no.priteria.routeplanner.common.databinding.BottomSheetBookingDetailsBinding
import no.priteria.routeplanner.common.util.DimensionUtil
import no.priteria.routeplanner.common.util.viewBinding
import no.priteria.routeplanner.model.Booking

class BookingDetailsBottomSheet : BottomSheetDialogFragment() {

    private val binding by viewBinding(BottomSheetBookingDetailsBinding::bind)

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, sis: Bundle?): View {
        return inflater.inflate(R.layout.bottom_sheet_booking_details, group, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The simple check runs first. A booking that passes neither check only gets the close
        // button wired, and its views keep their layout defaults.
        if (booking.isValidSimpleBooking()) {
            setupSimpleBooking()
        } else if (booking.isValidExtendedBooking()) {
            setupBookingTimeText()
            setupOnlineButton()
            setupCallButton()
            setContainerHeight()
            setupPerformerText()
        }
        binding.closeBottomSheet.setOnClickListener { dismiss() }
    }

    private fun setupSimpleBooking() {
        binding.bookOnlineButton.visibility = View.INVISIBLE
        binding.bookPhoneButton.visibility = View.INVISIBLE
        binding.performerText.visibility = View.INVISIBLE
        binding.bookingTimeText.visibility = View.INVISIBLE
        binding.icon.visibility = View.GONE
        // A null note leaves the label empty rather than showing stale layout text.
        binding.label.text = booking.note ?: ""
    }

    private fun setupBookingTimeText() {
        // The when covers every Time value plus null, and a null time yields an empty string that
        // hides the view below.
        val text = when (booking.time) {
            Booking.Time.TimeOfTravelOnly -> {
                getString(R.string.booking_details_internal_booking_time_of_travel)
            }
            Booking.Time.DayOfTravelOnly -> {
                getString(R.string.booking_details_internal_booking_time_day_of_travel, booking.latestTimeFormatted())
            }
            Booking.Time.UntilPreviousDay -> {
                getString(R.string.booking_details_internal_booking_time_previous_day, booking.latestTimeFormatted())
            }
            Booking.Time.AdvanceAndDayOfTravel -> {
                getString(R.string.booking_details_internal_booking_time_advence_day_of_travel, booking.latestTimeFormatted())
            }
            Booking.Time.MinimumBookingPeriod -> {
                getString(R.string.booking_details_internal_booking_time_period, booking.minimumPeriodFormatted())
            }
            null -> ""
        }
        binding.bookingTimeText.apply {
            this.text = getString(R.string.booking_details_internal_booking_time, text)
            // Visibility depends on the inner text, not the wrapped resource string, so only a
            // null time hides the line. An empty formatted time still shows the outer text.
            visibility = if (text.isBlank()) View.GONE else View.VISIBLE
        }
    }

    private fun setupCallButton() {
        // The country prefix goes into both the button label and the tel: URI, and a null phone
        // keeps phoneNumber null so the button is hidden.
        val phoneNumber = booking.phone?.let { "+47 $it" }
        val visibility = if (phoneNumber == null) View.GONE else View.VISIBLE
        binding.bookPhoneButton.apply {
            text = phoneNumber
            this.visibility = visibility
            setOnClickListener {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                startActivity(Intent(Intent.ACTION_DIAL, (Uri.parse("tel:$phoneNumber"))))
            }
        }
    }

    private fun setupOnlineButton() {
        val url = booking.url
        val urlVisibility = if (url == null) View.GONE else View.VISIBLE
        binding.bookOnlineButton.apply {
            visibility = urlVisibility
            setOnClickListener {
                // runCatching swallows any failure, such as no installed app able to open the URL,
                // so the tap then does nothing.
                runCatching {
                    Intent(Intent.ACTION_VIEW, Uri.parse(url)).also {
                        startActivity(it)
                    }
                }
            }
        }
        // The icon shares the button's visibility so it never shows without its button.
        binding.bookOnlineButtonIcon.visibility = urlVisibility
    }

    private fun setupPerformerText() {
        val contactPerson = booking.contactPerson
        binding.performerText.apply {
            text = contactPerson
            visibility = if (contactPerson == null) View.GONE else View.VISIBLE
        }
    }

    private fun Booking?.latestTimeFormatted(): String {
        val formatter = "HH:mm"
        // A null booking or a null latestTime gives an empty string. The pattern gives 24-hour
        // time in the device's default zone and locale.
        val date = this?.latestTime?.let { SimpleDateFormat(formatter).format(it) }
        return date ?: ""
    }

    private fun Booking?.minimumPeriodFormatted(): String {
        return this?.minimumPeriod?.let {
            // The period is split with integer division. For example, 90 gives hours 1 and minutes
            // 30, which select the singular hour and plural minute strings.
            val hours = it / 60
            val hoursFormatted = when {
                hours == 0 -> ""
                hours == 1 -> getString(R.string.booking_details_internal_hour, hours)
                else -> getString(R.string.booking_details_internal_hours, hours)
            }
            val minutes = it % 60
            // A zero part becomes empty, and the trim below removes the joining space. So 60 gives
            // only the hour text, and 0 gives an empty string.
            val minutesFormatted = when {
                minutes == 0 -> ""
                minutes == 1 -> getString(R.string.booking_details_internal_minute, minutes)
                else -> getString(R.string.booking_details_internal_minutes, minutes)
            }
            "$hoursFormatted $minutesFormatted".trim()
        } ?: ""
    }

    private fun setContainerHeight() {
        // Calculate max bottom sheet height, 48dp is the minimum top margin
        binding.containerStretcher.apply {
            val param = layoutParams as ConstraintLayout.LayoutParams
            val displayMetrics = DisplayMetrics().apply {
                requireActivity().windowManager.defaultDisplay.getMetrics(this)
            }
            // The stretcher's maximum height is the display height minus 48dp converted to pixels,
            // which keeps a gap above the sheet.
            param.matchConstraintMaxHeight = displayMetrics.heightPixels - DimensionUtil.convertDpToPx(48)
            layoutParams = param
        }
        // Set the bottom sheet height once the root is laid out
        binding.root.apply {
            // measuredHeight is only valid once the root is laid out with no pending layout
            // request. Otherwise the work is deferred to the next layout pass.
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                (dialog as? BottomSheetDialog)?.findViewById<View>(R.id.design_bottom_sheet)?.let {
                    BottomSheetBehavior.from(it)?.apply {
                        state = BottomSheetBehavior.STATE_EXPANDED
                        // Expanding the sheet and setting the peek height to the content height
                        // makes it open at the full content size.
                        peekHeight = measuredHeight
                    }
                }
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int, oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener removes itself first so it runs once, and later layouts do
                        // not reset the sheet state.
                        v.removeOnLayoutChangeListener(this)
                        (dialog as? BottomSheetDialog)?.findViewById<View>(R.id.design_bottom_sheet)?.let {
                            BottomSheetBehavior.from(it)?.apply {
                                state = BottomSheetBehavior.STATE_EXPANDED
                                peekHeight = v.measuredHeight
                            }
                        }
                    }
                })
            }
        }
    }

    override fun getTheme() = R.style.AppBottomSheetDialogTheme

    /**
     * The booking is read from the arguments on each access. Missing arguments or a missing key
     * make the cast fail, so the fragment must come from getInstance.
     */
    val booking: Booking get() = arguments?.getSerializable(BOOKING_KEY) as Booking

    companion object {
        /**
         * Storing the booking in the arguments lets it survive fragment recreation, which the
         * booking getter relies on.
         */
        fun getInstance(booking: Booking) = BookingDetailsBottomSheet().apply {
            arguments = bundleOf(BOOKING_KEY to booking)
        }

        private const val BOOKING_KEY = "BOOKING_KEY"
    }

}
