/*
 * Single callback for a back key press, answered with a boolean.
 */
package com.zenmeren.cointeractiveviewer.customviews;

public interface ICOIEditTextOnBackKeyDelegate {

    boolean onBackKeyPressed();
}
