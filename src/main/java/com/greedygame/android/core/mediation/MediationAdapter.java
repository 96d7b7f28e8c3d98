/*
 * Mediation ad source contract: load, show, destroy, report its info.
 */
package com.greedygame.android.core.mediation;

public interface MediationAdapter {

	MediationInfo getInfo();

	void show();

	void load();

	void destroy();
}
