/*
 * Sleeps 10 seconds, then resets CartListRequest.retryCount to 0; an interrupt during the sleep
 * skips the reset.
 */
package app.shop2;

public final class CartRetryThread extends Thread {

    @Override
    public final void run() {
        try {
            sleep(10000L);
            CartListRequest.retryCount = 0;
        } catch (InterruptedException localInterruptedException) {
        }
    }
}
