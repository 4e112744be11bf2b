package com.zenmeren.cointeractiveviewer.webservice.checkavailability;

public class COICheckAvailabilityService {

    public COICheckAvailabilityService() {
    }

    public COICheckAvailabilityResult checkApplication(String text) {
        return null;
    }
}
