/*
 * Mutable engine settings shared by reference; reset clears only the channel name.
 */
package com.galbeto.party.model.agora;

public class EngineConfig {
    public int mUid;
    public String mChannel;
    public int mClientRole;
    public int mVideoProfile;

    public void reset() {
        mChannel = null;
    }

    EngineConfig() {
    }
}
