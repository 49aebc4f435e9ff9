/*
 * Process-wide singleton holding the open tabs and the tag of the current one. Tabs stay in
 * insertion order in one list that getFragmentTag returns directly, so callers share it and see
 * later changes.
 */
package com.torvabex.browser;

import java.util.ArrayList;
import java.util.Random;

public class TabUtility {
    private static TabUtility mInstance = null;
    private String currentFragmentTag;

    private ArrayList<Tabs> fragtag = new ArrayList<Tabs>();
    private Random rd = new Random();

    public static TabUtility getInstance() {
        if (mInstance == null) {
            mInstance = new TabUtility();
        }
        return mInstance;
    }

    /**
     * The next getInstance call then starts with an empty list and no current tag; the return
     * value is always null.
     */
    public static TabUtility clearInstance() {
        mInstance = null;
        return mInstance;
    }

    private TabUtility() {
        // No need to do anything, nothing to load
    }

    public String getCurrentFragmentTag() {
        return currentFragmentTag;
    }

    public void setCurrentFragmentTag(String currentFragmentTag) {
        this.currentFragmentTag = currentFragmentTag;
    }

    public void addFragmentTag(String tag, String name){
        // The id is the list size at insertion, so the first tab gets 0 and the third gets 2.
        fragtag.add(new Tabs(fragtag.size() ,tag, name));
    }

    public ArrayList<Tabs> getFragmentTag(){
        return fragtag;
    }

    public void removeFragmentTag(int tagPosition){
        fragtag.remove(tagPosition);
    }

    public void updateFragmentTabName(String tag, String tabName){
        for (int i = 0; i< fragtag.size(); i++){
            Tabs tab = fragtag.get(i);
            if (tab.getTag().equalsIgnoreCase(tag)){
                tab.setTabName(tabName);
                break;
            }
        }
    }

    public void updateFragmentTabName(int pos, String tabName){

        Tabs tab = fragtag.get(pos);
        tab.setTabName(tabName);
    }

    public String generateTagForFragment(){
        String tag = "tags";
        // Any int can follow the prefix; -7 gives "tags-7".
        int suffix = rd.nextInt();
        tag += suffix;
        return tag;
    }







}
