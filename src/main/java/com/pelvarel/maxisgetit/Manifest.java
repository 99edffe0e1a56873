/*
 * Holds the app's custom permission names as string constants that code can refer to.
 */
package com.pelvarel.maxisgetit;

 public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.pelvarel.maxisgetit.permission.C2D_MESSAGE";
                public static final String MAPS_RECEIVE="com.pelvarel.maxisgetit.permission.MAPS_RECEIVE";
    }
}
