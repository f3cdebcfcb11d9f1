/*
 * Routes one focus-change callback to three behaviours chosen by kind: 0 and 1 refresh end-icon
 * delegates, and any other value fills a phone field from a hint.
 */
package app.ui

import android.view.View
import app.pinch.CredentialsProvider
import app.pinch.PhoneHintRequest
import app.wizard.PhoneNumberFragment

// One listener class shared by several owners; kind selects which owner target is.
class FocusListener(val kind: Int, val target: Any) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // target must have the type that kind selects, or the cast throws ClassCastException.
        when (kind) {
            0 -> (target as ClearTextEndIconDelegate).animateIcon((target as ClearTextEndIconDelegate).shouldBeVisible())
            1 -> {
                with(target as DropdownMenuEndIconDelegate) {
                    editTextHasFocus = hasFocus
                    refreshIconState()
                    // Losing focus unchecks the icon and clears the dirty flag.
                    if (!hasFocus) { setEndIconChecked(false); dropdownPopupDirty = false }
                }
            }
            else -> {
                if (hasFocus) (target as PhoneNumberFragment).run {
                    // The subscription joins the fragment's disposables, results arrive on
                    // observeScheduler, and errors are ignored.
                    disposables.add(CredentialsProvider().connect(requireContext()).map(PhoneHintRequest)
                        .observeOn(observeScheduler).subscribe({
                            // A missing hint skips the update.
                            val phone = PhoneNumber(it.orNull() ?: return@subscribe)
                            with(intlTelephoneInput) {
                                number = phone.number
                                setCountryCode(phone.countryCode)
                            }
                        }, { }))
                }
            }
        }
    }
}
