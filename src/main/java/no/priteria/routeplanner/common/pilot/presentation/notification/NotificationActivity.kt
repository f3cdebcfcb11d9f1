/*
 * Shows one push notification as a list of rows. The notification travels as JSON in the intent
 * built by getIntent, together with an update flag. Both onCreate and onNewIntent hand them
 * through initByIntent to NotificationViewModel.init. From then on the view model's uiModel
 * LiveData drives the screen: the observer switches between progress indicator and list and feeds
 * the rows to NotificationAdapter.
 */
package no.priteria.routeplanner.common.pilot.presentation.notification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import no.priteria.routeplanner.common.R
import no.priteria.routeplanner.common.activity.AbstractCoroutineScopedActivity
import no.priteria.routeplanner.common.databinding.ActivityNotificationDetailsBinding
import no.priteria.routeplanner.common.pilot.model.PushNotification

/**
 * NotificationActivity displays the details of a push notification.
 */
class NotificationActivity : AbstractCoroutineScopedActivity() {

    companion object {
        const val NOTIFICATION_KEY = "NOTIFICATION_KEY"
        const val UPDATE_NOTIFICATION_KEY = "UPDATE_NOTIFICATION_KEY"

        /**
         * Serializes the notification with toJson and leaves updateNotification false.
         */
        fun getIntent(context: Context, notification: PushNotification): Intent {
            return getIntent(context, notification.toJson())
        }

        /**
         * initByIntent reads updateNotification back and passes it to the view model's init; its
         * effect is decided there, not in this activity.
         */
        fun getIntent(
            context: Context,
            notificationJson: String,
            updateNotification: Boolean = false
        ): Intent {
            return Intent(context, NotificationActivity::class.java).apply {
                putExtra(NOTIFICATION_KEY, notificationJson)
                putExtra(UPDATE_NOTIFICATION_KEY, updateNotification)
            }
        }
    }

    private lateinit var binding: ActivityNotificationDetailsBinding
    private lateinit var viewModel: NotificationViewModel

    private fun initByIntent(intent: Intent) {
        // Without the JSON extra the view model is never initialised from this intent, and the
        // screen is left as it was.
        val notificationJson = intent.getStringExtra(NOTIFICATION_KEY) ?: return

        val update = intent.getBooleanExtra(UPDATE_NOTIFICATION_KEY, false)

        viewModel.init(PushNotification.fromJson(notificationJson), update)
    }

    private fun initObservers() {
        viewModel.uiModel.observe(this) { uiModel ->
            with(binding) {
                notificationProgress.visibility = if (uiModel.isLoading) View.VISIBLE else View.GONE
                notificationRecycler.visibility = if (uiModel.isLoading) View.GONE else View.VISIBLE

                (notificationRecycler.adapter as? NotificationAdapter)
                    ?.submitList(uiModel.listItems)
            }
        }
    }

    private fun initViews() {
        setupToolbar(getString(R.string.notification_details_title))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.notificationRecycler.adapter = NotificationAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // ViewModelProvider keeps the same view model across configuration changes, so after a
        // rotation init runs again on that instance with the kept intent.
        viewModel = ViewModelProvider(this)[NotificationViewModel::class.java]

        // The adapter must be attached before the observer runs, because the observer casts the
        // recycler's adapter and silently skips submitList when it is missing.
        initViews()
        initObservers()
        initByIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent != null) {
            // Kept as the activity's intent, so onCreate after a rotation shows this notification.
            setIntent(intent)
            initByIntent(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow, enabled in initViews, finishes this screen rather than navigating
        // to a parent activity.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
