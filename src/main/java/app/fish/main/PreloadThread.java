/*
 * Runs in the background to load a game and then play its scripted steps. It starts GameEngine
 * loading, polls until the engine is ready, then executes GameEngine.steps one by one, each only
 * once no slot on either side is busy. After the last step settles it waits three seconds and
 * sends message 15 to the activity's handler. At several points it re-enables actionButton once
 * the refresh interval has passed and fightReward is non-empty, and it sets phase 2 if fightReward
 * is still empty after 20 seconds.
 */
package app.fish.main;

import android.os.Looper;

import game.fish.data.GameApi;
import kk.fish.data.VersionInfo;

final class PreloadThread extends Thread {
    final GameEngine gameEngine;

    PreloadThread(GameEngine engine) {
        this.gameEngine = engine;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        // Gives this thread a Looper, which Android requires before a Handler can be created on
        // it; loop() is never called.
        Looper.prepare();
        // The interval is in seconds and the timer works in milliseconds, hence the * 1000 below;
        // e.g. 30 becomes 30000.
        int interval = VersionInfo.getRefreshInterval();
        // All elapsed-time checks in this thread measure from this reset.
        this.gameEngine.timer.reset();
        if (this.gameEngine.timer.isElapsed(interval * 1000) && !GameApi.isMatchCard && !"".equals(GameApi.fightReward)) {
            this.gameEngine.actionButton.setDisabled(false);
        }
        this.gameEngine.startLoading();
        // Polls every 100 ms until the engine reports ready; an interrupt is only printed and
        // polling continues.
        while (!this.gameEngine.ready) {
            try {
                sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (this.gameEngine.timer.isElapsed(interval * 1000) && !GameApi.isMatchCard && !"".equals(GameApi.fightReward)) {
            this.gameEngine.actionButton.setDisabled(false);
        }
        try {
            sleep(1000L);
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        // With no steps the thread ends here and message 15 is never sent.
        if (this.gameEngine.steps != null) {
            int stepIndex = 0;
            // Runs one pass beyond the last index: at stepIndex == length it executes nothing and
            // only waits for the slots to settle before breaking. With 3 steps, indices 0 to 2 run
            // and pass 3 ends the loop.
            while (stepIndex <= this.gameEngine.steps.length) {
                if (this.gameEngine.timer.isElapsed(interval * 1000) && !GameApi.isMatchCard && !"".equals(GameApi.fightReward)) {
                    this.gameEngine.actionButton.setDisabled(false);
                }
                // Switches to phase 2 once 20 seconds pass without a fightReward.
                if ("".equals(GameApi.fightReward) && this.gameEngine.timer.isElapsed(20000)) {
                    this.gameEngine.phase = 2;
                }
                // the next step runs only once no slot is busy
                boolean gameChanged = true;
                // State 1 on any of the 9 slots per side always blocks. State 2 blocks only while
                // countdown is above zero.
                for (int i = 0; i < 9; i++) {
                    if (this.gameEngine.leftSlots[i].getState() == 1 || this.gameEngine.rightSlots[i].getState() == 1) {
                        gameChanged = false;
                    }
                    if (this.gameEngine.countdown > 0 && (this.gameEngine.leftSlots[i].getState() == 2 || this.gameEngine.rightSlots[i].getState() == 2)) {
                        gameChanged = false;
                    }
                }
                if (gameChanged && stepIndex == this.gameEngine.steps.length) {
                    break;
                }
                if (gameChanged) {
                    // steps are "&"-separated; a type ending in "5" sets the countdown
                    String[] array = this.gameEngine.steps[stepIndex].split("&");
                    // A step with fewer than two fields does nothing but is still counted. A type
                    // ending in "5" expects a number in its second field, and Integer.parseInt
                    // throws on anything else, ending the thread.
                    if (array.length >= 2) {
                        if (array[0].endsWith("5")) {
                            this.gameEngine.countdown = Integer.parseInt(array[1]);
                        } else {
                            for (int i2 = 0; i2 < 9; i2++) {
                                // Any other step type is handed whole to all 18 slots, which parse
                                // it themselves.
                                this.gameEngine.leftSlots[i2].setup(this.gameEngine.steps[stepIndex]);
                                this.gameEngine.rightSlots[i2].setup(this.gameEngine.steps[stepIndex]);
                            }
                        }
                    }
                    stepIndex++;
                } else {
                    try {
                        // A busy slot delays the same step by 200 ms before checking again.
                        sleep(200L);
                    } catch (InterruptedException e3) {
                        e3.printStackTrace();
                    }
                }
            }
            try {
                // Three seconds pass after the last step settles before the activity is notified.
                sleep(3000L);
            } catch (InterruptedException e4) {
                e4.printStackTrace();
            }
            ((MainActivity) this.gameEngine.activity).handler.sendEmptyMessage(15);
        }
    }
}
