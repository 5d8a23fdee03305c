package game.fish.data;

import android.content.Context;

import fish.util.Logger;
import fish.util.PrefsUtil;

import java.util.Vector;

/**
 * The logged-in player's session: the player's own data, the data of a player being viewed, the
 * friend and message lists, with the message list saved to the "Msg" prefs.
 */
public final class MessageStore {

    public UserSession userSession = new UserSession();
    public UserData progress = new UserData();
    public UserData bodyInfo = new UserData();
    public boolean friendsLoaded = false;
    public Vector<Message2> messages = new Vector<Message2>();
    public boolean messageFlag = false;
    public Vector<UserInfo> friends = new Vector<UserInfo>();
    public boolean newAccount = false;
    public UserInfo viewedUser = new UserInfo();
    public Vector<ShopItem> shopItems = new Vector<ShopItem>();
    public TextInfo info = new TextInfo();

    /**
     * Keys are <field>_<userId>_<index>_<zone id>. With 45 messages, messages 15 to 44 are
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
        PrefsUtil.init();
        PrefsUtil.putInt(context, "Msg", (new StringBuilder("size_")).append(userSession.userId).append("_").append(info.id).toString(), sz);
        i = 0;
        while (i < sz) {
            PrefsUtil.init();
            // Every element must be a Message2 or the cast throws.
            PrefsUtil.putInt(context, "Msg", (new StringBuilder("msgid_")).append(userSession.userId).append("_").append(i).append("_").append(info.id).toString(), ((Message2)messages.get(i + offset)).msgId);
            PrefsUtil.init();
            PrefsUtil.putInt(context, "Msg", (new StringBuilder("msgtype_")).append(userSession.userId).append("_").append(i).append("_").append(info.id).toString(), ((Message2)messages.get(i + offset)).msgType);
            PrefsUtil.init();
            PrefsUtil.putString(context, "Msg", (new StringBuilder("msg_")).append(userSession.userId).append("_").append(i).append("_").append(info.id).toString(), ((Message2)messages.get(i + offset)).text);
            PrefsUtil.init();
            PrefsUtil.putInt(context, "Msg", (new StringBuilder("inserttime_")).append(userSession.userId).append("_").append(i).append("_").append(info.id).toString(), ((Message2)messages.get(i + offset)).insertTime);
            PrefsUtil.init();
            PrefsUtil.putLong(context, "Msg", (new StringBuilder("friendid_")).append(userSession.userId).append("_").append(i).append("_").append(info.id).toString(), ((Message2)messages.get(i + offset)).friendId);
            PrefsUtil.init();
            PrefsUtil.putInt(context, "Msg", (new StringBuilder("status_")).append(userSession.userId).append("_").append(i).append("_").append(info.id).toString(), ((Message2)messages.get(i + offset)).status);
            i++;
        }
        Logger.logInfo("SaveMsg", "size=" + sz);
    }

}
