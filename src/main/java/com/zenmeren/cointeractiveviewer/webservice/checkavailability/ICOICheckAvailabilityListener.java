package com.zenmeren.cointeractiveviewer.webservice.checkavailability;

public interface ICOICheckAvailabilityListener {

    void applicationAvailableWithLimitPublications(Integer integer);

    void applicationCompletelyBlocked(String text);

    void applicationUpdatesBlocked(String text);
}
