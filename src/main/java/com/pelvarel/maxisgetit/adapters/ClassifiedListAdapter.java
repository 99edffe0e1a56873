/*
 * Binds a list of CompanyDesc items to classified listing rows and reuses row views through a
 * Model holder kept as each view's tag. setData must be called before rows are drawn; until then
 * getCount reports zero. A row with id "-1" is shrunk to a small placeholder. Any other row is
 * filled with its image, title, price, posted time and an address built from locality, city and
 * state. Share and favourite taps go to whichever of four known activities is the context, and the
 * seller button opens the contact screen. In favourites mode each row shows a checkbox, and every
 * toggle tells the favourites activity whether all items are now checked.
 */
package com.pelvarel.maxisgetit.adapters;

import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.ClassifiedContacts;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.ui.activities.FindItClassifiedDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItClassifiedListActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItContactActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItFavouriteListActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSearchResultActivity;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.CurrencyUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Classified and company list adapter
 */
public class ClassifiedListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<CompanyDesc> list;
    /**
     * Running tally of checkbox toggles: plus one when a box is checked, minus one when it is
     * cleared, and reset to zero while the favourites screen's delete-all flag is set.
     */
    private int count = 0;
    /**
     * In favourites mode every row shows the remove-favourite icon and a selection checkbox.
     */
    private boolean isFromFav = false;
    /**
     * Only passed on to the detail activity's addRemoveFav when a favourite is toggled there.
     */
    private boolean isrelatedAds = false;

    public ClassifiedListAdapter(Context context, boolean isCompanyType, boolean isfromFav, boolean isrelatedAds) {
        this.mContext = context;
        this.isFromFav = isfromFav;
        this.isrelatedAds = isrelatedAds;
    }

    /**
     * Keeps a reference to the caller's list, so later changes to it show up on the next redraw.
     */
    public void setData(ArrayList<CompanyDesc> compDescList) {
        list = compDescList;
    }

    public int getCount() {
        return (list != null) ? list.size() : 0;
    }

    /**
     * Needs setData to have been called with a list that holds this position.
     */
    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        Model model;
        // A row is inflated and its child views looked up only when there is no recycled view to
        // reuse. Otherwise the holder saved in the tag already has them.
        if (convertView == null) {
            LayoutInflater mInflator = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflator.inflate(
                    R.layout.findit_classified_list_item, null);
            model = new Model();
            model.classifiedTitle = (TextView) convertView
                    .findViewById(R.id.tv_title);
            model.compImage= (ImageView) convertView
                    .findViewById(R.id.cl_company_image);
            model.address = (TextView) convertView
                    .findViewById(R.id.tv_address);
            model.favIcon = (ImageView) convertView.findViewById(R.id.iv_fav);
            model.shareIcon = (ImageView) convertView.findViewById(R.id.iv_share);
            model.time = (TextView) convertView.findViewById(R.id.tv_time);
            model.rmPrice = (TextView) convertView.findViewById(R.id.tv_rm);
            model.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            model.btnSeller =(TextView) convertView.findViewById(R.id.btn_seller);
            model.baseLayout = (LinearLayout) convertView.findViewById(R.id.deal_row_base_layout);
            convertView.setTag(model);
        } else {
            model = (Model) convertView.getTag();
        }
        // Declared final so the seller-button listener can use this exact item when it is clicked
        // later.
        final CompanyDesc compDesc = list.get(position);
        // An id of "-1" marks a placeholder row shown in reduced form
        if(compDesc.getId()!=null && compDesc.getId().equalsIgnoreCase("-1")){
            // Converts 15 dp into pixels with the screen density. At a density of 2.0 this gives
            // 30 px, which is used for both the width and the height of the placeholder's base
            // layout.
            int dimensionInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    15, mContext.getResources()
                            .getDisplayMetrics());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dimensionInPixel, dimensionInPixel);
            model.baseLayout.setLayoutParams(params);
            model.classifiedTitle.setVisibility(View.INVISIBLE);
            model.address.setVisibility(View.GONE);
            model.time.setVisibility(View.VISIBLE);
            model.rmPrice.setVisibility(View.INVISIBLE);
            model.checkbox.setVisibility(View.GONE);
            Picasso.with(mContext).load(R.drawable.default_classifieds_listing).fit().centerInside().into(model.compImage);
        }else{
            // The full row has to set its layout params, visibility and icons again because a
            // recycled view may last have been drawn as a placeholder or for another item.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            model.baseLayout.setLayoutParams(params);
            model.time.setVisibility(View.VISIBLE);
            model.rmPrice.setVisibility(View.VISIBLE);
            model.classifiedTitle.setVisibility(View.VISIBLE);
            model.address.setVisibility(View.VISIBLE);
            model.checkbox.setVisibility(View.GONE);
            model.favIcon.setImageResource(R.drawable.like);
            model.shareIcon.setImageResource(R.drawable.share);
            // Old listeners are removed so a recycled view keeps no handler from the row it showed
            // before. This matters most for share, which gets a new listener only when a share
            // message exists.
            model.favIcon.setOnClickListener(null);
            model.shareIcon.setOnClickListener(null);
            model.btnSeller.setOnClickListener(null);
            // Picasso shows the default image while the URL loads and scales the result to fit
            // inside the image view. With no URL, the default image is shown alone.
            if (!StringUtil.isNullOrEmpty(compDesc.getIconUrl())) {
                Picasso.with(mContext).load(compDesc.getIconUrl()).placeholder(R.drawable.default_classifieds_listing).fit().centerInside().into(model.compImage);

            } else {
                Picasso.with(mContext).load(R.drawable.default_classifieds_listing).fit().centerInside().into(model.compImage);
            }
            String city_state = "";
            if (compDesc.getLocality() != null) {
                city_state = compDesc.getLocality();
            }

            // Builds "locality, city, state" and adds a comma only between parts that are present.
            // For example, locality "Bangsar", city "Kuala Lumpur" and state "Selangor" give
            // "Bangsar, Kuala Lumpur, Selangor". With no locality, city "Ipoh" and state "Perak"
            // give "Ipoh, Perak".
            if (city_state.trim().length() > 0 && !StringUtil.isNullOrEmpty(compDesc.getCity()) && compDesc.getCity().trim().length() > 0) {
                city_state = city_state + ", " + (compDesc.getCity() != null ? compDesc.getCity() : "");
            } else {
                city_state = city_state + (compDesc.getCity() != null ? compDesc.getCity() : "");
            }

            if (city_state.trim().length() > 0 && !StringUtil.isNullOrEmpty(compDesc.getState()) && compDesc.getState().trim().length() > 0) {
                city_state = city_state + ", " + compDesc.getState();
            } else if (city_state.trim().length() == 0) {
                city_state = compDesc.getState();
            }

            // A null or empty result clears the text, so a recycled view keeps no earlier address.
            if (!StringUtil.isNullOrEmpty(city_state)) {
                model.address.setText(city_state);
            } else {
                model.address.setText("");
            }
            if(!StringUtil.isNullOrEmpty(compDesc.getShareDetailMsg())) {
                model.shareIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsHelper.logEvent("SocialSharing_ClassifiedList");
                        // The item is read from the list at click time, not at bind time. The
                        // share message is handed to whichever of the four activities hosts the
                        // adapter. If the host is none of them, the tap does nothing.
                        CompanyDesc companyDescription = list.get(position);
                        if (mContext instanceof FindItSearchResultActivity)
                            ((FindItSearchResultActivity) mContext).shareCompany(companyDescription.getShareDetailMsg());
                        else if (mContext instanceof FindItClassifiedListActivity)
                            ((FindItClassifiedListActivity) mContext).shareCompany(companyDescription.getShareDetailMsg());
                        else if (mContext instanceof FindItClassifiedDetailActivity)
                            ((FindItClassifiedDetailActivity) mContext).shareCompany(companyDescription.getShareDetailMsg());
                        else if (mContext instanceof FindItFavouriteListActivity)
                            ((FindItFavouriteListActivity) mContext).shareCompany(companyDescription.getShareDetailMsg());
                    }
                });
            }

            model.favIcon.setVisibility(View.VISIBLE);
            // Picks the remove or add icon from the item's favourite flag. In favourites mode this
            // is overridden further down.
            if (compDesc.isFavourite())
                model.favIcon.setImageResource(R.drawable.selector_cd_fav_remove_btn);
            else
                model.favIcon.setImageResource(R.drawable.selector_cd_fav_btn);
            model.favIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AnalyticsHelper.logEvent("AddToFavourite_ClassifiedList");
                    CompanyDesc companyDescription = list.get(position);
                    // The favourites activity only removes the item. The other three activities
                    // add or remove it by its position, and the detail activity also gets the
                    // related-ads flag.
                    if (mContext instanceof FindItSearchResultActivity)
                        ((FindItSearchResultActivity) mContext).addRemoveFav(companyDescription, position);
                    else if (mContext instanceof FindItClassifiedListActivity)
                        ((FindItClassifiedListActivity) mContext).addRemoveFav(companyDescription, position);
                    else if (mContext instanceof FindItClassifiedDetailActivity)
                        ((FindItClassifiedDetailActivity) mContext).addRemoveFav(companyDescription, position, isrelatedAds);
                    else if (mContext instanceof FindItFavouriteListActivity)
                        ((FindItFavouriteListActivity) mContext).removeFromFav(companyDescription);
                }
            });
            // Title, price and posted time are rendered as HTML. A missing value gets empty text
            // so a recycled view never shows the previous row's value.
            if (!StringUtil.isNullOrEmpty(compDesc.getTitle())) {
                model.classifiedTitle.setText(Html.fromHtml(compDesc.getTitle()));
            } else {
                model.classifiedTitle.setText(Html.fromHtml(""));
            }
            if (!StringUtil.isNullOrEmpty(compDesc.getPrice())) {
                model.rmPrice.setText(Html.fromHtml(CurrencyUtils.getFormattedPrice(compDesc.getPrice())));
            } else {
                model.rmPrice.setText(Html.fromHtml(""));
            }
            if (!StringUtil.isNullOrEmpty(compDesc.getPostedTime())) {
                model.time.setText(Html.fromHtml(compDesc.getPostedTime()));
            } else {
                model.time.setText(Html.fromHtml(""));
            }

            // In favourites mode the row always shows the remove icon and a visible checkbox,
            // whatever the item's own favourite flag says.
            if (isFromFav) {
                model.favIcon.setVisibility(View.VISIBLE);
                model.favIcon.setImageResource(R.drawable.selector_cd_fav_remove_btn);
                model.checkbox.setVisibility(View.VISIBLE);

            } else {
                model.checkbox.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind, so a toggle updates this row's item, not the
            // previous one's. The stored state is restored with no listener attached.
            model.checkbox.setOnCheckedChangeListener(null);
            model.checkbox.setChecked(list.get(position).isChecked());
            model.checkbox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // While the favourites screen's delete-all flag is set, the tally is
                            // reset and not changed, the item's checked state is still stored, and
                            // the screen is told that not all items are checked.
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
                            list.get(position).setChecked(isChecked);
                            if (!FindItFavouriteListActivity.isDeleteAllPressed) {
                                // The flag ends up true only if every item is checked. The loop
                                // stops at the first unchecked item, and an empty list leaves the
                                // flag false. For example, three items with the second unchecked
                                // stop the loop there, and textChange(false) is reported.
                                boolean flag = false;
                                for (CompanyDesc compdes : list) {
                                    if (compdes.isChecked()) {
                                        flag = true;
                                    } else {
                                        flag = false;
                                        break;
                                    }
                                }
                                if (flag) {
                                    ((FindItFavouriteListActivity) mContext).textChange(true);
                                } else {
                                    ((FindItFavouriteListActivity) mContext).textChange(false);
                                }
                            } else {
                                ((FindItFavouriteListActivity) mContext).textChange(false);
                            }
                        }
                    });
            // Opens the contact screen for this listing. It passes the advert id, category id,
            // record type, and the name, city and locality of the listing's first classified
            // contact as extras. Joining each value to an empty string turns it into a String.
            model.btnSeller.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AnalyticsHelper.logEvent("ContactAdvertiser_ClassifiedList");
                    Intent contactSellerIntent = new Intent(mContext,FindItContactActivity.class);
                    contactSellerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    contactSellerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    contactSellerIntent.putExtra("ADVERT_ID", ""+compDesc.getId());
                    contactSellerIntent.putExtra("CATEGORY_ID", ""+compDesc.getCat_id());
                    contactSellerIntent.putExtra("RECORD_TYPE", "classified");

                    contactSellerIntent.putExtra("TITLE", ""+compDesc.getmClassifiedContacts().get(0).getName());
                    contactSellerIntent.putExtra("CITY", ""+compDesc.getmClassifiedContacts().get(0).getCity());
                    contactSellerIntent.putExtra("LOCALITY", ""+compDesc.getmClassifiedContacts().get(0).getLocality());
                    // The number comes from getContactNo, so it may be null when neither the
                    // listing nor any of its contacts has a number.
                    contactSellerIntent.putExtra("CONTACT_NO", getContactNo(compDesc));

                    mContext.startActivity(contactSellerIntent);
                }
            });
        }

        return convertView;
    }

    /**
     * Uses the listing's own contact number when it has one. Otherwise it returns the first
     * non-empty number found among the classified contacts, in list order. If none has a number,
     * it returns null.
     */
    private String getContactNo(CompanyDesc compDesc) {
        if(!StringUtil.isNullOrEmpty(compDesc.getContactNo())){
            return compDesc.getContactNo();
        }else{
            for (ClassifiedContacts contacts : compDesc.getmClassifiedContacts()) {
                if(!StringUtil.isNullOrEmpty(contacts.getContactNo())){
                    return contacts.getContactNo();
                }
            }
        }
        return null;
    }

    /**
     * View holder for one row. It is created once per inflated view and kept as the view's tag so
     * the child lookups are not repeated when the view is reused.
     */
    class Model {
        TextView classifiedTitle, address, time, rmPrice, btnSeller;
        ImageView compImage;
        ImageView favIcon;
        CheckBox checkbox;
        LinearLayout baseLayout;
        ImageView shareIcon;
    }
}
