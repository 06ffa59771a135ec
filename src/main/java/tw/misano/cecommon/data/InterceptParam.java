/*
 * One intercept item: its type, server parameter name, value and an edit flag.
 */
package tw.misano.cecommon.data;

/**
 * Intercept Param
 */
public class InterceptParam
{
    public boolean isNotEdit;

    public CoreEnums.InterceptItemEnum interceptType;
    public String serverParamName;
    public String value;
}
