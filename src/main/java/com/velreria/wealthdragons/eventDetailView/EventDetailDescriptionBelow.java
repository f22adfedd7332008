/*
 * Fills a block of event facts: address, cost, start and end dates and times, city, country and
 * zone. It inflates the event_detail layout into this LinearLayout and binds values taken directly
 * from the event model. The two-argument constructor calls initViews before bindView, because
 * binding writes to the text views that initViews looks up. The XML constructors only store the
 * context, so their view fields stay null. Dates and times go through Utils formatters, and the
 * other fields are shown as stored.
 */
package com.velreria.wealthdragons.eventDetailView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.DashBoardEventDetails;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.views.WealthDragonTextView;

public class EventDetailDescriptionBelow extends LinearLayout {

    private Context mContext;

    private WealthDragonTextView mTvStartDate, mTvEndDate, mTvAddress, mTvCost, mTvStartTime, mTvEndTime;
    private WealthDragonTextView mTvCity, mTvCountry, mTvZone;

    public EventDetailDescriptionBelow(Context context) {
        super(context);
        mContext = context;
    }

    public EventDetailDescriptionBelow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public EventDetailDescriptionBelow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public EventDetailDescriptionBelow(Context context, final DashBoardEventDetails dashBoardDetails) {
        super(context);
        initViews(context);
        bindView(dashBoardDetails);
    }

    private void bindView(final DashBoardEventDetails dashBoardDetails) {
        mTvAddress.setText(dashBoardDetails.getEvent().getAddress());

        // The free/paid value is compared with the localized "free" string. A match shows the
        // free-registration text, and anything else shows the pound sign before the cost, e.g.
        // "49" becomes "£49". An empty cost shows just "£".
        if (dashBoardDetails.getEvent().getFree_paid().equals(mContext.getString(R.string.free))) {
            mTvCost.setText(mContext.getString(R.string.free_registration));
        } else mTvCost.setText("\u00A3" + dashBoardDetails.getEvent().getCost());
        // Each raw start or end value is passed to both Utils.getEventDetailTime and
        // Utils.getEventDetailDate, so a single stored value fills both its time label and its
        // date label.
        mTvEndTime.setText(Utils.getEventDetailTime(dashBoardDetails.getEvent().getEnd_date()));
        mTvStartTime.setText(Utils.getEventDetailTime(dashBoardDetails.getEvent().getStart_date()));
        mTvStartDate.setText(Utils.getEventDetailDate(dashBoardDetails.getEvent().getStart_date()));
        mTvEndDate.setText(Utils.getEventDetailDate(dashBoardDetails.getEvent().getEnd_date()));
        mTvZone.setText(dashBoardDetails.getEvent().getZone());
        mTvCountry.setText(dashBoardDetails.getEvent().getCountry());
        mTvCity.setText(dashBoardDetails.getEvent().getCity());

    }

    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The event_detail layout is inflated with this view as root, and the nine text views are
        // looked up by id inside it.
        View baseContainer = layoutInflater.inflate(R.layout.event_detail, this);

        mContext = context;

        mTvStartDate = (WealthDragonTextView) baseContainer.findViewById(R.id.tv_start_date);
        mTvEndDate = (WealthDragonTextView) baseContainer.findViewById(R.id.tv_end_date);
        mTvAddress = (WealthDragonTextView) baseContainer.findViewById(R.id.tv_address);
        mTvCost = (WealthDragonTextView) baseContainer.findViewById(R.id.tv_cost);
        mTvStartTime = (WealthDragonTextView) baseContainer.findViewById(R.id.tv_start_time);
        mTvEndTime = (WealthDragonTextView) baseContainer.findViewById(R.id.tv_end_time);
        mTvCity = (WealthDragonTextView) baseContainer.findViewById(R.id.tv_city);
        mTvCountry = (WealthDragonTextView) baseContainer.findViewById(R.id.tv_country);
        mTvZone = (WealthDragonTextView) baseContainer.findViewById(R.id.tv_zone);

    }
}
