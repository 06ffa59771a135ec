/*
 * Minimal response shape: an integer result code and a message.
 */
package tw.misano.cecommon.data;

public class ApiResult
{
    public int result;
    public String msg;
}
