package no.priteria.routeplanner.common.pilot.presentation.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import no.priteria.routeplanner.common.R
import no.priteria.routeplanner.common.activity.AbstractCoroutineScopedActivity
import no.priteria.routeplanner.common.databinding.ActivityNotificationsSettingsBinding
import no.priteria.routeplanner.common.pilot.model.PushTopic
import no.priteria.routeplanner.common.pilot.presentation.NotificationsPrivacyPolicyActivity

/**
 * Notification settings: links to the privacy policy and the system channel settings, and one switch per topic.
 */
class NotificationsSettingsActivity : AbstractCoroutineScopedActivity(), NotificationsSettingsAdapter.Listener {
    private lateinit var binding: ActivityNotificationsSettingsBinding
    private lateinit var viewModel: NotificationsSettingsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationsSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(getString(R.string.notifications_settings_title))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val adapter = NotificationsSettingsAdapter(this)
        binding.notificationsSettingsRecycler.layoutManager = LinearLayoutManager(this)
        binding.notificationsSettingsRecycler.adapter = adapter
        viewModel = ViewModelProvider(this).get(NotificationsSettingsViewModel::class.java)
        viewModel.uiModel.observe(this) { adapter.submitList(it.listItems) }
    }

    override fun onNavigationItemClick(itemId: String) {
        when (itemId) {
            R.string.privacy_policy.toString() ->
                startActivity(NotificationsPrivacyPolicyActivity.getIntent(this))
            R.string.notifications_settings_channels_item_title.toString() ->
                startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, packageName))
        }
    }

    override fun onSubscribeTopic(topic: PushTopic) = viewModel.subscribeTopic(topic)

    override fun onUnsubscribeTopic(topic: PushTopic) = viewModel.unsubscribeTopic(topic)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun getIntent(context: Context): Intent = Intent(context, NotificationsSettingsActivity::class.java)
    }
}
