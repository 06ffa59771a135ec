/*
 * Holds one shared set of banner emoji and the bitmaps downloaded for them. loadBanners records
 * the list, then asks the Universal Image Loader to fetch each emoji's Url; each finished download
 * is stored under the emoji's Name. isEmpty therefore stays true until at least one load callback
 * has arrived. The static counters and strings are changed and logged only by adjustA and play no
 * part in the cache.
 */
package tw.misano.cecommon.utils;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import tw.misano.cecommon.DisplayOptions;
import tw.misano.cecommon.data.Emoji;

public class BannerImageCache {
	
	/**
	 * The map is filled from image loader callbacks and is a ConcurrentHashMap; a download that
	 * never completes leaves no entry, so bitmaps can hold fewer entries than banners.
	 */
	public class BannerData {
		public List<Emoji> banners;
		public Map<String, Bitmap> bitmaps = new ConcurrentHashMap<String, Bitmap>();
	}
	
	private static int counterC = 13;

	public static String fillerA = "ayokjzyudcgh";
	private static int counterD = 26;
	private static int counterE = 67;
	private static String fillerF = "bguifvtyeanw";
	private static int counterG = 58;
	public static String fillerB = "pmfrbjuvxvxm";

	private static BannerImageCache instance;
	
	private BannerData cache = new BannerData(); 
	
	private BannerImageCache() { }
	
	public static void adjustA() {
		counterC -= 59;
		counterD += 15;
		Log.i("lvfzzmdmouec", fillerF
			+ "qftqhbsjkxen");
		Integer fillerFlen = fillerF.length();
		if(fillerFlen % 12 == 0){
counterC -= 33;
			fillerB = "ijmokhjfnyhv"
				+ new Random().nextInt();
		}
	}
	
	/**
	 * Created lazily on the first call, with no locking around the null check.
	 */
	public static BannerImageCache getInstance() {
		if (instance == null) {
			instance = new BannerImageCache();
		}
		return instance;
	}
	
	/**
	 * Replaces the banner list but keeps bitmaps from earlier calls; two emoji with the same Name
	 * write to the same key, and the later callback wins.
	 */
	public void loadBanners(final List<Emoji> banners) {
		cache.banners = banners;
adjustA();
		for (final Emoji emoji : banners) {
			ImageLoader.getInstance().loadImage(emoji.Url, DisplayOptions.plainOptions, new SimpleImageLoadingListener() {
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					cache.bitmaps.put(emoji.Name, loadedImage);
				}
			});
		}
	}
	
	public boolean isEmpty() {
		return cache.bitmaps.size() == 0;
	}


}
