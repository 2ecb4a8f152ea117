// Stand-in for the Android support library's android.support.v4.app.FragmentPagerAdapter, written for
// this project: each page is a fragment added, once, into the page frame that the ViewPager gives.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        // Always adds a fragment, while the real adapter reuses tagged ones.
        fragmentManager.fm.beginTransaction().add(container.getId(), fragment).commitAllowingStateLoss();
        return fragment;
    }
}
