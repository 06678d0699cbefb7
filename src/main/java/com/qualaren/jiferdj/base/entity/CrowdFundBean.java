/*
 * Plain bean, not an Entity, that carries one project's figures together with its order summaries.
 * Every money, share and cost value is a String, so the bean holds text and does no arithmetic.
 * Today's and this month's order count and amount live in the nested OrderToday and OrderMonth
 * objects, which stay null until their setters are called.
 */
package com.qualaren.jiferdj.base.entity;

public class CrowdFundBean {
    /**
     * id is a separate value from storeId; setting one never fills in the other.
     */
    private String  id;
    private String storeId;//项目ID
    private String todayRevenue;//今日收益
    private String predGain;//预计收益
    private String purchaseMoney;//商家回购金额
    private String avgCost;//产品平均成本
    private String name; //项目名称
    private String img; //图片地址
    /**
     * Share is text, so something like new BigDecimal("0.3") is needed before multiplying; "30%"
     * throws NumberFormatException there and null throws NullPointerException.
     */
    private String share;//收益比例
    private String regFunds; //收注册资金
    private String putFunds;//投资资金
    private String addr;//项目地址
private OrderToday orderToday;
private OrderMonth orderMonth;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTodayRevenue() {
        return todayRevenue;
    }

    public void setTodayRevenue(String todayRevenue) {
        this.todayRevenue = todayRevenue;
    }

    public String getPredGain() {
        return predGain;
    }

    public void setPredGain(String predGain) {
        this.predGain = predGain;
    }

    public String getAvgCost() {
        return avgCost;
    }

    public void setAvgCost(String avgCost) {
        this.avgCost = avgCost;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getRegFunds() {
        return regFunds;
    }

    public void setRegFunds(String regFunds) {
        this.regFunds = regFunds;
    }

    public String getPutFunds() {
        return putFunds;
    }

    public void setPutFunds(String putFunds) {
        this.putFunds = putFunds;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getPurchaseMoney() {
        return purchaseMoney;
    }

    public void setPurchaseMoney(String purchaseMoney) {
        this.purchaseMoney = purchaseMoney;
    }

    /**
     * Returns the held OrderToday itself, not a copy, so changes made through it show up in this
     * bean; getOrderMonth behaves the same way.
     */
    public OrderToday getOrderToday() {
        return orderToday;
    }

    public void setOrderToday(OrderToday orderToday) {
        this.orderToday = orderToday;
    }

    public OrderMonth getOrderMonth() {
        return orderMonth;
    }

    public void setOrderMonth(OrderMonth orderMonth) {
        this.orderMonth = orderMonth;
    }
}
