package com.pelvarel.maxisgetit.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.IconUrl;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * Pager whose pages are PhotoViews, so each image can be pinch-zoomed.
 */
public class ImagePinchZoomAdapter extends PagerAdapter {
	
	private Context mContext;
	
	private ArrayList<IconUrl> mPhotoList;

	/**
	 * Holds only the most recently created page and is overwritten on each instantiateItem.
	 */
	private PhotoView photoView;
	
	public ImagePinchZoomAdapter(Context pContext,ArrayList<IconUrl> photoList){
		
		mContext = pContext;
		
		mPhotoList = photoList;
	}
	
	
	
	@Override
	public int getCount() {
		// The photo list must not be null. It is kept as passed in, so later changes to it change
		// the page count.
		return mPhotoList.size();
	}

	/**
	 * Determines whether a page View is associated with a specific key object
	 * as returned by {@link #instantiateItem(ViewGroup, int)}. This method is
	 * required for a PagerAdapter to function properly.
	 * 
	 * @param view
	 *            Page View to check for association with
	 *            <code>object</code>
	 * @param object
	 *            Object to check for association with <code>view</code>
	 * @return true if <code>view</code> is associated with the key object
	 *         <code>object</code>
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {

		// Matches by identity, because instantiateItem returns the page view itself as its key.
		return view == (ImageView) object;
	}

	/**
	 * Create the page for the given position. The adapter is responsible for
	 * adding the view to the container given here, although it only must ensure
	 * this is done by the time it returns from
	 * {@link #finishUpdate(ViewGroup)}.
	 * 
	 * @param container
	 *            The containing View in which the page will be shown.
	 * @param position
	 *            The page position to be instantiated.
	 * @return Returns an Object representing the new page. This does not need
	 *         to be a View, but can be some other container of the page.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new PhotoView is made for each page. It is added at the smaller of position and the
		// child count, because the pager holds only pages near the current one. For example,
		// position 7 with 3 children is added at index 3.
		photoView = new PhotoView(mContext);
		
		// With a missing URL, the cross image is loaded directly and fitted inside the view. With
		// a URL, a loading image shows until the load finishes, and the cross replaces it on
		// failure.
		if(!StringUtil.isNullOrEmpty(mPhotoList.get(position).getDealIconUrl())){
			
			Picasso.with(mContext)
			.load(
					mPhotoList
					.get(position)
					.getDealIconUrl())
					.placeholder(R.drawable.detail_loading)
					.error(R.drawable.detail_cross)
					.into(photoView);
		}
		else{
			Picasso.with(mContext)
			.load(R.drawable.detail_cross)
			.fit()
			.centerInside()
			.into(photoView);
		}
		
		((ViewPager) container).addView(
				photoView,
				((ViewPager) container).getChildCount() <= position ? ((ViewPager) container)
						.getChildCount() : position);

		return photoView;
	}

	/**
	 * Remove a page for the given position. The adapter is responsible for
	 * removing the view from its container, although it only must ensure this
	 * is done by the time it returns from {@link #finishUpdate(ViewGroup)}.
	 * 
	 * @param container
	 *            The containing View from which the page will be removed.
	 * @param position
	 *            The page position to be removed.
	 * @param object
	 *            The same object that was returned by
	 *            {@link #instantiateItem(ViewGroup, int)}.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		((ViewPager) container).removeView((PhotoView) object);
	}
}
