package no.priteria.routeplanner.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.priteria.routeplanner.common.AbstractCompatActivity;
import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.adapter.LineSearchAdapter;
import no.priteria.routeplanner.common.adapter.SelectedLinesAdapter;
import no.priteria.routeplanner.common.task.FetchAllLinesTask;
import no.priteria.routeplanner.model.Line;

/**
 * Search and pick lines. The lines already chosen come in as "SelectedLines" and the new choice
 * goes back under the same key when the screen is left.
 */
public class LineSearchActivity extends AbstractCompatActivity implements FetchAllLinesTask.TaskCallback,
		SelectedLinesAdapter.SelectedLinesListener {

	public static final String BUNDLE_SELECTED_LINES = "SelectedLines";

	private final Map<String, Line> allLines = new HashMap<>();
	private ArrayList<String> selectedLines;
	private SelectedLinesAdapter selectedLinesAdapter;
	private AutoCompleteTextView searchView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_search);
		setupToolbar(getString(R.string.all_lines));
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		selectedLines = savedInstanceState != null ? savedInstanceState.getStringArrayList(BUNDLE_SELECTED_LINES)
				: getIntent().getStringArrayListExtra(BUNDLE_SELECTED_LINES);
		if (selectedLines == null) {
			selectedLines = new ArrayList<>();
		}
		searchView = findViewById(R.id.line_search_view);
		searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final String line = (String) parent.getItemAtPosition(position);
				if (!selectedLines.contains(line)) {
					selectedLines.add(line);
					selectedLinesAdapter.notifyDataSetChanged();
				}
				searchView.setText("");
			}
		});

		final RecyclerView selectedView = findViewById(R.id.selected_lines);
		selectedView.setLayoutManager(new LinearLayoutManager(this));
		// The list gets this adapter in linesLoaded: each chosen name needs its line in allLines.
		selectedLinesAdapter = new SelectedLinesAdapter(this, null, allLines, selectedLines, this);

		new FetchAllLinesTask(this).execute();
	}

	@Override
	public void linesLoaded(final List<Line> lines) {
		final List<String> names = new ArrayList<>();
		for (Line line : lines) {
			allLines.put(line.getLine(), line);
			names.add(line.getLine());
		}
		searchView.setAdapter(new LineSearchAdapter(this, R.layout.view_autocomplete_dropdown_line, R.id.line_name,
				names, null, allLines));
		((RecyclerView) findViewById(R.id.selected_lines)).setAdapter(selectedLinesAdapter);
	}

	@Override
	public void onLineRemoved(final String line) {
		selectedLines.remove(line);
		selectedLinesAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList(BUNDLE_SELECTED_LINES, selectedLines);
	}

	private void returnSelection() {
		final Intent data = new Intent();
		data.putStringArrayListExtra(BUNDLE_SELECTED_LINES, selectedLines);
		setResult(RESULT_OK, data);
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
