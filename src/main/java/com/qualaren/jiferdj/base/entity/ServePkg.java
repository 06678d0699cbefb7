/*
 * Plain bean, not an Entity, for one service package row: its id, owning user, name, linked serve
 * id, icon, two type values, price, stat, efficacy, store id and store name, and a date. All
 * thirteen fields are Strings with matching getters and setters, so nothing here is parsed,
 * validated or defaulted, and an unset field reads null.
 */
package com.qualaren.jiferdj.base.entity;

public class ServePkg {
    private String servePkgId;//套餐ID
    private String servePkgUserId;   //用户ID
    private String servePkgName;  //特色服务套餐商标
    private String servePkgServeId;  //特色服务ID
    private String servePkgImg;  //图标
    private String servePkgType;  //二级服务类型ID
    /**
     * Price is text, so new BigDecimal("88.00") or the like is needed before sums; null throws
     * NullPointerException and non-numeric text throws NumberFormatException there.
     */
    private String servePkgPrice;  //价格
    /**
     * Stored as a String rather than a boolean, so comparisons must match the exact text the
     * writer used.
     */
    private String servePkgStat;  //是否推荐
    /**
     * When mapping this field, use the accessor names as spelled: getServePkgEddicacy and
     * setServePkgEddicacy.
     */
    private String servePkgEddicacy;  //功效
    private String servePkgStoreId;  //门店id
    /**
     * Name and id are separate copies; updating one leaves the other unchanged.
     */
    private String servePkgStoreName;  //门店名字
    private String servePkgCrtDate;  //修改时间
    /**
     * A separate field from servePkgType; neither setter touches the other.
     */
    private String servePkgTypeQb; //套餐类型

    public String getServePkgId() {
        return servePkgId;
    }

    public void setServePkgId(String servePkgId) {
        this.servePkgId = servePkgId;
    }

    public String getServePkgUserId() {
        return servePkgUserId;
    }

    public void setServePkgUserId(String servePkgUserId) {
        this.servePkgUserId = servePkgUserId;
    }

    public String getServePkgName() {
        return servePkgName;
    }

    public void setServePkgName(String servePkgName) {
        this.servePkgName = servePkgName;
    }

    public String getServePkgServeId() {
        return servePkgServeId;
    }

    public void setServePkgServeId(String servePkgServeId) {
        this.servePkgServeId = servePkgServeId;
    }

    public String getServePkgImg() {
        return servePkgImg;
    }

    public void setServePkgImg(String servePkgImg) {
        this.servePkgImg = servePkgImg;
    }

    public String getServePkgType() {
        return servePkgType;
    }

    public void setServePkgType(String servePkgType) {
        this.servePkgType = servePkgType;
    }

    public String getServePkgPrice() {
        return servePkgPrice;
    }

    public void setServePkgPrice(String servePkgPrice) {
        this.servePkgPrice = servePkgPrice;
    }

    public String getServePkgStat() {
        return servePkgStat;
    }

    public void setServePkgStat(String servePkgStat) {
        this.servePkgStat = servePkgStat;
    }

    public String getServePkgEddicacy() {
        return servePkgEddicacy;
    }

    public void setServePkgEddicacy(String servePkgEddicacy) {
        this.servePkgEddicacy = servePkgEddicacy;
    }

    public String getServePkgStoreId() {
        return servePkgStoreId;
    }

    public void setServePkgStoreId(String servePkgStoreId) {
        this.servePkgStoreId = servePkgStoreId;
    }

    public String getServePkgStoreName() {
        return servePkgStoreName;
    }

    public void setServePkgStoreName(String servePkgStoreName) {
        this.servePkgStoreName = servePkgStoreName;
    }

    public String getServePkgCrtDate() {
        return servePkgCrtDate;
    }

    public void setServePkgCrtDate(String servePkgCrtDate) {
        this.servePkgCrtDate = servePkgCrtDate;
    }

    public String getServePkgTypeQb() {
        return servePkgTypeQb;
    }

    public void setServePkgTypeQb(String servePkgTypeQb) {
        this.servePkgTypeQb = servePkgTypeQb;
    }
}
