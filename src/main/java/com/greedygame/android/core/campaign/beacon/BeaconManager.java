package com.greedygame.android.core.campaign.beacon;

import com.greedygame.android.utils.log.Logger;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.Controllable;
import com.greedygame.android.core.campaign.Tickable;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Manages beacons for a particular set of beacons and app.
 */
public class BeaconManager implements Controllable, Tickable,CampaignManager.AvailabilityListener {

	/**
	 * Running information of the Beacon manager.
	 */
	private AtomicBoolean running = new AtomicBoolean(false);
	/**
	 * Whether the Beacon manager is enabled.
	 */
	private AtomicBoolean enabled = new AtomicBoolean(true);


	/**
	 * A set of beacons for the particular campaign.
	 */
	private Set<Beacon> beacons = new HashSet<Beacon>();
	/**
	 * The Campaign Manager to interact with.
	 */
	private CampaignManager registry;

	/**
	 * Instantiates a new BeaconManager with a reference to CampaignManager that Registers itself with CampaignManager.
	 *
	 * @param registry The campaign Manager.
	 */
	public BeaconManager(CampaignManager registry) {

		this.registry = registry;
		this.registry.register(this);

	}

	@Override
	public void onBeaconData(final JSONArray data) {
		// An empty or null array leaves the current beacons running as they are.
		if (data != null && data.length() > 0) {
			for (Beacon be : beacons) {
				be.cancel();
			}
			beacons.clear();
			// Resets running so that the start() below can restart the new set of beacons.
			running.set(false);

			int length = data.length();
			for (int i = 0; i < length; i++) {
				JSONObject config = data.optJSONObject(i);
				if (config != null) {

					Logger.log("BecMngr", config.toString());
					Beacon be = new Beacon(config);
					// Beacons that are cancelled at creation, for example because they have no
					// URLs, are never kept.
					if (be.isActive()) {

						beacons.add(be);
					}
				}
			}
			Logger.log("BecMngr", "Active beacons: " + beacons.size());

			// Does nothing while the manager is disabled; onResume starts the stored beacons
			// later.
			start();

		}
		else {
			Logger.log("BecMngr", "No Beacons available.");
		}
	}

	/**
	 * Stops the beacon manager from listening any campaign updates.
	 */
	@Override
	public void stopListening() {
		registry.unregister(this);
	}

	/**
	 * Starts / Resumes all the beacons from stop position. Should be called only after creating all the beacons.
	 */
	public synchronized void start() {
		if(enabled.get()) {
			// compareAndSet stops a repeated start from starting the beacons twice.
			if (running.compareAndSet(false, true)) {
				for (Beacon be : beacons) {
					be.start();
					Logger.log("BecMngr", "Beacon id  " + be.getId() + " started.");

				}
			}
		}
	}

	/**
	 * Pauses all the beacons using it.
	 */
	public synchronized void pause() {
		// Pauses only after onPause has cleared the enabled flag, and only when the beacons are
		// running.
		if (!enabled.get() && running.getAndSet(false)) {

			for (Beacon be : beacons) {
				be.pause();
				Logger.log("BecMngr", "Beacon id  " + be.getId() + " paused.");

			}

		}

	}

	/**
	 * Does nothing.
	 */
	@Override
	public void onCreate() {

	}

	/**
	 * Does nothing.
	 */
	@Override
	public void onStart() {

	}

	/**
	 * Resumes all the beacons.
	 */
	@Override
	public void onResume() {
		// The flag must be set before start(), because start() checks it.
		enabled.set(true);
		start();
	}

	/**
	 * Pauses all the beacons.
	 */
	@Override
	public void onPause() {
		// The flag must be cleared before pause(), because pause() only acts when it is disabled.
		enabled.set(false);
		pause();
	}

	@Override
	public void onFound() {

	}

	@Override
	public void onUnavailable() {
		// running stays true here, so a later start() will not act until onBeaconData resets it.
		for (Beacon be : beacons) {
			be.cancel();
		}
		beacons.clear();
	}

	@Override
	public void onAvailable(String campaignName) {

	}

	@Override
	public void onError(String response) {

	}

	/**
	 * Does nothing.
	 */
	@Override
	public void onStop() {

	}

	/**
	 * Does nothing.
	 */
	@Override
	public void onDestroy() {

	}
}
