package app.nfc;

import com.google.common.io.BaseEncoding;

import io.reactivex.Single;

import retry.ConfigLoadStep;

import io.reactivex.functions.Function;

import app.nfc.desfire.DesfireSession;
import app.nfc.desfire.DesfireSessionWithFlag;
import app.nfc.protocol.CardCommand;
import app.nfc.protocol.CardCommandResponse;
import app.nfc.protocol.CardRequest;
import app.nfc.protocol.CardResult;
import app.nfc.session.SessionConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.ralmelin.android.network2.sales.model.travelcard.TravelCard;
import no.ralmelin.android.network2.sales.model.travelcard.desfire.DesfireCardData;
import no.ralmelin.android.network2.sales.model.travelcard.desfire.DesfireCommandResult;
import no.ralmelin.android.network2.sales.model.travelcard.desfire.DesfireCommand;
import no.ralmelin.android.network2.sales.model.travelcard.desfire.DesfireProductListRequest;
import no.ralmelin.android.network2.sales.model.travelcard.desfire.DesfireTravelCardResponse;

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
    public final SessionConfig session;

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
        Single requestSource = Single.just(request);
        RequestBuilder requestBuilder = new RequestBuilder();
        Single builtSource = requestSource.map(requestBuilder);
        ResponseMapper responseMapper = new ResponseMapper();
        Single responseSource = builtSource.flatMap(responseMapper);
        ResultCapture resultCapture = new ResultCapture();
        Single capturedSource = responseSource.map(resultCapture);
        ResponseParser responseParser = new ResponseParser();
        Single resultSource = capturedSource.map(responseParser);
        SessionConfig sessionConfig = (SessionConfig) session;
        ConfigLoadStep sessionStarter = new ConfigLoadStep(1, sessionConfig.retryDelaySeconds);
        return (CardResult) resultSource.retryWhen(sessionStarter).blockingGet();
    }

    public final class ResponseMapper implements Function {

        @Override
        public final Object apply(Object o) {
            DesfireSession operation = (DesfireSessionWithFlag) CardOperation.this;
            DesfireProductListRequest request = (DesfireProductListRequest) o;
            return operation.service.createDesfireTravelCardContent(request);
        }
    }

    public final class RequestBuilder implements Function {

        @Override
        public final Object apply(Object o) {
            CardRequest request = (CardRequest) o;
            DesfireSession operation = (DesfireSession) CardOperation.this;
            List responses = Collections.unmodifiableList(request.responses);
            ArrayList items = new ArrayList<>(responses.size());
            for (CardCommandResponse response : (List<CardCommandResponse>) responses) {
                BaseEncoding encoding;
                // A missing status requirement is marked by a trailing "*"
                items.add(new DesfireCommandResult(response.id,
                        (encoding = BaseEncoding.base16()).encode(response.commandBytes),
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
            return new DesfireProductListRequest(cardId, sessionId, bytesAdded, itemsCopy, flag, always);
        }
    }

    public final class ResponseParser implements Function {

        @Override
        public final Object apply(Object o) {
            DesfireSession operation = (DesfireSession) CardOperation.this;
            DesfireCardData data = (DesfireCardData) o;
            operation.sessionId = data.getClientSessionKey();
            List<DesfireCommand> commands = data.getCommandList();
            ArrayList cardCommands = new ArrayList<>(commands.size());
            for (DesfireCommand command : commands) {
                cardCommands.add(new CardCommand(command.getSequence(), command.getCommandBytes(), command.getExpectedResponseByte(), !command.getExpectedResponse().endsWith("*")));
            }
            return new CardResult(cardCommands, data.isFinalApduCommandSet());
        }
    }

    public final class ResultCapture implements Function<Response, Response> {

        @Override
        public final Response apply(Response input) {
            CardOperation operation = CardOperation.this;
            TravelCard travelCard = ((DesfireTravelCardResponse) input).getTravelCardContent();
            if (travelCard != null) {
                operation.result = travelCard;
            }
            return input;
        }
    }
}
