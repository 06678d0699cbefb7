/*
 * Entity subtype linking a package id to a serve id with a quantity, and optionally to the Serve
 * object itself.
 */
package com.qualaren.jiferdj.base.entity;

public class PkgServe extends Entity {
    private static final long serialVersionUID = -5290803085807629155L;
    private String pkgId;
    private String serveId;
    private Integer quantity;
    private Serve serve;

    public String getPkgId() {
        return pkgId;
    }

    public void setPkgId(String pkgId) {
        this.pkgId = pkgId;
    }

    public String getServeId() {
        return serveId;
    }

    public void setServeId(String serveId) {
        this.serveId = serveId;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Serve getServe() {
        return serve;
    }

    /**
     * serveId and serve are set independently; setting one does not update the other, so callers
     * must keep them matching.
     */
    public void setServe(Serve serve) {
        this.serve = serve;
    }
}
