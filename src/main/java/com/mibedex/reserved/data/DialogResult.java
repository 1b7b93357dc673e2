/*
 * Single-method callback with no arguments and no return value, so implementations can be lambdas.
 */
package com.mibedex.reserved.data;

public interface DialogResult {
    void onResult();
}
