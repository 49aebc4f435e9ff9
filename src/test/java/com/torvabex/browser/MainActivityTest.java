/*
 * Checks under Robolectric that launching MainActivity shows a visible Home tab with a tab count
 * of one, and a navigation drawer whose rows match DRAWER in order, each with its own drawable and
 * a distinct icon id.
 */
package com.torvabex.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Row i of the drawer adapter is compared with DRAWER[i], so adding, removing or reordering a
     * drawer item means editing this array in the same order.
     */
    private static final String[] DRAWER = { "Private Tab", "Data Usage", "Clear Data",
            "Refer to a Friend", "Save Page", "Bookmarks", "History", "Show/Hide Ads",
            "Show/Hide Multimedia", "Block/Unblock Keyword", "Blocked Keywords", "Update Interval",
            "Search Engine", "Analytic Dashboard", "Help" };

    @Test
    public void launcherStartsOnHomeTabWithTheDrawerItems() {
        MainActivity activity = AppTestSupport.startMain();

        BrowserFragment home = AppTestSupport.currentTab(activity);
        assertNotNull(home);
        assertTrue(home.isVisible());
        assertEquals("Home", TabUtility.getInstance().getFragmentTag().get(0).getTabName());
        assertEquals("1", ((TextView) home.getView().findViewById(R.id.tvTabCount)).getText().toString());

        ListView drawer = (ListView) activity.findViewById(R.id.listView_menu);
        assertEquals(DRAWER.length, drawer.getAdapter().getCount());
        Set<Integer> icons = new HashSet<Integer>();
        for (int i = 0; i < DRAWER.length; i++) {
            // Passing null as the convertView makes the adapter build a fresh row for each
            // position.
            View row = drawer.getAdapter().getView(i, null, drawer);
            assertEquals(DRAWER[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertNotNull(DRAWER[i], ((ImageView) row.findViewById(R.id.icon)).getDrawable());
            // Icon ids go into a set, so duplicates collapse: fifteen items sharing one icon
            // between two of them would leave fourteen ids and fail the check below.
            icons.add(((NavDrawerItem) drawer.getAdapter().getItem(i)).getIcon());
        }
        assertEquals("each item has its own icon", DRAWER.length, icons.size());
    }
}
