/*
 * Displays the legs of one trip as a list and offers a buy button that opens ticket purchase for
 * that trip. While the fragment is attached to a PelraVanActivity, it switches that activity's
 * header from search controls to a title and disables the navigation drawer. onDetach asks the
 * activity to restore the search UI. The caller supplies the StopAdapter and the button visibility
 * through public fields, which are read when the view is created. On a button tap, the first and
 * last non-walking stop ids are taken from the adapter's legs and translated through a
 * stop-mapping table queried with the ContentResolver. The translated pair is then sent to
 * MainActivity as intent extras.
 */
package app.pelravan;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.RoutePlannerApplication;
import app.calendar.PelraVanAdapter;
import app.provider.ProviderUriBuilder;
import app.trip.Leg;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Collections;
import java.util.List;

import no.ralmelin.android.activity.MainActivity;
import no.ralmelin.android.activity.PelraVanActivity;
import no.lornerix.android.R;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

public class RouteDetailsFragment extends Fragment {
  // Instance members

  public RecyclerView recyclerView;
  /**
   * Assigned from outside; it is attached to the RecyclerView only if it is already set when
   * onCreateView runs.
   */
  public StopAdapter adapter;
  public FloatingActionButton buyButton;
  /**
   * Read only in onCreateView: true keeps the button GONE. Changing it after the view exists has
   * no effect on the shown button.
   */
  public boolean buyButtonHidden = true;


  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Other host activities get no header changes.
    if (context instanceof PelraVanActivity) {
      PelraVanActivity rpa = (PelraVanActivity) context;
      rpa.setNavigationDrawerEnabled(false);
      rpa.showView(R.id.tt_title);
      rpa.hideView(R.id.tt_search_from_wrapper);
      rpa.hideView(R.id.tt_search_to_wrapper);
      rpa.hideView(R.id.tt_swap_direction);
      rpa.hideView(R.id.tt_search_time);
      rpa.hideView(R.id.atp_search_button);
      ((TextView) rpa.findViewById(R.id.tt_title)).setText(R.string.atp_detail_title);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView =
        inflater.inflate(R.layout.fragment_pelravan_details, container, false);

    recyclerView = (RecyclerView) rootView.findViewById(R.id.ftd_list);
    // Declares that item changes do not alter the RecyclerView's own size, letting it skip
    // relayout of itself when the adapter updates.
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    if (adapter != null) {
      recyclerView.setAdapter(adapter);
    }

    buyButton = (FloatingActionButton) rootView.findViewById(R.id.ftd_buy_button);
    buyButton.setVisibility(buyButtonHidden ? View.GONE : View.VISIBLE);
    buyButton.setOnClickListener(new View.OnClickListener() {
      public final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(RouteDetailsFragment.class);

      @Override
      public void onClick(View view) {
        RouteDetailsFragment rdf = RouteDetailsFragment.this;

        // Without legs there are no stops to buy a ticket for.
        if (adapter == null) {
          logger.getClass();
          return;
        }

        Integer stopIdFrom = null, stopIdTo = null;

        // Walk and transfer legs are skipped. The first remaining leg fixes the origin once, and
        // every remaining leg overwrites the destination. For bus A→B, walk B→C, train C→D this
        // gives from A and to D. An unparsable origin id skips that leg's destination as well. An
        // unparsable destination leaves the previous value in place.
        for (Leg step : Collections.unmodifiableList(adapter.steps)) {
          if (PelraVanAdapter.isWalkOrTransfer(step)) {
            continue;
          }

          try {
            if (stopIdFrom == null) {
              stopIdFrom = Integer.parseInt(step.getOrigin().getId());
            }
            stopIdTo = Integer.parseInt(step.getDestination().getId());

          } catch (NumberFormatException nfe) {
            logger.error("onClick(): Unable to parse stop id", nfe);
          }
        }

        // This happens, for example, when every leg is a walk or transfer, or no origin id could
        // be parsed.
        if (stopIdFrom == null || stopIdTo == null) {
          logger.warn("onClick(): Unable to find valid from and to ID");
          return;
        }

        ContentResolver cr = rdf.getContext().getContentResolver();
        Pair<Integer, Integer> stopIds = new Pair<>(stopIdFrom, stopIdTo);

        // Look up the mapped stop IDs for both route stop IDs
        RoutePlannerApplication.instance.getContentAuthority();
        // Both route ids go in as string selection arguments, and one query returns the mapping
        // rows for either of them.
        Cursor cursor = cr.query(ProviderUriBuilder.buildResRobotStopMappingUri("no.lornerix.android.provider"),
            new String[]{"mappedID", "resRobotID"}, "resRobotID IN (?, ?)",
            new String[]{String.valueOf(stopIds.first), String.valueOf(stopIds.second)}, null);
        Integer mappedFrom = null, mappedTo = null;
        if (cursor != null) {
          int mappedIdIndex = cursor.getColumnIndexOrThrow("mappedID");
          int resRobotIdIndex = cursor.getColumnIndexOrThrow("resRobotID");
          // Each row is checked against both ids, so one row fills both sides when the from and to
          // ids are equal. If an id has several rows, the last row read wins.
          for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext()) {
            int resRobotId = cursor.getInt(resRobotIdIndex);
            int mappedId = cursor.getInt(mappedIdIndex);
            // stopIds.first is an Integer that unboxes here, so the comparison is by numeric
            // value, not by reference.
            if (resRobotId == stopIds.first) {
              mappedFrom = mappedId;
            }
            if (resRobotId == stopIds.second) {
              mappedTo = mappedId;
            }
          }
          cursor.close();
        }
        Pair<Integer, Integer> mappedStopIds = new Pair<>(mappedFrom, mappedTo);

        // A launch needs both ends mapped; otherwise the tap only logs a warning.
        if (mappedStopIds.first == null || mappedStopIds.second == null) {
          logger.warn("onClick(): Unable to map IDs to ExampleTicketing stops");
          return;
        }

        logger.getClass();
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is brought forward
        // and receives this intent through onNewIntent, and the activities above it are finished.
        rdf.startActivity(new Intent(rdf.getActivity(), MainActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .setAction("actionDefineProduct")
            .putExtra("extra_stop_from", mappedStopIds.first.intValue())
            .putExtra("extra_stop_to", mappedStopIds.second.intValue()));
      }
    });

    return rootView;
  }

  @Override
  public void onDetach() {
    // Mirrors onAttach: the activity's search header is restored only when it is a
    // PelraVanActivity.
    FragmentActivity activity = getActivity();
    if (activity instanceof PelraVanActivity) {
      ((PelraVanActivity) activity).resetSearchUi();
    }

    super.onDetach();
  }


  // -------- STATIC CLASSES -------- //


  public static final class StopAdapter extends RecyclerView.Adapter<StopAdapter.StopVH> {
    /**
     * Prints a two-digit 24-hour time, for example 9:05 in the morning as "09:05".
     */
    public static final DateTimeFormatter TIME_FORMAT = new DateTimeFormatterBuilder()
        .appendHourOfDay(2)
        .appendLiteral(':')
        .appendMinuteOfHour(2)
        .toFormatter();

    /**
     * Held by reference, so getItemCount and binding read the list as it is at that moment.
     */
    public final List<Leg> steps;

    public StopAdapter(List<Leg> steps) {
      super();
      this.steps = steps;
    }

    @Override
    public int getItemCount() {
      return steps.size();
    }

    @Override
    public StopVH onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View rootView = inflater.inflate(R.layout.view_pelravan_detailitem, parent, false);
      return new StopVH(rootView);
    }

    @Override
    public void onBindViewHolder(StopVH vh, int position) {
      Leg s = steps.get(position);
      Context context = vh.itemView.getContext();

      // Only the first row shows its origin name. Each row shows its destination, so the stops
      // read as a chain from the trip's start.
      if (position == 0) {
        vh.top.setText(s.getOrigin().getName());
        vh.top.setVisibility(View.VISIBLE);
      } else {
        vh.top.setVisibility(View.GONE);
      }

      vh.bottom.setText(s.getDestination().getName());

      // Combines the stop's date and time into a threeten LocalDateTime; toDateTime on the
      // converted value gives the Joda DateTime that TIME_FORMAT prints.
      DateTime depTime = androidx.activity.l_2.E0(
          org.threeten.bp.LocalDateTime.of(s.getOrigin().getDate(), s.getOrigin().getTime())).toDateTime();
      DateTime arrTime = androidx.activity.l_2.E0(
          org.threeten.bp.LocalDateTime.of(s.getDestination().getDate(), s.getDestination().getTime())).toDateTime();
      // For example, a leg departing 8:15 and arriving 8:42 shows "08:15 - 08:42".
      String timeText = String.format("%s - %s",
          TIME_FORMAT.print(depTime),
          TIME_FORMAT.print(arrTime));
      vh.time.setText(timeText);

      if (PelraVanAdapter.isWalkOrTransfer(s)) {
        // Walk and transfer rows show their distance with "m" appended, for example 350 becomes
        // "350m".
        vh.name.setText(String.format("%sm", s.getDist()));
        vh.icon.setImageResource(R.drawable.ic_directions_walk_white_18dp);

      } else {
        vh.name.setText(String.format("%s, %s", s.getProduct().getName(), s.getDirection()));

        // The icon is chosen from the first letter of the transport category, so the category must
        // be non-empty. Letters not listed fall back to the bus icon.
        switch (s.getTransportCategory().charAt(0)) {
          case 'J': // Tog
          case 'S':
          case 'U':
            vh.icon.setImageResource(R.drawable.ic_directions_railway_white_18dp);
            break;
          case 'A':
            vh.icon.setImageResource(R.drawable.ic_flight_white_18dp);
            break;
          case 'C':
          case 'E':
          case 'T':
            vh.icon.setImageResource(R.drawable.ic_local_taxi_white_18dp);
            break;
          case 'F':
          case 'K':
            vh.icon.setImageResource(R.drawable.ic_directions_boat_white_18dp);
            break;
          default:
            vh.icon.setImageResource(R.drawable.ic_directions_bus_white_18dp);
        }
      }
      // mutate() gives this view its own drawable state, so the accent tint does not spread to
      // other users of the same resource. SRC_ATOP colours only the icon's opaque pixels.
      vh.icon.getDrawable().mutate()
          .setColorFilter(
              context.getResources().getColor(R.color.colorAccent),
              PorterDuff.Mode.SRC_ATOP);

    } // end onBindViewHolder


    // -------- STATIC CLASSES -------- //


    public static final class StopVH extends RecyclerView.ViewHolder {
      /**
       * The five row views are looked up once per holder and reused on every bind.
       */
      public final TextView top;
      public final TextView bottom;
      public final ImageView icon;
      public final TextView time;
      public final TextView name;

      public StopVH(View rootView) {
        super(rootView);
        this.top = (TextView) rootView.findViewById(R.id.vtd_top);
        this.bottom = (TextView) rootView.findViewById(R.id.vtd_bottom);
        this.icon = (ImageView) rootView.findViewById(R.id.vtd_icon);
        this.time = (TextView) rootView.findViewById(R.id.vtd_time);
        this.name = (TextView) rootView.findViewById(R.id.vtd_name);
      }
    }
  }
}
