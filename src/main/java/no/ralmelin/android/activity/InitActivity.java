/*
 * Runs the first-run setup wizard: a pager of WizardPageFragment pages with swiping disabled,
 * moved only by the Next, Previous and Cancel buttons and Back. onCreate builds the pages, links
 * each to the adapter's listener and sets up the buttons and step bar. Clicks and page changes are
 * handled by InitClickListener and InitPageChangeListener. While resumed, a local broadcast
 * receiver fills the download bar when a download finishes; while started, the activity listens on
 * the event bus for the cancel dialog's answer. Confirming cancel stops the download service,
 * resets the stored dataset versions and closes the task's activities.
 */
package no.ralmelin.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;

import com.squareup.otto.Subscribe;
import app.callbacks.InitActivityListener;
import app.callbacks.InitClickListener;
import app.callbacks.InitPageChangeListener;
import app.calendar.StopPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import bus.DefaultEventBus;
import config.MobileConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import java.lang.ref.WeakReference;
import broadcast.BroadcastActionReceiver;
import app.database.QueryHandler;
import no.ralmelin.android.gui.view.FaraViewPager;
import no.ralmelin.android.service.DownloadIntentService;
import no.lornerix.android.R;
import app.dialogs.DialogFactory;
import p9.ConfirmDialogFragment;
import app.wizard.WizardPageFragment;
import app.sales.PrivacyPolicyManager;

public final class InitActivity extends BaseConfigActivity {
   /**
    * Tag of the cancel dialog; the bus handler uses it to tell this dialog's result apart from
    * others.
    */
   public static final String DIALOG_CONFIRM_CANCEL = "ia_dialog_confirm_cancel";
   public static final Logger logger = LoggerFactory.getLogger(InitActivity.class);
   /**
    * Must already be set when onCreate reads its preferences, or onCreate fails.
    */
   public PrivacyPolicyManager policyManager;
   public FaraViewPager pager;
   public ProgressBar wizardProgress;
   public StopPagerAdapter pagerAdapter;
   public Button nextButton;
   public Button prevButton;
   public Button cancelButton;
   public BroadcastActionReceiver downloadListener;
   public ProgressBar downloadProgress;
   /**
    * Shared bus; the activity is registered on it only between onStart and onStop.
    */
   public final com.squareup.otto.Bus eventBus = DefaultEventBus.INSTANCE;

   @Override
   public final void setConfig(MobileConfiguration config) {
      // Every page gets the same config. pagerAdapter must already exist, so this works only after
      // onCreate.
      super.setConfig(config);
      WizardPageFragment[] fragments = this.pagerAdapter.fragments;
      for (int i = 0; i < fragments.length; i++) {
         fragments[i].config = config;
      }
   }

   @Override
   public final void onBackPressed() {
      FaraViewPager pager = this.pager;
      if (pager != null) {
         // Back never leaves the wizard directly: on the first page it asks to cancel, and
         // elsewhere it steps back one page.
         if (pager.getCurrentItem() == 0) {
            this.showCancelConfirm();
         } else {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
         }
      }
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      logger.getClass();
      this.setContentView(R.layout.activity_init);
      this.nextButton = (Button) this.findViewById(R.id.ai_button_next);
      this.prevButton = (Button) this.findViewById(R.id.ai_button_prev);
      this.cancelButton = (Button) this.findViewById(R.id.ai_button_cancel);
      this.pager = (FaraViewPager) this.findViewById(R.id.ai_pager);
      this.wizardProgress = (ProgressBar) this.findViewById(R.id.ai_progressBar_wizard);
      this.downloadProgress = (ProgressBar) this.findViewById(R.id.ai_progressBar_download);
      // The privacy-policy preference, false when unset, is passed to the adapter that builds the
      // pages.
      this.pagerAdapter = new StopPagerAdapter(this.getSupportFragmentManager(), this.policyManager.prefs.getBoolean("fara_privacy_policy_enabled", false));
      this.pager.setAdapter(this.pagerAdapter);
      // Paging is off so only the buttons and Back move between pages.
      this.pager.setPagingEnabled(false);
      StopPagerAdapter adapter = this.pagerAdapter;
      adapter.listener = new InitActivityListener(this);
      for (int i = 0; i < adapter.fragments.length; i++) {
         WizardPageFragment fragment = adapter.fragments[i];
         // Every page reports to the same adapter listener and learns its own index.
         StopPagerAdapter.PageListener listener = fragment.listener = adapter.listener;
         fragment.pageIndex = i;
         if (listener != null) {
            // Re-applies the page's current nextEnabled through setNextEnabled now that a listener
            // is attached.
            fragment.setNextEnabled(fragment.nextEnabled);
         }
      }

      // Max is the page count and progress starts at 1, counting the first page as step one; with
      // four pages the bar starts at one quarter.
      this.wizardProgress.setMax(this.pagerAdapter.fragments.length);
      this.wizardProgress.setProgress(1);
      // Next follows the first page's own flag; Previous starts disabled because there is no
      // earlier page.
      this.nextButton.setEnabled(((WizardPageFragment) this.pagerAdapter.getItem(0)).nextEnabled);
      this.prevButton.setEnabled(false);
      this.pager.setOnPageChangeListener(new InitPageChangeListener(this));
      // One listener instance handles all three buttons.
      InitClickListener clickListener = new InitClickListener(this);
      this.nextButton.setOnClickListener(clickListener);
      this.prevButton.setOnClickListener(clickListener);
      this.cancelButton.setOnClickListener(clickListener);
      this.downloadListener = new BroadcastActionReceiver() {
         @Override
         public final void onFinished() {
            InitActivity activity = InitActivity.this;
            // When the download ends, the bar leaves indeterminate mode and is filled to its
            // maximum.
            activity.downloadProgress.setIndeterminate(false);
            ProgressBar progress = activity.downloadProgress;
            progress.setProgress(progress.getMax());
         }
      };
   }

   @Override
   public final void onDestroy() {
      logger.getClass();
      super.onDestroy();
   }

   @Override
   public final void onPause() {
      logger.getClass();
      // Paired with registration in onResume, so download broadcasts reach the bar only while the
      // activity is in the foreground.
      LocalBroadcastManager.getInstance(this).unregisterReceiver(this.downloadListener);
      super.onPause();
   }

   @Override
   public final void onPostCreate(Bundle savedInstanceState) {
      super.onPostCreate(savedInstanceState);
      this.setTitle(this.getString(R.string.wizard_title));
   }

   @Override
   public final void onResume() {
      super.onResume();
      logger.getClass();
      LocalBroadcastManager.getInstance(this).registerReceiver(this.downloadListener, BroadcastActionReceiver.createIntentFilter());
   }

   @Override
   public final void onStart() {
      super.onStart();
      this.eventBus.register(this);
   }

   @Override
   public final void onStop() {
      this.eventBus.unregister(this);
      super.onStop();
   }

   public final void showCancelConfirm() {
      Logger dialogLogger = DialogFactory.LOG;
      // A single null message parameter is passed along with the message resource.
      String[] messageParams = new String[]{null};
      Bundle bundle = new Bundle();
      bundle.putInt("arg_title", -1);
      bundle.putInt("arg_message", R.string.wizard_cancel_confirm);
      bundle.putStringArray("arg_message_params", messageParams);
      bundle.putInt("arg_positive_button", R.string.yes);
      bundle.putInt("arg_negative_button", R.string.no);
      bundle.putInt("arg_neutral_button", -1);
      // Not cancelable, so the dialog closes only through one of its buttons.
      bundle.putBoolean("arg_cancelable", false);
      ConfirmDialogFragment dialog = new ConfirmDialogFragment();
      dialog.setArguments(bundle);
      dialog.show(this.getSupportFragmentManager(), DIALOG_CONFIRM_CANCEL);
   }

   @Subscribe
   public void onCancelDialogResult(ConfirmDialogFragment.ResultEvent result) {
      // Every ConfirmDialogFragment result on the bus arrives here; a dialog without a tag is
      // ignored.
      String tag = result.dialog.getTag();
      if (tag == null) {
         logger.getClass();
         return;
      }

      // Only button code 1 on the cancel dialog acts; any other answer leaves the wizard as it is.
      if (tag.equals(DIALOG_CONFIRM_CANCEL) && result.button == 1) {
         // Pending downloads are cleared and the service stopped. Next, both stored dataset
         // versions are set to "-1" and the product version is cleared. Finally, finishAffinity
         // closes this activity and those below it in the task.
         DownloadIntentService.sendPendingIntent2(this, "no.ralmelin.android.CLEAR_QUEUE");
         this.stopService(new Intent(this, DownloadIntentService.class));
         this.settings.preferences.edit().putString("dataset_base_version", "-1").apply();
         this.settings.clearProductVersion();
         this.settings.preferences.edit().putString("dataset_geo_version", "-1").apply();
         this.finishAffinity();
      }
   }

   /**
    * Runs queries against the activity's content resolver and passes each completion on to
    * QueryHandler unchanged.
    */
   public static final class InitQueryHandler extends QueryHandler {
      public InitQueryHandler(InitActivity activity) {
         super(activity.getContentResolver());
         new WeakReference<>(activity);
      }

      @Override
      public final void onQueryComplete(int token, Object cookie, Cursor cursor) {
         super.onQueryComplete(token, cookie, cursor);
      }
   }
}
