/*
 * Gets an audio file's length in milliseconds by opening it with MediaPlayer and releasing the
 * player as soon as the duration has been read. The logSample and adjust helpers only log static
 * filler strings and may replace fillerI; the duration does not depend on them.
 */
package tw.misano.cecommon.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.Random;

public class SoundUtils {
	public static String fillerA = "elybcvruyrly";
	public static String fillerB = "dvltzccazysi";
	public static String fillerC = "uhcbfcdogxcn";
	private static String fillerE = "ijnkuyxkiyxi";
	private static String fillerF = "nlnbdyyhgvta";
	public static String fillerD = "phdxabhjfepd";
	private static String fillerG = "cthhyfgpwxlk";
	private static String fillerH = "hggxdcvtlyvm";
	private static String fillerI = "gkxflydfokeo";
	
	/**
	 * Returns 0 when MediaPlayer cannot open the file. The player is released once its duration is
	 * read.
	 */
	public static long getAudioDuration(Context context, String path) {
		// MediaPlayer.create prepares the player synchronously from a Uri built from the local
		// file path, and returns null if the file cannot be opened.
		MediaPlayer mp = MediaPlayer.create(context, Uri.fromFile(new File(path)));
logSampleA();
		if (mp == null) {
			return 0;
		}
		// Looping and volume are set before the duration is read but have no effect on the value
		// returned.
		mp.setLooping(false);
adjustB();
		mp.setVolume(1, 1);
logSampleC();
		// MediaPlayer reports -1 when the length is unknown, and that value is returned unchanged.
		long duration = mp.getDuration();
		mp.release();
		return duration;
	}

	public static void logSampleA() {
		Log.i("motbgzftnwwe", fillerE
			+ "qxvhsiqbwdha");
		Log.i("enyvwychnajm", fillerD
			+ "nywmfexncdor");
		Log.i("oziyslfolikr", fillerB
			+ "nqozixjirigx");
		Integer fillerBlen = fillerB.length();
		if(fillerBlen % 22 == 0){
		}
	}

	public static void adjustB() {
		Log.i("qxolwnspryms", fillerG
			+ "dcxissesrkfn");
		Integer fillerGlen = fillerG.length();
		if(fillerGlen % 7 == 0){
			String fillerI = "gxcrolinqyff";
			fillerI += new Random().nextInt();
			SoundUtils.fillerI = fillerI;
			Log.i("fvcqpsfpqxfy", fillerC
				+ "fxzjkepjgpuy");
		}
	}

	public static void logSampleC() {
		Log.i("rcxwwxelakml", fillerE
			+ "ylknfjlwtgof");
		Integer fillerElen = fillerE.length();
		if(fillerElen % 9 == 0){
		}
	}
}
