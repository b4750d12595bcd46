/*
 * Holds one shared Defaults object, made when the class is loaded.
 */
package core;

public class Defaults {
    public static final Defaults instance = new Defaults();
}
