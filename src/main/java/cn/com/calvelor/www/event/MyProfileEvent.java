/*
 * Immutable event carrying one profile event type.
 */
package cn.com.calvelor.www.event;

public class MyProfileEvent {

    private final ProfileEventType type;

    public MyProfileEvent(ProfileEventType type) {
        // Null maps to unknown, so getType never returns null.
        this.type = type == null ? ProfileEventType.unknown : type;
    }

    public ProfileEventType getType() {
        return type;
    }

    public enum ProfileEventType {
        cloudSuccess,
        cloudFail,
        appSuccess,
        appFail,
        infoChange,
        unknown,
    }

}
