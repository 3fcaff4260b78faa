/*
 * Process-wide aspect ratio, overwritten by ProjectDeserializer on each project it parses.
 */
package app.effect2;

public class ProjectSettings {
    public static int aspectRatio;
}
