/*
 * Shows the global notifications held by the DataManager singleton in a list, with the toolbar's
 * up arrow closing the screen.
 */
package no.priteria.routeplanner.common.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.List;

import no.priteria.routeplanner.common.AbstractCompatActivity;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.adapter.GlobalNotificationsAdapter;
import no.priteria.routeplanner.common.data.DataManager;
import no.priteria.routeplanner.model.Note;

public class GlobalMessageActivity extends AbstractCompatActivity {

    ListView globalNotificationsList;
    List<Note> globalNotifications;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar carries no menu items besides
        // the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, but only home has an effect.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_notifications);
        setupToolbar(getString(R.string.menu_title_global_message));

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        globalNotificationsList = (ListView) findViewById(R.id.global_notifications_list);

        // The notifications are read once at creation; if they are null, no adapter is set and the
        // list stays empty.
        globalNotifications = DataManager.getInstance().getGlobalNotifications();
        if(globalNotifications != null) {
            GlobalNotificationsAdapter adapter = new GlobalNotificationsAdapter(this, R.layout.list_item_global_notification, R.id.global_notifications_text, globalNotifications);
            globalNotificationsList.setAdapter(adapter);
        }
    }
}
