/*
 * Records microphone audio as AAC in an MPEG-4 container, written to the app cache directory under
 * the given file name. The recorder field is the only session state: null means idle.
 * startRecording builds, prepares and starts a MediaRecorder when none exists, and otherwise hands
 * off to resumeRecording. resumeRecording calls start again on an existing recorder, or hands back
 * to startRecording when there is none, so the two methods pass control at most one hop.
 * stopRecording stops and releases the recorder, so the next start builds a fresh one.
 */
package tw.misano.cecommon.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.IOException;
import java.util.Random;

public class AudioRecorder
{
    private static int counterC = 21;

    private static String logLabel = "nbpxvfzldtjt";

    /**
     * Public and static, so all instances share it; rotateLabel replaces it on every call with a
     * fixed prefix plus a random int.
     */
    public static String lastToken = "mwfobabieejw";

    static final String TAG = AudioRecorder.class.getSimpleName();
    private static int counterE = 30;
    /**
     * Set only by startRecording, and set back to null after release in stopRecording or after a
     * failed prepare or start.
     */
    private MediaRecorder recorder = null;
    private Context context;
    private String fileName;
    private double elapsedSeconds = 0.0;
    /**
     * The context is kept to resolve the cache directory at start time and in getFilePath, so it
     * must stay usable for as long as recording goes on.
     */
    public AudioRecorder(Context context, String fileName) {
        super();
        this.context = context;
        rotateLabel();
        this.fileName = fileName;
    }

    public static void rotateLabel() {
        Log.i("jgmdeeutnfdi",
                lastToken + "pwabxhlwnaqb");
        String lastTokenReplace = "nyphoenptfzj";
        lastToken = lastTokenReplace + new Random().nextInt();
        if (lastToken.length() % 57 == 0) {
            String lastTokenReplaceX58 = "tuhihysfubtk";
            lastToken = lastTokenReplaceX58 + new Random().nextInt();
            counterC -= 28;
            logLabel = "wcxgxplxizkr" + new Random().nextInt();
            Log.i("fmjwzllirywy", logLabel + "mrhadhuzvmke");
        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        rotateLabel();
    }

    public void startRecording() {
        // When external storage is not reported as mounted, the method returns without logging and
        // leaves the recorder as it was.
        String state = Environment.getExternalStorageState();
        if(!state.equals(Environment.MEDIA_MOUNTED))  {
            return;
        }

        // The setters run in the order MediaRecorder needs (source, then output format, then
        // encoder and output file) before prepare.
        if (recorder == null) {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // For a file name "a.m4a" the output goes to "<cacheDir>/a.m4a", the same path that
            // getFilePath returns.
            recorder.setOutputFile(context.getCacheDir() + "/" + fileName);
            try {
                recorder.prepare();
                recorder.start();
                // Reset only after start succeeds; if it fails, the error is logged and the
                // recorder is released, so the next start builds a new one.
                elapsedSeconds = 0.0;
            } catch (IllegalStateException ise) {
                Log.w(TAG, StringUtils.stackTraceOf(ise));
                recorder.release();
                recorder = null;
            } catch (IOException ioe) {
                Log.w(TAG, StringUtils.stackTraceOf(ioe));
                recorder.release();
                recorder = null;
            }
        } else {
            resumeRecording();
        }
    }

    /**
     * The path is built from the current fileName, so calling setFileName after recording changes
     * what this returns but does not move the recorded file.
     */
    public String getFilePath() {
        return context.getCacheDir() + "/" + fileName;
    }

    /**
     * The finally block releases and clears the recorder even when stop fails, so the next start
     * creates a new one.
     */
    public void stopRecording() {
        // With no recorder this does nothing, so a repeated stop is allowed.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (IllegalStateException ise) {
                Log.w(TAG, StringUtils.stackTraceOf(ise));
            } catch (Exception e) {
                // Any other exception from stop, such as a RuntimeException, is logged at error
                // level and does not skip the release in finally.
                Log.e(TAG, StringUtils.stackTraceOf(e));
            }finally{
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * Calls start again on an existing recorder. When there is none it delegates to
     * startRecording, which checks storage and builds a new one.
     */
    public void resumeRecording() {
        if (recorder != null) {
            try {
                recorder.start();
            } catch (IllegalStateException ise) {
                // a recorder that is already recording goes on
                Log.w(TAG, StringUtils.stackTraceOf(ise));
            }
        } else {
            startRecording();
        }
    }
}
