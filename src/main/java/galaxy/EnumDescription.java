package galaxy;

/**
 * One entry of an enum feature's range: its value and its symbolic name.
 */
public class EnumDescription {
    public long value;
    public String symbolic;
}
