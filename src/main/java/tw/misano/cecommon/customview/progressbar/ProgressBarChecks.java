package tw.misano.cecommon.customview.progressbar;

/**
 * Argument checks for the CircularProgressDrawable builder; each throws IllegalArgumentException.
 */
class ProgressBarChecks {

    static void checkSpeed(float speed) {
        if (speed <= 0f) {
            throw new IllegalArgumentException("Speed must be > 0");
        }
    }

    static void checkColors(int[] colors) {
        if (colors == null || colors.length == 0) {
            throw new IllegalArgumentException("You must provide at least 1 color");
        }
    }

    static void checkAngle(int angle) {
        if (angle < 0 || angle > 360) {
            throw new IllegalArgumentException(String.format("Illegal angle %d: must be >=0 and <= 360", angle));
        }
    }

    static void checkDimension(float dimension, String name) {
        if (dimension <= 0f) {
            throw new IllegalArgumentException(String.format("%s must be > 0", name));
        }
    }
}
