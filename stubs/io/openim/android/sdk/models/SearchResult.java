// Stand-in of the OpenIM Android SDK for this project (the SDK is not served by any registry):
// a plain model holding what the app reads and writes.
package io.openim.android.sdk.models;

public class SearchResult {
    private int totalCount;
    private java.util.List<SearchResultItem> searchResultItems;

    public int getTotalCount() { return totalCount; }
    public void setTotalCount(int totalCount) { this.totalCount = totalCount; }

    public java.util.List<SearchResultItem> getSearchResultItems() { return searchResultItems; }
    public void setSearchResultItems(java.util.List<SearchResultItem> searchResultItems) { this.searchResultItems = searchResultItems; }
}
