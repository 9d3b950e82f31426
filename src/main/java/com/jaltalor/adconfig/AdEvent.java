/*
 * Holds one ad event: a numeric code, a source string, a block of integer flags with one text
 * field, and the ad-slot ID sets. copy builds an independent instance so later edits to either
 * side don't leak into the other. isDataEqual decides whether an incoming flag block differs from
 * the current one by comparing the labelled string renderings that dataToString produces.
 */
package com.jaltalor.adconfig;

import com.StringDecoder;

/**
 * 广告事件数据
 */
public class AdEvent {
    public int code;
    public EventData data = new EventData();
    public String ufrom;
    public AdIds adData = new AdIds();

    // 深拷贝
    public AdEvent copy() {
        // Fills the fresh EventData that the constructor allocates, field by field, and sends the
        // ID sets through AdIds.copy instead of sharing the reference. Any field added to
        // EventData must also be added here and in dataToString, or copies and comparisons will
        // silently drop it.
        AdEvent ad = new AdEvent();
        ad.ufrom = this.ufrom;
        ad.code = this.code;
        ad.data.c00 = data.c00;
        ad.data.c01 = data.c01;
        ad.data.c02 = data.c02;
        ad.data.c03 = data.c03;
        ad.data.c04 = data.c04;
        ad.data.c05 = data.c05;
        ad.data.c06 = data.c06;
        ad.data.c07 = data.c07;
        ad.data.c08 = data.c08;
        ad.data.c09 = data.c09;
        ad.data.c10 = data.c10;
        ad.data.c11 = data.c11;
        ad.data.c12 = data.c12;
        ad.data.c13 = data.c13;
        ad.data.c14 = data.c14;
        ad.data.ds = data.ds;
        ad.data.b01 = data.b01;
        ad.adData = adData.copy();
        return ad;
    }

    /**
     * Renders every EventData field in declaration order, each behind its own label; a null ds
     * appends the text null. The result is the equality key used by isDataEqual.
     */
    public static String dataToString(EventData data) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[]{},"")).append(data.c00);
        sb.append(StringDecoder.decode(new byte[]{},"")).append(data.c01);
        sb.append(StringDecoder.decode(new byte[]{},"")).append(data.c02);
        sb.append(StringDecoder.decode(new byte[]{},"")).append(data.c03);
        sb.append(StringDecoder.decode(new byte[]{},"")).append(data.c04);
        sb.append(StringDecoder.decode(new byte[]{},"")).append(data.c05);
        sb.append(StringDecoder.decode(new byte[]{},"")).append(data.c06);
        sb.append(StringDecoder.decode(new byte[]{},"")).append(data.c07);
        sb.append(StringDecoder.decode(new byte[]{},"")).append(data.c08);
        sb.append(StringDecoder.decode(new byte[]{},"")).append(data.c09);
        sb.append(StringDecoder.decode(new byte[]{},"")).append(data.c10);
        sb.append(StringDecoder.decode(new byte[]{},"")).append(data.c11);
        sb.append(StringDecoder.decode(new byte[]{},"")).append(data.c12);
        sb.append(StringDecoder.decode(new byte[]{},"")).append(data.c13);
        sb.append(StringDecoder.decode(new byte[]{},"")).append(data.c14);
        sb.append(StringDecoder.decode(new byte[]{},"")).append(data.ds);
        sb.append(StringDecoder.decode(new byte[]{},"")).append(data.b01);
        return sb.toString();
    }

    /**
     * Only the flag block is compared, so code, ufrom and adData are ignored; a null argument
     * returns false rather than failing.
     */
    public boolean isDataEqual(EventData newData) {
        if (newData != null) {
            String oldDataStr = dataToString(this.data);
            String newDataStr = dataToString(newData);
            return oldDataStr.equals(newDataStr);
        }
        return false;
    }

    /**
     * Every counter defaults to zero except c04, which starts at 1; ds starts null.
     */
    public static class EventData {
        public int c00 = 0;
        public int c01 = 0;
        public int c02 = 0;
        public int c03 = 0;
        public int c04 = 1;
        public int c05 = 0;
        public int c06 = 0;
        public int c07 = 0;
        public int c08 = 0;
        public int c09 = 0;
        public int c10 = 0;
        public int c11 = 0;
        public int c12 = 0;
        public int c13 = 0;
        public int c14 = 0;
        public String ds;
        public int  b01 = 0;
    }
}
