/*
 * Fills a ListView with terms or privacy-policy sections, each an optional heading with underline
 * and an optional description. getView inflates a fresh row on every call and hides any part whose
 * text is empty. Outside the privacy-policy case, the description is passed with privacyPolicySpan
 * to Utils.makeLinks. A click on that span hands a new TermsAndConditionFragment to the
 * onSpanClickListener.
 */
package com.velreria.wealthdragons.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.fragments.TermsAndConditionFragment;
import com.velreria.wealthdragons.models.TermsAndPrivacy;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.List;

public class TermsAndPrivacyListAdapter extends BaseAdapter {

    private List<TermsAndPrivacy.Content> mItems;
    private onSpanClickListener mOnSpanClickListener;

    private Context mContext;
    private LayoutInflater mInflater;
    private boolean mIsPrivacyPolicy;
    private boolean mIsMainActivity;

    public TermsAndPrivacyListAdapter(Context context, onSpanClickListener onSpanClickListener, boolean isPrivacyPolicy, boolean isMainActivity) {
        this.mContext = context;
        this.mOnSpanClickListener = onSpanClickListener;
        this.mIsPrivacyPolicy = isPrivacyPolicy;
        this.mIsMainActivity = isMainActivity;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The list is kept by reference, so clearData empties the caller's list as well.
     */
    public void setItems(List<TermsAndPrivacy.Content> items) {
        this.mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mItems == null) {
            return 0;
        } else
            return mItems.size();
    }

    public void clearData() {
        if (mItems != null) {
            mItems.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItemView = mInflater.inflate(R.layout.fragment_privacy_terms_list_item, parent, false);
        WealthDragonTextView tvHeading = listItemView.findViewById(R.id.tv_list_item_heading);
        WealthDragonTextView tvDetails = listItemView.findViewById(R.id.tv_list_item_description);
        View mUnderLine = listItemView.findViewById(R.id.view_underline);
        TermsAndPrivacy.Content item = mItems.get(position);
        // The heading and its underline are shown or hidden together; a null or empty heading
        // hides both.
        if (!TextUtils.isEmpty(item.getHeading())) {
            tvHeading.setVisibility(View.VISIBLE);
            mUnderLine.setVisibility(View.VISIBLE);
            tvHeading.setText(item.getHeading());
        } else {
            tvHeading.setVisibility(View.GONE);
            mUnderLine.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getDescription())) {
            tvDetails.setVisibility(View.VISIBLE);
            tvDetails.setText(item.getDescription());
            // Skipped when mIsPrivacyPolicy is set, so only text outside the privacy policy gets
            // the privacy_policy label linked to privacyPolicySpan.
            if (!mIsPrivacyPolicy) {
                Utils.makeLinks(tvDetails, new String[]{mContext.getString(R.string.privacy_policy)}, new ClickableSpan[]{privacyPolicySpan});
            }
        } else {
            tvDetails.setVisibility(View.GONE);
        }
        return listItemView;
    }

    ClickableSpan privacyPolicySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            // The fragment is built with true and the activity flag given at construction, and it
            // is passed on with isBack true.
            TermsAndConditionFragment fragment = TermsAndConditionFragment.newInstance(true, mIsMainActivity);
            mOnSpanClickListener.onSpanClicked(fragment, true);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Keeps the default link drawing and then turns off the underline.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    };

    public interface onSpanClickListener {

        void onSpanClicked(Fragment fragment, boolean isBack);
    }
}
