/*
 * Groups several fetch2 downloads under one record with an id, a type, an item count, a title, a
 * banner path, a fetch2 Status and a saved response string. The constructor sets everything except
 * the download list, which stays null until setmDownloadItemList is called.
 */
package com.velreria.wealthdragons.models;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;

import java.util.List;

public class GroupDownloadFile {
    private int mId;
    private String mType;
    /**
     * Given by the constructor and not derived from mDownloadItemList, so the two can differ.
     */
    private int mTotalItem;
    private String mGroupTitle;
    private String mGroupBannerAddress;
    private Status mStatus;
    private String mSavedResponse;
    private List<Download> mDownloadItemList;

    public GroupDownloadFile(int id, String type, int totalItem, String groupTitle, String groupBannerAddress,
                             Status status, String savedResponse) {
        this.mId = id;
        this.mType = type;
        this.mTotalItem = totalItem;
        this.mGroupTitle = groupTitle;
        this.mGroupBannerAddress = groupBannerAddress;
        this.mStatus = status;
        this.mSavedResponse = savedResponse;
    }

    public int getmId() {
        return mId;
    }

    public String getmType() {
        return mType;
    }

    public int getmTotalItem() {
        return mTotalItem;
    }

    public String getmGroupTitle() {
        return mGroupTitle;
    }

    public String getmGroupBannerAddress() {
        return mGroupBannerAddress;
    }

    public String getmSavedResponse() {
        return mSavedResponse;
    }

    /**
     * Stores the caller's list itself without copying, so later changes to that list are seen
     * here.
     */
    public void setmDownloadItemList(List<Download> downloadItemList) {
        this.mDownloadItemList = downloadItemList;
    }
}
