/*
 * Entity subtype linking a Store to two BigDecimal amounts and a putaway flag.
 */
package com.qualaren.jiferdj.base.entity;

import java.math.BigDecimal;

//我的投资列表
public class Crowdf extends Entity {

    private static final long serialVersionUID = 1397354727708534434L;
    /**
     * Holds the Store object itself, so edits made through getStore() change what this record
     * sees.
     */
    private Store store; //店铺 项目
    private BigDecimal regFund; //货品铺货
    private BigDecimal costInput; //成本投入

    /**
     * Primitive boolean, so a new Crowdf reads false until setPutaway(true) is called.
     */
    private boolean putaway;

    public boolean isPutaway() {
        return putaway;
    }

    public void setPutaway(boolean putaway) {
        this.putaway = putaway;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public BigDecimal getRegFund() {
        return regFund;
    }

    public void setRegFund(BigDecimal regFund) {
        this.regFund = regFund;
    }

    public BigDecimal getCostInput() {
        return costInput;
    }

    public void setCostInput(BigDecimal costInput) {
        this.costInput = costInput;
    }


}
