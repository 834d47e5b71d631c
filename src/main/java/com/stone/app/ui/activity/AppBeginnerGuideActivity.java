/*
 * Shows the guide images in a swipeable pager with the header hidden. Pages are built as they are
 * needed, and only the last one gets a visible start button. Pressing it records that the guide
 * was shown, starts the main screen and closes this one, so the guide does not stay underneath.
 */
package com.stone.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvoto.android.R;
import com.stone.app.AppManager;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;

/**
 * The beginner guide: a few pages to swipe through; the last page's button marks the guide as
 * shown and opens the main screen.
 */
public class AppBeginnerGuideActivity extends BaseActivity {

	/**
	 * Sets the order of the pages; the last entry carries the start button, so adding a page moves
	 * the button to it.
	 */
	private static final int[] GUIDE_PAGES = { R.drawable.beginner_guide_1, R.drawable.beginner_guide_2,
			R.drawable.beginner_guide_3 };

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_app_beginner_guide);
		mContext = this;
		hideBaseHeader();

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPagerGuide);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return GUIDE_PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns each page as its own key, so identity is the whole
				// check.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = LayoutInflater.from(mContext).inflate(R.layout.activity_beginner_guide_page, container, false);
				((ImageView) page.findViewById(R.id.imageViewGuide)).setImageResource(GUIDE_PAGES[position]);
				// With three pages, only position 2 reaches this branch.
				if (position == GUIDE_PAGES.length - 1) {
					View buttonStart = page.findViewById(R.id.buttonGuideStart);
					buttonStart.setVisibility(View.VISIBLE);
					buttonStart.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							guideDone();
						}
					});
				}
				// The pager needs instantiateItem to add the page itself and destroyItem to remove
				// it, so the two steps must stay paired.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	private void guideDone() {
		AppSharedPreferences.getInstance().setGuideShow(true);
		startActivity(new Intent(mContext, MainActivityQQ6.class));
		AppManager.getInstance().finishActivity();
	}
}
