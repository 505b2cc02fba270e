/*
 * Holds the latest cockpit state decoded from incoming frames and forwards every frame to
 * registered NetworkListeners once it has been applied. Flags (type 4), panel (type 10) and status
 * (type 6) streams are asked for with codes 0, 1 and 2. While a stream's requested flag is set,
 * each arriving frame sends its code again, so replies keep the stream going. StatePollTask
 * re-requests streams that have gone silent, and checkRate sends code 50 or 51 based on the frame
 * rate. Types 5 and 11 are text frames decoded into the holder objects.
 */
package com.prirevio.dcsvirtualcockpit.network.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.prirevio.dcsvirtualcockpit.DCSVirtualCockpitApplication;
import com.prirevio.dcsvirtualcockpit.R;
import com.prirevio.dcsvirtualcockpit.controls.base.SwitchPositions;
import com.prirevio.dcsvirtualcockpit.network.BaseNetworkManager;
import com.prirevio.dcsvirtualcockpit.network.MessageFrame;
import com.prirevio.dcsvirtualcockpit.network.NetworkListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

public class CockpitState extends BaseNetworkManager implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final SwitchBank switches = new SwitchBank();
    public final LevelSettings levelSettings = new LevelSettings();
    public final OffsetSettings offsetSettings = new OffsetSettings();
    public final PositionSettings scaleSettings = new PositionSettings();
    public final ScaleSettings positionSettings = new ScaleSettings();
    public final TextLine displayText = new TextLine();
    public final SpeedInfo speedInfo = new SpeedInfo();
    public final DisplayValue frequencyInfo = new DisplayValue();
    public final ClockInfo primaryClock = new ClockInfo();
    public final ClockInfo secondaryClock = new ClockInfo();
    /**
     * Set by requestFlags; while it is true, every flags frame sends code 0 again. StatePollTask
     * clears it only so that it can call requestFlags.
     */
    public boolean flagsRequested;
    public byte[] flagsBytes;
    public boolean hasFlags;
    public boolean panelRequested;
    public byte[] panelBytes;
    public boolean hasPanel;
    public boolean statusRequested;
    public byte[] statusBytes;
    public boolean hasStatus;
    private final String tag = "State";
    /**
     * A synchronized list still needs its lock held during iteration, so every loop over it below
     * takes that lock.
     */
    private final List<NetworkListener> listeners = Collections.synchronizedList(new ArrayList<>());
    private Timer pollTimer;
    long flagsTime;       // time the last flags message arrived
    private long lastRateCheck;    // start of the current message rate measurement
    long statusTime;    // time the last status message arrived
    long panelTime;        // time the last panel message arrived
    private int eventCount;          // number of messages since last rate check

    /**
     * The flag is set before the code is sent so that a quick reply already finds it set and asks
     * for the next frame.
     */
    public final void requestFlags() {
        this.flagsRequested = true;
        this.sendCode(0);
    }

    public final void requestPanel() {
        this.panelRequested = true;
        this.sendCode(1);
    }

    public final void requestStatus() {
        this.statusRequested = true;
        this.sendCode(2);
    }

    public CockpitState(Context context) {
        super(context);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(this);

        // All three arrival times start at construction, so StatePollTask waits over three seconds
        // before it first re-requests any stream.
        this.flagsTime = (this.panelTime = System.currentTimeMillis());
        this.statusTime = this.flagsTime;
        this.lastRateCheck = System.currentTimeMillis();
        // handleConnectionChange(true) replaces this timer, and reset() cancels the current one.
        this.startTimer();
    }

    public final synchronized void addListener(NetworkListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    public final synchronized void removeListener(NetworkListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    /**
     * A disconnect clears stored frames and stops polling; a connect replaces the timer, so
     * polling resumes 500 ms later. Listeners are told only after that.
     */
    @Override
    public final void handleConnectionChange(boolean connected) {
        if (!connected) {
            reset();
        } else {
            startTimer();
        }
        synchronized (this.listeners) {
            if (this.listeners.size() > 0) {
                for (NetworkListener listener : this.listeners) {
                    listener.onStateChanged(connected);
                }
            }
        }
    }

    @Override
    public final void onMessageComplete(MessageFrame message) {
        try {
            // An exception not caught inside a case lands in the outer catch and skips the
            // forwarding to listeners.
            switch (message.type) {
                case 17:
                    // only forwarded to the listeners
                    break;
                // Flags frames are stored raw. The arrival time feeds StatePollTask's three-second
                // check, and eventCount feeds checkRate. Cases 6 and 10 do the same for status and
                // panel.
                case 4:
                    if (this.flagsRequested) {
                        this.sendCode(0);
                    }

                    this.eventCount += 1;
                    this.flagsTime = System.currentTimeMillis();
                    this.flagsBytes = message.data;
                    this.hasFlags = true;
                    this.checkRate();
                    break;
                // Characters from index 0 onward become bits, with '0' false and anything else
                // true, and character 48 sets on. For "10" followed by 47 more characters, bits[0]
                // is true and bits[1] false. A string shorter than 49 characters throws at
                // charAt(48) before any bit changes, and the catch leaves the previous values in
                // place.
                case 5:
                    try {
                        String data = new String(message.data, "UTF-8");
                        this.switches.on = data.charAt(48) != '0';

                        for (int i = 0; i < data.length() - 1; ++i) {
                            this.switches.bits[i] = data.charAt(i) != '0';
                        }
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                case 6:
                    if (this.statusRequested) {
                        this.sendCode(2);
                    }

                    this.eventCount += 1;
                    this.statusTime = System.currentTimeMillis();
                    this.statusBytes = message.data;
                    this.hasStatus = true;
                    this.checkRate();
                    break;
                case 10:
                    if (this.panelRequested) {
                        this.sendCode(1);
                    }

                    this.eventCount += 1;
                    this.panelTime = System.currentTimeMillis();
                    this.panelBytes = message.data;
                    this.hasPanel = true;
                    this.checkRate();
                    break;
                // A comma-separated text frame; field 23 is the highest index read, so at least 24
                // fields are needed. Fields are applied in order, so if an exception is thrown,
                // earlier fields keep their new values and later ones keep their old values.
                case 11:
                    try {
                        String data = new String(message.data, "UTF-8");
                        String[] fields = data.split(",");
                        this.levelSettings.first = SwitchPositions.parsePosition(fields[18].charAt(0), true);
                        this.levelSettings.second = SwitchPositions.parsePosition(fields[19].charAt(0), true);
                        this.levelSettings.mode = SwitchPositions.parsePosition(fields[20].charAt(0), false);
                        this.offsetSettings.first = SwitchPositions.parsePosition(fields[6].charAt(0), true);
                        this.offsetSettings.second = SwitchPositions.parsePosition(fields[7].charAt(0), true);
                        // Field 5 starts with two digits: "34" gives x 3 and y 4.
                        this.offsetSettings.x = Integer.parseInt(fields[5].substring(0, 1));
                        this.offsetSettings.y = Integer.parseInt(fields[5].substring(1, 2));
                        this.scaleSettings.left = (int) (Float.parseFloat(fields[22]) * 10.0F);
                        this.scaleSettings.right = (int) (Float.parseFloat(fields[23]) * 10.0F);
                        this.positionSettings.first = SwitchPositions.parsePosition(fields[8].charAt(0), false);
                        this.positionSettings.second = SwitchPositions.parsePosition(fields[9].charAt(0), false);
                        this.positionSettings.third = SwitchPositions.parsePosition(fields[10].charAt(0), false);
                        this.positionSettings.fourth = SwitchPositions.parsePosition(fields[11].charAt(0), true);

                        // Field 21 "0" gives mode 0, "1" gives mode 2, and any other text gives
                        // mode 1.
                        if (fields[21].equals("0")) {
                            this.positionSettings.mode = 0;
                        } else if (fields[21].equals("1")) {
                            this.positionSettings.mode = 2;
                        } else {
                            this.positionSettings.mode = 1;
                        } {
                            String text = "";
                            // Characters 3 and 4 of field 0 form an index from 0 to 9 that picks a
                            // suffix; any other number leaves the suffix empty. For "12307", index
                            // 7 gives "75" and the text "12375".
                            int suffixIndex = Integer.parseInt(fields[0].substring(3, 5));
                            switch (suffixIndex) {
                                case 0:
                                    text = "10";
                                    break;
                                case 1:
                                    text = "15";
                                    break;
                                case 2:
                                    text = "30";
                                    break;
                                case 3:
                                    text = "35";
                                    break;
                                case 4:
                                    text = "50";
                                    break;
                                case 5:
                                    text = "55";
                                    break;
                                case 6:
                                    text = "70";
                                    break;
                                case 7:
                                    text = "75";
                                    break;
                                case 8:
                                    text = "90";
                                    break;
                                case 9:
                                    text = "95";
                                    break;
                                default:
                                    text = "";
                            }
                            this.displayText.text = fields[0].substring(0, 3) + text;
                        }
                        DisplayValue frequency = this.frequencyInfo;
                        String rawFreq = fields[1];
                        // Field 1 needs six characters: "A12345" gives label "1234" and value 5.
                        frequency.label = rawFreq.substring(1, 5);
                        frequency.value = Integer.parseInt(rawFreq.substring(5, 6));

                        SpeedInfo speed = this.speedInfo;
                        // Field 2 needs at least eleven characters. Tracing "312.5751215" gives
                        // channel position 1, text "312575", digits 1, 2 and 5, digit4 75 / 25 =
                        // 3, left 1, right 2, and base 15, which gives band 3 and title "04".
                        String rawSpeed = fields[2];
                        char speedIndicator = rawSpeed.charAt(0);
                        String indicatorText;
                        // '4' is shown as "A" with channel position 2. Any other character gives
                        // the character minus '2', so '3' gives 1.
                        if (speedIndicator == '4') {
                            indicatorText = "A";
                            speed.channelPosition = 2;
                        } else {
                            speed.channelPosition = speedIndicator - '2';
                            indicatorText = Character.toString(speedIndicator);
                        }
                        // Dots are removed from characters 1 to 6. For example, "3123.45" gives
                        // the text "312345".
                        speed.text = indicatorText + rawSpeed.substring(1, 7).replace(".", "");
                        int base = Integer.parseInt(rawSpeed.substring(9, 11));
                        // Values are grouped in steps of 5. base 12 gives band position 2 and
                        // title "03".
                        speed.bandPosition = base / 5;
                        speed.title = String.format("%02d", (speed.bandPosition + 1));
                        speed.digit1 = Integer.parseInt(rawSpeed.substring(1, 2));
                        speed.digit2 = Integer.parseInt(rawSpeed.substring(2, 3));
                        speed.digit3 = Integer.parseInt(rawSpeed.substring(4, 5));
                        speed.digit4 = Integer.parseInt(rawSpeed.substring(5, 7)) / 25;
                        speed.leftPosition = Integer.parseInt(rawSpeed.substring(7, 8));
                        speed.rightPosition = Integer.parseInt(rawSpeed.substring(8, 9));
                        // ClockInfo.parse throws on a short field, so a bad field 4 still leaves
                        // the primary clock and every field above updated.
                        this.primaryClock.parse(fields[3]);
                        this.secondaryClock.parse(fields[4]);
                    } catch (Exception e) {
                        Log.e("State", "Exception", e);
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Unknown types are counted in analytics with the type as text and are still
                    // forwarded to listeners.
                    Bundle bundle = new Bundle();
                    bundle.putString("message_type", String.format("%s", message.type));
                    DCSVirtualCockpitApplication.getAnalytics().logEvent("unknown_message_type", bundle);
            }

            // Forwarding comes after the switch, so listeners read fields that this frame has
            // already updated.
            synchronized (this.listeners) {
                if (this.listeners.size() > 0) {
                    for (NetworkListener listener : this.listeners) {
                        listener.onMessage(message);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Stops the base manager's connection first, then clears stored frames and cancels polling.
     */
    @Override
    public final void stop() {
        super.stop();
        this.reset();
    }

    /**
     * Requested flags and arrival times are kept. After a reconnect, the new timer's first run
     * re-requests every requested stream that has been silent for over three seconds. A cancelled
     * Timer cannot be rescheduled, so startTimer always makes a new one.
     */
    private void reset() {
        if (this.pollTimer != null) {
            this.pollTimer.cancel();
            this.pollTimer.purge();
        }
        statusBytes = null;
        panelBytes = null;
        flagsBytes = null;
        hasStatus = false;
        hasPanel = false;
        hasFlags = false;
    }

    /**
     * Cancels any earlier timer so only one StatePollTask runs; the new task first runs after 500
     * ms and then every 3000 ms.
     */
    private void startTimer() {
        if (this.pollTimer != null) {
            this.pollTimer.cancel();
        }
        this.pollTimer = new Timer();
        this.pollTimer.schedule(new StatePollTask(this), 500L, 3000L);
    }

    /**
     * Called on each flags, status or panel frame, but it measures only once at least 2000 ms have
     * passed. The count is divided by the number of requested streams using integer division, then
     * by the seconds elapsed. For example, 61 frames, two streams and 2000 ms give 30 / 2.0 = 15
     * per second, which is below 25, so code 50 is sent. A rate above 35 sends 51, and a rate from
     * 25 to 35 sends nothing. The counters restart even when no stream is requested.
     */
    private void checkRate() {
        float elapsed = System.currentTimeMillis() - this.lastRateCheck;
        if (elapsed >= 2000.0F) {
            int pollRequests = (this.statusRequested ? 1 : 0) + (this.flagsRequested ? 1 : 0) + (this.panelRequested ? 1 : 0);
            if (pollRequests > 0) {
                float eventRate = (this.eventCount / pollRequests) / (elapsed / 1000.0F);
                if (eventRate < 25.0F) {
                    this.sendCode(50);
                } else if (eventRate > 35.0F) {
                    this.sendCode(51);
                }
            }

            this.lastRateCheck = System.currentTimeMillis();
            this.eventCount = 0;
        }
    }

    /**
     * Only a change of the server name has an effect: a non-empty name restarts the connection,
     * and an empty one is ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals(context.getString(R.string.pref_specify_server_name_key))) {
        } else if (key.equals(context.getString(R.string.pref_server_name_key))) {
            String host = sharedPreferences.getString(context.getString(R.string.pref_server_name_key), "");
            if (host.length() > 0) {
                stop();
                start();
            }
        }
    }
}
