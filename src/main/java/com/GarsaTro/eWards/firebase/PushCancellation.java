/*
 * Callback with one method that passes a boolean status for cancelling a push.
 */
package com.GarsaTro.eWards.firebase;

public interface PushCancellation {
    void cancelPush(boolean status);
}
