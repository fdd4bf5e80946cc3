/*
 * Tests DeviceIdCollector against Robolectric's telephony shadow. Each test sets ids on the shadow
 * and reads back which ones the collector keeps, and the first test also checks the collector's
 * log output. READ_PHONE_STATE is granted before every test.
 */
package com.dataeye.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.sydanix.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdCollectorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowTelephonyManager phone;

    @Before
    public void grantPhoneState() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The shadow is taken from the same system service the collector uses, so ids set on it
        // reach getDeviceIds.
        phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    }

    /** Device ids with the default id and the ids of slots 0 and 1 set as given. */
    private List<?> deviceIds(String main, String slot0, String slot1) {
        // Each call overwrites all three sources, so a test can call this helper again with fresh
        // values.
        phone.setDeviceId(main);
        phone.setDeviceId(0, slot0);
        phone.setDeviceId(1, slot1);
        return DeviceIdCollector.getDeviceIds(app);
    }

    @Test
    public void collectsEachValidIdOnceAndLogsTheSourcesTheDeviceLacks() {
        // Clears earlier log entries, so only this test's messages are searched.
        ShadowLog.clear();
        // The default id and slot 0 hold the same value, so three sources give two distinct ids.
        List<?> ids = deviceIds("356938035643809", "356938035643809", "356938035643817");
        assertEquals(2, ids.size());
        assertTrue(ids.containsAll(List.of("356938035643809", "356938035643817")));

        phone.setSubscriberId("450051234567890");
        assertEquals(List.of("450051234567890"), DeviceIdCollector.getSubscriberIds(app));

        String logged = String.join("\n", Screens.logMessages("DeviceIdCollector"));
        // Each listed source is one the shadow device lacks; the test expects the collector to log
        // each of these names.
        for (String source : new String[] {"TelephonyManagerFactory", "getQualcommDoubleSimNumber",
                "getMtkDoubleSimNumber", "getMtkSecondDoubleSimNumber", "getAndroidLDoubleSimNumber"}) {
            assertTrue(logged, logged.contains(source));
        }
    }

    @Test
    public void idsOfElevenToNineteenCharactersThatAreNotOneRepeatedDigitAreValid() {
        String len10 = "1234567890";
        String len11 = "12345678901";
        String len19 = "1234567890123456789";
        String len20 = "12345678901234567890";
        // Only the 11-character slot 0 id passes: the 10-character default is too short and the
        // 20-character slot 1 id is too long. In the next line, the 15-character default is one
        // repeated digit and is rejected, which leaves the 19-character id.
        assertEquals(List.of(len11), deviceIds(len10, len11, len20));
        assertEquals(List.of(len19), deviceIds("111111111111111", len19, len10));
    }
}
