/*
 * Orders BaseBean objects by name with a Chinese-locale Collator instead of by raw character
 * codes.
 */
package com.fenvolix.dyl.server.list;

import com.fenvolix.dyl.db.BaseBean;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class NameComparator implements Comparator{

    Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(Object o1, Object o2) {
        // The casts make any element that is not a BaseBean throw ClassCastException.
        return compareByName((BaseBean) o1,(BaseBean)o2);
    }

    /**
     * Folds the collator result to exactly 1, -1 or 0.
     */
    public int compareByName(BaseBean bean1, BaseBean bean2){
        if(collator.compare(bean1.getName(), bean2.getName())>0){
            return 1;//排在后面
        }else if(collator.compare(bean1.getName(), bean2.getName())<0){
            return -1;//排在前面
        }else{
            return 0;//相同
        }
    }

}
