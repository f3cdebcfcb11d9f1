// Stand-in for the ResRobot journey-planner API (trips and the agency's stop id mapping), used by the start command and tests.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.Map;

/**
 * Answers the app's ResRobot calls (resrobot.ResultCache, key added by net.brimeza.ApiKeyInterceptor):
 * GET /trip?format=json&originId&destId&date&time&searchForArrival (the trips of
 * stubs/server/data/timetable.json between two ResRobot stop ids, direct or with one transfer) and
 * GET /stopmapping/{agencyId} (lines "agencyId,resRobotId,localStopId"). A request whose key is not
 * timetable.json's resRobot.apiKey is refused with 403.
 *
 * <p>Run: {@code java -cp <test classpath> stubs.server.ResRobotServer [port]} (default 8084).
 */
public final class ResRobotServer extends SmallServer {

    private final Timetable timetable;

    public ResRobotServer() throws IOException {
        this(Timetable.load(StandInData.defaultDir(), StandInData.load(StandInData.defaultDir())));
    }

    public ResRobotServer(Timetable timetable) {
        this.timetable = timetable;
    }

    @Override
    protected Answer answer(String path, Map<String, String> query) {
        if (!timetable.resRobot.apiKey.equals(query.get("key"))) {
            return error(403, "API_AUTH", "Access denied for the given key");
        }
        if (path.equals("/stopmapping/" + timetable.resRobot.agencyId)) {
            StringBuilder lines = new StringBuilder();
            for (Timetable.StopMapping m : timetable.resRobot.stops) {
                lines.append(timetable.resRobot.agencyId).append(',').append(m.resRobotId).append(',').append(m.stopId).append('\n');
            }
            return new Answer(200, "text/plain", lines.toString());
        }
        if (path.startsWith("/stopmapping/")) {
            return error(404, "SVC_LOC", "No such agency");
        }
        if (!path.equals("/trip")) {
            return error(404, "SVC_NO_RESOURCE", "No resource " + path);
        }
        Integer from, to;
        LocalDate date;
        LocalTime time;
        try {
            from = timetable.localStop(Integer.parseInt(query.get("originId")));
            to = timetable.localStop(Integer.parseInt(query.get("destId")));
            date = LocalDate.parse(query.get("date"));
            time = LocalTime.parse(query.get("time"));
        } catch (NumberFormatException | DateTimeParseException | NullPointerException e) {
            return error(400, "SVC_PARAM", "Bad or missing originId, destId, date or time");
        }
        if (from == null || to == null) {
            return error(400, "SVC_LOC", "Unknown origin or destination");
        }
        JsonArray trips = new JsonArray();
        for (List<Timetable.Ride> rides : timetable.trips(from, to, date, time, "1".equals(query.get("searchForArrival")))) {
            JsonArray legs = new JsonArray();
            for (Timetable.Ride ride : rides) {
                JsonObject product = new JsonObject();
                product.addProperty("name", ride.run.line.categoryName + " " + ride.run.line.line);
                product.addProperty("num", ride.run.line.line);
                product.addProperty("catOutS", ride.run.line.category);
                product.addProperty("catOutL", ride.run.line.categoryName);
                product.addProperty("operator", ride.run.line.operator);
                JsonObject leg = new JsonObject();
                leg.addProperty("idx", legs.size());
                leg.addProperty("name", ride.run.line.categoryName + " " + ride.run.line.line);
                leg.addProperty("transportNumber", ride.run.line.line);
                leg.addProperty("transportCategory", ride.run.line.category);
                leg.addProperty("type", "JNY");
                leg.addProperty("direction", timetable.stop(ride.run.lastStop()).name);
                leg.add("Origin", place(ride.run, ride.from));
                leg.add("Destination", place(ride.run, ride.to));
                leg.add("Product", product);
                legs.add(leg);
            }
            Timetable.Ride first = rides.get(0), last = rides.get(rides.size() - 1);
            JsonObject trip = new JsonObject();
            trip.addProperty("idx", trips.size());
            trip.addProperty("tripId", "C-" + trips.size());
            trip.addProperty("duration", Duration.between(first.run.aimed(first.from), last.run.aimed(last.to)).toString());
            trip.add("LegList", legs);
            trips.add(trip);
        }
        JsonObject body = new JsonObject();
        body.add("Trip", trips);
        return new Answer(200, "application/json", new Gson().toJson(body));
    }

    private JsonObject place(Timetable.Run run, int call) {
        StandInData.Stop stop = timetable.stop(run.stopAt(call));
        JsonObject o = new JsonObject();
        o.addProperty("name", stop.name);
        o.addProperty("type", "ST");
        o.addProperty("id", String.valueOf(timetable.resRobotStop(stop.stopId)));
        o.addProperty("extId", String.valueOf(timetable.resRobotStop(stop.stopId)));
        o.addProperty("lon", stop.longitude);
        o.addProperty("lat", stop.latitude);
        o.addProperty("time", run.aimed(call).toLocalTime().toString() + (run.aimed(call).getSecond() == 0 ? ":00" : ""));
        o.addProperty("date", run.aimed(call).toLocalDate().toString());
        return o;
    }

    private static Answer error(int status, String code, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorText", text);
        return new Answer(status, "application/json", new Gson().toJson(o));
    }

    public static void main(String[] args) throws IOException {
        ResRobotServer server = new ResRobotServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8084);
        System.out.println("ResRobot stand-in: " + server.baseUrl());
    }
}
