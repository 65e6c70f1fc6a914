// Stand-in for the customised Tencent TUIKit (not served): the general settings (defaults).
package com.tencent.qcloud.tim.uikit.config;

public class GeneralConfig {
}
