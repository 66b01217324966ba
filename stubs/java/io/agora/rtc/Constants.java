// Stand-in for the Agora video SDK 1.x (io.agora.rtc.Constants): the channel profiles the app sets.
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
}
