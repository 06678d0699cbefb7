/*
 * Same shape as OrderMonth, but for today's order count and amount, all stored as Strings;
 * CrowdFundBean embeds one.
 */
package com.qualaren.jiferdj.base.entity;

public class OrderToday {
    private String id;
    /**
     * Count is text, e.g. "12", so Integer.parseInt is needed before adding it to anything.
     */
    private String todayOrderCount;
    private String todayOrderMoney;

    public String getTodayOrderCount() {
        return todayOrderCount;
    }

    public void setTodayOrderCount(String todayOrderCount) {
        this.todayOrderCount = todayOrderCount;
    }

    public String getTodayOrderMoney() {
        return todayOrderMoney;
    }

    public void setTodayOrderMoney(String todayOrderMoney) {
        this.todayOrderMoney = todayOrderMoney;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
