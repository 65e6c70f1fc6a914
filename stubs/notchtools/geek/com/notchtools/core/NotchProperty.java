// Stand-in for NotchTools (served only by JitPack): what is known of the screen's notch.
package notchtools.geek.com.notchtools.core;

public class NotchProperty {
    private int marginTop;

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }
}
