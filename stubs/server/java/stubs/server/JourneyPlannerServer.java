// Stand-in for the XML journey-planner API of the route planner (R.string.base_url + path_service, icons at path_icons), used by the start command and tests.
package stubs.server;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * A small HTTP server on the loopback address that answers the route planner's journey-planner calls
 * (no.priteria.routeplanner.common.data.DataParser) in the XML the app's SAX handlers read: nearest stops
 * (v1NearestStopsXML), departures (v1DepartureSearchXML), stop points by id or name (v1PointStageXML), stop search
 * (v2LocationXML), lines (v1LineXML), server defaults (v1defaultvaluesXML), service notices (v1notesxml), the stop points in a map's
 * box (v1AreaXML) and the paths of trip legs and journeys (v1GeometryXML), plus the transport icons. Answers are computed from the network and timetable in stubs/server/data/journeyplanner.json
 * and the request; decimals are written with a comma and times as dd.MM.yyyy HH:mm:ss, as the app parses them.
 *
 * <p>Run: {@code java -cp <test classpath> stubs.server.JourneyPlannerServer [port]} (default 8080).
 */
public final class JourneyPlannerServer extends SmallServer {
    static final String SERVICE = "/service/";
    static final String ICONS = "/icons/";
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    /** Departures in one answer, and how far ahead they are looked for. */
    static final int MAX_DEPARTURES = 20;
    static final int HORIZON_HOURS = 24;

    static final class Quay { String id, platform; double lat, lon; int zone; transient Group group; }
    static final class Group { String id, name; double lat, lon; List<Quay> quays; }
    static final class Journey { String destination, first, last; int every; List<List<Object>> stops; }
    static final class Line { String line, lineref, tn, tp; List<Journey> journeys; }
    static final class Note { String d, st; }
    static final class TrafficType { String v, tp; boolean isDefault; }
    static final class Fare { String category, name, description; int price, perExtraZone; }
    static final class Fares { String productGroup; List<Fare> products; }
    static final class Network {
        List<Group> groups; List<Line> lines; List<Note> notes; Map<String, String> defaults;
        List<Map<String, Object>> trafficTypes; Fares fares;
    }

    private final Network net;
    private final Map<String, Quay> quays = new LinkedHashMap<>();

    public JourneyPlannerServer() throws IOException {
        this(StandInData.defaultDir());
    }

    public JourneyPlannerServer(Path dataDir) throws IOException {
        net = new Gson().fromJson(Files.readString(dataDir.resolve("journeyplanner.json")), Network.class);
        for (Group g : net.groups) {
            for (Quay q : g.quays) {
                q.group = g;
                quays.put(q.id, q);
            }
        }
    }

    @Override
    protected Answer answer(String path, String query) throws IOException {
        try {
            if (path.startsWith(ICONS)) return new Answer(200, "image/png", icon(path.contains("/inverted/")));
            if (!path.startsWith(SERVICE)) return new Answer(404, "text/xml", "");
            String xml = service(path.substring(SERVICE.length()), params(query));
            return xml == null ? new Answer(404, "text/xml", "<error>unknown service</error>") : new Answer(200, "text/xml", xml);
        } catch (RuntimeException e) {
            return new Answer(400, "text/xml", "<error>" + esc(String.valueOf(e.getMessage())) + "</error>");
        }
    }

    /** The XML answer of one service call; null for a service this stand-in does not know. */
    String service(String service, Map<String, List<String>> p) {
        switch (service.toLowerCase(Locale.ROOT)) {
            case "v1neareststopsxml":
                return nearestStops(num(one(p, "y")), num(one(p, "x")), p.containsKey("MaxDist") ? Integer.parseInt(one(p, "MaxDist")) : 2500);
            case "v1departuresearchxml":
                return departures(one(p, "from"), LocalDateTime.of(LocalDate.parse(one(p, "date"), DATE),
                        LocalTime.parse(one(p, "time"))), p.containsKey("linjer") ? Arrays.asList(one(p, "linjer").split(",")) : List.of());
            case "v1pointstagexml":
                return points(p.containsKey("id") ? quaysById(one(p, "id")) : quaysByName(one(p, "name")));
            case "v2locationxml":
                return search(one(p, "filter"), p.containsKey("cnt") ? Integer.parseInt(one(p, "cnt")) : 30);
            case "v1linexml":
                return lines();
            case "v1defaultvaluesxml":
                return defaults();
            case "v1notesxml":
                return notes();
            case "v1searchxml":
                return trips(one(p, "from"), one(p, "to"), "2".equals(p.containsKey("direction") ? one(p, "direction") : "1"),
                        p.containsKey("now") ? LocalDateTime.now().withSecond(0).withNano(0)
                                : LocalDateTime.of(LocalDate.parse(one(p, "date"), DATE), LocalTime.parse(one(p, "time"))),
                        p.containsKey("changepause") ? Integer.parseInt(one(p, "changepause")) : 2,
                        p.containsKey("GetTR") ? Arrays.asList(one(p, "GetTR").split(",")) : null,
                        p.containsKey("linjer") ? Arrays.asList(one(p, "linjer").split(",")) : null, p.containsKey("through") ? one(p, "through") : null);
            case "v1tripxml":
                return route(one(p, "trip"));
            case "v1realtimeupdatexml":
                return realtime(p.getOrDefault("updateid", List.of()));
            case "v1areaxml":
                return area(num(one(p, "y1")), num(one(p, "y2")), num(one(p, "x1")), num(one(p, "x2")), Integer.parseInt(one(p, "max")));
            case "v1geometryxml":
                return geometry(p.getOrDefault("geometryId", List.of()));
            case "v1pointxml": { // places by name, or nearest a coordinate first
                if (p.containsKey("name")) return points(quaysByName(one(p, "name")));
                List<Quay> near = new ArrayList<>(quays.values());
                near.sort(Comparator.comparingDouble(q -> metres(num(one(p, "y")), num(one(p, "x")), q.lat, q.lon)));
                return points(near);
            }
            default:
                return null;
        }
    }

    String nearestStops(double lat, double lon, int maxDist) {
        List<Group> near = new ArrayList<>();
        for (Group g : net.groups) {
            if (metres(lat, lon, g.lat, g.lon) <= maxDist) near.add(g);
        }
        near.sort(Comparator.comparingDouble(g -> metres(lat, lon, g.lat, g.lon)));
        StringBuilder sb = new StringBuilder("<stages>");
        for (Group g : near) {
            int d = (int) Math.round(metres(lat, lon, g.lat, g.lon));
            // m: minutes to walk there at 80 m a minute.
            sb.append("<group n=\"").append(esc(g.name)).append("\" d=\"").append(d).append("\" m=\"").append((d + 79) / 80)
                    .append("\" x=\"").append(dec(g.lon)).append("\" y=\"").append(dec(g.lat)).append("\">");
            for (Quay q : g.quays) {
                sb.append(quay(q, (int) Math.round(metres(lat, lon, q.lat, q.lon)))).append("/>");
            }
            sb.append("</group>");
        }
        return sb.append("</stages>").toString();
    }

    /** Departures from a stop point (by id) or a stop group (by name) from the given time, optionally only some lines. */
    String departures(String from, LocalDateTime start, List<String> onlyLines) {
        List<Quay> at = quays.containsKey(from) ? List.of(quays.get(from)) : quaysByName(from);
        List<String[]> found = new ArrayList<>(); // sort key, xml
        LocalDateTime end = start.plusHours(HORIZON_HOURS);
        for (Line line : net.lines) {
            if (!onlyLines.isEmpty() && !onlyLines.contains(line.line) && !onlyLines.contains(line.lineref)) continue;
            for (Journey j : line.journeys) {
                for (int s = 0; s < j.stops.size() - 1; s++) { // no departures from the last stop
                    Quay q = quays.get((String) j.stops.get(s).get(0));
                    if (!at.contains(q)) continue;
                    int offset = ((Number) j.stops.get(s).get(1)).intValue();
                    for (LocalDate day = start.toLocalDate().minusDays(1); !day.isAfter(end.toLocalDate()); day = day.plusDays(1)) {
                        for (LocalTime t = LocalTime.parse(j.first); ; t = t.plusMinutes(j.every)) {
                            LocalDateTime journeyStart = LocalDateTime.of(day, t);
                            LocalDateTime dep = journeyStart.plusMinutes(offset);
                            if (!dep.isBefore(start) && dep.isBefore(end)) {
                                String tid = line.lineref + ":" + journeyStart.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")) + ":" + j.destination;
                                String xml = "<i d=\"" + dep.format(DATE_TIME) + "\" nd=\"" + esc(j.destination) + "\" tn=\"" + esc(line.tn)
                                        + "\" l=\"" + esc(line.line) + "\" v=\"" + q.id + "\" lineref=\"" + esc(line.lineref) + "\" tp=\"" + esc(line.tp)
                                        + "\" tid=\"" + esc(tid) + "\" vehiclejourneyref=\"" + esc(tid) + "\" ns=\"\" fnt=\"\"/>";
                                found.add(new String[]{dep.toString() + line.line, xml});
                            }
                            if (!t.plusMinutes(j.every).isAfter(LocalTime.parse(j.last)) && t.plusMinutes(j.every).isAfter(t)) continue;
                            break;
                        }
                    }
                }
            }
        }
        found.sort(Comparator.comparing(a -> a[0]));
        StringBuilder sb = new StringBuilder("<result><stages>");
        for (Quay q : at) sb.append(quay(q, 0)).append("/>");
        sb.append("</stages><departures>");
        for (int i = 0; i < found.size() && i < MAX_DEPARTURES; i++) sb.append(found.get(i)[1]);
        return sb.append("</departures></result>").toString();
    }

    String points(List<Quay> list) {
        StringBuilder sb = new StringBuilder("<stages>");
        for (Quay q : list) {
            sb.append(quay(q, 0)).append(" platform=\"").append(esc(q.platform)).append("\" stopnr=\"").append(esc(q.platform))
                    .append("\"><zone v=\"").append(q.zone).append("\"/></i>");
        }
        return sb.append("</stages>").toString();
    }

    String search(String filter, int max) {
        StringBuilder sb = new StringBuilder("<result>");
        int n = 0;
        String f = filter.toLowerCase(Locale.ROOT);
        for (Group g : net.groups) {
            if (n < max && g.name.toLowerCase(Locale.ROOT).contains(f)) {
                n++;
                sb.append("<i n=\"").append(esc(g.name)).append("\" v=\"").append(esc(g.id)).append("\" x=\"").append(dec(g.lon))
                        .append("\" y=\"").append(dec(g.lat)).append("\"/>");
            }
        }
        return sb.append("</result>").toString();
    }

    String lines() {
        StringBuilder sb = new StringBuilder("<result>");
        for (Line line : net.lines) {
            for (Journey j : line.journeys) {
                sb.append("<i l=\"").append(esc(line.line)).append("\" tn=\"").append(esc(line.tn)).append("\" nd=\"").append(esc(j.destination))
                        .append("\" lineref=\"").append(esc(line.lineref)).append("\"/>");
            }
        }
        return sb.append("</result>").toString();
    }

    String defaults() {
        StringBuilder sb = new StringBuilder("<result");
        LocalDate today = LocalDate.now();
        sb.append(" mindate=\"").append(today.minusDays(7).atStartOfDay().format(DATE_TIME)).append("\" maxdate=\"")
                .append(today.plusDays(60).atStartOfDay().format(DATE_TIME)).append("\"");
        for (Map.Entry<String, String> e : net.defaults.entrySet()) {
            sb.append(' ').append(e.getKey()).append("=\"").append(esc(e.getValue())).append("\"");
        }
        sb.append("><traffictypes>");
        for (Map<String, Object> t : net.trafficTypes) {
            sb.append("<i v=\"").append(esc((String) t.get("v"))).append("\" tp=\"").append(esc((String) t.get("tp")))
                    .append("\" default=\"").append(t.get("default")).append("\"/>");
        }
        return sb.append("</traffictypes></result>").toString();
    }

    String notes() {
        StringBuilder sb = new StringBuilder("<result>");
        for (Note n : net.notes) sb.append("<i d=\"").append(esc(n.d)).append("\" st=\"").append(esc(n.st)).append("\"/>");
        return sb.append("</result>").toString();
    }

    List<Quay> quaysById(String id) {
        List<Quay> list = new ArrayList<>();
        if (quays.containsKey(id)) list.add(quays.get(id));
        for (Group g : net.groups) if (g.id.equals(id)) list.addAll(g.quays);
        return list;
    }

    List<Quay> quaysByName(String name) {
        for (Group g : net.groups) if (g.name.equalsIgnoreCase(name.trim())) return g.quays;
        return List.of();
    }

    /** An unclosed stop-point element: id, name, distance, coordinates, the lines that call there. */
    private String quay(Quay q, int distance) {
        List<String> names = new ArrayList<>();
        List<String> refs = new ArrayList<>();
        for (Line line : net.lines) {
            for (Journey j : line.journeys) {
                for (List<Object> stop : j.stops) {
                    if (q.id.equals(stop.get(0)) && !refs.contains(line.lineref)) {
                        names.add(line.line);
                        refs.add(line.lineref);
                    }
                }
            }
        }
        return "<i v=\"" + q.id + "\" n=\"" + esc(q.group.name) + "\" d=\"" + distance + "\" x=\"" + dec(q.lon) + "\" y=\"" + dec(q.lat)
                + "\" l=\"" + esc(String.join(",", names)) + "\" lineref=\"" + esc(String.join(",", refs)) + "\" tn=\"Buss\" st=\"1\"";
    }

    private static byte[] icon(boolean inverted) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) image.setRGB(x, y, inverted ? 0xFFFFFFFF : 0xFF1565C0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    private static String dec(double v) {
        return String.format(Locale.ROOT, "%.6f", v).replace('.', ',');
    }

    private static double num(String v) {
        return Double.parseDouble(v.replace(',', '.'));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String one(Map<String, List<String>> p, String name) {
        List<String> v = p.get(name);
        if (v == null || v.isEmpty()) throw new IllegalArgumentException("missing parameter " + name);
        return v.get(0);
    }

    private static Map<String, List<String>> params(String query) throws UnsupportedEncodingException {
        Map<String, List<String>> p = new HashMap<>();
        if (query == null) return p;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            p.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return p;
    }

    public static void main(String[] args) throws Exception {
        JourneyPlannerServer s = new JourneyPlannerServer();
        int port = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Journey-planner stand-in on http://localhost:" + port + "/");
    }

    /** One run of a journey pattern: its line, pattern and start. */
    record Run(Line line, Journey journey, LocalDateTime start) {
        LocalDateTime at(int stop) { return start.plusMinutes(((Number) journey.stops.get(stop).get(1)).intValue()); }
        Quay quay(int stop, Map<String, Quay> quays) { return quays.get((String) journey.stops.get(stop).get(0)); }
        String tid() { return line.lineref + ":" + start.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")) + ":" + journey.destination; }
    }

    /** One leg: a run from one of its stops to a later one. */
    record Leg(Run run, int from, int to) {}

    /** Trips in the answer of one search. */
    static final int MAX_TRIPS = 5;

    /** Runs of all lines starting within a day around the given time. */
    private List<Run> runsAround(LocalDateTime time) {
        List<Run> runs = new ArrayList<>();
        for (Line line : net.lines) {
            for (Journey j : line.journeys) {
                for (LocalDate day = time.toLocalDate().minusDays(1); !day.isAfter(time.toLocalDate().plusDays(1)); day = day.plusDays(1)) {
                    for (LocalTime t = LocalTime.parse(j.first); ; t = t.plusMinutes(j.every)) {
                        runs.add(new Run(line, j, LocalDateTime.of(day, t)));
                        if (t.plusMinutes(j.every).isAfter(LocalTime.parse(j.last)) || !t.plusMinutes(j.every).isAfter(t)) break;
                    }
                }
            }
        }
        return runs;
    }

    /** The quays of a stop group named so, else of the stop id. */
    private List<Quay> stopGroup(String nameOrId) {
        List<Quay> named = quaysByName(nameOrId);
        return named.isEmpty() ? quaysById(nameOrId) : named;
    }

    /**
     * Trips between two stop groups (by name or id): direct runs and runs with one change of vehicle at a stop group
     * (at least changepause minutes); departing after the time, or with arrival before it; the earliest arrival for
     * each departure, at most MAX_TRIPS; each with its fares (the data's product group, a price a traveller category
     * by the zones spanned). Only runs of the transport types and lines given (null: all), and only trips that pass the
     * via stop group (null: any).
     */
    String trips(String from, String to, boolean arriveBy, LocalDateTime time, int changePause, List<String> types, List<String> lines, String through) {
        List<Quay> origin = stopGroup(from);
        List<Quay> dest = stopGroup(to);
        List<Run> runs = runsAround(time);
        runs.removeIf(r -> types != null && !types.contains(r.line.tn) || lines != null && !lines.contains(r.line.line));
        List<Quay> via = through == null ? null : stopGroup(through);
        List<List<Leg>> found = new ArrayList<>();
        for (Run r : runs) {
            for (int a = 0; a < r.journey.stops.size(); a++) {
                if (!origin.contains(r.quay(a, quays))) continue;
                for (int b = a + 1; b < r.journey.stops.size(); b++) {
                    Quay change = r.quay(b, quays);
                    if (dest.contains(change)) {
                        found.add(List.of(new Leg(r, a, b)));
                        continue;
                    }
                    for (Run r2 : runs) {
                        if (r2.line == r.line) continue;
                        for (int c = 0; c < r2.journey.stops.size(); c++) {
                            if (r2.quay(c, quays).group != change.group || r2.at(c).isBefore(r.at(b).plusMinutes(changePause))) continue;
                            for (int d = c + 1; d < r2.journey.stops.size(); d++) {
                                if (dest.contains(r2.quay(d, quays))) found.add(List.of(new Leg(r, a, b), new Leg(r2, c, d)));
                            }
                        }
                    }
                }
            }
        }
        Map<LocalDateTime, List<Leg>> best = new java.util.TreeMap<>();
        for (List<Leg> t : found) {
            LocalDateTime dep = t.get(0).run.at(t.get(0).from), arr = t.get(t.size() - 1).run.at(t.get(t.size() - 1).to);
            if (arriveBy ? arr.isAfter(time) : dep.isBefore(time)) continue;
            if (via != null && t.stream().noneMatch(l -> java.util.stream.IntStream.rangeClosed(l.from, l.to).anyMatch(i -> via.contains(l.run.quay(i, quays))))) continue;
            List<Leg> old = best.get(dep);
            if (old == null || arr.isBefore(old.get(old.size() - 1).run.at(old.get(old.size() - 1).to))) best.put(dep, t);
        }
        List<List<Leg>> chosen = new ArrayList<>(best.values());
        // A trip arriving later than one that leaves later is no alternative.
        chosen.removeIf(t -> chosen.stream().anyMatch(o -> o != t && o.get(0).run.at(o.get(0).from).isAfter(t.get(0).run.at(t.get(0).from))
                && !o.get(o.size() - 1).run.at(o.get(o.size() - 1).to).isAfter(t.get(t.size() - 1).run.at(t.get(t.size() - 1).to))));
        List<List<Leg>> shown = arriveBy ? chosen.subList(Math.max(0, chosen.size() - MAX_TRIPS), chosen.size())
                : chosen.subList(0, Math.min(MAX_TRIPS, chosen.size()));
        StringBuilder sb = new StringBuilder("<result>");
        for (List<Leg> t : shown) {
            Leg first = t.get(0), last = t.get(t.size() - 1);
            LocalDateTime dep = first.run.at(first.from), arr = last.run.at(last.to);
            sb.append("<trip duration=\"").append(java.time.Duration.between(dep, arr).toMinutes()).append("\" start=\"").append(dep.format(DATE_TIME))
                    .append("\" stop=\"").append(arr.format(DATE_TIME)).append("\" changecount=\"").append(t.size() - 1).append("\">");
            LocalDateTime previous = dep;
            for (int i = 0; i < t.size(); i++) {
                Leg l = t.get(i);
                Quay q = l.run.quay(l.from, quays), q2 = l.run.quay(l.to, quays);
                sb.append("<i pt=\"").append(i == 0 ? 1 : 2).append("\" n=\"").append(esc(q.group.name)).append("\" v=\"").append(q.id)
                        .append("\" n2=\"").append(esc(q2.group.name)).append("\" v2=\"").append(q2.id)
                        .append("\" d=\"").append(l.run.at(l.from).format(DATE_TIME)).append("\" a=\"").append(l.run.at(l.to).format(DATE_TIME))
                        .append("\" tp=\"").append(esc(l.run.line.tp)).append("\" l=\"").append(esc(l.run.line.line)).append("\" lineref=\"")
                        .append(esc(l.run.line.lineref)).append("\" tn=\"").append(esc(l.run.line.tn)).append("\" nd=\"").append(esc(l.run.journey.destination))
                        .append("\" x=\"").append(dec(q.lon)).append("\" y=\"").append(dec(q.lat))
                        .append("\" p=\"").append(java.time.Duration.between(previous, l.run.at(l.from)).toMinutes())
                        .append("\" tid=\"").append(esc(l.run.tid())).append("\" updateid=\"").append(esc(l.run.tid() + "@" + l.from))
                        .append("\" vehiclejourneyref=\"").append(esc(l.run.tid())).append("\" geometryid=\"").append(esc(geometryId(l.run, l.from, l.to)))
                        .append("\"/>");
                previous = l.run.at(l.to);
            }
            Quay end = last.run.quay(last.to, quays);
            sb.append("<i pt=\"3\" n=\"").append(esc(end.group.name)).append("\" v=\"").append(end.id).append("\" d=\"").append(arr.format(DATE_TIME))
                    .append("\" a=\"").append(arr.format(DATE_TIME)).append("\" x=\"").append(dec(end.lon)).append("\" y=\"").append(dec(end.lat))
                    .append("\" tn=\"").append(esc(last.run.line.tn)).append("\" p=\"0\"/>"); // the end point carries the last leg's transport type
            sb.append("</trip>");
        }
        // The fares, one priced trips element a trip in the same order: from the first stop's zone to the last one's.
        sb.append("<prices>");
        for (List<Leg> t : shown) {
            Quay start = t.get(0).run.quay(t.get(0).from, quays), end = t.get(t.size() - 1).run.quay(t.get(t.size() - 1).to, quays);
            int extraZones = Math.abs(end.zone - start.zone);
            sb.append("<trips t=\"").append(net.fares.products.get(0).price + extraZones * net.fares.products.get(0).perExtraZone)
                    .append("\" priceid=\"").append(start.id).append('-').append(end.id).append("\" cid=\"").append(net.fares.productGroup)
                    .append("\"><legs v=\"").append(start.id).append("\" n=\"").append(esc(start.group.name)).append("\" v2=\"").append(end.id)
                    .append("\" n2=\"").append(esc(end.group.name)).append("\"/><fromzones><zone v=\"").append(start.zone)
                    .append("\"/></fromzones><tozones><zone v=\"").append(end.zone).append("\"/></tozones>");
            for (Fare f : net.fares.products) {
                sb.append("<products t=\"").append(f.price + extraZones * f.perExtraZone).append("\" p=\"").append(esc(f.name))
                        .append("\" r=\"").append(esc(f.description)).append("\" c=\"").append(esc(f.category)).append("\"/>");
            }
            sb.append("</trips>");
        }
        return sb.append("</prices></result>").toString();
    }

    /** The stops and times of one vehicle journey, by the trip id its departures and trip legs carry. */
    String route(String tid) {
        for (Run r : runsAround(LocalDateTime.now())) {
            if (!r.tid().equals(tid)) continue;
            int last = r.journey.stops.size() - 1;
            StringBuilder sb = new StringBuilder("<result><trip nd=\"").append(esc(r.journey.destination)).append("\" l=\"").append(esc(r.line.line))
                    .append("\" tp=\"").append(esc(r.line.tp)).append("\" tn=\"").append(esc(r.line.tn)).append("\" lineref=\"").append(esc(r.line.lineref))
                    .append("\" vehiclejourneyref=\"").append(esc(tid)).append("\" origindeparture=\"").append(r.at(0).format(DATE_TIME))
                    .append("\" destinationarrival=\"").append(r.at(last).format(DATE_TIME)).append("\" geometryid=\"")
                    .append(esc(geometryId(r, 0, last))).append("\">");
            for (int s = 0; s <= last; s++) {
                Quay q = r.quay(s, quays);
                sb.append("<i n=\"").append(esc(q.group.name)).append("\" v=\"").append(q.id).append("\" d=\"").append(r.at(s).format(DATE_TIME))
                        .append("\" a=\"").append(r.at(s).format(DATE_TIME)).append("\" x=\"").append(dec(q.lon)).append("\" y=\"").append(dec(q.lat))
                        .append("\"/>");
            }
            return sb.append("</trip></result>").toString();
        }
        throw new IllegalArgumentException("unknown trip " + tid);
    }

    /**
     * The times of trip legs by their update ids (trip id @ stop index): this timetable has no vehicles to follow, so
     * the expected times are the planned ones and no leg is monitored.
     */
    String realtime(List<String> updateIds) {
        StringBuilder sb = new StringBuilder("<result>");
        List<Run> runs = runsAround(LocalDateTime.now());
        for (String id : updateIds) {
            int at = id.lastIndexOf('@');
            for (Run r : runs) {
                if (at < 0 || !r.tid().equals(id.substring(0, at))) continue;
                int stop = Integer.parseInt(id.substring(at + 1));
                sb.append("<i updateid=\"").append(esc(id)).append("\" d2=\"").append(r.at(stop).format(DATE_TIME)).append("\" a2=\"")
                        .append(r.at(stop).format(DATE_TIME)).append("\" monitored=\"false\"/>");
            }
        }
        return sb.append("</result>").toString();
    }

    /** The stop points within a box (corners in either order), at most max, as the stops map asks for them. */
    String area(double y1, double y2, double x1, double x2, int max) {
        StringBuilder sb = new StringBuilder("<stages>");
        int n = 0;
        for (Quay q : quays.values()) {
            if (n < max && q.lat >= Math.min(y1, y2) && q.lat <= Math.max(y1, y2) && q.lon >= Math.min(x1, x2) && q.lon <= Math.max(x1, x2)) {
                n++;
                sb.append(quay(q, 0)).append("/>");
            }
        }
        return sb.append("</stages>").toString();
    }

    /** The id of the path a run drives from one of its stops to a later one: line ref / pattern / from-to. */
    private static String geometryId(Run r, int from, int to) {
        return r.line.lineref + "/" + r.line.journeys.indexOf(r.journey) + "/" + from + "-" + to;
    }

    /** The paths by geometry id: the points of the pattern's stops from the first to the last (unknown ids are left out). */
    String geometry(List<String> ids) {
        StringBuilder sb = new StringBuilder("<result>");
        for (String id : ids) {
            String[] part = id.split("/");
            Line line = part.length != 3 ? null : net.lines.stream().filter(l -> l.lineref.equals(part[0])).findFirst().orElse(null);
            if (line == null) continue;
            Journey j = line.journeys.get(Integer.parseInt(part[1]));
            String[] range = part[2].split("-");
            sb.append("<i geometryid=\"").append(esc(id)).append("\"><geometry>");
            for (int s = Integer.parseInt(range[0]); s <= Integer.parseInt(range[1]); s++) {
                Quay q = quays.get((String) j.stops.get(s).get(0));
                sb.append("<i x=\"").append(dec(q.lon)).append("\" y=\"").append(dec(q.lat)).append("\"/>");
            }
            sb.append("</geometry></i>");
        }
        return sb.append("</result>").toString();
    }
}
