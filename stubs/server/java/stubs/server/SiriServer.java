// Stand-in for the SIRI realtime API (stop monitoring), used by the start command and tests.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Clock;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * Answers the app's stop monitoring (api.MonitoringService: GET {siriUrl}/rti/api/v1/{pta}/stop-monitoring?zoneId=N)
 * with the departures at the zone's stops in the next previewMinutes of its clock, computed from
 * stubs/server/data/timetable.json (monitored lines carry expected times). A zone without departures
 * in that window gets an empty visit list.
 *
 * <p>Run: {@code java -cp <test classpath> stubs.server.SiriServer [port]} (default 8083).
 */
public final class SiriServer extends SmallServer {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxx");

    private final Timetable timetable;
    private volatile Clock clock = Clock.systemUTC();

    public SiriServer() throws IOException {
        this(Timetable.load(StandInData.defaultDir(), StandInData.load(StandInData.defaultDir())));
    }

    public SiriServer(Timetable timetable) {
        this.timetable = timetable;
    }

    /** The clock the server reads "now" from (the system clock unless set). */
    public void setClock(Clock clock) {
        this.clock = clock;
    }

    @Override
    protected Answer answer(String path, Map<String, String> query) {
        String[] parts = path.split("/");
        // "", "rti", "api", "v1", pta, "stop-monitoring"
        if (parts.length != 6 || !path.startsWith("/rti/api/v1/") || !parts[5].equals("stop-monitoring")) {
            return new Answer(404, "text/plain", "No resource " + path);
        }
        if (timetable.operator(parts[4]) == null) {
            return new Answer(404, "text/plain", "No operator " + parts[4]);
        }
        int zoneId;
        try {
            zoneId = Integer.parseInt(query.get("zoneId"));
        } catch (NumberFormatException e) {
            return new Answer(400, "text/plain", "zoneId must be a number");
        }
        ZonedDateTime now = ZonedDateTime.now(clock).withZoneSameInstant(timetable.zone());
        JsonArray visits = new JsonArray();
        for (Timetable.Visit v : timetable.departures(parts[4], zoneId, now)) {
            Timetable.Run run = v.run;
            JsonObject call = new JsonObject();
            call.addProperty("aimedArrivalTime", TIME.format(run.aimed(v.call)));
            call.addProperty("aimedDepartureTime", TIME.format(run.aimed(v.call)));
            if (run.line.monitored) {
                call.addProperty("expectedArrivalTime", TIME.format(run.expected(v.call)));
                call.addProperty("expectedDepartureTime", TIME.format(run.expected(v.call)));
            }
            call.addProperty("departurePlatformName", timetable.stop(run.stopAt(v.call)).name);
            JsonObject journey = new JsonObject();
            journey.addProperty("originName", timetable.stop(run.stopAt(0)).name);
            journey.addProperty("destinationName", timetable.stop(run.lastStop()).name);
            journey.addProperty("monitored", run.line.monitored);
            JsonObject name = new JsonObject();
            name.addProperty("text", run.line.line);
            journey.add("vehicleJourneyName", name);
            if (run.line.calls.size() > v.call + 2) {
                JsonObject via = new JsonObject();
                via.addProperty("placeName", timetable.stop(run.stopAt(v.call + 1)).name);
                journey.add("via", via);
            }
            journey.add("monitoredCall", call);
            JsonObject visit = new JsonObject();
            visit.add("monitoredVehicleJourney", journey);
            visits.add(visit);
        }
        JsonObject body = new JsonObject();
        body.addProperty("responseTimestamp", TIME.format(now));
        body.add("monitoredStopVisit", visits);
        return new Answer(200, "application/json", new Gson().toJson(body));
    }

    public static void main(String[] args) throws IOException {
        SiriServer server = new SiriServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8083);
        System.out.println("SIRI stand-in: " + server.baseUrl());
    }
}
