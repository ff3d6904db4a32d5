/*
 * Contract for an indicator that follows a ViewFlow's view switches and scrolling.
 */
package com.app.widget;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    public void setViewFlow(ViewFlow view);
    
    public void onScrolled(int h, int v, int oldh, int oldv);
}
