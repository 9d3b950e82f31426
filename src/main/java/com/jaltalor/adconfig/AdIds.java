/*
 * Keeps seven named groups of ad-slot ID strings and offers copy, emptiness checks, equality by
 * string form, and a merge that overlays only the groups an update actually supplies. Every group
 * starts as an empty array, so toString and isEmpty work on a fresh instance.
 */
package com.jaltalor.adconfig;

import com.StringDecoder;
import com.jaltalor.common.StringUtils;

/**
 * 广告位 ID 集合
 */
public class AdIds {

    public String[] cpIds = new String[0];
    public String[] hfIds = new String[0];
    public String[] jlIds = new String[0];
    public String[] kpIds = new String[0];
    public String[] qpIds = new String[0];
    public String[] xftbIds = new String[0];
    public String[] ysIds = new String[0];

    /**
     * Passes each group through StringUtils.copyArray, so the result is assigned the arrays that
     * call returns rather than this instance's own fields.
     */
    public AdIds copy() {
        AdIds result = new AdIds();
        result.cpIds = StringUtils.copyArray(this.cpIds);
        result.hfIds = StringUtils.copyArray(this.hfIds);
        result.jlIds = StringUtils.copyArray(this.jlIds);
        result.kpIds = StringUtils.copyArray(this.kpIds);
        result.qpIds = StringUtils.copyArray(this.qpIds);
        result.xftbIds = StringUtils.copyArray(this.xftbIds);
        result.ysIds = StringUtils.copyArray(this.ysIds);
        return result;
    }

    /**
     * Equality rests on toString, so it is order-sensitive: IDs a,b and b,a compare unequal. other
     * must be non-null.
     */
    public boolean isEqual(AdIds other) {
        return this.toString().equals(other.toString());
    }

    private boolean isIdsEmpty(String[] ids) {
        return ids == null || ids.length == 0;
    }

    /**
     * True only when all seven groups are null or have length zero; a single ID in any group makes
     * it false.
     */
    public boolean isEmpty() {
        return isIdsEmpty(cpIds) && isIdsEmpty(hfIds) && isIdsEmpty(jlIds)
                && isIdsEmpty(kpIds) && isIdsEmpty(qpIds) && isIdsEmpty(xftbIds)
                && isIdsEmpty(ysIds);
    }

    private boolean checkArrayIsNotEmpty(String[] ids) {
        return ids != null && ids.length > 0;
    }

    // 合并新的广告ID配置
    public void merge(AdIds newData) {
        // Goes group by group: a non-null, non-empty array in newData replaces the current one,
        // while a null or empty one leaves the current group untouched, so an update can never
        // clear a group. For example, current kpIds {k1} with incoming {} stays {k1}, and with
        // incoming {k2} becomes {k2}. newData itself must be non-null.
        if (checkArrayIsNotEmpty(newData.cpIds)) {
            this.cpIds = StringUtils.copyArray(newData.cpIds);
        }
        if (checkArrayIsNotEmpty(newData.hfIds)) {
            this.hfIds = StringUtils.copyArray(newData.hfIds);
        }
        if (checkArrayIsNotEmpty(newData.jlIds)) {
            this.jlIds = StringUtils.copyArray(newData.jlIds);
        }
        if (checkArrayIsNotEmpty(newData.kpIds)) {
            this.kpIds = StringUtils.copyArray(newData.kpIds);
        }
        if (checkArrayIsNotEmpty(newData.qpIds)) {
            this.qpIds = StringUtils.copyArray(newData.qpIds);
        }
        if (checkArrayIsNotEmpty(newData.xftbIds)) {
            this.xftbIds = StringUtils.copyArray(newData.xftbIds);
        }
        if (checkArrayIsNotEmpty(newData.ysIds)) {
            this.ysIds = StringUtils.copyArray(newData.ysIds);
        }
    }

    /**
     * Joins each group with a separator behind a label; String.join throws on a null array, so
     * every group must be non-null here.
     */
    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{},"") + String.join(StringDecoder.decode(new byte[]{},""), cpIds) + StringDecoder.decode(new byte[]{},"") + String.join(StringDecoder.decode(new byte[]{},""), hfIds) + StringDecoder.decode(new byte[]{},"") + String.join(StringDecoder.decode(new byte[]{},""), jlIds) + StringDecoder.decode(new byte[]{},"") + String.join(StringDecoder.decode(new byte[]{},""), kpIds) + StringDecoder.decode(new byte[]{},"") + String.join(StringDecoder.decode(new byte[]{},""), qpIds) + StringDecoder.decode(new byte[]{},"") + String.join(StringDecoder.decode(new byte[]{},""), xftbIds) + StringDecoder.decode(new byte[]{},"") + String.join(StringDecoder.decode(new byte[]{},""), ysIds);
    }
}
