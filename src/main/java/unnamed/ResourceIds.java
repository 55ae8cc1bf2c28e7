package unnamed;

/**
 * Holds three integer resource identifiers as compile-time constants.
 */
public final class ResourceIds {
    public static final int gender_picker_radio_group = 2130903043;

    public static final int gender_picker_radio_group_labels = 2130903044;

    public static final int error_not_found = 2130903042;
}
