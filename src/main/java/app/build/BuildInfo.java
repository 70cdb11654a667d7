/*
 * Compile-time flags marking a non-debug release build and naming a library package.
 */
package app.build;

public final class BuildInfo {
    public static final boolean debug = false;
    public static final String buildType = "release";
    public static final String libraryPackage = "org.osmdroid.library";
}
