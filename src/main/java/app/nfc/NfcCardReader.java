/*
 * Runs the exchange between an NFC card and the server. CardTask.apply starts with a result that
 * holds no commands and is not complete, so the first pass sends nothing to the card and goes
 * straight to the server. Each later pass sends the server's commands through transceive, collects
 * the card's answers, and keeps NfcWatchdog running while the processor's blocking execute fetches
 * the next commands. The task recurses until the server marks a command set complete, then returns
 * the processor's result.
 */
package app.nfc;

import android.nfc.tech.IsoDep;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.activity.l_2;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import io.reactivex.Observer;

import io.reactivex.functions.Function;

import nfc.NfcIsoDepTechnology;
import app.nfc.desfire.DesfireSessionWithFlag;
import app.nfc.protocol.CardCommand;
import app.nfc.protocol.CardCommandResponse;
import app.nfc.protocol.CardRequest;
import app.nfc.protocol.CardResult;
import app.nfc.protocol.Party;
import app.nfc.session.NfcWatchdog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NfcCardReader<Result> {

    /**
     * Shared starting result with an empty command list and complete set to false, used when
     * usesDefault is set.
     */
    public static final CardResult EMPTY_RESULT = new CardResult(Lists.newArrayList(new CardCommand[0]), false);
    public Observer<Party> stateListener;
    public boolean enabled = true;

    public NfcCardReader(DesfireSessionWithFlag operation) {
    }

    /**
     * When skipWrapping is false, the request passes through l_2.I0 before it is sent, and the
     * answer is reordered so its last byte comes first. When skipWrapping is true, bytes go out
     * and come back untouched.
     */
    public static byte[] transceive(NfcIsoDepTechnology card, byte[] request) throws IOException {
        byte[] response;

        if (!card.skipWrapping) {
            response = l_2.I0(request);
        } else {
            response = request;
        }

        response = card.isoDep.transceive(response);

        if (card.skipWrapping) {
            return response;
        }

        if (response.length >= 2) {
            int n = response.length; // move the last status byte to the front and drop the one before it
            int n2 = response.length;
            // For example, an answer [A, B, C, D] becomes [D, A, B], and a two-byte answer [C, D]
            // becomes [D]. Answers shorter than two bytes are returned as received.
            if (n == 2) {
                response = new byte[]{response[n2 - 1]};
            } else {
                byte[] tmp = new byte[response.length - 1];
                tmp[0] = response[n2 - 1];
                System.arraycopy(response, 0, tmp, 1, n2 - 2);
                response = tmp;
            }
        }

        return response;
    }

    public static final class CardTask<Result> implements Function<NfcIsoDepTechnology, Result> {

        public final ResultHandler<Result> processor;
        public final boolean usesDefault;
        public final Observer<Party> stateCallback;

        public CardTask(ResultHandler<Result> processor, boolean usesDefault, Observer<Party> stateCallback) {
            this.processor = processor;
            this.usesDefault = usesDefault;
            this.stateCallback = stateCallback;
        }

        public final Result run(NfcIsoDepTechnology card, CardResult result) throws IOException {
            if (stateCallback != null) {
                stateCallback.onNext(Party.CARD);
            }

            List<CardCommand> commands = (List<CardCommand>) Collections.unmodifiableList(result.responses);

            // Connecting is serialized across all readers through the class lock. An
            // IllegalStateException from connect leads to a close and one more connect, and if the
            // card is still not connected the pass fails with IOException.
            synchronized (NfcCardReader.class) {
                if (card.isConnected() == false) {
                    try {
                        card.connect();

                    } catch (IllegalStateException e) {
                        card.close();
                        card.connect();
                    }

                    if (card.isConnected() == false) {
                        throw new IOException("Unable to establish NsdCard connection.");
                    }
                }
            }

            List<CardCommandResponse> responses = new ArrayList<>(commands.size());
            for (CardCommand c : commands) {
                byte[] respBytes = transceive(card, c.commandBytes);

                byte statusByte = (byte) 0xFF;

                if (respBytes.length > 0) {
                    statusByte = respBytes[0];
                }

                CardCommandResponse res = new CardCommandResponse(c, respBytes, statusByte);

                // -81 (0xAF): the card has another frame of data
                if (res.statusByte != -81) {

                    while (res.lastStatusByte == -81) {

                        byte[] resp = transceive(card, CardCommand.MORE_DATA_COMMAND);

                        // An empty frame carries no status byte and leaves res unchanged, so the
                        // loop sends the more-data command again.
                        if (resp.length <= 0) {
                            continue;
                        }

                        // Append the new frame's data after the data collected so far
                        byte stat = resp[0];
                        byte[] previous = res.responseBytes;
                        // The new buffer holds the latest status byte, then the data collected so
                        // far without its old status byte, then the new frame's data. For example,
                        // previous [AF, a, b] and frame [00, c] give [00, a, b, c], whose length
                        // is 3 + 2 - 1 = 4.
                        byte[] pResponse = new byte[previous.length + resp.length - 1];
                        pResponse[0] = stat;
                        System.arraycopy(previous, 1, pResponse, 1, previous.length - 1);
                        System.arraycopy(resp, 1, pResponse, previous.length, resp.length - 1);

                        res = new CardCommandResponse(res, pResponse, stat);
                    }
                }

                responses.add(res);
            }

            if (!result.complete) {
                if (stateCallback != null) {
                    stateCallback.onNext(Party.SERVER);
                }

                // Keep the card connection alive while waiting for the server
                IsoDep isoDep = card.isoDep;
                // Thread, handler and refresher are shared statics, so any watchdog left from an
                // earlier pass is stopped before it is replaced.
                if (NfcWatchdog.thread != null || NfcWatchdog.handler != null || NfcWatchdog.refresher != null) {
                    NfcWatchdog.stop();
                }
                HandlerThread thread = NfcWatchdog.thread = new HandlerThread("NFCWatchdogRefresherThread");
                try {
                    thread.start();
                } catch (IllegalThreadStateException e) {
                    // ignored, the looper check below falls back to the current thread
                }
                // getLooper returns null when the thread is not alive, for instance after the
                // start failure above. In that case the handler binds to the calling thread's
                // looper instead.
                Looper looper = NfcWatchdog.thread.getLooper();
                if (looper != null) {
                    NfcWatchdog.handler = new Handler(looper);
                } else {
                    NfcWatchdog.thread.quit();
                    NfcWatchdog.handler = new Handler();
                }
                NfcWatchdog.running = true;
                NfcWatchdog.Refresher refresher = NfcWatchdog.refresher = new NfcWatchdog.Refresher(NfcWatchdog.handler, isoDep);
                NfcWatchdog.handler.post(refresher);

                try {
                    int numberOfBytesAdded = 0;
                    // The server is told how many bytes wrapping adds: 5 when requests go through
                    // l_2.I0, and 0 when skipWrapping is set.
                    if (!card.skipWrapping) {
                        numberOfBytesAdded = 5;
                    }

                    CardRequest request = new CardRequest(numberOfBytesAdded, responses);
                    result = ((CardOperation) processor).execute(request);
                } finally {
                    // The watchdog stops whether execute returns or throws, before the next pass
                    // touches the card.
                    NfcWatchdog.stop();
                }
                // Each server round adds one recursive call. Its return value is dropped, because
                // the outcome is read from the processor below.
                this.run(card, result);
            }

            // Preconditions.checkNotNull throws NullPointerException with this message if the
            // processor's result was never set.
            return (Result) Preconditions.checkNotNull(((CardOperation) processor).result, "Result was null");
        }

        @Override
        public final Result apply(NfcIsoDepTechnology card) throws IOException {
            return this.run(card, usesDefault ? EMPTY_RESULT : new CardResult(new ArrayList<CardCommand>(), false));
        }
    }
}
