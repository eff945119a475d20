// Part of the backend stand-in: the payment hook (billing is a plain stand-in that answers unpaid).
package standin.backend;

/**
 * Payment hook of the backend stand-in (a plain billing stand-in). The stand-in's own Billing
 * answers unpaid; only test code may install one that charges (BackendStandIn.setBilling).
 */
public interface Billing {

    /**
     * Charges the user for an item ("channel:101", "product:1/11", "card:&lt;number&gt;",
     * "order:1000"); true when paid.
     */
    boolean charge(String user, String item, float price);
}
