/*
 * Shows a swipeable, zoomable gallery of images whose paths arrive as a string list in the
 * launching intent under PHOTO_LIST_ALL. onCreate reads the list, then initControl labels the
 * screen with the first image's file name, wires the back button and hands the list to
 * ImagePreviewPagerAdapter. The adapter inflates one page per path and loads it through the image
 * loader, from the network for paths starting with "http" and as a file otherwise. Each page
 * carries a TagObject recording its path and index, so after a data change the adapter can tell
 * which pages still match the list.
 */
package com.stone.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvoto.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.stone.app.AppManager;
import com.stone.app.ui.base.BaseActivity;
import com.stone.tools.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Locale;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageShowActivity extends BaseActivity{
    /**
     * Intent extra key for the ArrayList<String> of image paths or URLs; one list may mix remote
     * and local entries.
     */
    public static final String PHOTO_LIST_ALL = "photo_list_all";
    
    private Context mContext;
    
    
    private static final String TAG = ImageShowActivity.class.getSimpleName();
    private ViewPager mImagePager;
    private TextView textViewFileName;

    private ImagePreviewPagerAdapter mImagePreviewAdapter;

    /**
     * Stays null when the intent lacks the extra; the adapter then reports zero pages.
     */
    private ArrayList<String> mInitialImageFilePathList;
    /**
     * Nothing in this class assigns it, so it keeps its default of 0 and the pager opens on the
     * first image, matching the name shown in initControl.
     */
    private int mInitialImagePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.image_show_activity);
        mContext = this;
        
        Intent data = getIntent();
        // The list is read before initControl because both the title and the adapter take it from
        // this field.
        if (data != null) {
	    	// 获取图片路径
	    	mInitialImageFilePathList = data.getStringArrayListExtra(PHOTO_LIST_ALL);
        }

        initControl();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Drops decoded bitmaps from the loader's memory cache when the gallery closes, since each
    	// page may hold a full-size bitmap.
    	ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// Analytics session tracking; each onResume call here is paired with the onPause call
    	// below.
    	MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
    
    private void initControl() {
    	// Hide header
    	hideBaseHeader();
    	
    	textViewFileName = (TextView) findViewById(R.id.textViewFileName);
    	// Only the first path names the screen; swiping to another page does not update this
    	// label.
    	if (mInitialImageFilePathList != null && mInitialImageFilePathList.size() > 0) {
    		textViewFileName.setText(FileUtils.getFileName(mInitialImageFilePathList.get(0)));
    	}

    	// Back hands closing to AppManager, then plays the left-to-right slide-out;
    	// overridePendingTransition is called right after the finish request so the animation
    	// applies to it.
    	findViewById(R.id.buttonBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
        		AppManager.getInstance().finishActivity();
        		overridePendingTransition(R.anim.back_lefttoright, R.anim.toright);
			}
		});

        mImagePager = (ViewPager) findViewById(R.id.viewpager_multi_image_preview);
        mImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            	String imageFilePath = mImagePreviewAdapter.getItemAtPosition(position);
                if (imageFilePath.toLowerCase(Locale.getDefault()).startsWith("http")) {
                } else {
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // The adapter is built from the same list, which may be null; getCount then returns 0 and
        // no page is instantiated.
        mImagePreviewAdapter = new ImagePreviewPagerAdapter(this, mInitialImageFilePathList);
        mImagePager.setAdapter(mImagePreviewAdapter);
        mImagePager.setCurrentItem(mInitialImagePosition);
    }

    /**
     * Pages are plain Views returned from instantiateItem, so isViewFromObject compares by
     * identity and destroyItem only removes the view from the pager.
     */
    private static class ImagePreviewPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        private ArrayList<String> imageFilePathList;
        public Context context;

        /**
         * Optional; when unset, long presses are still consumed but nothing else happens.
         */
        private OnLongClickPhoto OnLongClickPhotoListener;

        public void setOnLongClickPhoto(OnLongClickPhoto onLongClickPhotoListener) {
            this.OnLongClickPhotoListener = onLongClickPhotoListener;
        }

        public interface OnLongClickPhoto {
            void onLongClickPhoto(View view, int position);
        }

        public ImagePreviewPagerAdapter(Context context, ArrayList<String> imageFilesPathList) {
        	this.context = context;
            inflater = LayoutInflater.from(context);
            this.imageFilePathList = imageFilesPathList;
        }

        /**
         * Swaps the list and asks the pager to re-check its live pages, which calls
         * getItemPosition for each of them.
         */
        public void refreshData(ArrayList<String> imageFilesPathList) {
            this.imageFilePathList = imageFilesPathList;
            notifyDataSetChanged();
        }
    	
        public String getItemAtPosition(int position) {
            return imageFilePathList.get(position);
        }
        
        /**
         * Keeps a page only when its tag's index still exists and the path at that index matches,
         * ignoring case. Example: with pages for [a, b] and refreshData([b]), page 0 compares a
         * with b and page 1 fails 1 < 1, so both return POSITION_NONE and are rebuilt. Views
         * without a tag count as stale too.
         */
        @Override
        public int getItemPosition(Object object) {
        	if (object != null) {
	        	View v = (View) object;
	        	if (v.getTag() != null) {
	        		TagObject tag = (TagObject) v.getTag();
	        		if (tag.position < imageFilePathList.size()
	        				&& tag.filePath.equalsIgnoreCase(imageFilePathList.get(tag.position))) {
	        			return POSITION_UNCHANGED;
	        		}
	        	}
        	}
        	return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return imageFilePathList != null ? imageFilePathList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent; the view is attached by container.addView at the end,
            // because instantiateItem is where a PagerAdapter adds its page.
            View imageLayout = inflater.inflate(R.layout.image_show_item, null);
            // Click listener
            imageLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Context context = v.getContext();
					if (context instanceof Activity) {
						((Activity) context).finish();
					}
				}
			});
            
            final ImageView imageViewThumb = (ImageView) imageLayout.findViewById(R.id.imageViewThumb);
            final PhotoView photoViewShow = (PhotoView) imageLayout.findViewById(R.id.photoViewShow);
            photoViewShow.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					Context context = view.getContext();
					if (context instanceof Activity) {
					}
				}
			});

            // Returns true in every case so the long press is consumed; the listener, if set,
            // receives this page's index.
            photoViewShow.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View arg0) {
                    if (ImagePreviewPagerAdapter.this.OnLongClickPhotoListener != null) {
                        OnLongClickPhotoListener.onLongClickPhoto(arg0, position);
                    }
                    return true;
                }
            });
            
            final View viewProgress = imageLayout.findViewById(R.id.viewProgress);
            // The spinner starts hidden and only the remote-load callbacks show it, so local loads
            // never display it.
            viewProgress.setVisibility(View.GONE);
            
            String filePath = imageFilePathList.get(position);
            if (!TextUtils.isEmpty(filePath)) {
				if (filePath.toLowerCase(Locale.getDefault()).startsWith("http")) {
						baseImageLoader.displayImage(filePath, photoViewShow, options_default, new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
								viewProgress.setVisibility(View.VISIBLE);
							}
							
							@Override
							public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
								viewProgress.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingComplete(String arg0, View v, Bitmap bmp) {
								viewProgress.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
								viewProgress.setVisibility(View.GONE);
							}
						});
				} else {
					// Local paths get a file URI prefix so the loader reads them from storage; an
					// empty path skips loading, but the page is still tagged and added.
					baseImageLoader.displayImage("file:///" + filePath, photoViewShow, options_default);
				}
			}
            
            // The tag records what this page was built for; getItemPosition later checks it
            // against the current list.
            TagObject tag = new TagObject();
            tag.filePath = filePath;
            tag.position = position;
            imageLayout.setTag(tag);

            container.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
    
	/**
	 * Per-page record of index and path; equals and hashCode compare only the index.
	 */
	@SuppressWarnings("unused")
	private static class TagObject {
		int position;
		String filePath;  

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + position;
			return result;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			TagObject other = (TagObject) obj;
			if (position != other.position)
				return false;
			return true;
		}
	}

    private interface OnDownloadStatusChangeListener{
    	void onDownloadStatusChange(int status, String message);
    }
}
