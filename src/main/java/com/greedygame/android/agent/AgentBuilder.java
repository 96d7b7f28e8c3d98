package com.greedygame.android.agent;

import android.app.Activity;

/**
 * This class builds the context Agent for all the units.
 */
public class AgentBuilder {
    /**
     * Neither field is checked, so build passes along whatever is set, null included.
     */
    private Activity activity;
    private AgentConfig config;

    public AgentBuilder withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public AgentBuilder withConfig(AgentConfig config) {
        this.config = config;
        return this;
    }

    /**
     * Each call creates a new Agent, which also replaces the static app context.
     */
    public Agent build() {
        return new Agent(activity, config);
    }
}
