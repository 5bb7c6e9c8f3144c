import com.fourthpass.billing.midp.TrialOnLaunches;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class HeroMIDlet extends MIDlet {
    /**
     * Static, so the launch-count check runs at most once per loaded class, even if startApp is
     * called again.
     */
    private static boolean isMasTrialStarted = false;

    public static boolean ready;
    public static boolean active;
    public static GameCanvas canvas;
    public static Display display;

    static { System.gc(); }
    protected void startApp() throws MIDletStateChangeException {
        if(!isMasTrialStarted){
            // A true result ends startApp here and the game never starts.
            if(TrialOnLaunches.expirationOnLaunches(this)) return;
            isMasTrialStarted = true;
            TrialOnLaunches.setIsCheckedExpiration();
        }
        runGame();
    }

    protected void pauseApp(){}
    protected void destroyApp(boolean arg) throws MIDletStateChangeException {
        Display.getDisplay(this).setCurrent(null);
        canvas = null;
        this.notifyDestroyed();
    }
    /**
     * Does not return until ready and active are both true, so startApp stays blocked until then.
     */
    protected void runGame() throws MIDletStateChangeException {
        display = Display.getDisplay(this);
        canvas = new GameCanvas(this);
        // Block until the game signals that it has finished, then shut down.
        while (!ready || !active) {
            try { Thread.sleep(200);
            } catch (Exception e) {}
        }
        destroyApp(true);
    }
    public HeroMIDlet() {
        active = true;
        ready = false;
    }
}
