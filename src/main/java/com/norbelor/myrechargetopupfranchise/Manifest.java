/*
 * Holds the C2D_MESSAGE permission name as a string constant under this app's package.
 */
package com.norbelor.myrechargetopupfranchise;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.norbelor.myrechargetopupfranchise.permission.C2D_MESSAGE";
    }
}
