/*
 * Backs the open-tabs list: each row shows a tab name with a close icon, and the shared TabUtility
 * singleton holds the fragment tag for each row. Tapping a title makes that tab current and swaps
 * its fragment in for the list fragment tagged AllTabs. Tapping close removes the tab's fragment
 * and tag, first opening a replacement tab when fewer than two are registered, so closing the last
 * tab leaves a fresh one. Row position indexes both tabList and TabUtility's tag list, so the two
 * must stay in the same order.
 */
package com.torvabex.browser.addtab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvabex.browser.BrowserFragment;
import com.torvabex.browser.MainActivity;
import com.torvabex.browser.R;
import com.torvabex.browser.TabUtility;
import com.torvabex.browser.Tabs;

import java.util.ArrayList;

public class AdapterAddNewTabItem extends BaseAdapter {
    /**
     * Tag of the tab-list fragment itself; changeFragment hides the fragment registered under it.
     */
    public static String TAG = "AllTabs";
    ArrayList<Tabs> tabList;
    Context context;
    private FragmentManager manager;
    private DrawerLayout mDrawerLayout;
    private Fragment parentfragment;

    public AdapterAddNewTabItem(ArrayList<Tabs> tabLists, Context con, FragmentManager fmgr, Fragment frgmnt) {
        this.tabList = tabLists;
        this.context = con;
        this.manager = fmgr;
        this.parentfragment = frgmnt;
    }

    @Override
    public int getCount() {
        return tabList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Tabs object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listitem_newtabitem,
                    parent, false);
            viewHolder = new ViewHolder();
            // The drawer is looked up from the hosting activity only when a row is first inflated;
            // the context must be a MainActivity.
            mDrawerLayout = (DrawerLayout) ((MainActivity) context).findViewById(R.id.drawer_layout);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.lt_newtab_title);
            viewHolder.img_close = (ImageView) convertView.findViewById(R.id.lt_newtab_close);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_title.setText(tabList.get(position).getTabName());
        // Listeners are set on every bind, so a recycled row acts on its current position rather
        // than the one it was built for.
        viewHolder.img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int validTabCount = TabUtility.getInstance().getFragmentTag().size();
                Log.v("tozeno","Generated tag=="+validTabCount);

                // With one tab open, a count of 1 opens a replacement labelled New tab before the
                // close below; with none registered it is labelled Home.
                if(validTabCount<2){
                    String generatedValue=TabUtility.getInstance().generateTagForFragment();
                    Log.v("tozeno","Generated tag=="+generatedValue);
                    String openedOnTabValue="New tab";
                    if (validTabCount==0){
                        openedOnTabValue="Home";
                    }
                    TabUtility.getInstance().addFragmentTag(generatedValue,openedOnTabValue);
                    TabUtility.getInstance().setCurrentFragmentTag(generatedValue);


                    Log.d("tozeno", "fragment show tag : " + generatedValue);
                    Fragment fragment = new BrowserFragment(false, generatedValue);
                    FragmentManager fm= ((MainActivity)context).getSupportFragmentManager();
                    // The replacement is added to the container and the fragment given to the
                    // constructor is hidden in the same commit.
                    fm.beginTransaction().add(R.id.container, fragment, generatedValue)
                            .hide(parentfragment).commit();
                }


                FragmentTransaction mFragTransaction = manager.beginTransaction();
                // The tag is read by position, so the replacement registered above must not shift
                // the closed tab's index.
                String tagFragment = TabUtility.getInstance().getFragmentTag().get(position).getTag();
                Log.d("tozeno", "fragment close tag : " + tagFragment);
                Fragment mFragment = manager.findFragmentByTag(TabUtility.getInstance().getFragmentTag().get(position).getTag());
                mFragTransaction.remove(mFragment);
                mFragTransaction.commit();
                TabUtility.getInstance().removeFragmentTag(position);
                notifyDataSetChanged();

            }
        });
        viewHolder.tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hideFragTag = AdapterAddNewTabItem.TAG;
                String showFragTag = TabUtility.getInstance().getFragmentTag().get(position).getTag();
                // Opening a tab unlocks the navigation drawer before the fragments are swapped.
                mDrawerLayout
                        .setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                changeFragment(showFragTag, hideFragTag);
            }
        });

        return convertView;
    }

    /*
     * Shows the fragment with the given tag and hides the other one
     */

    private void changeFragment(String showTag, String hideTag) {
        try {

            // The current tag is set before the transaction, so if the transaction throws it
            // already names a tab that was not shown.
            TabUtility.getInstance().setCurrentFragmentTag(showTag);

            FragmentManager mFragmentManager = ((MainActivity) context)
                    .getSupportFragmentManager();
            FragmentTransaction fragMentTransaction = mFragmentManager
                    .beginTransaction();
            fragMentTransaction.hide(mFragmentManager
                    .findFragmentByTag(hideTag));
            fragMentTransaction.show(mFragmentManager
                    .findFragmentByTag(showTag));
            fragMentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected static class ViewHolder {
        protected TextView tv_title;
        protected ImageView img_close;
    }
}
