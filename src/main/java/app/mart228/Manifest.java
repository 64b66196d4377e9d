/*
 * Holds this package's cloud-to-device messaging permission name.
 */
package app.mart228;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="app.mart228.permission.C2D_MESSAGE";
    }
}
