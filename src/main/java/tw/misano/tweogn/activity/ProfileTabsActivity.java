/*
 * Hosts two swipeable tabs in a ViewPager, with titles shown by a PagerSlidingTabStrip: page 0 is
 * the profile editor and page 1 is the partner-conditions page. onCreate inflates the layout and
 * looks up several list, stack and calendar views by resource name. It then gives the pager its
 * adapter and binds the strip last, once the pager has an adapter to take its tabs from. The inner
 * TabsAdapter builds a new fragment for a position whenever the pager asks for one.
 */
package tw.misano.tweogn.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.StackView;

import me.xiaopan.psts.PagerSlidingTabStrip;

import tw.misano.cecommon.base.BaseActivity;
import tw.misano.tweogn.R;
import tw.misano.tweogn.activity.fragment.ChooseLoverConditionsFragment;
import tw.misano.tweogn.activity.fragment.EditProfileFragment;

public class ProfileTabsActivity extends BaseActivity {
    private static final String TAG = ProfileTabsActivity.class.getSimpleName();

    public ListView listView;

    private CalendarView birthdayCalendarView;
    private ListView     friendListView;
    public StackView stackView;
    public CalendarView calendarView;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager            viewPager;
    private TabsAdapter          pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aqzafpuwhixr);
        // getIdentifier returns 0 when a name resolves to no resource, and findViewById(0) then
        // yields null, so any of these five fields can be null.
        listView = (ListView) findViewById(getResources().getIdentifier("zppitsbeghvy", null, getPackageName()));
        stackView = (StackView) findViewById(getResources().getIdentifier("vglippemygvz", null, getPackageName()));
        friendListView = (ListView) findViewById(getResources().getIdentifier("avxpepdcbuiy", null, getPackageName()));
        calendarView = (CalendarView) findViewById(getResources().getIdentifier("axcligouqphy", null, getPackageName()));
        birthdayCalendarView = (CalendarView) findViewById(getResources().getIdentifier("jiarxzvqygwh", null, getPackageName()));
        // These two views come from ids compiled into R rather than names looked up at runtime,
        // and the pager setup below depends on both.
        tabStrip = getView(R.id.f_activity_edit_profile_tabs_title);
        viewPager = getView(R.id.f_activity_edit_profile_pagers);

        // The pager adapter needs the support fragment manager before the ViewPager is bound.
        pagerAdapter = new TabsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
    }

    /**
     * Fragment pager adapter with a fixed two pages; getItem() builds the page fragment and
     * getCount() gives the page count.
     */
    private class TabsAdapter extends FragmentPagerAdapter {

        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the profile editor; any other position, which given getCount() can
            // only be 1, gets the conditions page.
            if (position == 0) {
                return new EditProfileFragment();
            }
            return new ChooseLoverConditionsFragment();
        }

        @Override
        public int getCount() {
            // Must match the number of positions getItem() handles.
            return 2;
        }
    }
}
