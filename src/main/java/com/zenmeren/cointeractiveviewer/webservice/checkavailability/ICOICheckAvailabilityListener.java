package com.zenmeren.cointeractiveviewer.webservice.checkavailability;

/**
 * The outcome of CDSManager.checkAppAvailability; a null limit means no limit on publications.
 */
public interface ICOICheckAvailabilityListener {

    void applicationAvailableWithLimitPublications(Integer limitPublications);

    void applicationCompletelyBlocked(String errorMessage);

    void applicationUpdatesBlocked(String errorMessage);
}
