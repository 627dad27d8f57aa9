/*
 * Base presenter that holds the IFViewUpdate view it reports to; the no-argument constructor
 * leaves it null until setIFViewUpdate is called.
 */
package com.pelbera.lingke.linke.base;

/**
 * Presenter
 *
 */
public abstract class FPresenter {
    public IFViewUpdate ifViewUpdate;
    public FPresenter(){

    }

    public FPresenter(IFViewUpdate ifViewUpdate){
        this.ifViewUpdate = ifViewUpdate;
    }

    public void setIFViewUpdate(IFViewUpdate ifViewUpdate){
        this.ifViewUpdate = ifViewUpdate;
    }
}
