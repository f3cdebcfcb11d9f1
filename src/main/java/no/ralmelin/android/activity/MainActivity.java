/*
 * Shows the ticket screens as tabs: a ViewPager filled by TicketPagerAdapter with a
 * SlidingTabLayout above it. handleIntent turns an incoming intent into either a tab change or a
 * product definition opened in the first page, which must be a BuyFragment. It runs for the launch
 * intent only on a fresh start, and again for each intent delivered later. Scrolling between tabs
 * ends any action mode open in the fragment at the scroll position.
 */
package no.ralmelin.android.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.calendar.TicketPagerAdapter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import no.ralmelin.android.gui.view.SlidingTabLayout;
import no.lornerix.android.R;
import app.buy.BuyFragment;
import ui.ActionModeHost;

public final class MainActivity extends NavigationActivity {
   public static final Logger logger = LoggerFactory.getLogger(MainActivity.class);
   public String ticketAction;
   public TicketPagerAdapter pagerAdapter;
   public ViewPager viewPager;

   @Override
   public final void onBackPressed() {
      logger.getClass();
      // Only the task root gets the default Back; otherwise ActivityCompat.finishAfterTransition handles it instead.
      if (this.isTaskRoot()) {
         super.onBackPressed();
         return;
      }
      androidx.core.app.ActivityCompat.finishAfterTransition(this);
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The ticket action name comes from a string resource and is compared with intent actions in
      // handleIntent.
      this.ticketAction = this.getString(R.string.ticket_app_action);
      this.setContentView(R.layout.fara_activity_main);
      this.pagerAdapter = new TicketPagerAdapter(this.getSupportFragmentManager(), this);
      ViewPager vp = (ViewPager) this.findViewById(R.id.view_pager);
      this.viewPager = vp;
      vp.setAdapter(this.pagerAdapter);
      SlidingTabLayout tabs = (SlidingTabLayout) this.findViewById(R.id.sliding_tabs);
      // Tabs are built from the tab_indicator layout, showing the title in its text1 view.
      tabs.tabViewLayoutId = R.layout.tab_indicator;
      tabs.tabViewTextViewId = android.R.id.text1;
      tabs.setSelectedIndicatorColors(androidx.core.content.ContextCompat.getColor(this, R.color.tab_selected_indicator));
      // Tabs share the bar's width equally.
      tabs.setDistributeEvenly(true);
      tabs.setViewPager(this.viewPager);
      tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         // Called on every scroll step, so every fragment the adapter holds must implement
         // ActionModeHost.
         @Override
         public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            ((ActionModeHost) MainActivity.this.pagerAdapter.fragments[position]).finishActionMode();
         }

         @Override
         public final void onPageScrollStateChanged(int state) {
         }

         @Override
         public final void onPageSelected(int position) {
         }
      });
      // A recreated activity does not act on its launch intent again.
      if (savedInstanceState == null) {
         this.handleIntent(this.getIntent());
      }
   }

   @Override
   public final void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      logger.getClass();
      this.handleIntent(intent);
   }

   public final void handleIntent(Intent intent) {
      if (intent == null) {
         return;
      }

      String action = intent.getAction();
      if (action == null) {
         return;
      }

      // Navigate and startup only select a tab, given by EXTRA_POSITION or 0 when it is missing.
      // Example: EXTRA_POSITION 2 shows the third tab.
      if (!"action_navigate".equals(action) && !"action_startup".equals(action)) {
         if ("actionDefineProduct".equals(action)) {
            // Tab 0 is brought forward, and the buy fragment there opens the product definition
            // with 11 and the intent's extras.
            this.viewPager.setCurrentItem(0);
            Bundle extras = intent.getExtras();
            ((BuyFragment) this.pagerAdapter.fragments[0]).openProductDefinition(this, 11, extras);
         } else {
            String ticketAction = this.ticketAction;
            // An empty or missing ticket action never matches, so an unknown action does nothing.
            if (ticketAction != null && !ticketAction.isEmpty() && this.ticketAction.equals(action)) {
               // The intent is tagged with DATA_GRAFIKK as its source before its extras are passed
               // on.
               Intent sourceIntent = intent.putExtra("extra_source", Source.DATA_GRAFIKK);
               this.viewPager.setCurrentItem(0);
               Bundle extras = sourceIntent.getExtras();
               ((BuyFragment) this.pagerAdapter.fragments[0]).openProductDefinition(this, 11, extras);
            }
         }
      } else {
         int position = intent.getIntExtra("EXTRA_POSITION", 0);
         this.viewPager.setCurrentItem(position);
      }
   }

   @Override
   public final int getNavigationItemId() {
      // The drawer highlights the tickets item whichever tab is shown.
      return R.id.nav_tickets;
   }

   /**
    * Origins a ticket request can be tagged with; there is only one.
    */
   public enum Source {
      DATA_GRAFIKK;
   }
}
