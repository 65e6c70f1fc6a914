// Stand-in for the tbblib library's FaceUnity control interface (not served): the beauty levels a control
// panel sets on the renderer.
package com.tbblib.util.live;

public interface OnFUControlListener {
    void onColorLevelSelected(float level);

    void onEyeEnlargeSelected(float level);

    void onIntensityChinSelected(float level);

    void onCheekThinningSelected(float level);
}
