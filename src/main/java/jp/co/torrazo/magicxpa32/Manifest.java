/*
 * Holds this package's custom C2D_MESSAGE permission name as a constant.
 */
package jp.co.torrazo.magicxpa32;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.co.torrazo.magicxpa32.permission.C2D_MESSAGE";
    }
}
