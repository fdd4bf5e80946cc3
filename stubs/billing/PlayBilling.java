// Stand-in for Google Play billing (a billing service, not rebuilt): no purchase flow and no
// payment. Every purchase answers unpaid, unless a test itself has called setPaid for that
// product; such a mark is used up by the next purchase of the product.
package billing;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class PlayBilling {
    private static final Set<String> paidProducts = new HashSet<String>();

    public static boolean purchase(Activity activity, String productId) {
        boolean paid = paidProducts.remove(productId);
        Log.i("PlayBilling", "purchase " + productId + (paid ? " paid" : " unpaid"));
        return paid;
    }

    /** Only for a test's own call. */
    public static void setPaid(String productId) {
        paidProducts.add(productId);
    }
}
