package com.greedygame.android.core.campaign;

/**
 * A unit whose creative was drawn from its template.
 */
public class Template {
    private final String unitId;
    private final String templateId;

    /**
     * Both ids are kept as given; neither is checked for null or emptiness.
     */
    public Template(String unitId, String templateId) {
        this.unitId = unitId;
        this.templateId = templateId;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getTemplateId() {
        return templateId;
    }
}
