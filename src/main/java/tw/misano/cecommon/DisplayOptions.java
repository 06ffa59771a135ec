/*
 * Predefined display options for the Universal Image Loader. They differ in which placeholder
 * drawable shows while an image loads or after it fails, and in whether images are kept in memory.
 * All of them decode to RGB_565 and cache on disk. The static fields are built when the class
 * first loads, so the placeholders from CurrentUser and ProfileOptions are read once at that point
 * and do not follow later changes. getOptionsForUrl and getAvatarOptions pick one of these or
 * build one on demand.
 */
package tw.misano.cecommon;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import tw.misano.cecommon.data.CoreEnums;
import tw.misano.cecommon.utils.CurrentUser;
import tw.misano.cecommon.utils.ProfileOptions;

public class DisplayOptions {

    /**
     * RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888. This halves decoded bitmap
     * memory but gives up transparency.
     */
    public static final DisplayImageOptions defaultImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(ResourceIds.DrawableRes.image_placeholder).showImageOnFail(ResourceIds.DrawableRes.image_placeholder)
            .build();

    public static final DisplayImageOptions placeholderOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(CurrentUser.getGreetingResourceForPartner()).showImageOnFail(CurrentUser.getGreetingResourceForPartner())
            .build();

    /**
     * Caches like the others but sets no loading or failure image.
     */
    public static final DisplayImageOptions plainOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Skips the memory cache, so each display reads the image again from the disk cache or the
     * network.
     */
    public static final DisplayImageOptions noMemoryCacheOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(CurrentUser.getGreetingResourceForPartner()).showImageOnFail(CurrentUser.getGreetingResourceForPartner())
            .build();

    public static final DisplayImageOptions femaleAvatarOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(ProfileOptions.getGenderResourceId(CoreEnums.Gender.Female)).showImageOnFail(ProfileOptions.getGenderResourceId(CoreEnums.Gender.Female))
            .build();

    public static final DisplayImageOptions maleAvatarOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(ProfileOptions.getGenderResourceId(CoreEnums.Gender.Male)).showImageOnFail(ProfileOptions.getGenderResourceId(CoreEnums.Gender.Male))
            .build();

    public static final DisplayImageOptions fallbackOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(CurrentUser.getGreetingResourceForSelf()).showImageOnFail(CurrentUser.getGreetingResourceForSelf())
            .build();

    public static final DisplayImageOptions thumbnailOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(CurrentUser.getGreetingResourceForSelf()).showImageOnFail(CurrentUser.getGreetingResourceForSelf())
            .build();

    /**
     * Uses the disk-cached copy of url, if there is one, as both the loading and the failure
     * image, so the view shows the old copy while the fresh load runs. When url has no disk-cached
     * file, it falls back to placeholderOptions. Each cache hit builds a new options object.
     */
    public static DisplayImageOptions getOptionsForUrl(String url) {
        DisplayImageOptions options;
        File diskCachedFile = ImageLoader.getInstance().getDiskCache().get(url);
        if (diskCachedFile == null) {
            options = placeholderOptions;
        } else {
            // Decodes the cached file into a Drawable on the calling thread. createFromPath
            // returns null if the file cannot be decoded.
            Drawable cached = Drawable.createFromPath(diskCachedFile.getPath());
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(cached).showImageOnFail(cached)
                    .build();
        }
        return options;
    }

    /**
     * Any value other than Female, including null, gets the male options.
     */
    public static DisplayImageOptions getAvatarOptions(CoreEnums.Gender gender) {
        return gender == CoreEnums.Gender.Female ? femaleAvatarOptions : maleAvatarOptions;
    }
}
