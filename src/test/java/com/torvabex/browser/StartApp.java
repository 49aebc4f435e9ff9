/*
 * Launches MainActivity under Robolectric and prints a text picture of the first screen: the first
 * tab's name, the address bar's text and hint, the tab count, and every drawer title numbered from
 * one. It asserts nothing, so it fails only when startup or a view lookup throws.
 */
package com.torvabex.browser;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, as the README's start command does: launches the
 * manifest's launcher activity and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = AppTestSupport.startMain();
        BrowserFragment home = AppTestSupport.currentTab(activity);
        TextView address = (TextView) home.getView().findViewById(R.id.editTextUrl);
        TextView tabCount = (TextView) home.getView().findViewById(R.id.tvTabCount);
        // The header line names the launched activity's class, so the output shows which activity
        // the launcher produced.
        StringBuilder screen = new StringBuilder("\n== " + activity.getClass().getName() + " ==\n");
        screen.append("Tab \"").append(TabUtility.getInstance().getFragmentTag().get(0).getTabName())
                .append("\": address bar \"").append(address.getText()).append("\" (hint \"")
                .append(address.getHint()).append("\"), tabs: ").append(tabCount.getText()).append('\n');
        screen.append("Drawer:\n");
        ListView drawer = (ListView) activity.findViewById(R.id.listView_menu);
        // Titles are read from the adapter's NavDrawerItem objects rather than the row views, and
        // numbered i + 1, so the first item prints as "  1. Private Tab".
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            NavDrawerItem item = (NavDrawerItem) drawer.getAdapter().getItem(i);
            screen.append("  ").append(i + 1).append(". ").append(item.getTitle()).append('\n');
        }
        // Printing happens once at the end, so the whole screen appears as a single block in the
        // test output.
        System.out.println(screen);
    }
}
