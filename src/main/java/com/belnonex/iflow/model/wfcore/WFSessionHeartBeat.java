/*
 * Background thread that keeps a session alive by calling sendPulse on the proxy, then sleeping
 * until shortly before the next pulse is due, repeating until stopThread sets the stop flag.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.WFInternalException;

public class WFSessionHeartBeat extends Thread {

	private UserAgentServiceProxy _uasp = null;
	private int _pulseInterval = 5;
	private boolean _stop = false;

	/**
	 * constructor
	 * 
	 * @throws WFInternalException
	 */
	public WFSessionHeartBeat(UserAgentServiceProxy uasp)
			throws WFInternalException {
		_uasp = uasp;

		try {
			// The interval comes from the proxy in minutes; any failure aborts construction,
			// wrapped in WFInternalException.
			_pulseInterval = _uasp.getHeartBeatInterval();
		} catch (Exception exp) {
			throw new WFInternalException(exp);
		}

	}

	/**
	 * implements thread run.
	 */
	public void run() {
		Log.println(2, "WFSessionHeartBeat.run");

		while (!_stop) {

			_uasp.sendPulse();

			try {

				// interval is in minutes; wake up 30 seconds early
				if (!_stop) {
					// For example, an interval of 5 gives 5*60000-30000 = 270000 ms, so each pulse
					// goes out 30 seconds before the 5-minute window ends.
					Thread.sleep((_pulseInterval * 60000) - 30000);
				}

			} catch (InterruptedException exp) {
				// An interrupt only cuts the sleep short; the loop then pulses again unless the
				// stop flag is set.
				Log.println(2,
						"SessionHeartBeat sleep interrupted : "
								+ Thread.currentThread().getName());
			}

		} // while end
	}

	/**
	 * stop thread
	 */
	public void stopThread() {
		Log.println(2, "WFSessionHeartBeat.stopThread");
		// This does not interrupt a sleep in progress, so the thread may end only after its
		// current sleep finishes.
		_stop = true;
	}

}
