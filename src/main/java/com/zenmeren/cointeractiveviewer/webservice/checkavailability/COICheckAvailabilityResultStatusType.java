package com.zenmeren.cointeractiveviewer.webservice.checkavailability;

public enum COICheckAvailabilityResultStatusType {
    COMPLETELY_BLOCKED, NORMAL, UPDATES_BLOCKED
}
