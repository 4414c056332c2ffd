/*
 * Holds the package's shared string, flag and number constants as public static final fields, most
 * of them filled by calling one of three static routines that each take a byte array and a string
 * argument. Static initializers run in textual order, so those calls happen top to bottom the
 * first time a field of SdkConstants that is not a compile-time constant is read. NestedConstants
 * is a separate class and runs its own calls only when it is first touched. Three fields are plain
 * compile-time constants and involve no call at all.
 */
package com.miui.zeus.mimo.sdk;

import mimo_1011.strings.decoder.StringDecoder;

// String constants decoded from encrypted bytes when the class is initialized.
public class SdkConstants {
    /**
     * PRIMARY_KEY and SECONDARY_KEY come from mimo_1011.s.s.s.d rather than from either
     * StringDecoder. Because the call runs during initialization, they are not constant variables,
     * so other classes read them from this class at run time instead of copying them in at compile
     * time.
     */
    public static final String PRIMARY_KEY = mimo_1011.s.s.s.d(new byte[]{}, "");
    /**
     * This initializer runs right after PRIMARY_KEY's. If it throws, initialization of
     * SdkConstants as a whole fails: the JVM reports ExceptionInInitializerError on that first
     * access and NoClassDefFoundError on later ones, so one failing call makes every non-constant
     * field in the class unreachable.
     */
    public static final String SECONDARY_KEY = mimo_1011.s.s.s.d(new byte[]{}, "");
    /**
     * DEBUG_ENABLED, like DEBUG and VERSION_CODE, is a constant variable. javac copies its value
     * into each class that reads it, so editing it here has no effect on callers until they are
     * recompiled, and reading it never triggers initialization of SdkConstants.
     */
    public static final boolean DEBUG_ENABLED = false;
    /**
     * CONFIG_KEY, CONFIG_NAME and CONFIG_PATH go through mimo_1011.strings.codec.StringDecoder,
     * written out in full because the simple name StringDecoder in this file is bound by the
     * import to mimo_1011.strings.decoder.StringDecoder. Shortening these calls to the simple name
     * would make them resolve to the imported class instead.
     */
    public static final String CONFIG_KEY = mimo_1011.strings.codec.StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_NAME = mimo_1011.strings.codec.StringDecoder.decode(new byte[]{}, "");
    public static final String CONFIG_PATH = mimo_1011.strings.codec.StringDecoder.decode(new byte[]{}, "");
    /**
     * DEBUG is a separate flag from DEBUG_ENABLED. Because it is a constant variable set to false,
     * a compiler may drop code guarded by if (DEBUG) in calling classes entirely.
     */
    public static final boolean DEBUG = false;
    /**
     * As an int constant variable, VERSION_CODE can appear in switch case labels and annotation
     * values in other classes. The String fields here cannot, since their initializers are method
     * calls and not constant expressions.
     */
    public static final int VERSION_CODE = 101;

    /**
     * The stringLower and stringUpper fields use the imported
     * mimo_1011.strings.decoder.StringDecoder, each with its own byte array and string argument.
     * Every array is built fresh inside the initializer and passed straight to decode, so this
     * class keeps no reference to the source bytes.
     */
    public static final String stringLowerA = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringLowerB = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringLowerC = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringLowerD = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringLowerE = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringLowerF = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringLowerG = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringLowerH = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringLowerI = StringDecoder.decode(new byte[]{
        
        }, "");
        
    /**
     * Being public static final blocks reassignment after initialization. Changing one of these
     * values therefore means changing its byte array or string argument here, not assigning it
     * from elsewhere.
     */
    public static final String stringLowerJ = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringLowerK = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringLowerL = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringLowerM = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringLowerN = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringLowerO = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringLowerP = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringLowerQ = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringLowerR = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringLowerS = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringLowerT = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringLowerU = StringDecoder.decode(new byte[]{
        
        }, "");
        
    /**
     * No initializer in this series reads another field; every argument is a literal. Removing or
     * reordering one of these fields therefore changes only that field's value.
     */
    public static final String stringLowerV = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringLowerW = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringLowerX = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringLowerY = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringLowerZ = StringDecoder.decode(new byte[]{
        
        }, "");
        
    /**
     * Fields are assigned strictly in source order. An initializer added here that read a field
     * declared further down would see null, so any field that depends on another must be placed
     * below it.
     */
    public static final String stringUpperA = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringUpperB = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringUpperC = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringUpperD = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringUpperE = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringUpperF = StringDecoder.decode(new byte[]{
        
        }, "");

    public static final String stringUpperG = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringUpperH = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringUpperI = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringUpperJ = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringUpperK = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringUpperL = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringUpperM = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringUpperN = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringUpperO = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringUpperP = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringUpperQ = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringUpperR = StringDecoder.decode(new byte[]{
        
        }, "");

    public static final String stringUpperS = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringUpperT = StringDecoder.decode(new byte[]{
        
        }, "");
        
    public static final String stringUpperU = StringDecoder.decode(new byte[]{
        
        }, "");
        
    /**
     * stringUpperV is the last field SdkConstants itself assigns. Once its call returns,
     * initialization of the outer class is complete, and NestedConstants has still not been
     * touched.
     */
    public static final String stringUpperV = StringDecoder.decode(new byte[]{
        
        }, "");

    /**
     * NestedConstants is a static nested class with its own initialization. Its calls run on first
     * access to one of its fields, not when SdkConstants is initialized, and reading one of its
     * fields does not require SdkConstants to be initialized. A failure in these calls leaves the
     * outer fields usable.
     */
    public static class NestedConstants {
        /**
         * The JVM guards class initialization, so if two threads touch NestedConstants at once,
         * one runs these calls and the other waits. Each call here therefore runs at most once per
         * class loader.
         */
        public static final String nestedLowerA = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedLowerB = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedLowerC = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedLowerD = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedLowerE = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedLowerF = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedLowerG = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedLowerH = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedLowerI = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedLowerJ = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedLowerK = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedLowerL = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedLowerM = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedLowerN = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedLowerO = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedLowerP = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedLowerQ = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedLowerR = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedLowerS = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedLowerT = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedLowerU = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedLowerV = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedLowerW = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedLowerX = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedLowerY = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedLowerZ = StringDecoder.decode(new byte[]{
                
        }, ""); 
        /**
         * From here the upper-case names come in pairs such as nestedUpperA and nestedUpperA0.
         * Each is a separate field with its own byte array and call, and neither is derived from
         * the other.
         */
        public static final String nestedUpperA = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperA0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperB = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperB0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperC = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperC0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperD = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperD0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperE = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperE0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperF = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperF0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperG = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperG0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperH = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperH0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperI = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperI0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperJ = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperJ0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperK = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperK0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperL = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperL0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperM = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperM0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperN = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperN0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperO = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperO0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperP = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperP0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperQ = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperQ0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperR = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperR0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperS = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperS0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperT = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperT0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperU = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperU0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperV = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperV0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperW = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperW0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperX = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperX0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperY = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperY0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperZ = StringDecoder.decode(new byte[]{
                
        }, ""); 
        public static final String nestedUpperZ0 = StringDecoder.decode(new byte[]{
                
        }, ""); 
        /**
         * The lower-case series restarts here with suffixed names, and only a and b get a 1
         * variant. These are different fields from nestedLowerA and the other unsuffixed names
         * above, so a lookup by name must include the suffix.
         */
        public static final String nestedLowerA0 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerA1 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerB0 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerB1 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerC0 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerD0 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerE0 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerF0 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerG0 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerH0 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerI0 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerJ0 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerK0 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerL0 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerM0 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerN0 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerO0 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerP0 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerQ0 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerR0 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerS0 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerT0 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerU0 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerV0 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerW0 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerX0 = StringDecoder.decode(new byte[]{
                
        }, "");
        public static final String nestedLowerY0 = StringDecoder.decode(new byte[]{
                
        }, "");
        /**
         * nestedLowerZ0 is the last call in NestedConstants. The nested class counts as
         * initialized only after it returns, and any exception here has the same effect on the
         * nested class as a failure in the outer initializer has on SdkConstants.
         */
        public static final String nestedLowerZ0 = StringDecoder.decode(new byte[]{
                
        }, "");

        /**
         * The private constructor stops other classes from creating NestedConstants instances, so
         * the class is reached only through its static fields.
         */
        private NestedConstants() {}
    }

}
