package tw.misano.cecommon.data;

import java.util.Date;

public class ChatMessage2 {

    /**
     * Minimal chat message: sender, time and text.
     */
    public long MessageId;
    public long UserId;
    public Date Time;
    public String Content;
}
