/*
 * Stand-in for the billing SDK's trial check, which can't be had here. It answers as for a player
 * who has not paid: the trial is counted in launches, kept in a record store of the MIDlet suite,
 * and is over once 5 launches are used up. Nothing makes it longer and there is no purchase path.
 */
package com.fourthpass.billing.midp;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class TrialOnLaunches {
    private static final int TRIAL_LAUNCHES = 5;
    private static boolean isChecked = false;

    /**
     * Counts this launch, unless this run's check is already done, and answers true once the trial
     * launches were used up before it.
     */
    public static boolean expirationOnLaunches(MIDlet midlet) {
        int used = TRIAL_LAUNCHES;
        try {
            RecordStore store = RecordStore.openRecordStore("trial", true);
            byte[] count = {0};
            if (store.getNumRecords() == 0) {
                store.addRecord(count, 0, 1);
            }
            count = store.getRecord(1);
            used = count[0];
            if (used < TRIAL_LAUNCHES && !isChecked) {
                count[0]++;
                store.setRecord(1, count, 0, 1);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("trial error: ").append(e.toString()).toString());
        }
        if (used >= TRIAL_LAUNCHES) {
            System.out.println("The trial is over: all " + TRIAL_LAUNCHES + " launches are used up.");
            return true;
        }
        return false;
    }

    /**
     * Records that this run's check is done, so a second check counts no new launch.
     */
    public static void setIsCheckedExpiration() {
        isChecked = true;
    }
}
