package app.nfc;

import com.google.common.io.BaseEncoding;

import app.reactive.Flowable;
import app.reactive.Single;

import app.flow.LiftedSource;
import app.flow.SourceAwaiter;

import app.flow2.CardSource;
import app.flow2.ChainedSource;
import app.flow2.MappedSource;

import app.functional.ThrowingFunction;

import app.nfc.desfire.DesfireSession;
import app.nfc.desfire.DesfireSessionWithFlag;
import app.nfc.protocol.CardCommand;
import app.nfc.protocol.CardCommandResponse;
import app.nfc.protocol.CardRequest;
import app.nfc.protocol.CardResult;
import app.nfc.session.BaseSession;
import app.nfc.session.SessionConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.ralmelin.android.network2.sales.model.travelcard.TravelCard;
import no.ralmelin.android.network2.sales.model.travelcard.desfire.DesfireCardData;
import no.ralmelin.android.network2.sales.model.travelcard.desfire.DesfireCardResponse;
import no.ralmelin.android.network2.sales.model.travelcard.desfire.DesfireCommand;
import no.ralmelin.android.network2.sales.model.travelcard.desfire.DesfireRequest;
import no.ralmelin.android.network2.sales.model.travelcard.desfire.DesfireResponse;

/**
 * Operation which exchanges the responses of an NFC card with the server and receives the next
 * commands for the card, capturing the result once the server reports it.
 */
public abstract class CardOperation<Result, Input, Response> implements ResultHandler<Result> {

    /**
     * Result emitted by the operation when complete.
     */
    public Result result;

    /**
     * Session configuration used when exchanging requests with the server.
     */
    public final BaseSession session;

    /**
     * Constructs a new {@link CardOperation}
     *
     * @param session Session configuration used for the server exchange
     */
    public CardOperation(SessionConfig session) {
        this.session = session;
    }

    /**
     * Represents a blocking call which submits a single {@link CardRequest} to the server and does
     * not return until the response has been converted into a {@link CardResult}.
     *
     * @param request {@link CardRequest} to return a {@link CardResult} for
     * @return {@link CardResult} holding the next commands for the card
     */
    public final CardResult execute(CardRequest request) {
        // Compose the chain which maps the card request into a card result
        CardSource requestSource = Single.from(request);
        RequestBuilder requestBuilder = new RequestBuilder();
        MappedSource builtSource = new MappedSource<>(requestSource, requestBuilder);
        ResponseMapper responseMapper = new ResponseMapper();
        ChainedSource responseSource = new ChainedSource<>(builtSource, responseMapper);
        ResultCapture resultCapture = new ResultCapture();
        MappedSource capturedSource = new MappedSource<>(responseSource, resultCapture);
        ResponseParser responseParser = new ResponseParser();
        Single resultSource = new MappedSource<>(capturedSource, responseParser);
        SessionConfig sessionConfig = (SessionConfig) session;
        SessionConfig.SessionStarter sessionStarter = new SessionConfig.SessionStarter(1, sessionConfig.commandSet);
        Flowable flowable = resultSource.toFlowable();
        LiftedSource liftedSource = new LiftedSource<>(flowable, sessionStarter);
        return (CardResult) new SourceAwaiter<>(liftedSource).blockingGet();
    }

    public final class ResponseMapper implements ThrowingFunction {

        @Override
        public final Object apply(Object o) {
            DesfireSession operation = (DesfireSessionWithFlag) CardOperation.this;
            DesfireRequest request = (DesfireRequest) o;
            return operation.service.send(request);
        }
    }

    public final class RequestBuilder implements ThrowingFunction {

        @Override
        public final Object apply(Object o) {
            CardRequest request = (CardRequest) o;
            DesfireSession operation = (DesfireSession) CardOperation.this;
            List responses = Collections.unmodifiableList(request.responses);
            ArrayList items = new ArrayList<>(responses.size());
            for (CardCommandResponse response : (List<CardCommandResponse>) responses) {
                BaseEncoding encoding;
                // A missing status requirement is marked by a trailing "*"
                items.add(new DesfireCardResponse(response.id,
                        (encoding = BaseEncoding.b).encode(response.commandBytes),
                        new StringBuilder().append(encoding.encode(new byte[]{response.statusByte})).append(response.statusRequired ? "" : "*").toString(),
                        encoding.encode(response.responseBytes)));
            }
            DesfireSessionWithFlag flaggedOperation = (DesfireSessionWithFlag) operation;
            Boolean flag = flaggedOperation.flag;
            Boolean always = Boolean.TRUE;
            String cardId = operation.cardId;
            String sessionId = operation.sessionId;
            Integer bytesAdded = request.bytesAdded;
            ArrayList itemsCopy = new ArrayList<>(items);
            return new DesfireRequest(cardId, sessionId, bytesAdded, itemsCopy, flag, always);
        }
    }

    public final class ResponseParser implements ThrowingFunction {

        @Override
        public final Object apply(Object o) {
            DesfireSession operation = (DesfireSession) CardOperation.this;
            DesfireCardData data = (DesfireCardData) o;
            operation.sessionId = data.getSessionId();
            List<DesfireCommand> commands = data.getCommands();
            ArrayList cardCommands = new ArrayList<>(commands.size());
            for (DesfireCommand command : commands) {
                cardCommands.add(new CardCommand(command.getId(), command.getCommand(), command.getStatusCode(), !command.getStatus().endsWith("*")));
            }
            return new CardResult(cardCommands, data.isComplete());
        }
    }

    public final class ResultCapture implements ThrowingFunction<Response, Response> {

        @Override
        public final Response apply(Response input) {
            CardOperation operation = CardOperation.this;
            TravelCard travelCard = ((DesfireResponse) input).getTravelCard();
            if (travelCard != null) {
                operation.result = travelCard;
            }
            return input;
        }
    }
}
