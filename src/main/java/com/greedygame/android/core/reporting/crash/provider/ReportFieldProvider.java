package com.greedygame.android.core.reporting.crash.provider;

import com.greedygame.android.core.reporting.crash.ReportField;
import com.greedygame.android.core.reporting.crash.data.ReportValue;

import java.util.Set;

/**
 * Base for providers that each supply values for a fixed set of report fields, given once at
 * construction.
 */
public abstract class ReportFieldProvider {

    private final ReportField[] fields;
    
    /**
     * The varargs array is kept as passed, and getFields hands out that same array.
     */
    ReportFieldProvider(ReportField... fields) {
        this.fields = fields;
    }

    /**
     * Get the fields this provider supplies values for
     * 
     * @return an array of ReportField
     */
    final ReportField[] getFields() {
        return this.fields;
    }
    
    /**
     * Returns the value of given field
     * 
     * @param field ReportField a field for which to get the value
     * @return ReportValue value of a field
     */
    abstract ReportValue getValue(ReportField field);

    /**
     * contains interface to check if a field is contained in the set of fields for which the provider has to provide values
     * 
     * @param fields Set from which to check
     * @param field ReportField a field to check
     * @return true if contains      false otherwise
     */
    boolean contains(Set<ReportField> fields, ReportField field) {

        // Tests membership in the caller's set only; this provider's own fields are not consulted.
        return fields.contains(field);
    }
}
