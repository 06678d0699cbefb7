package com.qualaren.jiferdj.shop.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
    /**
     * Set the String to be used to display to the Loading View. This gets shown
     * when the user is pulling, but has not been pulled far enough yet to
     * trigger the refresh.
     *
     * @param pullLabel - String to display
     */
    public abstract void setPullLabel(CharSequence pullLabel);

    /**
     * Set the label showing the last updated time.
     *
     * @param label - String to display
     */
    public abstract void setLastUpdatedLabel(CharSequence label);

    /**
     * Set the Drawable to be used to display above the Loading View. This gets
     * shown when the user is pulling, but has not been pulled far enough yet to
     * trigger the refresh.
     * 设置控件的Drawable图标
     *
     * @param drawable - Drawable to display
     */
    public abstract void setLoadingDrawable(Drawable drawable);

    /**
     * Set the String to be used to display to the Loading View. This gets shown
     * when the user has pulled far enough to trigger the refresh.
     *
     * @param releaseLabel - String to display
     */
    public abstract void setReleaseLabel(CharSequence releaseLabel);

    /**
     * Set the String to be used to display to the Loading View while refreshing.
     *
     * @param refreshingLabel - String to display
     */
    public abstract void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * @Description: set Typeface字体
     */
    public abstract void setTextTypeface(Typeface tf);
}
