package no.priteria.routeplanner.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import no.priteria.routeplanner.common.AbstractCompatActivity;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.adapter.MapLayerSelectorAdapter;
import no.priteria.routeplanner.common.fragment.MapFragment;

/**
 * Lets the user switch map layers on and off. The layers come and go as enum names
 * ("Available map Layers", "Selected map Layers"); leaving the screen returns the selection with
 * result code 101, which MapFragment reads.
 */
public class MapLayerSelector extends AbstractCompatActivity {

	public static final int RESULT_LAYERS_SELECTED = 101;

	private MapLayerSelectorAdapter adapter;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_layer_selector);
		setupToolbar(getString(R.string.app_name_short));
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		final List<MapFragment.MapMarkerLayer> available = new ArrayList<>();
		final Set<MapFragment.MapMarkerLayer> selected = new HashSet<>();
		final ArrayList<String> availableNames = getIntent().getStringArrayListExtra("Available map Layers");
		final ArrayList<String> selectedNames = getIntent().getStringArrayListExtra("Selected map Layers");
		if (availableNames != null) {
			for (String name : availableNames) {
				available.add(MapFragment.MapMarkerLayer.valueOf(name));
			}
		}
		if (selectedNames != null) {
			for (String name : selectedNames) {
				selected.add(MapFragment.MapMarkerLayer.valueOf(name));
			}
		}

		adapter = new MapLayerSelectorAdapter(this, available, selected);
		final RecyclerView recyclerView = findViewById(R.id.recycler_view_layer_selector);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
	}

	private void returnSelection() {
		final ArrayList<String> names = new ArrayList<>();
		for (MapFragment.MapMarkerLayer layer : adapter.getSelectedLayers()) {
			names.add(layer.name());
		}
		final Intent data = new Intent();
		data.putStringArrayListExtra("Selected map Layers", names);
		setResult(RESULT_LAYERS_SELECTED, data);
	}

	@Override
	public void onBackPressed() {
		returnSelection();
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			returnSelection();
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
