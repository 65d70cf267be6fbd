/*
 * Holds static app-wide settings as public fields: the app's display name, store, privacy and
 * push-service addresses, and an integer app identifier.
 */
package garrerel.grouplinksforwhatsapp;

public class Glob {
    public static String app_name = "Group Links For Whatsapp";
    public static String app_link = "https://play.google.com/store/apps/details?id=garrerel.grouplinksforwhatsapp&hl=en";
    public static String acc_link = "https://play.google.com/store/apps/developer?id=Example%20Developer&hl=en";
    public static String privacy_link = "http://privacy.example";
    public static String GSM_link = "http://push.example/service/storeGCM/example_developer";

    public static int appID = 608;
}
