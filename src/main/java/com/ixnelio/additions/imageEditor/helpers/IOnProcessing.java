/*
 * Callback for two outcomes, onSuccess or onError, neither carrying any data.
 */
package com.ixnelio.additions.imageEditor.helpers;

public interface IOnProcessing {
    void onSuccess();

    void onError();
}
