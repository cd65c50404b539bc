/*
 * Checks by reflection whether a lookup for a name succeeds: it calls a no-argument method on b,
 * then a (String, int) method on that result with the name and 0, and reports true when that
 * returns non-null. Class and method names come from Consts and are cached in static fields on
 * first use, and any exception yields false.
 */
package Code;

public final class NativeTextureLoader {

    private static String outerClassName;
    private static String outerMethodName;
    private static String innerClassName;
    private static String innerMethodName;

    public static String[] ss;

    public static boolean exist(String a, Object b) {
        boolean result;
        Object resultA;
        try {
            if (outerClassName == null) {
                outerClassName = new String(Consts.Companion.getEncodedLookupOne());
                outerMethodName = new String(Consts.Companion.getEncodedLookupTwo());
                innerClassName = new String(Consts.Companion.getEncodedLookupThree());
                innerMethodName = new String(Consts.Companion.getEncodedLookupFour());
            }

            Class<?> outerClass = Class.forName(outerClassName);
            resultA = outerClass.getMethod(outerMethodName).invoke(b);

            Class<?> innerClass = Class.forName(innerClassName);
            result = innerClass.getMethod(innerMethodName, String.class, int.class).invoke(resultA, a, 0) != null;
        } catch (Exception e) {
            return false;
        }
        return result;
    }
}
