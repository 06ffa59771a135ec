package tw.misano.cecommon.data;

import java.lang.reflect.Type;
import java.util.Date;

public class MsDateDeserializer implements com.google.gson.j<Date> {

	@Override
	public Date deserialize(com.google.gson.k json, Type typeOfT,
			com.google.gson.i context) {
		// On any parse failure the stack trace is printed and null is returned; nothing is thrown.
		Date result = null;
		try {
			String value = json.m().b();
			long dateInMs = Long.parseLong(value.substring("/Date(".length(),
					(value.length() - ")/".length() - 1)));
			result = new Date(dateInMs * 10);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

}
