/*
 * Holds seven integer constants in a nested holder class; being static final, their values are
 * fixed at compile time and copied into callers.
 */
package com.google.android.gms.ads.c;

public final class a {
    public static final class a_2 {
        public static final int s1 = 2131755205;
        public static final int s2 = 2131755206;
        public static final int s3 = 2131755207;
        public static final int s4 = 2131755208;
        public static final int s5 = 2131755209;
        public static final int s6 = 2131755210;
        public static final int s7 = 2131755211;
    }
}
