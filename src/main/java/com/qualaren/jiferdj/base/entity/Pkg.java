/*
 * Entity subtype describing a package for sale: name, description texts, price and list price,
 * sell count, two images, efficacy, parts and sale texts, valid days, and the id of its store. Its
 * contents come as three lists of PkgServe, PkgProduct and PkgCoupon. Each list is stored and
 * returned as the same reference, so a caller that adds to a returned list changes this Pkg. The
 * fields desIntro, saleIntro and buyNotes are declared below the earlier accessors, which has no
 * effect on behaviour.
 */
package com.qualaren.jiferdj.base.entity;

import java.math.BigDecimal;
import java.util.List;

public class Pkg extends Entity {
    /**
     * When serialized, Java compares this value per class, so sharing it with PkgServe does not
     * link the two classes.
     */
    private static final long serialVersionUID = -5290803085807629155L;

    private String name;    //套餐名
    private String des;
    private BigDecimal price;
    /**
     * price and listPrice are independent BigDecimal values; nothing here keeps one at or below
     * the other, and either may be null.
     */
    private BigDecimal listPrice;
    private Integer sellCount;
    private String efficacy;    //功效
    private String img; //大图
    private String imgMini; //小图
    private String parts;   //精选部位
    private String sale;    //套餐优惠
    /**
     * Valid days is text, so Integer.parseInt("30") or the like is needed before date arithmetic;
     * a non-numeric value throws NumberFormatException.
     */
    private String validDays;   //可使用天数
    /**
     * Holds only the store id, not a Store object as Crowdf does.
     */
    private String storeId; //店铺

    /**
     * Null until setServes is called, so check for null before iterating.
     */
    private List<PkgServe> serves;
    private List<PkgProduct> products;
    private List<PkgCoupon> coupons;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getListPrice() {
        return listPrice;
    }

    public void setListPrice(BigDecimal listPrice) {
        this.listPrice = listPrice;
    }

    public Integer getSellCount() {
        return sellCount;
    }

    public void setSellCount(Integer sellCount) {
        this.sellCount = sellCount;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getEfficacy() {
        return efficacy;
    }

    public void setEfficacy(String efficacy) {
        this.efficacy = efficacy;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgMini() {
        return imgMini;
    }

    public void setImgMini(String imgMini) {
        this.imgMini = imgMini;
    }

    public String getParts() {
        return parts;
    }

    public void setParts(String parts) {
        this.parts = parts;
    }

    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    public String getValidDays() {
        return validDays;
    }

    public void setValidDays(String validDays) {
        this.validDays = validDays;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    private String desIntro;
    public String getDesIntro() {
        return desIntro;
    }

    public void setDesIntro(String desIntro) {
        this.desIntro = desIntro;
    }

    private String saleIntro;
    public String getSaleIntro() {
        return saleIntro;
    }

    public void setSaleIntro(String saleIntro) {
        this.saleIntro = saleIntro;
    }

    private String buyNotes;

    public String getBuyNotes() {
        return buyNotes;
    }

    public void setBuyNotes(String buyNotes) {
        this.buyNotes = buyNotes;
    }

    public List<PkgServe> getServes() {
        return serves;
    }

    public void setServes(List<PkgServe> serves) {
        this.serves = serves;
    }

    public List<PkgProduct> getProducts() {
        return products;
    }

    public void setProducts(List<PkgProduct> products) {
        this.products = products;
    }

    public List<PkgCoupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<PkgCoupon> coupons) {
        this.coupons = coupons;
    }


}
