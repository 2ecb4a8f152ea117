/*
 * Supplies the study pages of a ViewPager, one StudyPageFragment per TestCategory in the list,
 * with the category's name as each tab title. Page count and titles both come from the list, so it
 * must not be null and must keep its order while the pager uses it.
 */
package dictionary.english.applearningac_premium.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import dictionary.english.applearningac_premium.model.TestCategory;
import dictionary.english.applearningac_premium.view.StudyPageFragment;

import java.util.ArrayList;

public class TabPagerAdapter  extends android.support.v4.app.FragmentPagerAdapter{
    ArrayList<TestCategory> items = null;
    final int tabCount = 6;

    Context context;

    private String tabTitles[] = new String[] { "Tab1", "Tab2", "Tab3", "Tab4 dfgf dfgdf", "Tab5", "Tab6" };

    public TabPagerAdapter(Context context,ArrayList<TestCategory> items, FragmentManager fm) {
        super(fm);
        this.context=context;
        this.items=items;

    }

    @Override
    public Fragment getItem(int position) {

        // Page numbers passed to the fragment start at 1, so position 0 becomes page 1 with the
        // first category.
        return StudyPageFragment.newInstance(position+1,items.get(position));

    }

    @Override
    public int getCount() {
        // The number of pages follows the list size.
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getName();
    }
}
