package com.fenvolix.dyl.info.holder;

/**
 * Immutable wrapper for one boolean, set only through the constructor.
 */
public class FlagHolder {
    private boolean flag;

    public FlagHolder(boolean flag){
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
