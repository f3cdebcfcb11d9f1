package transactions;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Starts a fragment transaction; the second manager is the one the transaction is begun on.
 */
public final class FragmentTransactions {

    public static FragmentTransaction begin(FragmentManager owner, FragmentManager fragmentManager) {
        return fragmentManager.beginTransaction();
    }
}
