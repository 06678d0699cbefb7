/*
 * Plain bean, not an Entity, collecting a store's dated revenue and expense amounts plus other
 * income, alongside a gain figure kept as a String.
 */
package com.qualaren.jiferdj.base.entity;

import java.util.List;

public class SalesRecord {
    private List<RevenueMoney> revenueMoney;
    private List<ExpendMoney> expendMoney;

    /**
     * Reuses RevenueMoney, so other-income entries look exactly like revenue entries and only the
     * list separates them.
     */
    private List<RevenueMoney> otherIncome;

    /**
     * Stored as text and never computed here from the lists; whoever fills the bean sets it.
     */
    private String gainMoney;
    private String storeId;

    public List<RevenueMoney> getRevenueMoney() {
        return revenueMoney;
    }

    public void setRevenueMoney(List<RevenueMoney> revenueMoney) {
        this.revenueMoney = revenueMoney;
    }

    public List<ExpendMoney> getExpendMoney() {
        return expendMoney;
    }

    public void setExpendMoney(List<ExpendMoney> expendMoney) {
        this.expendMoney = expendMoney;
    }

    public String getGainMoney() {
        return gainMoney;
    }

    public void setGainMoney(String gainMoney) {
        this.gainMoney = gainMoney;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public List<RevenueMoney> getOtherIncome() {
        return otherIncome;
    }

    public void setOtherIncome(List<RevenueMoney> otherIncome) {
        this.otherIncome = otherIncome;
    }
}
