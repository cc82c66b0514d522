/*
 * Builds a table from each ValueType ordinal to a case number 1 to 6, so a switch over ValueType
 * can use these fixed numbers.
 */
package unnamed;

/**
 * Maps each {@link ValueType} constant to its index in a switch.
 */
public abstract class ValueTypeMap {
    /**
     * Sized to all constants; unlisted ones keep 0.
     */
    public static final int[] $SwitchMap$unnamed$ValueType = new int[ValueType.values().length];

    static {
        // A constant missing at run time throws NoSuchFieldError, caught here so its slot stays 0.
        try {
            $SwitchMap$unnamed$ValueType[ValueType.STRING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ValueType[ValueType.INT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ValueType[ValueType.LONG.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ValueType[ValueType.FLOAT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ValueType[ValueType.BOOLEAN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ValueType[ValueType.STRING_SET.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
