/*
 * Availability states, matched by exact name against a result's status attribute.
 */
package com.zenmeren.cointeractiveviewer.webservice.checkavailability;

public enum COICheckAvailabilityResultStatusType {
    NORMAL, UPDATES_BLOCKED, COMPLETELY_BLOCKED
}
