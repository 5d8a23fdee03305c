/*
 * Static, non-final network endpoints: four ports for login and game, three host names, one more
 * port and a download base URL ending in '/'. Any code can reassign them.
 */
package game.fish.data;

public final class ServerConfig {

    public static int loginPort = 110;
    public static int loginPortAlt = 111;
    public static int gamePort = 100;
    public static int gamePortAlt = 101;
    public static String mainHost = "server.example";
    public static String telHost = "tel.server.example";
    public static String cncHost = "cnc.server.example";
    public static int port = 18001;
    public static String downloadBaseUrl = "http://dl.server.example/data/fish/";

}
