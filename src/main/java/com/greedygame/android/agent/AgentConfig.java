package com.greedygame.android.agent;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds the editable properties of the Agent.
 */
public final class AgentConfig {

    /**
     * Enables MoPub mediation. {@code false} by default.
     */
    public boolean moPubEnabled;

    /**
     * Enables Audience Network (Facebook) mediation. It is {@code false} by default.
     */
    public boolean facebookEnabled;

    /**
     * Enables Crash Reporting. {@code true} by default.
     */

    public boolean crashReporting = true;

    /**
     * Enables AdMob mediation. {@code false} by default.
     */

    public boolean adMobEnabled;

    /**
     * Stays null unless some code assigns it; no builder setter here sets it.
     */
    public String gameId;

    /**
     * This holds the list of keywords.
     */
    private List<String> keywords = new ArrayList<>();

    /**
     * This holds the information of the Platform on which the SDK is being embedded.
     */
    public String platform = "android_native";

    /**
     * Package-private, so outside code gets an instance only through AgentFacade.Builder.
     */
    AgentConfig() {
        /* Package-private so that instances come from the builder. */
    }

    public String getPlatform() {
        return platform;
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * Returns the live list, so a caller that changes it skips the duplicate and empty checks.
     */
    public List<String> getKeywords() {
        return keywords;
    }

    /**
     * A null list is ignored, and each entry goes through the same filter as a single keyword.
     */
    public void addKeywords(List<String> keywords) {

        if (keywords != null) {
            for (String word : keywords) {
                addKeyword(word);
            }
        }
    }

    public void addKeyword(String keyword) {
        // Skips null and empty strings and any keyword already present, so adding ["a", "a", ""]
        // stores only ["a"].
        if (!TextUtils.isEmpty(keyword) && !this.keywords.contains(keyword)) {
            this.keywords.add(keyword);

        }
    }
}
