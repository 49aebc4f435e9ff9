/*
 * Shows one help entry in full. onCreate reads the "pos" index and "titletext" from the arguments
 * and loads help_menu_items; onCreateView finds the text view and hides the extra layout;
 * onActivityCreated, which runs after both, sets the action-bar title and the entry text. The
 * arguments must be set before the fragment is added, since getArguments() is used without a null
 * check. onDetach puts the "Help" title back for the list underneath.
 */
package com.torvabex.browser.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvabex.browser.R;
import com.torvabex.browser.util.Utility;

public class HelpDetailsFragment extends Fragment {

    private int pos;
    private String titletext;
    private TextView tv;
    private LinearLayout helpaboutll;
    private String[] helpItems;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key gives 0, the first entry; a pos at or past the array length throws in
        // onActivityCreated when the array is indexed.
        pos = getArguments().getInt("pos", 0);
        titletext = getArguments().getString("titletext");

        helpItems=getResources().getStringArray(R.array.help_menu_items);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_help, container, false);
        tv = (TextView) view.findViewById(R.id.textHelp);
        helpaboutll = (LinearLayout) view.findViewById(R.id.helpaboutll);
        helpaboutll.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utility.setTitleActionBar(getActivity(), true, titletext);
        tv.setText(helpItems[pos]);
        // The extra layout is shown for index 11 only; every other entry keeps it hidden, as set
        // in onCreateView.
        if(pos==11){
            helpaboutll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();
        Utility.setTitleActionBar(getActivity(), true, "Help");
    }
}
