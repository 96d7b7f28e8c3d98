/*
 * Receives an adapter's prepared notice, its loaded templates, or a failure reason.
 */
package com.greedygame.android.core.mediation;

import com.greedygame.android.core.campaign.Template;

import java.util.List;

public interface MediationListener {

    void onPrepared();

    void onTemplateFailed(String reason);

    void onTemplatesLoaded(List<Template> templates);
}
