package app.config

/**
 * The build flavour of the app; authority() is the authority of its content provider.
 */
enum class Flavor(private val providerAuthority: String) {
    LORNERIX("no.lornerix.android.provider");

    fun authority(): String = providerAuthority

    companion object {
        @JvmField
        val current: Flavor = LORNERIX
    }
}
