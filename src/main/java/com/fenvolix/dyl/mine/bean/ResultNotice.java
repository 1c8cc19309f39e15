package com.fenvolix.dyl.mine.bean;

import java.util.List;

/**
 * Wraps one page of system notices; null when the key is absent.
 */
public class ResultNotice {

    /**
     * Check for null before iterating. There is no setter, so only the parser fills this.
     */
    private List<Notice> noticeList;

    public List<Notice> getNoticeList() {
        return noticeList;
    }
}
