package game.fish.data;

import android.content.Context;

import fish.util.Logger;

import java.util.Vector;

/**
 * Per-user message state, with the message list saved to the "Msg" prefs.
 */
public final class MessageStore {

    public UserSession userSession = new UserSession();
    public UserData counterA = new UserData();
    public UserData counterB = new UserData();
    public boolean loaded = false;
    public Vector messages = new Vector();
    public boolean pending = false;
    public Vector queue = new Vector();
    public boolean changed = false;
    public UserInfo userInfo = new UserInfo();
    public Vector history = new Vector();

    /**
     * Keys are <field>_<userId>_<index>_<device key>. With 45 messages, messages 15 to 44 are
     * stored as indexes 0 to 29 and size_ is 30. Entries left over from an older, larger save are
     * not removed.
     */
    public final void saveMessages(Context context) {
        int i = 0;
        int offset = 0;
        int sz = messages.size();
        // only the latest 30 messages are kept
        if (sz > 30) {
            offset = sz - 30;
            sz = 30;
        }
        Prefs.init();
        Prefs.putInt(context, "Msg", (new StringBuilder("size_")).append(userSession.userId).append("_").append(DeviceInfo.current.getKey()).toString(), sz);
        i = 0;
        while (i < sz) {
            Prefs.init();
            // Every element must be a Message2 or the cast throws.
            Prefs.putInt(context, "Msg", (new StringBuilder("msgid_")).append(userSession.userId).append("_").append(i).append("_").append(DeviceInfo.current.getKey()).toString(), ((Message2)messages.get(i + offset)).msgId);
            Prefs.init();
            Prefs.putInt(context, "Msg", (new StringBuilder("msgtype_")).append(userSession.userId).append("_").append(i).append("_").append(DeviceInfo.current.getKey()).toString(), ((Message2)messages.get(i + offset)).msgType);
            Prefs.init();
            Prefs.putString(context, "Msg", (new StringBuilder("msg_")).append(userSession.userId).append("_").append(i).append("_").append(DeviceInfo.current.getKey()).toString(), ((Message2)messages.get(i + offset)).text);
            Prefs.init();
            Prefs.putInt(context, "Msg", (new StringBuilder("inserttime_")).append(userSession.userId).append("_").append(i).append("_").append(DeviceInfo.current.getKey()).toString(), ((Message2)messages.get(i + offset)).insertTime);
            Prefs.init();
            Prefs.putLong(context, "Msg", (new StringBuilder("friendid_")).append(userSession.userId).append("_").append(i).append("_").append(DeviceInfo.current.getKey()).toString(), ((Message2)messages.get(i + offset)).friendId);
            Prefs.init();
            Prefs.putInt(context, "Msg", (new StringBuilder("status_")).append(userSession.userId).append("_").append(i).append("_").append(DeviceInfo.current.getKey()).toString(), ((Message2)messages.get(i + offset)).status);
            i++;
        }
        Logger.logInfo("SaveMsg", "size=" + sz);
    }

}
