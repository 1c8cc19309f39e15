/*
 * Holds the id, name and coordinates used by CityBean and the area beans, and derives an index
 * letter from the name. setCenter either splits a comma pair into longitude and latitude or keeps
 * the raw string. getPinYin passes the name's first character through getPingYin, which uses
 * pinyin4j to romanize Chinese characters.
 */
package com.fenvolix.dyl.db;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class BaseBean {

    private String beanId;
    private String name;
    private String center;

    private String pinYin;
    private double latitude; // 纬度
    private double longitude; // 经度

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBeanId() {
        return beanId;
    }

    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    /**
     * 名称首字拼音的首字母（大写），名称为空时返回 "#"
     */
    public String getPinYin() {
        // Example: the name "北京" gives getPingYin("北") = "bei", whose first char upper-cased is
        // "B", and a name starting with a Latin letter keeps that letter. The first character must
        // not be whitespace, because it trims to an empty string and charAt(0) then throws.
        if (TextUtils.isEmpty(name)) return "#";
        String first = "" + getPingYin("" + name.charAt(0)).charAt(0);
        return first.toUpperCase();
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        // "经度,纬度" 格式时拆分为经纬度，否则原样保存
        if (!TextUtils.isEmpty(center) && center.contains(",")) {
            // Expects longitude first: "116.4,39.9" sets longitude 116.4 and latitude 39.9 and
            // leaves center as it was. A part that is not a number, or a missing second part,
            // throws here.
            String[] split = center.split(",");
            latitude = Double.parseDouble(split[1]);
            longitude = Double.parseDouble(split[0]);
        } else {
            this.center = center;
        }
    }

    /**
     * 拼音工具，将汉字转成拼音字符串输出
     */
    private String getPingYin(String str) {
        String tempStr = "";
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        char[] chars = str.trim().toCharArray();
        try{
            for (char temp: chars) {
                // Only characters in the range U+4E00 to U+9FA5 are converted, and for a character
                // with several readings the first array entry is taken.
                if (Character.toString(temp).matches("[\\u4E00-\\u9FA5]+")){
                    String[] pingYins = PinyinHelper.toHanyuPinyinStringArray(temp, format);
                    tempStr += pingYins[0];
                } else {
                    tempStr += Character.toString(temp);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination bhpofc) {
            bhpofc.printStackTrace();
        }
        return tempStr;
    }
}
