// Stand-in for Agora's native video pre-processing plugin (io.agora.videoprp.AgoraYuvEnhancer):
// no native plugin here, so the local video goes out unenhanced.
package io.agora.videoprp;

import android.content.Context;

public class AgoraYuvEnhancer {
    public AgoraYuvEnhancer(Context context) {
    }

    public void SetLighteningFactor(float factor) {
    }

    public void SetSmoothnessFactor(float factor) {
    }

    public void StartPreProcess() {
    }

    public void StopPreProcess() {
    }
}
