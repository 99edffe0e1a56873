/*
 * Binds CompanyDesc deal records into list rows of three kinds: a shrunken placeholder when the id
 * is "-1", a zalora-sourced product row with discount and prices, and an ordinary deal row with
 * end date and description. getView reuses row views through the Model holder, so every branch
 * must reset the visibility, text, paint flags and listeners it touches. Share, favourite and
 * distance taps check which activity the stored Context is and call that activity's method; other
 * hosts get only the analytics event. In favourites mode, checkbox toggles update each item's
 * checked flag and tell FindItFavouriteListActivity whether every row is now checked.
 */
package com.pelvarel.maxisgetit.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.ui.activities.FindItBusinessDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItDealDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItDealsListActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItFavouriteListActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSearchResultActivity;
import com.pelvarel.maxisgetit.ui.activities.FinditBriletroDealListActicity;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.CurrencyUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DealListAdapter extends BaseAdapter {
	/**
	 * Backing rows, null until setData is called. getCount then reports zero rows, but getItem and
	 * getView index the list directly and so need setData first.
	 */
	private ArrayList<CompanyDesc> list;
	private Context mContext;
	private int count = 0;
	/**
	 * When true, rows show the selection checkbox, always use the remove-favourite icon and get
	 * narrower titles.
	 */
	private boolean isFromFav = false;
	/**
	 * Forwarded unchanged to FindItDealDetailActivity.handleAddRemoveFavourite; nothing else here
	 * reads it.
	 */
	private boolean isRelateDeal = false;

	/**
	 * The context inflates rows, loads images and converts dp. It is also tested with instanceof
	 * to reach host-activity methods, so taps reach nothing unless it is one of the listed
	 * activities.
	 */
	public DealListAdapter(Context context, boolean isCompanyType, boolean isFromFav,boolean isrelatedDeal) {
		this.mContext = context;
		this.isFromFav = isFromFav;
		this.isRelateDeal = isrelatedDeal;
	}

	/**
	 * Keeps the caller's list itself, not a copy, and does not notify observers; a refresh needs
	 * notifyDataSetChanged afterwards.
	 */
	public void setData(ArrayList<CompanyDesc> compDescList) {
		this.list = compDescList;
	}

	@Override
	public int getCount() {
		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Model model;
		// A new row looks up each child once and keeps them in a Model stored as the view's tag; a
		// recycled row just reads the tag back.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.findit_deal_list_item,
					null);
			model = new Model();
			model.compTitle = (TextView) convertView
					.findViewById(R.id.cl_company_title);
			model.compImage = (ImageView) convertView
					.findViewById(R.id.cl_company_image);
			model.compDistance = (TextView) convertView
					.findViewById(R.id.cl_comp_distance);
			model.compRating = (RatingBar) convertView
					.findViewById(R.id.cl_deal_rating);
			model.favIcon = (ImageView) convertView.findViewById(R.id.iv_fav);
			model.shareIcon = (ImageView) convertView
					.findViewById(R.id.iv_share);
			model.sepShare = convertView.findViewById(R.id.sep_share);
			model.dealTitle = (TextView) convertView
					.findViewById(R.id.deal_title);
			model.happyHrs = (TextView) convertView
					.findViewById(R.id.deal_happy_hrs);
			model.dealValidDate = (TextView) convertView
					.findViewById(R.id.validity_expires);
			model.checkbox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			
			model.baseLayout=(LinearLayout)convertView.findViewById(R.id.deal_row_base_layout);
			model.rightBottomLayout = (LinearLayout)convertView.findViewById(R.id.right_bottom_layout);
			model.zaloraDiscount = (TextView)convertView.findViewById(R.id.zalora_discount);
			model.zaloraPrice = (TextView)convertView.findViewById(R.id.zalora_price);
			model.zaloraBestPrice = (TextView)convertView.findViewById(R.id.zalora_best_price);			
			model.zaloraDesc = (TextView)convertView.findViewById(R.id.zalora_desc);

			
			model.businessName = (TextView)convertView.findViewById(R.id.business_name);
			
			convertView.setTag(model);
		} else {
			model = (Model) convertView.getTag();
		}
		
		// The fields below are written on every call because this view may have shown a different
		// row before, including a placeholder or zalora row.
		CompanyDesc compDesc = list.get(position);
		
		if(StringUtil.isNullOrEmpty(compDesc.getBusiness_Name())){
			model.businessName.setVisibility(View.GONE);
		}else{
			model.businessName.setVisibility(View.VISIBLE);
			model.businessName.setTypeface(model.businessName.getTypeface(), Typeface.BOLD);
			model.businessName.setText(compDesc.getBusiness_Name());
		}

		// A row whose id equals "-1", ignoring case, becomes a 15 dp square (45 px at density 3.0)
		// with its text hidden and the default image. It returns before any listener is set.
		if (compDesc.getId() != null && compDesc.getId().equalsIgnoreCase("-1")) {
			// this case is handled for showing extra cell
			int dimensionInDp = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources()
							.getDisplayMetrics());

			model.baseLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					dimensionInDp, dimensionInDp));

			model.compTitle.setVisibility(View.INVISIBLE);
			model.compDistance.setVisibility(View.GONE);
			model.sepShare.setVisibility(View.GONE);
			model.compRating.setVisibility(View.GONE);
			model.dealTitle.setVisibility(View.INVISIBLE);
			model.happyHrs.setVisibility(View.GONE);
			model.dealValidDate.setVisibility(View.INVISIBLE);
			model.checkbox.setVisibility(View.GONE);
			model.zaloraDiscount.setVisibility(View.GONE);

			model.rightBottomLayout.setVisibility(View.GONE);
			
			Picasso.with(mContext)
					.load(R.drawable.default_deals_listing).fit().centerInside()
					.into(model.compImage);
			return convertView;
		}
		
		// showing data on listview cell
		
		model.baseLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// Undoes the placeholder state: a recycled view may arrive shrunk and with these children
		// hidden, so each one is made visible again before the source-specific branches decide.
		model.dealTitle.setVisibility(View.VISIBLE);
		model.happyHrs.setVisibility(View.GONE);
		model.dealValidDate.setVisibility(View.VISIBLE);
		
		model.compTitle.setTypeface(null, Typeface.BOLD);
		model.compTitle.setVisibility(View.VISIBLE);
		model.compDistance.setVisibility(View.VISIBLE);
		model.sepShare.setVisibility(View.VISIBLE);
		model.compRating.setVisibility(View.VISIBLE);
		model.checkbox.setVisibility(View.GONE);
		model.zaloraDiscount.setVisibility(View.GONE);

		
		model.favIcon.setImageResource(R.drawable.like);
		model.shareIcon.setImageResource(R.drawable.share);
		// Starts invisible and is shown only by the zalora branch when a price exists, so ordinary
		// deal rows keep its space but show nothing there.
		model.rightBottomLayout.setVisibility(View.INVISIBLE);
		
		// Listeners are cleared first because the share listener is attached only when a share
		// message exists; without this, a recycled row could keep the share action of an earlier
		// item.
		model.favIcon.setOnClickListener(null);
		model.shareIcon.setOnClickListener(null);
		
		//Picasso for Compny image
		if (!StringUtil.isNullOrEmpty(compDesc.getIconUrl())) {

			// A remote icon shows the default drawable while loading; fit() sizes the image to the
			// ImageView's bounds.
			Picasso.with(mContext)
			.load(compDesc.getIconUrl()).placeholder(R.drawable.default_deals_listing).fit().centerInside()
			.into(model.compImage);

		} else {
			
			Picasso.with(mContext)
			.load(R.drawable.default_deals_listing).fit().centerInside()
			.into(model.compImage);
		}
		// Zalora rows never show distance or its separator. Other rows show them only when a
		// distance string is present, with the distance trimmed.
		if (!StringUtil.isNullOrEmpty(compDesc.getDealSource()) && "zalora".equalsIgnoreCase(compDesc.getDealSource())) {
			model.compDistance.setVisibility(View.GONE);
			model.sepShare.setVisibility(View.GONE);
		}else{
			
			// setting distance
			if (StringUtil.isNullOrEmpty(compDesc.getDistance())) {
				model.compDistance.setVisibility(View.GONE);
				model.sepShare.setVisibility(View.GONE);
			} else {
				model.sepShare.setVisibility(View.VISIBLE);
				model.compDistance.setVisibility(View.VISIBLE);
				model.compDistance.setText(compDesc.getDistance().trim());
			}
		}
		
		
		// setting rating
		if (compDesc.getRating() >= 0) {
			// The check reads getRating, but the bar is filled from getItmAvgRat; a negative
			// getRating shows zero stars.
			model.compRating.setRating(compDesc.getItmAvgRat());
		} else {
			model.compRating.setRating(0);
		}
		
		if (!StringUtil.isNullOrEmpty(compDesc.getShareDetailMsg())) {
			model.shareIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AnalyticsHelper.logEvent("SocialSharing_DealList");
					// The item is fetched again at click time, using the position captured when
					// the row was bound, so it reflects the list as it stands when tapped.
					CompanyDesc companyDescription = (CompanyDesc) list.get(position);
					if(mContext instanceof FindItSearchResultActivity){
						((FindItSearchResultActivity)mContext).shareCompany(companyDescription.getShareDetailMsg());
					}else if(mContext instanceof FindItDealsListActivity){
						((FindItDealsListActivity)mContext).shareCompany(companyDescription.getShareDetailMsg());
					}else if(mContext instanceof FindItDealDetailActivity){
						((FindItDealDetailActivity)mContext).shareCompanyInfo(companyDescription.getShareDetailMsg());
					}else if(mContext instanceof FindItFavouriteListActivity){
						((FindItFavouriteListActivity)mContext).shareCompany(companyDescription.getShareDetailMsg());
					}else if(mContext instanceof FindItBusinessDetailActivity){
						((FindItBusinessDetailActivity)mContext).shareCompany(companyDescription.getShareDetailMsg());
					}else if(mContext instanceof FinditBriletroDealListActicity){
						((FinditBriletroDealListActicity)mContext).shareCompany(companyDescription.getShareDetailMsg());
					}
				}
			});
		}
		
		model.favIcon.setVisibility(View.VISIBLE);

		// The icon follows the item's favourite flag; favourites mode later replaces it with the
		// remove icon regardless.
		if (compDesc.isFavourite()) {
			model.favIcon.setImageResource(R.drawable.selector_cd_fav_remove_btn);

		} else {
			model.favIcon.setImageResource(R.drawable.selector_cd_fav_btn);

		}
		
		// Click on fav button
		model.favIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// FindItFavouriteListActivity gets removeFromFav rather than a toggle. The
				// deal-detail host also receives isRelateDeal, the business-detail host receives a
				// fixed true, and the other hosts receive the item and its position.
				AnalyticsHelper.logEvent("AddToFavourite_DealList");
				CompanyDesc companyDescription = (CompanyDesc) list.get(position);
				if(mContext instanceof FindItSearchResultActivity){
					((FindItSearchResultActivity)mContext).addRemoveFav(companyDescription, position);
				}else if(mContext instanceof FindItDealsListActivity){
					((FindItDealsListActivity)mContext).addRemoveFav(companyDescription, position);
				}else if(mContext instanceof FindItDealDetailActivity){
					((FindItDealDetailActivity)mContext).handleAddRemoveFavourite(companyDescription, position, isRelateDeal);
				}else if(mContext instanceof FindItBusinessDetailActivity){
					((FindItBusinessDetailActivity)mContext).addRemoveFav(companyDescription, position, true);
				}else if(mContext instanceof FindItFavouriteListActivity){
					((FindItFavouriteListActivity)mContext).removeFromFav(companyDescription);
				}else if(mContext instanceof FinditBriletroDealListActicity){
					((FinditBriletroDealListActicity)mContext).addRemoveFav(companyDescription, position);
				}
			}
		});
		
		
		
		
		// Zalora rows hide the validity date and deal title and show the product description
		// instead; ordinary rows do the reverse. Both render HTML markup in the title.
		if(!StringUtil.isNullOrEmpty(compDesc.getDealSource()) && "zalora".equalsIgnoreCase(compDesc.getDealSource())){
			
			// visibility of zalora cell
			if(!StringUtil.isNullOrEmpty(compDesc.getDiscount()) && !"0".equals(compDesc.getDiscount()) && !"0%".equals(compDesc.getDiscount()) && !"0.0".equals(compDesc.getDiscount()) && !"0.0%".equals(compDesc.getDiscount()) && !"0.00".equals(compDesc.getDiscount()) && !"0.00%".equals(compDesc.getDiscount()) && !"00.00".equals(compDesc.getDiscount()) && !"00.00%".equals(compDesc.getDiscount())){
				// The badge appears only when the discount is non-empty and not one of eight zero
				// spellings. For example, "15%" is shown, while "0.0%" or "00.00" hides it.
				model.zaloraDiscount.setText(compDesc.getDiscount());
				model.zaloraDiscount.setVisibility(View.VISIBLE);
			}else{
				model.zaloraDiscount.setVisibility(View.GONE);
			}
			// deal title
			
			model.dealValidDate.setVisibility(View.INVISIBLE);
			model.dealTitle.setVisibility(View.INVISIBLE);
			model.zaloraDesc.setVisibility(View.VISIBLE);
			
			// set company title as brand
			
			if(!StringUtil.isNullOrEmpty(compDesc.getTitle())){
				// The title gets a width of 12 ems here and 20 for ordinary rows; favourites mode
				// narrows both further.
				model.compTitle.setText(Html.fromHtml(compDesc.getTitle()));
				model.compTitle.setEms(12);
			}else{
				model.compTitle.setText(Html.fromHtml(""));
			}
			
			// set desc
			
			if(!StringUtil.isNullOrEmpty(compDesc.getDesc())){
				model.zaloraDesc.setText(Html.fromHtml(compDesc.getDesc()));
			}else{
				model.zaloraDesc.setText(Html.fromHtml(""));
			}

			// set price
			
			if(!StringUtil.isNullOrEmpty(compDesc.getPrice())){
				
				// With a non-zero special price, the regular price is struck through and the
				// special price is shown beside it: price "100" with special price "80" shows
				// both. A special price of "0.00" falls to the else branch, which shows only the
				// regular price.
				if(!StringUtil.isNullOrEmpty(compDesc.getSpecialPrice()) && !"0".equals(compDesc.getSpecialPrice()) && !"0.0".equals(compDesc.getSpecialPrice()) && !"0.00".equals(compDesc.getSpecialPrice()) && !"00.00".equals(compDesc.getSpecialPrice())){
					
					model.zaloraPrice.setText(Html.fromHtml("RM "+CurrencyUtils.getFormattedPrice(compDesc.getPrice())+" "));
					model.zaloraPrice.setPaintFlags(model.zaloraPrice.getPaintFlags()
							| Paint.STRIKE_THRU_TEXT_FLAG);
					model.zaloraBestPrice.setText(Html.fromHtml("RM "+CurrencyUtils.getFormattedPrice(compDesc.getSpecialPrice())+" "));
					model.zaloraBestPrice.setVisibility(View.VISIBLE);
					
					model.zaloraPrice.setVisibility(View.VISIBLE);
				}else{

					// The strike flag persists on a recycled TextView, so it must be cleared
					// before a plain price is shown.
					if ((model.zaloraPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
					    //Strike through text is set, so unset it
						model.zaloraPrice.setPaintFlags(model.zaloraPrice.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
				    }
					
					model.zaloraPrice.setText(Html.fromHtml("RM "+CurrencyUtils.getFormattedPrice(compDesc.getPrice())+" "));
					model.zaloraBestPrice.setVisibility(View.GONE);
					
					model.zaloraPrice.setVisibility(View.VISIBLE);
				}
				// The price block is shown only when a price exists; without one it stays
				// invisible and keeps its space.
				model.rightBottomLayout.setVisibility(View.VISIBLE);
			}else{
				model.rightBottomLayout.setVisibility(View.INVISIBLE);
			}
			
		}else{
			
			// visibility of maxis reviews deals
			model.dealValidDate.setVisibility(View.VISIBLE);
			model.dealTitle.setVisibility(View.VISIBLE);
			model.zaloraDesc.setVisibility(View.INVISIBLE);
			model.zaloraDiscount.setVisibility(View.GONE);
			
			// set company title as brand
			if(!StringUtil.isNullOrEmpty(compDesc.getTitle())){
				model.compTitle.setText(Html.fromHtml(compDesc.getTitle()));
				model.compTitle.setEms(20);
			}else{
				model.compTitle.setText(Html.fromHtml(""));
			}
			
			// end date
			if(!StringUtil.isNullOrEmpty(compDesc.getEnd_date())){
				// Ordinary rows prefix the end date with a fixed label and put getDesc into
				// dealTitle. Empty values clear the text so a recycled row shows nothing stale.
				model.dealValidDate.setText(Html.fromHtml("Ending On : "+compDesc.getEnd_date()));
			}else{
				model.dealValidDate.setText(Html.fromHtml(""));
			}
			
			if(!StringUtil.isNullOrEmpty(compDesc.getDesc())){
				model.dealTitle.setText(Html.fromHtml(compDesc.getDesc()));
			}else{
				model.dealTitle.setText(Html.fromHtml(""));
			}
			
		}//end of whether company is zalora or not
		
		// check box condition
		if (isFromFav) {
			// setting width of title
			if(!StringUtil.isNullOrEmpty(compDesc.getDealSource()) && "zalora".equalsIgnoreCase(compDesc.getDealSource())){
				model.compTitle.setEms(7);
			}else{
				model.compTitle.setEms(12);
			}
			// Favourites mode replaces the widths set above, with 7 ems for zalora rows and 12
			// otherwise. It always shows the remove icon and the checkbox.
			model.favIcon.setVisibility(View.VISIBLE);
			model.favIcon.setImageResource(R.drawable.selector_cd_fav_remove_btn);
			model.checkbox.setVisibility(View.VISIBLE);
		} else {
			model.checkbox.setVisibility(View.GONE);
		}

		// The old listener is detached before setChecked so that restoring this item's stored
		// state does not fire it. Firing it would change count and the checked flag of whatever
		// item that listener was bound to.
		model.checkbox.setOnCheckedChangeListener(null);
		model.checkbox.setChecked(list.get(position).isChecked());
		// check change listener
		model.checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The host must be FindItFavouriteListActivity, because every branch below
						// casts to it without checking. count tracks the row toggles and is zeroed
						// while that activity's static isDeleteAllPressed flag is set.
						if (FindItFavouriteListActivity.isDeleteAllPressed) {
							count = 0;
						}
						if (!FindItFavouriteListActivity.isDeleteAllPressed) {
							if (isChecked) {
								count++;
							} else {
								count--;
							}
						}
						// The flag is stored on the item, so the state survives recycling and is
						// restored by setChecked on the next bind.
						list.get(position).setChecked(isChecked);
						if (!FindItFavouriteListActivity.isDeleteAllPressed) {
							// Yields true only if every item is checked: the loop breaks at the
							// first unchecked item, and an empty list leaves it false. For three
							// items with the second unchecked, it sets true, then false, and
							// stops.
							boolean allChecked = false;
							for (CompanyDesc compdes : list) {
								if (compdes.isChecked()) {
									allChecked = true;
								} else {
									allChecked = false;
									break;
								}
							}
							if (allChecked) {
								((FindItFavouriteListActivity) mContext)
										.textChange(true);
							} else {
								((FindItFavouriteListActivity) mContext)
										.textChange(false);
							}
						} else {
							((FindItFavouriteListActivity) mContext)
									.textChange(false);
						}
					}
				});

		// Tapping the distance opens a map at the item's coordinates for four host types;
		// FindItFavouriteListActivity and FinditBriletroDealListActicity hosts get only the
		// analytics event.
		model.compDistance.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticsHelper.logEvent("ShowMap_DealList");
				CompanyDesc companyDescription = (CompanyDesc) list.get(position);
				if(mContext instanceof FindItSearchResultActivity){
					((FindItSearchResultActivity)mContext).showMap(companyDescription.getLatitude(), companyDescription.getLongitude());
				}else if(mContext instanceof FindItDealsListActivity){
					((FindItDealsListActivity)mContext).showMap(companyDescription.getLatitude(), companyDescription.getLongitude());
				}else if(mContext instanceof FindItDealDetailActivity){
					((FindItDealDetailActivity)mContext).showMap(companyDescription.getLatitude(), companyDescription.getLongitude());
				}else if(mContext instanceof FindItBusinessDetailActivity){
					((FindItBusinessDetailActivity)mContext).showMap(companyDescription.getLatitude(), companyDescription.getLongitude());
				}
			}
		});
		return convertView;

	}

	/**
	 * View holder: child views are looked up once per inflated row and reused on every later bind
	 * of that row.
	 */
	class Model {
		TextView compTitle, compDistance, dealTitle, happyHrs, dealValidDate;
		ImageView compImage, shareIcon, favIcon;
		RatingBar compRating;
		View sepShare;
		CheckBox checkbox;
		LinearLayout baseLayout;
		LinearLayout rightBottomLayout;
		TextView zaloraDiscount;
		TextView zaloraPrice;
		TextView zaloraBestPrice;
		TextView zaloraDesc;
		TextView businessName;
		
	}
}
