/*
 * Process-wide static settings and shared state: key and action strings, a debug switch, a log
 * tag, seven CheckedInt counters with their starting values, three CardType objects built from 0
 * to 2, one UserSession and a raw pending list. None of the fields is final, so any code can
 * reassign them.
 */
package game.fish.data;

import fish.util.CheckedInt;

import java.util.ArrayList;
import java.util.List;

public final class AppConfig {

    public static String roomIdKey = "RoomID";
    public static String modeIndexKey = "modeIndex";
    public static String settingIndexKey = "settingIndex";
    public static boolean debugMode = false;
    public static String appTag = "kkfish";
    public static String broadcastAction = "kk.fish.broadcast";
    public static CheckedInt idleCounter = new CheckedInt(0);
    public static CheckedInt sendCounter = new CheckedInt(30);
    public static CheckedInt receiveCounter = new CheckedInt(30);
    public static CheckedInt pingCounter = new CheckedInt(30);
    public static CheckedInt retryCounter = new CheckedInt(6);
    public static CheckedInt timeoutCounter = new CheckedInt(500);
    public static CheckedInt heartbeatCounter = new CheckedInt(80);
    public static CardType cardTypes[] = {
        new CardType(0), new CardType(1), new CardType(2)
    };
    public static UserSession userSession = new UserSession();
    public static List pendingList = new ArrayList();

}
