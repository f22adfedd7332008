/*
 * Callback for a tapped digital coaching item, passing the full list with the tapped position and
 * the item's section, type, sponsor, link, expiry, schedule, image, booking and expert details.
 */
package com.velreria.wealthdragons.interfaces;

import com.velreria.wealthdragons.models.DashBoardMentorDetails;
import com.velreria.wealthdragons.models.DigitalCoaching;

import java.util.ArrayList;

public interface DigitalCoachingClickListener {
    void onDigitalCoachingClick(ArrayList<DigitalCoaching> digitalCoachingList, int position,int home_section_id, String itemType, String sponsor_id, String sponsor_image_url, String mLink, String mLinkText, boolean is_expired, String configUrl, String expert_name, String time, String date, String duration, String item_image_url, boolean has_booked, DashBoardMentorDetails expertDetail);
}
