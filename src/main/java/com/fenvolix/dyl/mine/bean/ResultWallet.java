/*
 * Holds the accflows list of MoneyDetail entries, read and written through a plain getter and
 * setter.
 */
package com.fenvolix.dyl.mine.bean;

import java.util.List;

public class ResultWallet {
    private List<MoneyDetail> accflows;

    public List<MoneyDetail> getAccflows() {
        return accflows;
    }

    public void setAccflows(List<MoneyDetail> accflows) {
        this.accflows = accflows;
    }
}
