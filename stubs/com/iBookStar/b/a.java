// Stand-in for the iBookStar novel SDK (com.iBookStar): the build number, read by reflection.
package com.iBookStar.b;

public class a {

    /** Build number of this stand-in. */
    public static String b = "1";
}
