package mapping;

import java.util.ArrayList;
import java.util.List;

import app.model.ContactInformation;
import app.model.TransportAuthority;
import io.reactivex.functions.Function;

/**
 * Maps the transport authority to its contact channels; an authority without any gives an empty
 * list.
 */
public final class ListMapper implements Function<TransportAuthority, List<ContactInformation>> {

    @Override
    public final List<ContactInformation> apply(TransportAuthority authority) {
        List<ContactInformation> list = authority.getContactInformationList();
        return list == null ? new ArrayList<ContactInformation>() : list;
    }
}
