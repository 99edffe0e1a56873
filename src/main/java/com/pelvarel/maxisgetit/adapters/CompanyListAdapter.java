/*
 * Builds one row per company for a list: getView inflates a row layout once, caches its child
 * views in a Model holder kept as the view's tag, and on each bind resets and refills the image,
 * title, address, distance, rating and a bar of call, favourite, deal and share icons. Data
 * arrives through setData, and getCount reports zero until then. Tap handlers read the company at
 * their position from the list at tap time and pass the action to whichever of several activity
 * types the constructor's context is. With the favourites flag set, rows also show a checkbox
 * whose toggles mark the company as checked and tell the favourites screen whether every row is
 * checked.
 */
package com.pelvarel.maxisgetit.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.dao.CompanyItems;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.ui.activities.FindItBusinessDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItFavouriteListActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItMainActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItPaidCompanyListActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSearchResultActivity;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter class for showing the list of all companies
 *
 */
public class CompanyListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

    /**
     * Also used as the target of every tap: it is tested with instanceof against the activity
     * types to decide which activity's method handles the action.
     */
    private Context mContext;
    /**
     * Held by reference from setData, not copied, so later changes to the caller's list show up on
     * the next bind or tap.
     */
    private ArrayList<CompanyDesc> list;
    /**
     * Overwritten on each getView call, so after a bind it holds whichever row was bound last; the
     * click handlers therefore look the company up again with list.get(position) instead of
     * reading this field.
     */
    private CompanyDesc compDesc;
    /**
     * Running tally of checkbox toggles in favourites mode, shared by all rows: +1 on check, -1 on
     * uncheck, and reset to 0 while FindItFavouriteListActivity.isDeleteAllPressed is set.
     */
    private int count=0;
    /**
     * When true, rows take the favourites-screen look: checkbox shown and the favourite icon
     * always showing the remove image.
     */
    private boolean isFromFav=false;

    /**
     * Only the context and the favourites flag are kept.
     */
    public CompanyListAdapter(Context context, boolean isCompanyType,boolean isFromFav) {
        mContext = context;
        this.isFromFav=isFromFav;
    }

    public void setData(ArrayList<CompanyDesc> list) {
        this.list = list;
    }

    public int getCount() {
        // A null list gives zero rows, so the list can be attached before setData is called.
        return list != null ? list.size() : 0;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * Standard view-holder reuse: a new row is inflated and its child lookups cached only when
     * convertView is null; a recycled row still carries the previous company's state, which is why
     * nearly every property below is set on both branches.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        Model modelObj;
        if (convertView == null) {
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.findit_business_list_item, null);

            modelObj = new Model();
            modelObj.baseLayout = (LinearLayout) convertView.findViewById(R.id.cl_row_base_layout);
            modelObj.compImagePremiumWithCheckbox = (ImageView) convertView.findViewById(R.id.cl_company_image_premium_with_checkbox);
            modelObj.compImage = (ImageView) convertView.findViewById(R.id.cl_company_image);
            modelObj.compTitle = (TextView) convertView.findViewById(R.id.cl_company_title);
            modelObj.compDesc = (TextView) convertView.findViewById(R.id.cl_company_desc);
            modelObj.compDistance = (TextView) convertView.findViewById(R.id.cl_comp_distance);
            modelObj.compRating = (RatingBar) convertView.findViewById(R.id.cl_comp_rating);

            modelObj.contactIcon = (ImageView) convertView.findViewById(R.id.iv_contact);
            modelObj.favIcon = (ImageView) convertView.findViewById(R.id.iv_fav);
            modelObj.dealIcon = (ImageView) convertView.findViewById(R.id.iv_deal);
            modelObj.shareIcon = (ImageView) convertView.findViewById(R.id.iv_share);

            modelObj.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);


            modelObj.crossLinkingParent = (LinearLayout) convertView.findViewById(R.id.cl_cross_linking_bar);
            modelObj.sepContact = convertView.findViewById(R.id.sep_contact);
            modelObj.sepFav = convertView.findViewById(R.id.sep_fav);
            modelObj.sepShare = convertView.findViewById(R.id.sep_share);

            convertView.setTag(modelObj);
        } else {
            modelObj = (Model) convertView.getTag();
        }

        // Everything below reads this company; for the placeholder check it may be null, but the
        // normal branch dereferences it directly.
        compDesc = list.get(position);

        // Converts 15dp to pixels for the current screen, e.g. a density of 2.0 gives 30 pixels,
        // used for both width and height of the placeholder row.
        int adHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams adDummyParams = new RelativeLayout.LayoutParams(adHeight, adHeight);

        // A company whose id is "-1" is drawn as a tiny square placeholder: text and rating
        // hidden, default image loaded, and no listeners or icons set in this branch.
        if (compDesc != null && !StringUtil.isNullOrEmpty(compDesc.getId()) && "-1".equalsIgnoreCase(compDesc.getId())) {
            modelObj.baseLayout.setLayoutParams(adDummyParams);
            modelObj.compTitle.setVisibility(View.INVISIBLE);
            modelObj.compDesc.setVisibility(View.INVISIBLE);
            modelObj.compDistance.setVisibility(View.INVISIBLE);
            modelObj.compRating.setVisibility(View.GONE);
            modelObj.checkbox.setVisibility(View.GONE);
            modelObj.compImagePremiumWithCheckbox.setVisibility(View.GONE);
            Picasso.with(mContext).load(R.drawable.default_businesses_listing).fit().centerInside().into(modelObj.compImage);
        }else{
        // Restores full-width layout, since a recycled row may have been shrunk to the placeholder
        // square.
        modelObj.baseLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        modelObj.compTitle.setVisibility(View.VISIBLE);
        modelObj.compDesc.setVisibility(View.VISIBLE);
        modelObj.compDistance.setVisibility(View.VISIBLE);
        modelObj.compRating.setVisibility(View.VISIBLE);
        modelObj.checkbox.setVisibility(View.GONE);
        modelObj.compImagePremiumWithCheckbox.setVisibility(View.GONE);

        // Set properties of cross link bar
        modelObj.contactIcon.setImageResource(R.drawable.call_icon_green);
        modelObj.favIcon.setImageResource(R.drawable.like);
        modelObj.dealIcon.setImageResource(R.drawable.deal_grey);
        modelObj.shareIcon.setImageResource(R.drawable.share);

        // Clears listeners left from the previous company this view showed; the share icon in
        // particular only gets a new listener when a share message exists, so without this it
        // could share another company.
        modelObj.contactIcon.setOnClickListener(null);
        modelObj.favIcon.setOnClickListener(null);
        modelObj.dealIcon.setOnClickListener(null);
        modelObj.shareIcon.setOnClickListener(null);

        if(compDesc.isPaid()){
            modelObj.compImagePremiumWithCheckbox.setVisibility(View.VISIBLE);
        }else {
            modelObj.compImagePremiumWithCheckbox.setVisibility(View.GONE);
        }

        // Set company image
        if (!StringUtil.isNullOrEmpty(compDesc.getIconUrl())) {
            // The default image shows while the URL loads; fit() scales to the ImageView's
            // measured size.
            Picasso.with(mContext).load(compDesc.getIconUrl()).placeholder(R.drawable.default_businesses_listing).fit().centerInside().into(modelObj.compImage);
        } else {
            Picasso.with(mContext).load(R.drawable.default_businesses_listing).fit().centerInside().into(modelObj.compImage);
        }

        // Set company title
        modelObj.compTitle.setTypeface(Typeface.DEFAULT_BOLD);
        if (!StringUtil.isNullOrEmpty(compDesc.getTitle())){
            // Titles may carry HTML markup, which fromHtml turns into styled text.
            modelObj.compTitle.setText(Html.fromHtml(compDesc.getTitle()));
        }else{
            modelObj.compTitle.setText(Html.fromHtml(""));
        }


        // Set temp address in place of company desc
        String address = "";
        // Builds "locality, city, state", dropping empty parts and their commas. Example: locality
        // "Ampang", city "Kuala Lumpur", state "Selangor" gives "Ampang, Kuala Lumpur, Selangor";
        // an empty locality with the same city and state gives "Kuala Lumpur, Selangor"; only a
        // state "Selangor" gives "Selangor".
        if(compDesc.getLocality()!=null){
            address = compDesc.getLocality();
        }
        if (address.trim().length() > 0 && !StringUtil.isNullOrEmpty(compDesc.getCity()) && compDesc.getCity().trim().length() > 0) {
            address = address + ", " + (compDesc.getCity() != null ? compDesc.getCity() : "");
        } else {
            address = address + (compDesc.getCity() != null ? compDesc.getCity() : "") ;
        }
        if (address.trim().length() > 0 && !StringUtil.isNullOrEmpty(compDesc.getState()) && compDesc.getState().trim().length() > 0) {
            address = address + ", " + compDesc.getState();
        } else if (address.trim().length() == 0) {
            // When locality and city are both empty the state alone becomes the address, and it
            // may be null here, so the later isNullOrEmpty check guards the text.
            address = compDesc.getState();
        }

        // Companies that serve a whole city show a service line instead of their address: the city
        // stored in MaxisStore is preferred, falling back to the company's own city.
        if(compDesc.isHasServedCity()){
            MaxisStore mStore=MaxisStore.getStore(mContext);
            if(!StringUtil.isNullOrEmpty(mStore.getCurrentCityName())){
                modelObj.compDesc.setText("Service available in " + mStore.getCurrentCityName());
            }else{
                modelObj.compDesc.setText("Service available in " + compDesc.getCity());
            }

        }else
            if (!StringUtil.isNullOrEmpty(address)) {
            modelObj.compDesc.setText(address);
        } else {
            modelObj.compDesc.setText("");
        }

            // Distance is hidden for served-city companies even when one is present; INVISIBLE
            // keeps its space in the row layout.
            if (!StringUtil.isNullOrEmpty(compDesc.getDistance()) && !compDesc.isHasServedCity()) {
            modelObj.compDistance.setVisibility(View.VISIBLE);
            modelObj.compDistance.setText(compDesc.getDistance().trim());
        } else {
            modelObj.compDistance.setVisibility(View.INVISIBLE);
        }

        // Set rating
        if (compDesc.getRating() >= 0) {
            // Any negative rating is shown as zero stars.
            modelObj.compRating.setRating(compDesc.getRating());
        } else {
            modelObj.compRating.setRating(0.0f);
        }

        // Set cross linking bar items
        if (compDesc.getItems() != null && compDesc.getItems().size() > 0) {

            // Each non-Deal item sets the grey icon with a "no deal" toast, but the first Deal
            // item sets the coloured icon with a deal handler and stops the loop. Example: items
            // [Offer, Deal, Offer] end coloured; [Offer] stays grey. With no items the grey icon
            // set above stays, with no listener.
            for (int i = 0; i < compDesc.getItems().size(); i++) {
                final CompanyItems item = compDesc.getItems().get(i);
                if (item.getType().equalsIgnoreCase("Deal")) {
                    modelObj.dealIcon.setImageResource(R.drawable.deal);
                    modelObj.dealIcon.setVisibility(View.VISIBLE);

                    modelObj.dealIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        	AnalyticsHelper.logEvent("Deals_CompanyList");

                            CompanyItems item=null;
                            // Searches the items again at tap time and keeps the last Deal match;
                            // if none remain, item stays null and is passed on as is.
                            for(int i=0;i<list.get(position).getItems().size();i++){
                                if(list.get(position).getItems().get(i).getType().equalsIgnoreCase("Deal")){
                                    item=list.get(position).getItems().get(i);
                                }
                            }

                            // Only four activity types are recognised; in any other context the
                            // tap just logs the event.
                            if (mContext instanceof FindItSearchResultActivity) {
                                ((FindItSearchResultActivity) mContext).viewDeal(item);
                            } else if (mContext instanceof FindItBusinessDetailActivity) {
                                ((FindItBusinessDetailActivity) mContext).viewDeal(item);
                            }else
                                if (mContext instanceof FindItPaidCompanyListActivity) {
                                    ((FindItPaidCompanyListActivity) mContext).viewDeal(item);
                                }
                                else if (mContext instanceof FindItFavouriteListActivity) {
                                    ((FindItFavouriteListActivity) mContext).viewDeal(item);
                                }
                        }
                    });

                    // Without this break a later non-Deal item would turn the icon grey again and
                    // replace the deal handler.
                    break;
                }else{
                    modelObj.dealIcon.setImageResource(R.drawable.deal_grey);
                    modelObj.dealIcon.setVisibility(View.VISIBLE);

                    modelObj.dealIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(mContext,"No deal available...",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }

        // Share company
        if (!StringUtil.isNullOrEmpty(compDesc.getShareDetailMsg())) {

            modelObj.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AnalyticsHelper.logEvent("SocialSharing_CompanyList");

                    // Reads the message from the list at tap time, matching the company now at
                    // this position.
                    CompanyDesc compDesc = list.get(position);
                    if (mContext instanceof FindItSearchResultActivity) {
                        ((FindItSearchResultActivity) mContext).shareCompany(compDesc.getShareDetailMsg());
                    } else if (mContext instanceof FindItBusinessDetailActivity) {
                        ((FindItBusinessDetailActivity) mContext).shareCompany(compDesc.getShareDetailMsg());
                    }else if (mContext instanceof FindItPaidCompanyListActivity) {
                        ((FindItPaidCompanyListActivity) mContext).shareCompany(compDesc.getShareDetailMsg());
                    }else if (mContext instanceof FindItFavouriteListActivity) {
                        ((FindItFavouriteListActivity) mContext).shareCompany(compDesc.getShareDetailMsg());
                    }
                }
            });
        }

        // Add to favourites
        {
            // Shown for every company; the image flips between add and remove according to
            // isFavourite.
            modelObj.favIcon.setVisibility(View.VISIBLE);
            modelObj.sepFav.setVisibility(View.VISIBLE);

            if (compDesc.isFavourite()) {
                modelObj.favIcon.setImageResource(R.drawable.selector_cd_fav_remove_btn);
            } else {
                modelObj.favIcon.setImageResource(R.drawable.selector_cd_fav_btn);
            }

            modelObj.favIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AnalyticsHelper.logEvent("AddToFavourite_CompanyList");

                    // On the favourites screen the tap only removes; on the other screens
                    // addRemoveFav decides from the company, and the detail activity takes an
                    // extra false argument.
                    CompanyDesc compDesc = list.get(position);
                    if (mContext instanceof FindItSearchResultActivity) {
                        ((FindItSearchResultActivity) mContext).addRemoveFav(compDesc,position);
                    } else if (mContext instanceof FindItBusinessDetailActivity) {
                        ((FindItBusinessDetailActivity) mContext).addRemoveFav(compDesc,position,false);
                    }else if (mContext instanceof FindItPaidCompanyListActivity) {
                        ((FindItPaidCompanyListActivity) mContext).addRemoveFav(compDesc,position);
                    }else if (mContext instanceof FindItFavouriteListActivity) {
                        ((FindItFavouriteListActivity) mContext).removeFromFav(compDesc);
                    }
                }
            });
        }


        // Show contact number icon and make call on click
        if (!StringUtil.isNullOrEmpty(compDesc.getContactNo())) {
            // The separator is toggled together with the icon, so the bar keeps its spacing
            // whether or not the call action exists.
            modelObj.contactIcon.setVisibility(View.VISIBLE);
            modelObj.contactIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AnalyticsHelper.logEvent("CallSME_CompanyList");

                    // Analytics payload: company title, a fixed type, and the store's GUUID as
                    // advertiser_id, tagged with the context's class name.
                    HashMap<String, String> param = new HashMap<>();
                    param.put("Title", list.get(position).getTitle());
                    param.put("type", "business");

                    FindItMainActivity mainActivity = (FindItMainActivity) mContext;
                    param.put("advertiser_id", FindItMainActivity.mStore.getGUUID());
                    AnalyticsHelper.logEventOnFlurryAndGoogle("Page", "View Phone No on search screen", param, mContext.getClass().getName());

                    CompanyDesc compDesc = list.get(position);
                    NativeHelper.makeCall(mContext, compDesc.getContactNo());
                }
            });

            modelObj.sepContact.setVisibility(View.VISIBLE);
        } else {
            // a recycled row may still show the icon of a company with a number
            modelObj.contactIcon.setVisibility(View.GONE);
            modelObj.sepContact.setVisibility(View.GONE);
        }

        // Favourites mode overrides the favourite image set above, always offering removal, and
        // shows the selection checkbox.
        if (isFromFav) {
            modelObj.favIcon.setVisibility(View.VISIBLE);
            modelObj.favIcon.setImageResource(R.drawable.selector_cd_fav_remove_btn);
            modelObj.checkbox.setVisibility(View.VISIBLE);
            modelObj.sepFav.setVisibility(View.VISIBLE);
            if(compDesc.isPaid()){
                modelObj.compImagePremiumWithCheckbox.setVisibility(View.VISIBLE);
            }else {
                modelObj.compImagePremiumWithCheckbox.setVisibility(View.GONE);
            }
        } else {
            modelObj.checkbox.setVisibility(View.GONE);
            if(compDesc.isPaid()){
                modelObj.compImagePremiumWithCheckbox.setVisibility(View.VISIBLE);
            }else {
                modelObj.compImagePremiumWithCheckbox.setVisibility(View.GONE);
            }
        }

        // The listener is replaced on every bind so that a toggle updates the row now at this
        // position and not the row this recycled view showed before. The stored state is restored
        // with no listener attached, so restoring a recycled checkbox's state does not fire it.
        modelObj.checkbox.setOnCheckedChangeListener(null);
        // Restores the selection kept on the company itself, so checks survive scrolling even
        // though the CheckBox views are reused.
        modelObj.checkbox.setChecked(list.get(position).isChecked());
        modelObj.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // While delete-all is in progress, toggles reset the tally and only report "not
                // all checked"; otherwise the tally moves by one and the all-checked scan below
                // runs.
                if(FindItFavouriteListActivity.isDeleteAllPressed){
                    count=0;
                }
                if(!FindItFavouriteListActivity.isDeleteAllPressed) {
                    if (arg1) {
                        count++;
                    } else {
                        count--;
                    }
                }
                // Stored on the company so the state set above can be restored when this row is
                // bound again.
                list.get(position).setChecked(arg1);
                if(!FindItFavouriteListActivity.isDeleteAllPressed){

                    // Stays true only if every company is checked; the first unchecked one forces
                    // false and ends the scan. Example: three companies with two checked, checking
                    // the third gives true and textChange(true). An empty list gives false.
                    boolean allItemsChecked=false;
                    for(CompanyDesc compdes:list){
                        if(compdes.isChecked()){
                            allItemsChecked=true;
                        }else{
                            allItemsChecked=false;
                            break;
                        }
                    }
                    // The cast expects the favourites screen, the only mode in which the checkbox
                    // is visible.
                    if(allItemsChecked){
                        ((FindItFavouriteListActivity) mContext).textChange(true);
                    }else {
                        ((FindItFavouriteListActivity) mContext).textChange(false);
                    }

                }else{
                    ((FindItFavouriteListActivity) mContext).textChange(false);
                }
            }
        });

        // Tapping the distance opens a map at the company's coordinates; from the favourites
        // screen the tap only logs the event.
        modelObj.compDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsHelper.logEvent("ShowMap_CompanyList");

                final CompanyDesc compDesc = list.get(position);
                if (mContext instanceof FindItSearchResultActivity) {
                    ((FindItSearchResultActivity) mContext).showMap(compDesc.getLatitude(), compDesc.getLongitude());
                } else if (mContext instanceof FindItBusinessDetailActivity) {
                    ((FindItBusinessDetailActivity) mContext).showMap(compDesc.getLatitude(), compDesc.getLongitude());
                }else if (mContext instanceof FindItPaidCompanyListActivity) {
                    ((FindItPaidCompanyListActivity) mContext).showMap(compDesc.getLatitude(), compDesc.getLongitude());
                }
            }
        });
                }

        // Placeholder rows also return here, after only the first branch has run.
        return convertView;
    }

    /**
     * Empty; row checkboxes use the listener created per bind in getView.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * View holder kept as each row view's tag so findViewById runs once per inflated row, not on
     * every bind.
     */
    class Model {
        ImageView compImagePremiumWithCheckbox;
        ImageView compImage;
        TextView compTitle, compDesc, compDistance;
        RatingBar compRating;
        ImageView contactIcon;
        ImageView favIcon;
        ImageView dealIcon;
        ImageView shareIcon;
        CheckBox checkbox;
        View sepContact, sepFav, sepShare;
        LinearLayout crossLinkingParent, baseLayout;
    }

}
