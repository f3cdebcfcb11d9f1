package cards;

import java.io.Serializable;

/**
 * A payment card registered with the sales service, as handed between the purchase screens: name
 * is the registration name shown to the user (the masked card number), reference the registration
 * id the payment calls send.
 */
public final class RegisteredCard implements Serializable {

    public final String name;
    public final String reference;

    public RegisteredCard(String name, String reference) {
        this.name = name;
        this.reference = reference;
    }
}
