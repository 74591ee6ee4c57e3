// Stand-in for the DefenseCrash library's handler interface (type only; nothing installs it).
package com.android.tony.defenselib.handler;

public interface IExceptionHandler {
    void onCaughtException(Thread thread, Throwable throwable, boolean isSafeMode);

    void onMayBeBlackScreen(Throwable throwable);

    void onEnterSafeMode();
}
