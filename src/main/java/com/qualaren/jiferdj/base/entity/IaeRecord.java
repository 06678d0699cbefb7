/*
 * Entity subtype naming one record for a store, with an earning flag and its list of IaeRecordItem
 * entries.
 */
package com.qualaren.jiferdj.base.entity;

import java.util.List;

public class IaeRecord extends Entity {

    private static final long serialVersionUID = -9083376836108975159L;
    private String name;
    private String storeId;
    /**
     * Boxed Boolean, so it has three states: true, false, or null when never set; unboxing null
     * throws NullPointerException.
     */
    private Boolean earning;

    /**
     * With no access modifier, classes in this package can read and replace the list without using
     * the getter.
     */
    List<IaeRecordItem> iaeRecordItems;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public List<IaeRecordItem> getIaeRecordItems() {
        return iaeRecordItems;
    }

    public void setIaeRecordItems(List<IaeRecordItem> iaeRecordItems) {
        this.iaeRecordItems = iaeRecordItems;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getEarning() {
        return earning;
    }

    public void setEarning(Boolean earning) {
        this.earning = earning;
    }
}
