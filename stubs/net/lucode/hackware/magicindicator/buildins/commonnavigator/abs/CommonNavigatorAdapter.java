// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, served only by JitPack): a row of page
// titles over a ViewPager with a line under the selected one; a tap on a title is the caller's to handle.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {
    private Runnable observer;

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    public void setObserver(Runnable observer) {
        this.observer = observer;
    }

    public void notifyDataSetChanged() {
        if (observer != null) observer.run();
    }
}
