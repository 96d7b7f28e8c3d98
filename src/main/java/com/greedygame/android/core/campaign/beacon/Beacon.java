package com.greedygame.android.core.campaign.beacon;

import android.os.CountDownTimer;

import com.greedygame.android.utils.log.Logger;
import com.greedygame.android.core.network.request.UrlPinger;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Beacon class for processing impressions.
 */
public final class Beacon {
    /**
     * Time left for the next impression to hit.
     */
    private long timeLeft = 1000L;
    /**
     * Length of one polling period.
     */
    private long periodLength = 1000L;
    /**
     * Number of times cycle repeats.
     */
    private int repeatCount = 0;
    /**
     * Current runCount for Beacon
     */
    private int runCount;
    /**
     * URLs to be fired when beacon ticks.
     */
    private ArrayList<String> urls = new ArrayList<String>();
    /**
     * Time after which the beacon shall expire.
     */
    private long expiryTime;
    /**
     * Timer used for tick.
     */
    private CountDownTimer timer;
    /**
     * Interval after which onTick is called
     */
    private long checkInterval = 500L;
    /**
     * Beacon id of the current Beacon.
     */
    private int id;
    /**
     * State of Beacon
     */

    private BeaconState state;
    /**
     * Kept per beacon: the time of this beacon's last tick, or of its timer's start.
     */
    private long lastTickTime=0;

    /**
     * Expiry value meaning that the beacon never expires.
     **/
    private static int noExpiry = -1;
    /**
     * For calculating uniquely identified beacon ids
     **/
    private static AtomicInteger idCounter = new AtomicInteger(0);


    /**
     * Create a new beacon with the config. Does not starts the beacon.
     *
     * @param config The config of the beacon.
     */
    Beacon(JSONObject config) {
        // Ids start at 1 and are unique within the process, since the counter is atomic and
        // static.
        id = idCounter.addAndGet(1);
        parseConfig(config);
        Logger.log("BecnObj", "Initializing Beacon " + id);
        state = BeaconState.INITIALISED;

        // A beacon with no URLs is marked cancelled at once, so isActive() is false and the
        // manager drops it.
        if (urls.size() == 0) {
            Logger.log("BecnObj", "[ERROR] Beacon cancelled because no url has been found.");
            state = BeaconState.CANCELLED;
        }
    }

    /**
     * Gets the id of beacon .
     *
     * @return the beacon id.
     */
    public int getId() {
        return id;
    }

    /**
     * Parses the config into the beacon properties.
     *
     * @param config The beacon config.
     */

    private void parseConfig(JSONObject config) {
        // The period must be parsed before the check interval, because setCheckInterval compares
        // against periodLength.
        setPeriodLength(config.optInt("tick", 1000));
        setCheckInterval(config.optInt("check_tick", 500));
        // A missing repeat_count gives 0, which means the beacon fires exactly once.
        setRepeatCount(config.optInt("repeat_count"));
        setExpiry(config.optInt("expiry", noExpiry));

        JSONArray arr = config.optJSONArray("url");

        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                urls.add(arr.optString(i));
            }
        }
    }

    private void setCheckInterval(long check) {
        // The check interval stays between 500 ms and just under one period; for example tick 3000
        // with check_tick 200 falls back to 500.
        if (check >= 500L && check < periodLength) {
            checkInterval = check;
        } else {
            checkInterval = 500L;
        }
    }

    private void setRepeatCount(int count) {
        if (count >= 0) {
            repeatCount = count;
        } else {
            repeatCount = 0;
        }
    }

    private void setPeriodLength(long period) {
        // Periods under 1000 ms are ignored, keeping the 1000 ms default for both periodLength and
        // timeLeft.
        if (period >= 1000L) {
            periodLength = period;
            timeLeft = period;
        }
    }

    /**
     * Sets the expiry time.
     *
     * @param expiry expiry time in ms from now.
     */
    private void setExpiry(long expiry) {
        // -1 means no expiry; any other negative value sets expiryTime to 0, so the beacon counts
        // as expired already.
        if (expiry == noExpiry) {
            expiryTime = Long.MAX_VALUE;
        } else if (expiry >= 0) {
            // Clamps at Long.MAX_VALUE so that adding a very large expiry to the current time
            // cannot overflow into a negative value.
            if (expiry > (Long.MAX_VALUE - System.currentTimeMillis())) {
                expiryTime = Long.MAX_VALUE;
            } else {
                expiryTime = System.currentTimeMillis() + expiry;
            }
        } else {
            expiryTime = 0;
        }
    }

    /**
     * Starts the beacon with starting tick. Won't start if beacon has already started.
     */
    protected synchronized void start() {
        // Only INITIALISED and PAUSED may start; calling start on a running, cancelled, expired or
        // complete beacon only logs.
        switch (state) {
            case INITIALISED:
                // The run count is reset only on the first start; a resume from PAUSED keeps the
                // cycles already completed.
                runCount = 0;
                if (!isExpired()) {
                    startTimer(timeLeft);
                } else {
                    state = BeaconState.EXPIRED;
                    logExpired();
                }
                break;
            case PAUSED:
                if (!isExpired()) {
                    // A resume continues from the remaining timeLeft captured by pause, not from a
                    // full period.
                    startTimer(timeLeft);
                } else {
                    state = BeaconState.EXPIRED;
                    logExpired();
                }
                break;
            default:
                Logger.log("BecnObj", "Beacon " + id + " start called with a not valid state");
        }
    }

    /**
     * Starts the timer with a timeLength.
     *
     * @param timeS The time to start the timer with.
     */

    private void startTimer(long timeS) {
        // Each cycle makes a new timer in place of the last, so cancel() and pause() always act
        // on the newest timer.
        timeLeft = timeS;
        lastTickTime = System.currentTimeMillis();
        timer = new CountDownTimer(timeS, checkInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // timeLeft follows the countdown so that pause() can resume from here.
                timeLeft = millisUntilFinished;
                lastTickTime = System.currentTimeMillis();
                if (isExpired() && state != BeaconState.EXPIRED) {
                    Logger.log("BecnObj", "Beacon " + id + " onTick initialize " + millisUntilFinished + " ms left" + "CHECK interval system time" + lastTickTime);
                    state = BeaconState.EXPIRED;
                    logExpired();
                    timer.cancel();
                }
            }

            @Override
            public void onFinish() {
                /** Pings are fired only while the beacon has not expired. **/
                Logger.log("BecnObj", "Beacon " + id + " finished");
                // URLs fire only before the expiry time, but the cycle count still goes up either
                // way.
                if (expiryTime >= System.currentTimeMillis()) {
                    fireUrls();
                }
                timeLeft = 0;

                ++runCount;

                // The beacon runs repeatCount + 1 cycles in total; for example repeat_count 2
                // fires three times.
                if (runCount < repeatCount + 1) {
                    startTimer(periodLength);
                } else if (runCount == repeatCount + 1) {
                    state = BeaconState.COMPLETE;
                }
            }
        };
        timer.start();
        state = BeaconState.RUNNING;

    }

    /**
     * Pauses the beacon. Captures the time left for the next impression.
     */
    synchronized void pause() {
        Logger.log("BecnObj", "Beacon " + id + " paused");

        // Subtracts the time since the last tick so that a resume skips the time already waited
        // since that tick.
        long elapsedSinceTick = System.currentTimeMillis() - lastTickTime;

        // Only a running beacon is paused; in any other state, pause only logs.
        if (state == BeaconState.RUNNING) {
            timer.cancel();
            if(elapsedSinceTick>0)
            timeLeft -= elapsedSinceTick;

            Logger.log("BecnObj", "cancelling timer with time left" + timeLeft + "SECONDS UNTIL PAUSE" + elapsedSinceTick);
            state = BeaconState.PAUSED;
            Logger.log("BecnObj", "Beacon " + id + " has run " + runCount + " times and shall last for " + timeLeft);
        }

    }

    /**
     * Cancels the beacon.
     */
    synchronized void cancel() {

        if (timer != null) {
            timer.cancel();
        }

        // Cancelling is final: start() does not accept the CANCELLED state.
        state = BeaconState.CANCELLED;

    }

    /**
     * Checks if the beacon is running or can still run.
     *
     * @return true if the beacon is active
     */
    boolean isActive() {
        // INITIALISED, RUNNING and PAUSED count as active.
        boolean active = true;
        switch (state) {
            case CANCELLED:
            case COMPLETE:
            case EXPIRED:
                active = false;
                break;
        }

        return active;
    }

    /**
     * Checks if the beacon is expired.
     *
     * @return true if the current time is past the expiry time.
     */
    private boolean isExpired() {
        // expiryTime of Long.MAX_VALUE never expires; an expiryTime of 0 is always expired.
        return expiryTime < System.currentTimeMillis();
    }

    private void logExpired() {
        Logger.log("BecnObj", "Beacon " + id + " expired at " + System.currentTimeMillis());
    }


    private void fireUrls() {
        for (int i = 0; i < urls.size(); i++) {
            new UrlPinger(urls.get(i), false).ping();
            Logger.log("BecnObj", "Beacon " + id + " time period complete: runCount " + runCount);
        }
    }

    private enum BeaconState {
        INITIALISED,
        RUNNING,
        PAUSED,
        CANCELLED,
        EXPIRED,
        COMPLETE
    }
}
