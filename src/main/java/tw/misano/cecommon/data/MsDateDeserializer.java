/*
 * Gson deserializer for dates written as "/Date(ms)/": it strips the 6-character prefix and the
 * 2-character suffix, then parses the rest as epoch milliseconds.
 */
package tw.misano.cecommon.data;

import java.lang.reflect.Type;
import java.util.Date;

public class MsDateDeserializer implements com.google.gson.JsonDeserializer<Date> {

	@Override
	public Date deserialize(com.google.gson.JsonElement json, Type typeOfT,
			com.google.gson.JsonDeserializationContext context) {
		Date result = null;
		try {
			String value = json.getAsJsonPrimitive().getAsString();
			long dateInMs = Long.parseLong(value.substring("/Date(".length(),
					(value.length() - ")/".length())));
			result = new Date(dateInMs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

}
