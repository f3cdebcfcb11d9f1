/*
 * Hosts a fragment stack for picking a ticket and returns the chosen Order to the calling
 * activity. It starts at either ticket selection, when the intent names a product class, or
 * product-class selection. It then reacts to BackEvent and ResultEvent posts on the shared event
 * bus, registered only between onStart and onStop. Results move forward through ticket selection
 * and, for some orders, period details. Backs pop the fragment manager and backStack together or
 * finish with RESULT_CANCELED. Titles are saved and restored across re-creation.
 */
package no.ralmelin.android.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import bus.DefaultEventBus
import app.order.Order
import app.order.PaymentMethod
import com.squareup.otto.Bus as AppEventBus
import com.squareup.otto.Subscribe as EventHandler
import events.BackEvent
import events.ResultEvent
import app.payment2.PeriodDetailsFragment
import app.payment2.SelectProductClassFragment
import app.payment2.SelectTicketFragment
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.model.ProductCode
import no.lornerix.android.R

class ProductDefinitionActivity : FragmentStackActivity() {

    companion object {
        val logger: Logger = LoggerFactory.getLogger(ProductDefinitionActivity::class.java)
    }

    private val tracker: AppEventBus = DefaultEventBus.instance

    private var originalTitle: CharSequence? = null

    /**
     * Read by onBackEvent to decide how far a back from PeriodDetailsFragment unwinds.
     */
    @JvmField var stackedFlow = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Check if the activity got re-created
        if (savedInstanceState != null) {
            // On re-creation the fragments and titles come back from saved state, so building the
            // first fragment again is skipped.
            return
        }

        originalTitle = getTitle()

        val args = intent.extras!!

        val order = args.getSerializable("extraOrder") as Order?

        val paymentMethod = args.getSerializable("extraPaymentMethod") as PaymentMethod?

        val productMedium = args.getInt("extraProductMedium", 4)

        val f: Fragment
        // With extraProductClassId the flow starts at ticket selection, titled for period or
        // single tickets; otherwise it starts at product-class selection.
        val stackedFlow = if (args.containsKey("extraProductClassId")) {
            val productClassId = args.getInt("extraProductClassId")
            f = SelectTicketFragment.newInstance(productClassId, productMedium, args, paymentMethod, order)
            setTitle(getText(if (productClassId == ProductCode.STR_PERIOD.id) R.string.buy_period_ticket else R.string.buy_single_ticket))
            true
        } else {
            f = SelectProductClassFragment.newInstance(productMedium, paymentMethod, order)
            false
        }
        showFragment(f, f.javaClass.simpleName, stackedFlow)
    }

    override fun onRestoreInstanceState(state: Bundle) {
        super.onRestoreInstanceState(state)

        originalTitle = state.getCharSequence("state_title_original")
        setTitle(state.getCharSequence("state_title_current"))
    }

    /**
     * Both titles are saved because onCreate returns early on re-creation and never re-reads them;
     * onRestoreInstanceState puts them back.
     */
    override fun onSaveInstanceState(state: Bundle) {
        state.putCharSequence("state_title_current", getTitle())
        state.putCharSequence("state_title_original", originalTitle)

        super.onSaveInstanceState(state)
    }

    override fun onStart() {
        super.onStart()
        tracker.register(this)
    }

    override fun onStop() {
        tracker.unregister(this)
        super.onStop()
    }

    @EventHandler
    fun onBackEvent(event: BackEvent) {
        val sourceType = event.sourceType
        val stack = backStack
        if (sourceType == SelectTicketFragment::class.java) {
            // A lone ticket fragment has nothing beneath it, so the caller gets RESULT_CANCELED;
            // otherwise both the fragment manager and backStack are popped to stay in step.
            if (stack.size == 1) {
                // This is an orphan, return to the caller
                setResult(RESULT_CANCELED, Intent(intent.action))
                finish()
            } else {
                val fragmentManager = supportFragmentManager
                fragmentManager.popBackStack()
                stack.pop()
                setTitle(originalTitle)
            }
        } else if (sourceType == PeriodDetailsFragment::class.java) {
            // Example: backStack [class, ticket, period] has size 3; one pop leaves 2, so a second
            // pop returns to class selection with the original title. With [ticket, period], one
            // pop leaves 1 and the activity finishes cancelled.
            if (stackedFlow) {
                val fragmentManager = supportFragmentManager
                fragmentManager.popBackStack()
                stack.pop()
                if (stack.size == 1) {
                    // This is an orphan, return to the caller
                    setResult(RESULT_CANCELED, Intent(intent.action))
                    finish()
                } else {
                    val fragmentManager = supportFragmentManager
                    fragmentManager.popBackStack()
                    stack.pop()
                    setTitle(originalTitle)
                }
            } else {
                val fragmentManager = supportFragmentManager
                fragmentManager.popBackStack()
                stack.pop()
            }
        } else if (sourceType == SelectProductClassFragment::class.java) {
            // This is an orphan, return to the caller
            setResult(RESULT_CANCELED, Intent(intent.action))
            finish()
        }
    }

    @EventHandler
    fun <T> onResultEvent(event: ResultEvent<T>) {
        val targetType = event.targetType
        val result = event.result
        if (targetType == SelectTicketFragment::class.java) {
            // The ticket fragment's result must be an Order; any other type throws
            // ClassCastException.
            val order: Order = result as Order
            // Period orders without start or duration need validity details first
            if (order.validityType == 14 && (order.startValidity == 0L || order.validityDuration == 0)) {
                val args = Bundle().apply {
                    putSerializable(PeriodDetailsFragment.EXTRA_ORDER.key, order)
                }
                // Reflective creation; access or instantiation failures are rethrown as
                // IllegalStateException naming the class.
                val fragment: Fragment = try {
                    PeriodDetailsFragment::class.java.newInstance()
                } catch (e: IllegalAccessException) {
                    throw IllegalStateException("Unable to instantiate fragment for class ${PeriodDetailsFragment::class.java.name}", e)
                } catch (e: InstantiationException) {
                    throw IllegalStateException("Unable to instantiate fragment for class ${PeriodDetailsFragment::class.java.name}", e)
                }
                fragment.arguments = Bundle(args)
                showFragment(fragment as PeriodDetailsFragment, PeriodDetailsFragment::class.java.simpleName, true)
            } else {
                // Return the order to the caller
                setResult(RESULT_OK, Intent().putExtra("extraResultOrder", order))
                finish()
            }
        } else if (targetType == PeriodDetailsFragment::class.java) {
            val order: Order = result as Order
            // Return the order to the caller
            setResult(RESULT_OK, Intent().putExtra("extraResultOrder", order))
            finish()
        } else if (targetType == SelectProductClassFragment::class.java) {
            // Here the result is a product class id; order, medium and payment method are read
            // again from the launching intent, and ticket selection gets null instead of the
            // extras bundle.
            val productClassId = result as Int
            val order = intent.getSerializableExtra("extraOrder") as Order?
            val productMedium = intent.getIntExtra("extraProductMedium", 4)
            val paymentMethod = intent.getSerializableExtra("extraPaymentMethod") as PaymentMethod?
            val f = SelectTicketFragment.newInstance(productClassId, productMedium, null, paymentMethod, order)

            showFragment(f, SelectTicketFragment::class.java.simpleName, true)

            setTitle(getText(if (productClassId == ProductCode.STR_PERIOD.id) R.string.buy_period_ticket else R.string.buy_single_ticket))
        }
    }
}
