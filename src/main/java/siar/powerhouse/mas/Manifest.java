/*
 * Holds the app's custom permission names as string constants for use in code.
 */
package siar.powerhouse.mas;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "siar.powerhouse.mas.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "siar.powerhouse.mas.permission.MAPS_RECEIVE";
    }
}
