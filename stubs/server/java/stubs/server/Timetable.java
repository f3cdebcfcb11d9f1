// Stand-in for the SIRI realtime API and the ResRobot journey planner, used by the start command and tests: the timetable they share.
package stubs.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The small timetable of stubs/server/data/timetable.json over the operators' stops of
 * operators.json: the calls of every departure of a day, the departures at a set of stops in a time
 * window (SIRI stop monitoring) and the trips between two stops, direct or with one transfer (ResRobot).
 */
public final class Timetable {

    public String timeZone;
    public int previewMinutes, maxVisits, maxTrips, transferMinutes;
    public ResRobot resRobot;
    public List<Line> lines = new ArrayList<>();
    public transient StandInData data;

    public static final class ResRobot {
        public String apiKey;
        public int agencyId;
        public List<StopMapping> stops = new ArrayList<>();
    }

    public static final class StopMapping {
        public int stopId, resRobotId;
    }

    public static final class Line {
        public String pta, line, category, categoryName, operator, first, last;
        public boolean monitored;
        public int delay, every;
        public List<int[]> calls = new ArrayList<>();
    }

    /** One departure of a line on one day: its calls in order. */
    public static final class Run {
        public final Line line;
        public final int number;
        public final ZonedDateTime start;

        Run(Line line, int number, ZonedDateTime start) {
            this.line = line;
            this.number = number;
            this.start = start;
        }

        public int indexOf(int stopId) {
            for (int i = 0; i < line.calls.size(); i++) {
                if (line.calls.get(i)[0] == stopId) return i;
            }
            return -1;
        }

        /** Aimed time of call i. */
        public ZonedDateTime aimed(int i) {
            return start.plusMinutes(line.calls.get(i)[1]);
        }

        /** Expected time of call i: monitored lines run late on every second departure. */
        public ZonedDateTime expected(int i) {
            return line.monitored && number % 2 == 1 ? aimed(i).plusMinutes(line.delay) : aimed(i);
        }

        public int stopAt(int i) {
            return line.calls.get(i)[0];
        }

        public int lastStop() {
            return stopAt(line.calls.size() - 1);
        }
    }

    /** One visit of a run at a stop (the call index i). */
    public static final class Visit {
        public final Run run;
        public final int call;

        Visit(Run run, int call) {
            this.run = run;
            this.call = call;
        }
    }

    /** One ride of a trip: from call 'from' to call 'to' of a run. */
    public static final class Ride {
        public final Run run;
        public final int from, to;

        Ride(Run run, int from, int to) {
            this.run = run;
            this.from = from;
            this.to = to;
        }
    }

    public static Timetable load(Path dir, StandInData data) throws IOException {
        try (Reader r = Files.newBufferedReader(dir.resolve("timetable.json"), StandardCharsets.UTF_8)) {
            Timetable t = new Gson().fromJson(r, Timetable.class);
            t.data = data;
            return t;
        }
    }

    public ZoneId zone() {
        return ZoneId.of(timeZone);
    }

    /** Every departure of every line on the given day. */
    public List<Run> runs(LocalDate day) {
        List<Run> runs = new ArrayList<>();
        for (Line line : lines) {
            LocalTime t = LocalTime.parse(line.first);
            LocalTime last = LocalTime.parse(line.last);
            for (int n = 0; !t.isAfter(last); n++, t = t.plusMinutes(line.every)) {
                runs.add(new Run(line, n, ZonedDateTime.of(day, t, zone())));
                if (t.plusMinutes(line.every).isBefore(t)) break; // past midnight
            }
        }
        return runs;
    }

    public StandInData.Operator operator(String pta) {
        for (StandInData.Operator o : data.operators) {
            if (o.shortName.equals(pta) || o.ptaId.equals(pta)) return o;
        }
        return null;
    }

    public StandInData.Stop stop(int stopId) {
        for (StandInData.Operator o : data.operators) {
            for (StandInData.Stop s : o.stops) {
                if (s.stopId == stopId) return s;
            }
        }
        return null;
    }

    /**
     * Departures (not the last call of a run) of the pta's lines at the stops of the zone, by
     * expected departure, from 'now' within the preview window; at most maxVisits.
     */
    public List<Visit> departures(String pta, int zoneId, ZonedDateTime now) {
        StandInData.Operator operator = operator(pta);
        List<Visit> visits = new ArrayList<>();
        if (operator == null) return visits;
        List<Integer> stops = new ArrayList<>();
        for (StandInData.Stop s : operator.stops) {
            if (s.zoneId == zoneId) stops.add(s.stopId);
        }
        ZonedDateTime until = now.plusMinutes(previewMinutes);
        LocalDate today = now.withZoneSameInstant(zone()).toLocalDate();
        for (LocalDate day : new LocalDate[]{today.minusDays(1), today}) {
            for (Run run : runs(day)) {
                if (!run.line.pta.equals(operator.shortName)) continue;
                for (int i = 0; i < run.line.calls.size() - 1; i++) {
                    if (!stops.contains(run.stopAt(i))) continue;
                    ZonedDateTime at = run.expected(i);
                    if (!at.isBefore(now) && at.isBefore(until)) visits.add(new Visit(run, i));
                }
            }
        }
        visits.sort(Comparator.comparing(v -> v.run.expected(v.call)));
        return visits.size() > maxVisits ? new ArrayList<>(visits.subList(0, maxVisits)) : visits;
    }

    public Integer localStop(int resRobotId) {
        for (StopMapping m : resRobot.stops) {
            if (m.resRobotId == resRobotId) return m.stopId;
        }
        return null;
    }

    public Integer resRobotStop(int stopId) {
        for (StopMapping m : resRobot.stops) {
            if (m.stopId == stopId) return m.resRobotId;
        }
        return null;
    }

    /**
     * Trips from stop 'from' to stop 'to' on the day: direct rides, else rides with one transfer
     * (at least transferMinutes at the transfer stop). A departure search gives the first trips
     * leaving at or after 'time'; an arrival search the last trips arriving at or before it.
     */
    public List<List<Ride>> trips(int from, int to, LocalDate day, LocalTime time, boolean arrival) {
        List<Run> runs = runs(day);
        List<List<Ride>> trips = new ArrayList<>();
        for (Run run : runs) {
            int a = run.indexOf(from), b = run.indexOf(to);
            if (a >= 0 && b > a) trips.add(List.of(new Ride(run, a, b)));
        }
        if (trips.isEmpty()) {
            for (Run first : runs) {
                int a = first.indexOf(from);
                if (a < 0) continue;
                for (int x = a + 1; x < first.line.calls.size(); x++) {
                    int change = first.stopAt(x);
                    Ride best = null;
                    for (Run second : runs) {
                        int c = second.indexOf(change), b = second.indexOf(to);
                        if (second.line == first.line || c < 0 || b <= c) continue;
                        if (second.aimed(c).isBefore(first.aimed(x).plusMinutes(transferMinutes))) continue;
                        if (best == null || second.aimed(c).isBefore(best.run.aimed(best.from))) best = new Ride(second, c, b);
                    }
                    if (best != null) trips.add(List.of(new Ride(first, a, x), best));
                }
            }
        }
        ZonedDateTime at = ZonedDateTime.of(day, time, zone());
        List<List<Ride>> fitting = new ArrayList<>();
        for (List<Ride> trip : trips) {
            ZonedDateTime leaves = trip.get(0).run.aimed(trip.get(0).from);
            ZonedDateTime arrives = trip.get(trip.size() - 1).run.aimed(trip.get(trip.size() - 1).to);
            if (arrival ? !arrives.isAfter(at) : !leaves.isBefore(at)) fitting.add(trip);
        }
        // Of trips leaving alike, the one arriving first; of trips arriving alike, the one leaving last.
        fitting.sort(Comparator.comparing((List<Ride> t) -> t.get(0).run.aimed(t.get(0).from))
                .thenComparing(t -> t.get(t.size() - 1).run.aimed(t.get(t.size() - 1).to)));
        List<List<Ride>> chosen = new ArrayList<>();
        for (List<Ride> trip : fitting) {
            if (!chosen.isEmpty() && sameEnds(chosen.get(chosen.size() - 1), trip)) continue;
            chosen.add(trip);
        }
        if (chosen.size() > maxTrips) {
            chosen = arrival ? chosen.subList(chosen.size() - maxTrips, chosen.size()) : chosen.subList(0, maxTrips);
        }
        return new ArrayList<>(chosen);
    }

    private static boolean sameEnds(List<Ride> a, List<Ride> b) {
        return a.get(0).run.aimed(a.get(0).from).equals(b.get(0).run.aimed(b.get(0).from));
    }
}
