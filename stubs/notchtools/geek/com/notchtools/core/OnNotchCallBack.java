// Stand-in for NotchTools (served only by JitPack): the answer of fullScreenUseStatus.
package notchtools.geek.com.notchtools.core;

public interface OnNotchCallBack {
    void onNotchPropertyCallback(NotchProperty property);
}
