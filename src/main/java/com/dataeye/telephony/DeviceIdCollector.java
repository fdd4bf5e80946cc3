/*
 * Gathers device identifiers (idType 0, via getDeviceId) or subscriber identifiers (idType 1, via
 * getSubscriberId) from every SIM slot it can reach, and returns them as a list with no
 * duplicates. getDeviceIds and getSubscriberIds first ask TelephonyManagerFactory for a
 * TelephonyManager under each name in phoneServiceNames. They then try four reflection-based
 * dual-SIM lookups, each of which returns up to two candidates, or null on any failure. Every
 * candidate is checked by isValidNumber, which uses isRepeatedDigits, once when it is read and
 * again before it becomes a key in a HashMap. The service-name array is only read, so the public
 * methods can be called in any order.
 */
package com.dataeye.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceIdCollector {

    /**
     * Service names that both public collectors probe in this order; "SpreadDoubleSim" is
     * recognised by TelephonyManagerFactory, which turns it into an actual service name through
     * reflection before the lookup.
     */
    private static String[] phoneServiceNames = {"phone", "phone1", "phone2",
            "SpreadDoubleSim"};
    /**
     * Package-level helper used by TelephonyManagerFactory. Returns null for a null context and
     * also when the named service is absent or is not a TelephonyManager, so callers need only one
     * null check.
     */
    static TelephonyManager getTelephonyManager(Context context, String serviceName) {
        if (context == null) {
            return null;
        }
        TelephonyManager tm = null;
        Object object = context.getSystemService(serviceName);
        if (object instanceof TelephonyManager) {
            tm = (TelephonyManager) object;
        }
        return tm;
    }
    /**
     * Reports whether every character equals the first one, e.g. "1111111111111" gives true and
     * "1111111111112" gives false. Null gives false, while an empty string never enters the loop
     * and gives true; isValidNumber negates the result.
     */
    private static Boolean isRepeatedDigits(String textValue) {

        if (null == textValue) return false;
        // This default only survives for an empty string, where the loop never compares against
        // it.
        char lastChar = '0';
        if (0 < textValue.length())
            lastChar = textValue.charAt(0);
        for (int i = 0; i < textValue.length(); ++i) {

            if (lastChar != textValue.charAt(i))
                return false;
        }
        return true;
    }

    /**
     * Returns each distinct device identifier found by any strategy, or an empty list (never null)
     * when none passes validation. The order follows HashMap iteration, not the order in which the
     * sources were tried. A null context makes every lookup yield null, so the result is then
     * empty.
     */
    public static List getDeviceIds(Context context) {
        // Used as a set: putting an identifier that is already a key overwrites it, which is how
        // the same identifier reported by several strategies ends up as one entry.
        Map mImeis = new HashMap();
        List phoneImeiList = new ArrayList();
        List imeiList = new ArrayList();
        for (String phoneServiceName : phoneServiceNames) {
            TelephonyManager tm = null;
            // A missing or unsupported service name gives null rather than an exception, so the
            // loop just moves to the next name.
            tm = TelephonyManagerFactory.createTelephonyManager(context,
                    phoneServiceName);
            // 如果获取设备不为空，则获取imei
            if (null != tm) {
                String imei = tm.getDeviceId();
                if (null != imei) {
                    // Validation uses the trimmed value, but the untrimmed string is what gets
                    // stored.
                    if (isValidNumber(imei.trim())) {
                        imeiList.add(imei);
                    }
                }
            }
        }
        // QualcommDoubleSimNumber
        List msimImeis = getMsimNumbers(context, 0);
        // Each dual-SIM lookup returns null on failure and an empty list when neither slot passes
        // validation; neither case adds anything.
        if (msimImeis != null && msimImeis.size() > 0) {
            imeiList.addAll(msimImeis);
        }

        // MtkNumber
        List mtkImeis = getMtkNumbers(context, 0);
        if (mtkImeis != null && mtkImeis.size() > 0) {
            imeiList.addAll(mtkImeis);
        }

        // MtkSecondNumber
        List mtkSecondImeis = getMtkSecondNumbers(context, 0);
        if (mtkSecondImeis != null && mtkSecondImeis.size() > 0) {
            imeiList.addAll(mtkSecondImeis);
        }

        // AndroidLNumber
        List androidLImeis = getAndroidLNumbers(context, 0);
        if (androidLImeis != null && androidLImeis.size() > 0) {
            imeiList.addAll(androidLImeis);
        }

        // Filters the combined list again with the same rule, so every key in the map is non-null
        // and passes isValidNumber, whatever its source.
        Iterator iter = imeiList.iterator();
        while (iter.hasNext()) {
            String imei = (String) iter.next();
            if ((imei != null) && isValidNumber(imei.trim())) {
                mImeis.put(imei, "");
            }
        }
        //  将获取的多个IMEI设备号放入List中，如果获取不到为空
        Set set = mImeis.keySet();
        // Copies the keys into a plain list for the caller.
        for (String sImei : (Set<String>) set) {
            phoneImeiList.add(sImei);
        }
        return phoneImeiList;
    }

    // 双卡号码（高通）；idType 0 为设备号，1 为用户识别码
    public static List getMsimNumbers(Context context, int idType) {
        // Uses the MSimTelephonyManager class and the "phone_msim" service, calling the
        // int-indexed getDeviceId or getSubscriberId for slots 0 and 1. Returns null when the
        // service is missing or any reflective step throws: a missing class or method, or a slot
        // returning null, which makes trim throw. Otherwise it returns a list of zero to two valid
        // entries.
        List numbers = null;
        try {
            Class msimClass = Class
                    .forName("android.telephony.MSimTelephonyManager");
            Object msimService = context.getSystemService("phone_msim");
            if (msimService == null)
                return null;

            String number1 = "";
            String number2 = "";
            // An idType other than 0 or 1 leaves both values empty, so the method returns an empty
            // list rather than null.
            if (idType == 0) {
                Method idMethod = msimClass.getMethod("getDeviceId",
                        new Class[] { Integer.TYPE });
                number1 = ((String) idMethod
                        .invoke(msimService, new Object[] { Integer.valueOf(0) }))
                        .trim();
                number2 = ((String) idMethod
                        .invoke(msimService, new Object[] { Integer.valueOf(1) }))
                        .trim();
            } else if (idType == 1) {
                Method idMethod = msimClass.getMethod("getSubscriberId",
                        new Class[] { Integer.TYPE });
                number1 = ((String) idMethod
                        .invoke(msimService, new Object[] { Integer.valueOf(0) }))
                        .trim();
                number2 = ((String) idMethod
                        .invoke(msimService, new Object[] { Integer.valueOf(1) }))
                        .trim();
            }
            numbers = new ArrayList();
            if (isValidNumber(number1)) {
                numbers.add(number1);
            }
            if (isValidNumber(number2))
                numbers.add(number2);
        } catch (Exception e) {
            Logger.log("getQualcommDoubleSimNumber : " + e.getMessage());
            numbers = null;
        }
        return numbers;
    }
    /**
     * Accepts a value 11 to 19 characters long that is not one character repeated. For example,
     * the 15-digit "123456789012345" passes, while fifteen zeros or a 10-digit value fail. Length
     * is measured before trimming and the repeat check after it; null is rejected.
     */
    private static Boolean isValidNumber(String textValue) {

        if (null == textValue) {
            return false;
        }
        int textLen = textValue.length();
        if ((textLen > 10 && textLen < 20)
                && !isRepeatedDigits(textValue.trim())) {
            return true;
        }
        return false;
    }

    /**
     * Same flow as getDeviceIds, but reads subscriber identifiers: getSubscriberId from each named
     * service, then the four dual-SIM lookups with idType 1, then the same validation and
     * duplicate removal.
     */
    public static List getSubscriberIds(Context context) {
        Map mImsis = new HashMap();
        List phoneImsiList = new ArrayList();
        List imsiList = new ArrayList();
        for (String phoneServiceName : phoneServiceNames) {
            TelephonyManager tm = null;
            tm = TelephonyManagerFactory.createTelephonyManager(context,
                    phoneServiceName);
            // 如果获取设备不为空，则获取imsi
            if (null != tm) {
                String imsi = tm.getSubscriberId();
                if (null != imsi) {
                    if (isValidNumber(imsi.trim())) {
                        imsiList.add(imsi);
                    }
                }
            }

        }
        // QualcommDoubleSimNumber
        List msimImsis = getMsimNumbers(context, 1);
        if (msimImsis != null && msimImsis.size() > 0) {
            imsiList.addAll(msimImsis);
        }
        // MtkNumber
        List mtkImsis = getMtkNumbers(context, 1);
        if (mtkImsis != null && mtkImsis.size() > 0) {
            imsiList.addAll(mtkImsis);
        }

        // MtkSecondNumber
        List mtkSecondImsis = getMtkSecondNumbers(context, 1);
        if (mtkSecondImsis != null && mtkSecondImsis.size() > 0) {
            imsiList.addAll(mtkSecondImsis);
        }

        // AndroidLNumber
        List androidLImsis = getAndroidLNumbers(context, 1);
        if (androidLImsis != null && androidLImsis.size() > 0) {
            imsiList.addAll(androidLImsis);
        }
        Iterator iter = imsiList.iterator();
        while (iter.hasNext()) {
            String imsi = (String) iter.next();
            if ((imsi != null) && isValidNumber(imsi.trim())) {
                mImsis.put(imsi, "");
            }
        }
        Set set = mImsis.keySet();
        for (String sImsi : (Set<String>) set) {
            phoneImsiList.add(sImsi);
        }
        return phoneImsiList;
    }

    /**
     * Calls getDeviceIdGemini or getSubscriberIdGemini declared on TelephonyManager, passing slot
     * indexes read from the Phone class constants. Any exception, including a missing class or
     * method, is logged and gives null.
     */
    private static List getMtkNumbers(Context context, int idType) {
        List numbers = null;
        try {
            TelephonyManager phoneMgr = getDefaultTelephonyManager(context);
            if (phoneMgr == null)
                return null;

            Class phoneClass = Class
                    .forName("com.android.internal.telephony.Phone");
            // Falls back to 0 and 1 when the GEMINI_SIM_* fields can't be read. The inner catch
            // stops that failure from ending the lookup, while a missing Phone class above still
            // does.
            int geminiSim1 = 0;
            int geminiSim2 = 1;
            try {
                Field sim1Field = phoneClass.getField("GEMINI_SIM_1");
                sim1Field.setAccessible(true);
                geminiSim1 = ((Integer) sim1Field.get(null)).intValue();
                Field sim2Field = phoneClass.getField("GEMINI_SIM_2");
                sim2Field.setAccessible(true);
                geminiSim2 = ((Integer) sim2Field.get(null)).intValue();
            } catch (Exception ignored) {
                geminiSim1 = 0;
                geminiSim2 = 1;
            }
            String number1 = "";
            String number2 = "";
            // For an idType other than 0 or 1 the name stays empty, so getDeclaredMethod throws
            // and the method returns null; getMsimNumbers returns an empty list in that case
            // instead.
            String methodName = "";
            if (idType == 0) {
                methodName = "getDeviceIdGemini";
            } else if (idType == 1) {
                methodName = "getSubscriberIdGemini";
            }
            // getDeclaredMethod finds only methods declared on TelephonyManager itself, not
            // inherited ones.
            Method idMethod = TelephonyManager.class.getDeclaredMethod(
                    methodName, new Class[] { Integer.TYPE });
            number1 = ((String) idMethod.invoke(phoneMgr, new Object[] { Integer
                    .valueOf(geminiSim1) })).trim();
            number2 = ((String) idMethod.invoke(phoneMgr, new Object[] { Integer
                    .valueOf(geminiSim2) })).trim();
            numbers = new ArrayList();
            if (isValidNumber(number1)) {
                numbers.add(number1);
            }
            if (isValidNumber(number2))
                numbers.add(number2);
        } catch (Exception e) {
            Logger.log("getMtkDoubleSimNumber : " + e.getMessage());
            numbers = null;
        }
        return numbers;
    }

    /**
     * Same as getTelephonyManager with the fixed "phone" name; the three lookups that work on one
     * base manager start here.
     */
    private static TelephonyManager getDefaultTelephonyManager(
            Context context) {
        if (context == null) {
            return null;
        }
        TelephonyManager tm = null;
        Object object = context.getSystemService("phone");
        if (object instanceof TelephonyManager) {
            tm = (TelephonyManager) object;
        }
        return tm;
    }

    // MTK 双卡：通过 getDefault 取得各卡的 TelephonyManager

    private static List getMtkSecondNumbers(Context context, int idType) {
        // Gets a TelephonyManager for each slot through getDefault(int) and reads each slot's
        // identifier directly. A null manager or a null identifier for either slot throws inside
        // the try, so one bad slot makes the whole method return null and the other slot's value
        // is lost.
        List numbers = null;
        try {
            TelephonyManager phoneMgr = getDefaultTelephonyManager(context);
            if (phoneMgr == null)
                return null;

            Class phoneClass = Class
                    .forName("com.android.internal.telephony.Phone");
            int geminiSim1 = 0;
            int geminiSim2 = 1;
            try {
                Field simId1Field = phoneClass.getField("GEMINI_SIM_1");
                simId1Field.setAccessible(true);
                geminiSim1 = ((Integer) simId1Field.get(null)).intValue();
                Field simId2Field = phoneClass.getField("GEMINI_SIM_2");
                simId2Field.setAccessible(true);
                geminiSim2 = ((Integer) simId2Field.get(null)).intValue();
            } catch (Exception ignored) {
                geminiSim1 = 0;
                geminiSim2 = 1;
            }
            TelephonyManager simManager1 = null;
            TelephonyManager simManager2 = null;

            // getMethod sees only public methods, inherited ones included, whereas the other
            // lookups use getDeclaredMethod.
            Method getDefaultMethod = TelephonyManager.class.getMethod(
                    "getDefault", new Class[] { Integer.TYPE });
            simManager1 = (TelephonyManager) getDefaultMethod
                    .invoke(phoneMgr, new Object[] { Integer.valueOf(geminiSim1) });
            simManager2 = (TelephonyManager) getDefaultMethod
                    .invoke(phoneMgr, new Object[] { Integer.valueOf(geminiSim2) });

            String number1 = "";
            String number2 = "";
            // An idType outside 0 and 1 leaves both values empty, giving an empty list.
            if (idType == 0) {
                number1 = simManager1.getDeviceId().trim();
                number2 = simManager2.getDeviceId().trim();
            } else if (idType == 1) {
                number1 = simManager1.getSubscriberId().trim();
                number2 = simManager2.getSubscriberId().trim();
            }
            numbers = new ArrayList();
            if (isValidNumber(number1)) {
                numbers.add(number1);
            }
            if (isValidNumber(number2))
                numbers.add(number2);
        } catch (Exception e) {
            Logger.log("getMtkSecondDoubleSimNumber : "
                    + e.getMessage());
            numbers = null;
        }
        return numbers;
    }

    /**
     * Reads slot indexes from PhoneConstants.SIM_ID_1 and SIM_ID_2, falling back to 0 and 1, and
     * calls the int-indexed getDeviceId or getSubscriberId declared on TelephonyManager. Returns
     * null if the class or method is absent or a slot returns null. Otherwise it returns zero to
     * two valid entries, or an empty list for an idType other than 0 or 1.
     */
    private static List getAndroidLNumbers(Context context, int idType) {
        List numbers = null;
        try {
            TelephonyManager phoneMgr = getDefaultTelephonyManager(context);
            if (phoneMgr == null)
                return null;

            Class phoneConstantsClass = Class
                    .forName("com.android.internal.telephony.PhoneConstants");
            int simId1 = 0;
            int simId2 = 1;
            try {
                Field simId1Field = phoneConstantsClass.getField("SIM_ID_1");
                simId1Field.setAccessible(true);
                simId1 = ((Integer) simId1Field.get(null)).intValue();
                Field simId2Field = phoneConstantsClass.getField("SIM_ID_2");
                simId2Field.setAccessible(true);
                simId2 = ((Integer) simId2Field.get(null)).intValue();
            } catch (Exception ignored) {
                simId1 = 0;
                simId2 = 1;
            }
            String number1 = "";
            String number2 = "";
            if (idType == 0) {
                Method getDeviceIdByIndex = TelephonyManager.class.getDeclaredMethod(
                        "getDeviceId", new Class[] { Integer.TYPE });
                number1 = ((String) getDeviceIdByIndex.invoke(phoneMgr,
                        new Object[] { Integer.valueOf(simId1) })).trim();
                number2 = ((String) getDeviceIdByIndex.invoke(phoneMgr,
                        new Object[] { Integer.valueOf(simId2) })).trim();
            } else if (idType == 1) {
                Method getSubscriberIdByIndex = TelephonyManager.class.getDeclaredMethod(
                        "getSubscriberId", new Class[] { Integer.TYPE });
                number1 = ((String) getSubscriberIdByIndex.invoke(phoneMgr,
                        new Object[] { Integer.valueOf(simId1) })).trim();
                number2 = ((String) getSubscriberIdByIndex.invoke(phoneMgr,
                        new Object[] { Integer.valueOf(simId2) })).trim();
            }

            numbers = new ArrayList();
            if (isValidNumber(number1)) {
                numbers.add(number1);
            }
            if (isValidNumber(number2))
                numbers.add(number2);
        } catch (Exception e) {
            Logger.log("getAndroidLDoubleSimNumber : "
                    + e.getMessage());
            numbers = null;
        }
        return numbers;
    }
}
