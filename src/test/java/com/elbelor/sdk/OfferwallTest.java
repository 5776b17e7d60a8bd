/*
 * Tests the offerwall through the sdk: initialization, spending and reading points, opening and
 * closing the wall, and the app-execute event. InnovalueSDK is used directly to credit points to a
 * user, so the sdk's point calls have a known balance to work from. The point callbacks are
 * asserted immediately, without waiting, so they must run before usePoint and getPoint return.
 */
package com.elbelor.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elbelor.sdk.callback.Callback;
import com.elbelor.sdk.callback.GetFailureListener;
import com.elbelor.sdk.callback.UseFailureListener;
import com.elbelor.sdk.offerwall.innoclick.InnovalueSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class OfferwallTest extends ServerTestBase {
    private final List<String> results = new ArrayList<String>();

    private void initOfferwall(String userId) {
        sdk.initOfferwall(activity, userId, new OfferwallListener() {
            @Override
            public void inited() {
                results.add("inited");
            }

            @Override
            public void failedToInit() {
                results.add("failedToInit");
            }
        });
        // Init must report synchronously; removing the entry keeps later results starting at index
        // 0.
        assertEquals("inited", results.remove(0));
    }

    @Test
    public void usingMorePointsThanHeldFailsAndGettingReportsTheBalance() {
        initOfferwall("user-points");
        InnovalueSDK.getInstance().addPoint("user-points", 30);
        UseFailureListener use = new UseFailureListener() {
            @Override
            public void used(int point, String rewardName) {
                results.add("used " + point);
            }

            @Override
            public void failedToUse(String message) {
                results.add("failedToUse " + message);
            }
        };
        // Using 50 of the 30 held points fails and leaves the balance unchanged, so using 20
        // afterwards succeeds and leaves 10.
        sdk.usePoint(activity, 50, use);
        sdk.usePoint(activity, 20, use);
        sdk.getPoint(activity, new GetFailureListener() {
            @Override
            public void got(int point, String signature) {
                // Only the signature's length is checked; it is 64 characters.
                results.add("got " + point + " " + signature.length());
            }

            @Override
            public void failedToGet(String message) {
                results.add("failedToGet " + message);
            }
        });

        assertEquals("failedToUse Cannot use 50 points, 30 held.", results.get(0));
        assertEquals("used 20", results.get(1));
        assertEquals("got 10 64", results.get(2));
    }

    @Test
    public void closingTheOpenOfferwallReportsClosedWithThePointChange() throws Exception {
        initOfferwall("user-open");
        sdk.openOfferwall(activity, new Callback() {
            @Override
            public void closed(boolean pointUpdated) {
                results.add("closed " + pointUpdated);
            }
        });
        // Opening the wall is reported to the server as u_open_offerwall.
        await("eventName", "u_open_offerwall");
        // Crediting points while the wall is open is what makes the close report true.
        InnovalueSDK.getInstance().addPoint("user-open", 5);
        ShadowDialog.getLatestDialog().dismiss();
        // Runs the dismiss handling, which is posted to the main looper, before the result is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[closed true]", results.toString());
    }

    @Test
    public void appExecuteSendsItsEvent() throws Exception {
        initOfferwall("user-execute");
        sdk.appExecute(activity);
        await("eventName", "u_app_execute");
    }
}
