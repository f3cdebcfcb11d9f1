/*
 * Receives bus updates over an OkHttp WebSocket and hands them to a BusInMapListener on the main
 * thread. Each text frame is split into JSON messages separated by the record separator character
 * and parsed with Gson. Only updateJourneyProgress messages that carry a bus list are kept, and
 * each one becomes a busListUpdated call. Close and failure events also reach the listener through
 * the main looper, because OkHttp runs these callbacks on its own background thread. Opening, the
 * closing handshake and binary frames are only logged.
 */
package no.priteria.routeplanner.common.listener;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import no.priteria.routeplanner.model.BusInMap;
import no.priteria.routeplanner.model.BusInMapUpdate;
import no.priteria.routeplanner.model.NegotiateResponse;

import okio.ByteString;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketBusListener extends WebSocketListener {
    private static final String TAG = WebSocketBusListener.class.getName();
    private BusInMapListener listener;
    private Gson gson;

    public WebSocketBusListener(BusInMapListener listener) {
        this.listener = listener;

        GsonBuilder builder = new GsonBuilder();
        // Dates in the payload must match this pattern, with no zone or fraction; otherwise that
        // message fails to parse.
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        gson = builder.create();
    }

    /**
     * Each message is parsed on its own, so a malformed one is logged and skipped without losing
     * the others. An empty piece parses to null and is dropped. Messages are kept in their
     * original order.
     */
    private List<BusInMapUpdate> parseJson(String json) {
        List<BusInMapUpdate> updates = new ArrayList<>();
        String[] messages = json.split("\u001e"); // Record separator
        BusInMapUpdate update;
        for (String message : messages) {
            try {
                update = gson.fromJson(message.trim(), BusInMapUpdate.class);
                if (update != null && update.getUpdates() != null &&
                        update.getTarget().equals("updateJourneyProgress")) {
                    updates.add(update);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return updates;
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);

        Log.i(TAG, "Websocket closed. Reason: " + reason);
        // Posting to the main looper lets the listener update the UI, which has to happen on the
        // main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.connectionClosed();
            }
        });
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);

        Log.i(TAG, "Websocket closing. Reason: " + reason);
    }

    @Override
    public void onFailure(WebSocket webSocket, final Throwable t, Response response) {
        super.onFailure(webSocket, t, response);

        Log.i(TAG, "Websocket failure. Stacktrace: " + t.getMessage());
        t.printStackTrace();
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.connectionFailure();
            }
        });
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);

        Log.i(TAG, "Websocket message received. Length: " + text.length());
        // Frames that begin with an empty JSON object are dropped before any parsing.
        if (text.startsWith("{}")) {
            return;
        }

        List<BusInMapUpdate> updates = parseJson(text);
        if (updates == null || updates.isEmpty()) {
            return;
        }

        Handler mainHandler = new Handler(Looper.getMainLooper());
        // One Runnable is posted per update, and the main looper runs them in posting order, so
        // the listener sees updates in message order.
        for (final BusInMapUpdate update : updates) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.busListUpdated(update.getUpdates());
                }
            });
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);

        Log.w(TAG, "Websocket opened. Response: " + response.toString());
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
        Log.i(TAG, "Websocket data message received. Length: " + bytes.size());
    }

    /**
     * This class calls only busListUpdated, connectionClosed and connectionFailure.
     */
    public interface BusInMapListener {
        void initialListLoaded(List<BusInMap> list);

        void busListUpdated(List<BusInMap> list);

        void negotiateComplete(NegotiateResponse data);

        void connectionClosed();

        void connectionFailure();
    }
}
