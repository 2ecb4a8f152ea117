// Stand-in for the Android support library's android.support.v4.view.PagerAdapter, written for this
// project: the page count and titles, and a page put into the frame that the ViewPager gives.
package android.support.v4.view;

import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    public abstract Object instantiateItem(ViewGroup container, int position);

    public CharSequence getPageTitle(int position) {
        return null;
    }
}
