package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the store's in-app billing: no store is reached and no one is charged. A purchase
 * answers unpaid; only code in the tests may set answersPaid. Owned items are kept for the life of
 * the process, as the store keeps them across starts of the app, until they are consumed.
 */
public class InAppBilling
{
    static boolean answersPaid = false;

    private static final Set<String> owned = new HashSet<String>();

    /**
     * Returns true when the item was paid for; it is then owned until consumed.
     */
    public boolean purchase(String sku)
    {
        if(!answersPaid)
            return false;

        synchronized(owned)
        {
            owned.add(sku);
        }
        return true;
    }

    public boolean isOwned(String sku)
    {
        synchronized(owned)
        {
            return owned.contains(sku);
        }
    }

    /**
     * Returns false when the item is not owned, so nothing is consumed twice.
     */
    public boolean consume(String sku)
    {
        synchronized(owned)
        {
            return owned.remove(sku);
        }
    }
}
