/*
 * Versioned emoji list. LocalDataStore fills Emojis with an empty list when nothing is stored.
 */
package tw.misano.cecommon.data;

import java.util.List;

public class EmojiConfig
{
    public int EmojisVersion;
    public List<Emoji> Emojis;
}
