package com.qualaren.jiferdj.shop.customview.banner;

/**
 * Indicator widget that is used to display which element in a {@link ViewFlow}
 * is currently visible.
 * <p>
 * Instances of this class listen to a {@link ViewFlow} and be notified of
 * scroll movements in the ViewFlow. It implements
 * {@link ViewFlow.ViewSwitchListener} to be able to do this
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * Set the {@link ViewFlow} of which this {@link FlowIndicator} should
     * listen for scrolling
     * 
     * @param view
     *            the {@link ViewFlow} for which this is the indicator. If
     *            <code>null</code>, this indicator stops listening
     */
    public abstract void setViewFlow(ViewFlow view);

    /**
     * Called to indicate the ViewFlow's scrolling position has changed
     * 
     * @param h
     *            Current horizontal scroll origin.
     * @param v
     *            Current vertical scroll origin.
     * @param oldh
     *            Previous horizontal scroll origin.
     * @param oldv
     *            Previous vertical scroll origin.
     */
    public abstract void onScrolled(int h, int v, int oldh, int oldv);

}
