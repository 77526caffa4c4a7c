package ru.norrezo.mobileclient.androidscanningmanager.proglove.model;

/**
 * Profile info
 *
 * @param profileId - profile ID
 * @param isActive - true if profile is active
 */
public class Profile {
    /**
     * Both fields are final, so a Profile cannot change after it is built.
     */
    public final String profileId;
    public final boolean isActive;

    public Profile(String profileId, boolean isActive) {
        this.profileId = profileId;
        this.isActive = isActive;
    }
}
