/*
 * Lists a mentor's education entries, one row per DashBoardMentorDetails.Education, with degree,
 * organisation, period and description. Each field is hidden when empty, and the period appears
 * only when both its start and end are present, joined with " to ". The list is shown as passed;
 * there is no method here to add entries and no click handling.
 */
package com.velreria.wealthdragons.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.DashBoardMentorDetails;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.util.List;

public class MentorEducationItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; the caller must notify the adapter after changing it so getItemCount and
     * the rows stay in step.
     */
    private List<DashBoardMentorDetails.Education> mNewItemList;
    private Context mContext;

    public MentorEducationItemsAdapter(List<DashBoardMentorDetails.Education> mNewItemList, Context context) {
        this.mNewItemList = mNewItemList;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.education_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.bind(mNewItemList.get(position), mContext);
    }

    @Override
    public int getItemCount() {
        return mNewItemList.size();
    }

    /**
     * Holds the four text views found once at creation, so bind only sets text and visibility.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder {

        private WealthDragonTextView mTvDegreeName, mTvOrganisation, mTvEducationTime, mTvDescription;

        public MyViewHolder(View view) {

            super(view);
            mTvDegreeName = view.findViewById(R.id.tv_degree_name);
            mTvOrganisation = view.findViewById(R.id.tv_organisation_name);
            mTvEducationTime = view.findViewById(R.id.tv_education_time);
            mTvDescription = view.findViewById(R.id.description);
        }

        /**
         * Every view is set to either GONE or VISIBLE because holders are recycled, and a row
         * would otherwise keep a field hidden or shown from an earlier entry.
         */
        void bind(DashBoardMentorDetails.Education education, Context context) {

            // TextUtils.isEmpty treats null and an empty string alike, so a missing organisation
            // hides the view rather than leaving a blank line.
            if (TextUtils.isEmpty(education.getOrganisation_name())) {
                mTvOrganisation.setVisibility(View.GONE);
            } else {
                mTvOrganisation.setVisibility(View.VISIBLE);
                mTvOrganisation.setText(education.getOrganisation_name());
            }

            // Both ends are required: a start of 2010 and an end of 2014 give 2010 to 2014, while
            // an empty start or end hides the whole line rather than showing half a range.
            if (!TextUtils.isEmpty(education.getEducation_from()) && !TextUtils.isEmpty(education.getEducation_to())) {
                mTvEducationTime.setVisibility(View.VISIBLE);
                mTvEducationTime.setText(education.getEducation_from() + " to " + education.getEducation_to());
            } else {
                mTvEducationTime.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(education.getDegree_name())) {
                mTvDegreeName.setVisibility(View.GONE);
            } else {
                mTvDegreeName.setVisibility(View.VISIBLE);
                mTvDegreeName.setText(education.getDegree_name());
            }

            // The description hides the same way, so an entry with only a degree name shows a
            // single line.
            if (TextUtils.isEmpty(education.getDescription())) {
                mTvDescription.setVisibility(View.GONE);
            } else {
                mTvDescription.setVisibility(View.VISIBLE);
                mTvDescription.setText(education.getDescription());
            }

        }

    }
}
