package com.lanretia.ladychat;

import android.app.Application;

/**
 * Application class for LadyChat.
 * Stores global static variables accessible throughout the app.
 */
public final class LadyChatApp extends Application {

    protected static boolean loggingEnabled = false;
    protected static boolean forceEnglish = false;
    protected static boolean zoomTransition = true;
    protected static boolean slideFromLeft = true;
    /**
     * DataLoader sends its broadcasts through this activity, so it must be set when a download
     * finishes.
     */
    protected static ChatActivity currentActivity = null;

    /**
     * Returns the user's nickname or generates a default random nick.
     * Tries the saved nickname, then the saved automatic nickname.
     * If both are unavailable, creates a random "Lady######" nickname; on error uses "Lady100000".
     * @return The user's nickname (custom or generated)
     */
    protected static String getNickname() {
        String nick;
        try {
            // Try to get saved nickname
            nick = ChatHelper.getPref("nick");
            if (nick == null) {
                nick = ChatHelper.getPref("autonick");
                if (nick == null) {
                    // Math.random() is below 1, so the value lies in 0..999999. Lifting values
                    // under 100000 keeps six digits: 4321 becomes 104321. The generated nick is
                    // not saved, so repeated calls may differ.
                    int randomNick = (int) (Math.random() * 1000000.0d);
                    if (randomNick < 100000) {
                        randomNick += 100000;
                    }
                    nick = "Lady" + randomNick;
                }
            }
        } catch (Exception e) {
            nick = "Lady100000";
        }
        return nick;
    }
}
