/*
 * Keeps each page and its tab title in two parallel lists, so index i of both lists describes the
 * same page. The pager reads its pages through getItem and getCount, and its tab text through
 * getPageTitle.
 */
package net.ZalvaTro.DownloaderVD;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The pager's pages, in the order they are added, with their tab titles.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	/**
	 * In this class both lists grow only in addFragments, so they always have the same size.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	ArrayList<String> tabTitles = new ArrayList<String>();

	public ViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addFragments(Fragment fragment, String title) {
		fragments.add(fragment);
		tabTitles.add(title);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabTitles.get(position);
	}
}
