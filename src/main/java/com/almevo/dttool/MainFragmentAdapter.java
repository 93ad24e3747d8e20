/*
 * Supplies the pages of a tabbed pager from a list of titles. Page 0 is a MainFragment fed the ad
 * image, click target and notice held here; every other page is a WebFragment given webURL. The
 * setters must be called before the pager first asks for a page, because the values are copied
 * into a fragment only when getItem creates it.
 */
package com.almevo.dttool;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MainFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Page titles; the list's size is the page count, and each entry is both the tab label and the
     * title passed to newInstance.
     */
    private List<String> list;
    private String imageURL;
    private String clickURL;
    private String notice;
    private String webURL;

    public String getWebURL() {
        return webURL;
    }

    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getClickURL() {
        return clickURL;
    }

    public void setClickURL(String clickURL) {
        this.clickURL = clickURL;
    }

    public MainFragmentAdapter(FragmentManager fm, List<String> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {

        if (position == 0){
            MainFragment mainFragment = MainFragment.newInstance(list.get(position));
            mainFragment.setClickURL(clickURL);
            mainFragment.setImageURL(imageURL);
            mainFragment.setNotice(notice);
            return mainFragment;
        } else {
            WebFragment webFragment = WebFragment.newInstance(list.get(position));
            webFragment.setWebURL(webURL);
            return webFragment;
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position);
    }
}
