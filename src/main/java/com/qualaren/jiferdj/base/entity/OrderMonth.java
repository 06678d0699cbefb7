/*
 * Holds a month's order count and order amount as Strings, with an id; CrowdFundBean embeds one.
 */
package com.qualaren.jiferdj.base.entity;

public class OrderMonth {
    private String id;
    /**
     * Both figures are text, so summing them needs parsing first; an unset value stays null.
     */
    private String monthOrderCount;
    private String monthOrderMoney;

    public String getMonthOrderCount() {
        return monthOrderCount;
    }

    public void setMonthOrderCount(String monthOrderCount) {
        this.monthOrderCount = monthOrderCount;
    }

    public String getMonthOrderMoney() {
        return monthOrderMoney;
    }

    public void setMonthOrderMoney(String monthOrderMoney) {
        this.monthOrderMoney = monthOrderMoney;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
