/*
 * Runs a LoadTask on a full-screen PiaCanvas and passes MIDlet lifecycle calls to a
 * MidletCanvasBridge. The first startApp creates the bridge and starts the task, and later calls
 * show the canvas again and resume. destroyApp asks the bridge to exit, then waits until shutdown
 * drops the references and notifies it. Without a prior destroyApp, shutdown calls notifyDestroyed
 * instead.
 */
package se.pelbelor.piaj2me;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.LoadTask;
import unnamed.MidletCanvasBridge;
import unnamed.PiaCanvas;

public class PiaMidlet extends MIDlet {


	/**
	 * Tells the first startApp, which builds the bridge, apart from later calls after pauseApp.
	 */
	private boolean firstStart = true;
	private boolean destroyRequested = false;
	private PiaCanvas canvas = null;
	private MidletCanvasBridge bridge = null;
	private LoadTask app = null;
	
	public PiaMidlet(LoadTask app) {
		
		if(app==null) throw new IllegalArgumentException("PiaApp is null");
		this.app = app;
		canvas = new PiaCanvas();
		canvas.setFullScreenMode(true);
        Display.getDisplay(this).setCurrent(canvas);	
	}

        public void startApp() {
			if (firstStart) {
				firstStart = false;
				bridge = new MidletCanvasBridge(this,canvas);
				bridge.start(app);
			} else {
				canvas.setFullScreenMode(true);
				Display.getDisplay(this).setCurrent(canvas);
				bridge.resume();
			}
        }

        public void pauseApp() {            
			bridge.pause();
        }

        /**
         * Releases all references and then either wakes up a waiting
         * destroyApp or tells the system that the MIDlet is destroyed.
         */
        public final synchronized void shutdown() {
			
			Display.getDisplay(this).setCurrent(null);
			
			canvas.bridge = null;
			canvas = null;
			bridge = null;
			app = null;
			
			System.gc();
			
			if (destroyRequested) {
				
				notify();
				
			} else {
				
				notifyDestroyed();
			}
			
		}
    
        public synchronized void destroyApp(boolean unconditional) {
			
			destroyRequested = true;
			bridge.exit();			
			
			try {			
				// wait releases this monitor, so the synchronized shutdown can run and call
				// notify.
				wait();
			} catch (InterruptedException ex) {
				ex.printStackTrace();		
			}
        }
}
