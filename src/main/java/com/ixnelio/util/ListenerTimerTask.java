package com.ixnelio.util;

import java.util.TimerTask;

/**
 * The shared ticker of the progress image views: a TimerTask whose ticks a TickListener receives.
 * No view registers with it (none of them ever spins), so a tick reaches no one.
 */
public class ListenerTimerTask extends TimerTask {

    public interface TickListener {
        void onTick();
    }

    @Override
    public void run() {
    }
}
