// Stand-in for the Play services maps module of a phone (the map renderer, a device part), used by the tests: the maps
// SDK's own classes run and hand their calls to this module, which keeps the camera, markers and lines it is given
// and answers the map's listeners, but draws nothing.
package stubs.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The maps module as the SDK loads it from Play services (its creator, {@code com.google.android.gms.maps.internal.ICreator}):
 * {@link #install()} puts it where the SDK keeps the loaded creator. Each map fragment gets a {@link FakeMap}; the camera
 * follows the camera updates (a map 512 px wide: at zoom z it shows 720/2^z degrees of longitude, half that of latitude)
 * and, as on a phone, the camera listeners hear of each move after it.
 */
public final class MapsModule {
    /** The maps of this run, in the order the screens asked for them. */
    public static final List<FakeMap> MAPS = new ArrayList<>();

    /** A marker or line handed to a map. */
    public static final class Shape {
        public final Object options;
        public Object tag;
        public boolean visible = true;
        public boolean removed;
        public boolean infoWindowShown;
        Object delegate;

        Shape(Object options, boolean visible) {
            this.options = options;
            this.visible = visible;
        }

        public String title() {
            return options instanceof MarkerOptions ? ((MarkerOptions) options).getTitle() : null;
        }

        public List<LatLng> points() {
            return ((PolylineOptions) options).getPoints();
        }
    }

    /** One map: what it was handed and its listeners (by the name of the delegate's setter). */
    public static final class FakeMap {
        public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
        public final List<Shape> markers = new ArrayList<>();
        public final List<Shape> polylines = new ArrayList<>();
        final Map<String, Object> listeners = new HashMap<>();
        final IGoogleMapDelegate delegate = proxy(IGoogleMapDelegate.class, this::onMap);

        public List<Shape> shown() {
            List<Shape> shown = new ArrayList<>();
            for (Shape m : markers) if (!m.removed && m.visible) shown.add(m);
            return shown;
        }

        public List<Shape> lines() {
            List<Shape> shown = new ArrayList<>();
            for (Shape l : polylines) if (!l.removed) shown.add(l);
            return shown;
        }

        /** The user taps a marker's info window. */
        public void clickInfoWindow(Shape marker) throws Exception {
            call(listeners.get("setOnInfoWindowClickListener"), marker.delegate);
        }

        /** The user drags or zooms the map. */
        public void moveTo(LatLng target, float zoom) {
            camera = new CameraPosition(target, zoom, 0, 0);
            cameraMoved();
        }

        private Object onMap(Method m, Object[] a) throws Exception {
            String name = m.getName();
            if (name.startsWith("setOn") || name.equals("setInfoWindowAdapter")) {
                listeners.put(name, a[0]);
            } else if (name.equals("getCameraPosition")) {
                return camera;
            } else if (name.equals("moveCamera") || name.startsWith("animateCamera")) {
                Object[] update = (Object[]) ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                camera = apply((String) update[0], (Object[]) update[1]);
                cameraMoved();
            } else if (name.equals("addMarker")) {
                MarkerOptions options = (MarkerOptions) a[0];
                Shape s = new Shape(options, options.isVisible());
                markers.add(s);
                return s.delegate = proxy(m.getReturnType(), (mm, aa) -> onMarker(s, mm, aa));
            } else if (name.equals("addPolyline")) {
                Shape s = new Shape(a[0], true);
                polylines.add(s);
                return s.delegate = proxy(m.getReturnType(), (mm, aa) -> onLine(s, mm, aa));
            } else if (name.equals("clear")) {
                for (Shape s : markers) s.removed = true;
                for (Shape s : polylines) s.removed = true;
            } else if (name.equals("getProjection")) {
                return proxy(m.getReturnType(), (mm, aa) -> mm.getName().equals("getVisibleRegion") ? visibleRegion() : null);
            } else if (name.equals("getUiSettings")) {
                return proxy(m.getReturnType(), (mm, aa) -> null);
            }
            return null;
        }

        private void cameraMoved() {
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    call(listeners.get("setOnCameraChangeListener"), camera);
                    call(listeners.get("setOnCameraMoveListener"));
                    call(listeners.get("setOnCameraIdleListener"));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        }

        private CameraPosition apply(String kind, Object[] a) {
            switch (kind) {
                case "newCameraPosition":
                    return (CameraPosition) a[0];
                case "newLatLng":
                    return new CameraPosition((LatLng) a[0], camera.zoom, 0, 0);
                case "newLatLngZoom":
                    return new CameraPosition((LatLng) a[0], (Float) a[1], 0, 0);
                case "zoomTo":
                    return new CameraPosition(camera.target, (Float) a[0], 0, 0);
                case "newLatLngBounds":
                case "newLatLngBoundsWithSize":
                    LatLngBounds b = (LatLngBounds) a[0];
                    double span = Math.max(b.northeast.longitude - b.southwest.longitude, 2 * (b.northeast.latitude - b.southwest.latitude));
                    float zoom = span <= 0 ? 17 : (float) Math.min(17, Math.log(720 / span) / Math.log(2));
                    return new CameraPosition(b.getCenter(), zoom, 0, 0);
                default:
                    return camera;
            }
        }

        private VisibleRegion visibleRegion() {
            double lon = 360 / Math.pow(2, camera.zoom), lat = lon / 2;
            LatLng sw = new LatLng(camera.target.latitude - lat, camera.target.longitude - lon);
            LatLng ne = new LatLng(camera.target.latitude + lat, camera.target.longitude + lon);
            return new VisibleRegion(sw, new LatLng(sw.latitude, ne.longitude), new LatLng(ne.latitude, sw.longitude), ne,
                    new LatLngBounds(sw, ne));
        }
    }

    /** Puts the module where the maps SDK keeps the creator it loaded from Play services. */
    public static void install() throws Exception {
        MAPS.clear();
        java.lang.reflect.Field creator = Class.forName("com.google.android.gms.maps.internal.zzca").getDeclaredField("zzc");
        creator.setAccessible(true);
        Class<?> type = creator.getType();
        creator.set(null, proxy(type, MapsModule::onCreator));
    }

    /** The creator: the camera-update and bitmap factories (updates and icons are kept as what was asked) and map fragments. */
    private static Object onCreator(Method m, Object[] a) {
        Class<?> type = m.getReturnType();
        if (type == int.class || type == void.class) return m.getReturnType() == int.class ? 1 : null;
        if (type.getSimpleName().equals("IMapFragmentDelegate")) {
            FakeMap map = new FakeMap();
            MAPS.add(map);
            return proxy(type, (mm, aa) -> onFragment(map, mm, aa));
        }
        return proxy(type, (mm, aa) -> ObjectWrapper.wrap(new Object[]{mm.getName(), aa == null ? new Object[0] : aa}));
    }

    private static Object onFragment(FakeMap map, Method m, Object[] a) throws Exception {
        switch (m.getName()) {
            case "onCreateView":
                LayoutInflater inflater = (LayoutInflater) ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                return ObjectWrapper.wrap(new FrameLayout(inflater.getContext()));
            case "getMapAsync":
                call(a[0], map.delegate);
                return null;
            case "getMap":
                return map.delegate;
            case "isReady":
                return true;
            default:
                return null;
        }
    }

    private static Object onMarker(Shape s, Method m, Object[] a) {
        switch (m.getName()) {
            case "zzh": return ObjectWrapper.wrap(s.tag);               // getTag
            case "zzx": s.tag = ObjectWrapper.unwrap((IObjectWrapper) a[0]); return null; // setTag
            case "zzz": s.visible = (Boolean) a[0]; return null;        // setVisible
            case "zzG": return s.visible;                               // isVisible
            case "zzn": s.removed = true; return null;                  // remove
            case "zzB": s.infoWindowShown = true; return null;          // showInfoWindow
            case "zzm": s.infoWindowShown = false; return null;         // hideInfoWindow
            case "zzF": return s.infoWindowShown;                       // isInfoWindowShown
            case "zzi": return ((MarkerOptions) s.options).getPosition(); // getPosition
            case "zzl": return ((MarkerOptions) s.options).getTitle();    // getTitle
            case "zzk": return ((MarkerOptions) s.options).getSnippet();  // getSnippet
            case "zzg": return System.identityHashCode(s);              // hashCode
            case "zzC": return a[0] == s.delegate;                      // equals
            default: return zero(m.getReturnType());
        }
    }

    private static Object onLine(Shape s, Method m, Object[] a) {
        switch (m.getName()) {
            case "zzo": s.removed = true; return null;                  // remove
            case "zzn": return s.points();                              // getPoints
            case "zzh": return System.identityHashCode(s);              // hashCode
            case "zzB": return a[0] == s.delegate;                      // equals
            default: return zero(m.getReturnType());
        }
    }

    interface Answer {
        Object answer(Method m, Object[] a) throws Exception;
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, Answer answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? System.identityHashCode(p) : type.getName();
            }
            if (m.getName().equals("asBinder")) return null;
            Object r = answer.answer(m, a);
            return r == null ? zero(m.getReturnType()) : r;
        });
    }

    /** Calls the one method of an SDK listener (an IInterface with one call besides asBinder), if one is set. */
    static void call(Object listener, Object... args) throws Exception {
        if (listener == null) return;
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                for (Method m : i.getDeclaredMethods()) {
                    if (!m.getName().equals("asBinder") && m.getParameterCount() == args.length) {
                        m.invoke(listener, args);
                        return;
                    }
                }
            }
        }
    }

    private static Object zero(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) return null;
        return type == boolean.class ? Boolean.FALSE : Array.get(Array.newInstance(type, 1), 0);
    }
}
