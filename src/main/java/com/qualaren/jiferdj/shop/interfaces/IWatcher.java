/*
 * Callback contract: an observer receives an arbitrary object through update.
 */
package com.qualaren.jiferdj.shop.interfaces;

public interface IWatcher {
    void update(Object obj);
}
