/*
 * Told when the time changed: the server time was synced or the system clock was changed
 * (see IHBusinessConfigComponent.registerGlobalTimeChangeReceiver).
 */
package com.zenritec.library.accountsdk.ainterface;

public interface TimeChangeNotify {

    void onTimeChanged();
}
