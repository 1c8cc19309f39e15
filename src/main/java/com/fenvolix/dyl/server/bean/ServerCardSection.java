/*
 * Section-list entry for service cards. It is built either as a header row, with a title, the text
 * for its more link and an optional top divider, or as an item row that wraps one
 * ServerCardDetail.
 */
package com.fenvolix.dyl.server.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ServerCardSection extends SectionEntity<ServerCardDetail> {

    private String moreContent;
    private boolean showTopDivider;

    public ServerCardSection(boolean isHeader, String header, String moreContent, boolean showTopDivider) {
        super(isHeader, header);
        this.moreContent = moreContent;
        this.showTopDivider = showTopDivider;
    }

    /**
     * Leaves showTopDivider at its default of false, so headers built this way draw no top
     * divider.
     */
    public ServerCardSection(boolean isHeader, String header, String moreContent) {
        super(isHeader, header);
        this.moreContent = moreContent;
    }

    /**
     * Item rows keep moreContent null and showTopDivider false.
     */
    public ServerCardSection(ServerCardDetail t) {
        super(t);
    }

    public String getMoreContent() {
        return moreContent;
    }

    public void setMoreContent(String moreContent) {
        this.moreContent = moreContent;
    }

    public boolean isShowTopDivider() {
        return showTopDivider;
    }

    public void setShowTopDivider(boolean showTopDivider) {
        this.showTopDivider = showTopDivider;
    }
}
