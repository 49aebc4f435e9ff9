/*
 * Lists help topics as an expandable list where each group holds a single child, its detail text,
 * and tapping a child opens HelpDetailsFragment. onCreate pairs the help_menu and help_menu_items
 * arrays by index into a header list and a title-to-children map. onCreateView finds the list.
 * onActivityCreated needs both, and it binds the adapter and the listeners. The group position is
 * passed on as "pos" and indexes help_menu_items again, so the two arrays must stay in the same
 * order.
 */
package com.torvabex.browser.help;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.torvabex.browser.R;
import com.torvabex.browser.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HelpExpandalbleFragment extends Fragment {

    private List<String> _listDataHeader;
    private HashMap<String,List<String>> _listDataChild;
    private String [] helpTitle;
    private String [] helpTitleDetail;
    private List<String> helpTitleDetailArray;

    private ExpandableListView expandList;

    /**
     * Index of the group expanded last, or -1 before any group has been opened; used to keep at
     * most one group open.
     */
    private int lastExpandedPosition = -1;

    private SharedPreferences preferences;

    public HelpExpandalbleFragment() {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _listDataHeader = new ArrayList<>();
        _listDataChild = new HashMap<>();

        helpTitle=getResources().getStringArray(R.array.help_menu);
        for(int i = 0; i< helpTitle.length; i++){
            _listDataHeader.add(helpTitle[i]);
        }

        helpTitleDetail=getResources().getStringArray(R.array.help_menu_items);
        // The loop runs over the header count, so help_menu_items needs at least as many entries
        // as help_menu or the indexing throws; extra items are ignored. Titles are the map keys,
        // so two equal titles share one entry and the later detail replaces the earlier.
        for(int i = 0; i < _listDataHeader.size(); i++){
            helpTitleDetailArray = new ArrayList<>();
            helpTitleDetailArray.add(helpTitleDetail[i]);
            _listDataChild.put(_listDataHeader.get(i), helpTitleDetailArray);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_help_expandable, container, false);

        TextView title = (TextView)v.findViewById(R.id.header_text);
        title.setText("Help");

        expandList = (ExpandableListView) v.findViewById(R.id.help_expandableListView);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utility.setTitleActionBar(getActivity(), true, "Help");

        HelpExpandableAdapter adapter = new HelpExpandableAdapter(getActivity(), _listDataHeader, _listDataChild);
        expandList.setAdapter(adapter);

        expandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // The previous group is collapsed before the new one is recorded. Expanding group
                // 2 and then group 5 collapses 2 and stores 5. Expanding the same group again
                // skips the collapse.
                if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                    expandList.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });

        // A tap on an entry's text shows it in HelpDetailsFragment over this list.
        expandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Fragment fragment = new HelpDetailsFragment();
                Bundle bundle = new Bundle();
                // childPosition is ignored because each group has exactly one child; the group
                // index is what HelpDetailsFragment uses to pick the text.
                bundle.putInt("pos", groupPosition);
                bundle.putString("titletext", _listDataHeader.get(groupPosition));
                fragment.setArguments(bundle);
                // Using add and hide instead of replace keeps this fragment and its expanded group
                // alive. addToBackStack lets Back remove the detail and show this list again.
                getFragmentManager().beginTransaction().add(R.id.container, fragment)
                        .hide(HelpExpandalbleFragment.this).addToBackStack(null).commit();
                return true;
            }
        });
    }

    @Override
    public void onDetach(){
        super.onDetach();
        // Clears the action-bar title when the help list leaves its activity.
        Utility.setTitleActionBar(getActivity(),false,"");
    }
}
