/*
 * Turns a service name into a TelephonyManager for DeviceIdCollector, first converting
 * "SpreadDoubleSim" into a real service name; any failure is logged and returned as null so the
 * caller's probing loop carries on.
 */
package com.dataeye.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

class TelephonyManagerFactory {
    public static TelephonyManager createTelephonyManager(Context context, String serviceName) {
        TelephonyManager tm;
        try {
            // A null serviceName throws here and ends up as null. PhoneFactory.getServiceName is
            // called reflectively with the phone service name and slot 1; on devices without that
            // class, forName throws and the catch returns null.
            if (serviceName.equals("SpreadDoubleSim")) {
                Class phoneFactoryClass = Class
                        .forName("com.android.internal.telephony.PhoneFactory");
                Method method = phoneFactoryClass.getMethod("getServiceName", String.class, int.class);
                String SPREAD_DOUBLE_SIM_SERVICE_NAME = (String) method
                        .invoke(phoneFactoryClass, Context.TELEPHONY_SERVICE, 1);
                tm = DeviceIdCollector.getTelephonyManager(context, SPREAD_DOUBLE_SIM_SERVICE_NAME);
                Logger.log("SPREAD_DOUBLE_SIM_SERVICE_NAME : "
                        + SPREAD_DOUBLE_SIM_SERVICE_NAME);
            } else {
                tm = DeviceIdCollector.getTelephonyManager(context, serviceName);
            }
        } catch (Exception e) {
            Logger.log("Invoke TelephonyManagerFactory factory fail,"
                    + e.getMessage());
            tm = null;
        }
        return tm;
    }

}
