/*
 * Holds two permission name strings, each prefixed with the app's package name, for use in code.
 */
package fr.galmevan.legorafi;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "fr.example.legorafi.permission.C2D_MESSAGE";
    public static final String RECEIVE_ADM_MESSAGE = "fr.example.legorafi.permission.RECEIVE_ADM_MESSAGE";
  }
}
