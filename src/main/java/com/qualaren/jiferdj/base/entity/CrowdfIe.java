/*
 * Entity subtype grouping one store's bill for a time value into three lists: sales income and
 * other income share the StoreIncome type, while expenses use StoreExpense.
 */
package com.qualaren.jiferdj.base.entity;

import java.util.List;

//账单-众筹盈亏
public class CrowdfIe extends Entity {

    private static final long serialVersionUID = -1104374357665192579L;
    private String storeId; //账单属于的店铺
    /**
     * Time is free text; nothing here checks its format.
     */
    private String time;
    private List<StoreIncome> storeIncome; //销售收入
    private List<StoreExpense> storeExpense; //门店支出
    /**
     * Same element type as storeIncome, so the list an item is put in is the only thing separating
     * the two kinds of income.
     */
    private List<StoreIncome> otherIncome; //其他收入

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<StoreIncome> getStoreIncome() {
        return storeIncome;
    }

    public void setStoreIncome(List<StoreIncome> storeIncome) {
        this.storeIncome = storeIncome;
    }

    public List<StoreExpense> getStoreExpense() {
        return storeExpense;
    }

    public void setStoreExpense(List<StoreExpense> storeExpense) {
        this.storeExpense = storeExpense;
    }

    public List<StoreIncome> getOtherIncome() {
        return otherIncome;
    }

    public void setOtherIncome(List<StoreIncome> otherIncome) {
        this.otherIncome = otherIncome;
    }






}
