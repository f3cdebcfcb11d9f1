/*
 * Shows the user's push notifications in a list and routes taps to detail, settings and
 * privacy-policy screens. The fragment gets MessagesViewModel in onViewCreated and installs a
 * NotificationsAdapter that reports row taps back through the Listener interface. It then renders
 * every MessagesUiModel emitted by the view model: first a banner, then either a spinner or the
 * list with its empty-state text. Each onResume asks the view model to rebuild the model, so a new
 * emission arrives.
 */
package no.priteria.routeplanner.common.pilot.presentation.notifications

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import no.priteria.routeplanner.common.R
import no.priteria.routeplanner.common.databinding.FragmentNotificationsBinding
import no.priteria.routeplanner.common.pilot.model.PushNotification
import no.priteria.routeplanner.common.pilot.presentation.NotificationsPrivacyPolicyActivity
import no.priteria.routeplanner.common.pilot.presentation.notification.NotificationActivity
import no.priteria.routeplanner.common.pilot.presentation.settings.NotificationsSettingsActivity
import no.priteria.routeplanner.common.util.viewBinding

class NotificationsFragment : Fragment(R.layout.fragment_notifications),
  NotificationsAdapter.Listener {

  /**
   * Assigned in onViewCreated, and onResume relies on that having run first, which the fragment
   * lifecycle ensures.
   */
  private lateinit var viewModel: MessagesViewModel

  private val binding by viewBinding(FragmentNotificationsBinding::bind)

  /**
   * Read from the recycler on each access, so it only works after onViewCreated has installed the
   * adapter; before that the cast fails.
   */
  private val adapter: NotificationsAdapter
    get() = binding.messagesRecycler.adapter as NotificationsAdapter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Without this call, onCreateOptionsMenu would not be called for this fragment.
    setHasOptionsMenu(true)
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    inflater.inflate(R.menu.menu_messages, menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == R.id.settings) {
      startActivity(NotificationsSettingsActivity.getIntent(requireContext()))
      return true
    }
    // Items other than settings fall back to the default handling.
    return super.onOptionsItemSelected(item)
  }

  override fun onPushNotificationClick(notification: PushNotification) {
    startActivity(NotificationActivity.getIntent(requireContext(), notification))
  }

  override fun onResume() {
    super.onResume()
    // This runs on every return to the foreground, including coming back from screens started by
    // this fragment.
    viewModel.invalidateUiModel()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    viewModel = ViewModelProvider(this).get(MessagesViewModel::class.java)
    // The fragment is passed in as the Listener, so row taps arrive in onPushNotificationClick.
    binding.messagesRecycler.adapter = NotificationsAdapter(this)
    initObservers()
  }

  private fun initObservers() {
    // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the binding
    // is never touched without a view.
    viewModel.uiModel.observe(viewLifecycleOwner, Observer { uiModel ->
      setupDismissable(uiModel)
      // While fetching, only the spinner changes, and the empty view and list keep their previous
      // state.
      if (uiModel.isFetchingNotifications) {
        binding.progress.visibility = View.VISIBLE
      } else {
        binding.progress.visibility = View.GONE
        setupNoMessagesView(uiModel)
        adapter.submitList(uiModel.listItems)
      }
    })
  }

  private fun setupDismissable(uiModel: MessagesUiModel) {
    binding.run {
      // Both banners share one container, and the first true flag wins. If both flags are set, the
      // notifications-disabled banner shows. Click listeners are replaced on each emission.
      when {
        uiModel.showNotificationsDisabledDismissable -> {
          messagesDismissableContainer.visibility = View.VISIBLE
          messagesDismissableText.text = getString(
            R.string.notifications_dismissable_enable_push,
            getString(R.string.app_name)
          )
          messagesDismissableDismissButton.setOnClickListener {
            viewModel.dismissNotificationsDisabledInfo()
          }
          messagesDismissableActionButton.run {
            text = getString(R.string.notifications_dismissable_action_show_settings_button)
            setOnClickListener {
              // On API 26 and later this opens the app's notification settings. Older versions
              // open the app details page, addressed by a package: URI.
              val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                  putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
                }
              } else {
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                  data = Uri.parse("package:${requireContext().packageName}")
                }
              }
              startActivity(intent)
            }
          }
        }

        uiModel.showPrivacyPolicyRequiredDismissable -> {
          messagesDismissableContainer.visibility = View.VISIBLE
          messagesDismissableText.text =
            getString(R.string.notifications_dismissable_accept_privacy_policy_text)
          messagesDismissableDismissButton.setOnClickListener {
            viewModel.dismissPrivacyPolicyInfo()
          }
          messagesDismissableActionButton.run {
            text = getString(R.string.notifications_dismissable_action_show_privacy_policy_button)
            setOnClickListener {
              // The result comes back to onActivityResult under this request code.
              startActivityForResult(
                NotificationsPrivacyPolicyActivity.getIntent(requireContext()),
                REQUEST_ACCEPT_PRIVACY_POLICY
              )
            }
          }
        }

        else -> {
          messagesDismissableContainer.visibility = View.GONE
        }
      }
    }
  }

  private fun setupNoMessagesView(uiModel: MessagesUiModel) {
    binding.run {
      // The empty-state text depends on haveActiveSubscriptions.
      if (uiModel.listItems.isEmpty()) {
        noMessagesView.text = getString(
          when {
            uiModel.haveActiveSubscriptions -> R.string.notifications_no_new_notifications
            else -> R.string.notifications_no_new_notifications_subrcribe_some_topics_first
          }
        )
        noMessagesView.visibility = View.VISIBLE
      } else {
        noMessagesView.visibility = View.GONE
      }
    }
  }

  @Suppress("DEPRECATION")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Only an OK result for the privacy-policy request opens notification settings. Every other
    // code or result is ignored.
    when (requestCode) {
      REQUEST_ACCEPT_PRIVACY_POLICY -> when (resultCode) {
        Activity.RESULT_OK -> {
          startActivity(NotificationsSettingsActivity.getIntent(requireContext()))
        }
      }
    }
  }

  companion object {
    private const val REQUEST_ACCEPT_PRIVACY_POLICY = 1
  }
}
