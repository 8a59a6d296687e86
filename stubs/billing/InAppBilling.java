/*
 * Stand-in for the store's in-app billing, which can't be had here. It takes no payment: every
 * purchase answers unpaid, unless a test's own call to setPayingForTests makes it pay.
 */
package billing;

public final class InAppBilling {

    private static boolean paying = false;

    private InAppBilling() {
    }

    /**
     * Buys one product by its id; true when it is paid.
     */
    public static boolean purchase(String productId) {
        return paying;
    }

    public static void setPayingForTests(boolean paying) {
        InAppBilling.paying = paying;
    }
}
