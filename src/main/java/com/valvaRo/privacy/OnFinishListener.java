/*
 * Callback with no arguments, fired by PermissionNewDialog when its button is clicked.
 */
package com.valvaRo.privacy;

public interface OnFinishListener {

    void onFinish();

}
