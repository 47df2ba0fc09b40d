/*
 * Wraps an Android CountDownTimer built once in the constructor; start and cancel pass straight
 * through, and each tick and the finish go to the subclass's abstract methods.
 */
package unnamed;

import android.os.CountDownTimer;

/** A countdown that also tells each tick how much of the time is left, in percent. */
public abstract class CodeCountDownTimer {

    public final long millisInFuture;
    public final CountDownTimer timer;

    public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Percent is the share of the full time still left, truncated: 14500 of 30000 ms
                // left gives 1450000 / 30000 = 48.
                CodeCountDownTimer.this.onTick(millisUntilFinished, (int) (millisUntilFinished * 100 / CodeCountDownTimer.this.millisInFuture));
            }

            @Override
            public void onFinish() {
                CodeCountDownTimer.this.onFinish();
            }
        };
    }

    public abstract void onTick(long millisUntilFinished, int percent);

    public abstract void onFinish();

    public void start() {
        timer.start();
    }

    public void cancel() {
        timer.cancel();
    }
}
