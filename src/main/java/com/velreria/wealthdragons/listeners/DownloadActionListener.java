/*
 * Callbacks for actions on downloads: remove and retry name the item by position, clicks pass a
 * Fetch Download, a list with position, or a GroupDownloadFile.
 */
package com.velreria.wealthdragons.listeners;

import com.velreria.wealthdragons.models.GroupDownloadFile;
import com.tonyodev.fetch2.Download;

import java.util.List;

public interface DownloadActionListener {
    void onRemoveDownload(int position);
    void onRetryDownload(int position);
    void onItemClicked(Download download);
    void allItemsRemoved();
    void onDownloadItemClicked(List<Download> downloadList, int position);
    void onGroupItemClicked(GroupDownloadFile groupDownloadFile);
}
