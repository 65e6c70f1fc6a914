// Stand-in for the customised Tencent TUIKit (not served): the custom emoji settings (none).
package com.tencent.qcloud.tim.uikit.config;

public class CustomFaceConfig {
}
