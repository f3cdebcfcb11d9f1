package no.priteria.routeplanner.model;

/**
 * Reply of the SignalR negotiate call; the connection id opens the WebSocket.
 */
public class NegotiateResponse {

	private String connectionId;
	private String connectionToken;
	private Integer negotiateVersion;

	public String getConnectionId() {
		return connectionId;
	}

	public String getConnectionToken() {
		return connectionToken;
	}

	public Integer getNegotiateVersion() {
		return negotiateVersion;
	}
}
