package io.agora.ex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Plays Agora's pre-processing plugin, a native library only the phone has: it hands the camera's frames on. */
@Implements(AudioVideoPreProcessing.class)
public class ShadowPreProcessing {
    /** The plugin the room registered last; a test hands it frames as the camera would. */
    public static AudioVideoPreProcessing sRegistered;
    @RealObject
    private AudioVideoPreProcessing mReal;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    public void doRegisterPreProcessing() {
        sRegistered = mReal;
    }

    @Implementation
    public void doDeregisterPreProcessing() {
    }
}
