/*
 * Checks the dispatch done by TimeoutRequest.start. doRequest runs on its own worker thread, and
 * the what code of the Message it returns picks a hook, which arrives through the main looper. The
 * error hooks chain through their super calls, from network to data to exception to failure. The
 * recorded string therefore shows where in the chain each code enters. Unknown codes reach only
 * onUnknownError, and a null Message counts as an exception.
 */
package com.ct.iptv.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** start runs doRequest on a worker and hands the result code to the matching hook. */
@RunWith(RobolectricTestRunner.class)
public class TimeoutRequestTest {

    /**
     * Runs one request whose doRequest answers a Message with the given what, or null when what is
     * null, and returns the hooks that were called, in order.
     */
    private static String dispatch(final Integer what) throws InterruptedException {
        final StringBuilder calls = new StringBuilder();
        // A one-element array lets the anonymous callback record its thread into a final local.
        final Thread[] worker = new Thread[1];
        new TimeoutRequest().start(3, new TimeoutRequest.RequestCallback() {
            @Override
            public Message doRequest() {
                worker[0] = Thread.currentThread();
                if (what == null) {
                    return null;
                }
                Message msg = new Message();
                msg.what = what;
                return msg;
            }

            @Override
            public void onSuccess(Message msg) {
                calls.append("success");
            }

            @Override
            public void onNetworkError(Message msg) {
                calls.append("network,");
                // super forwards to the next hook in the chain; onSuccess, onFailure and
                // onUnknownError don't call super, so a chain ends at them.
                super.onNetworkError(msg);
            }

            @Override
            public void onDataError(Message msg) {
                calls.append("data,");
                super.onDataError(msg);
            }

            @Override
            public void onException(Message msg) {
                calls.append("exception,");
                super.onException(msg);
            }

            @Override
            public void onFailure(Message msg) {
                calls.append("failure");
            }

            @Override
            public void onUnknownError(Message msg) {
                calls.append("unknown");
            }
        });
        // Polls at most 500 rounds of 10 ms, about 5 s, idling the main looper each round because
        // the hooks are delivered there. Since super calls run synchronously, the whole chain is
        // recorded in the round that writes the first entry.
        for (int i = 0; i < 500 && calls.length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If worker were the test thread, this join would wait the full 2 s and isAlive would stay
        // true, so the check also proves doRequest ran elsewhere.
        worker[0].join(2000);
        assertFalse("the worker ends once its request is answered", worker[0].isAlive());
        return calls.toString();
    }

    @Test
    public void eachResultCodeReachesItsHookAndErrorsChainToFailure() throws Exception {
        assertEquals("success", dispatch(151585172));
        assertEquals("failure", dispatch(151585171));
        assertEquals("exception,failure", dispatch(151585170));
        // 151585169 enters at onDataError, whose super calls onException, whose super calls
        // onFailure: "data,exception,failure".
        assertEquals("data,exception,failure", dispatch(151585169));
        assertEquals("network,data,exception,failure", dispatch(151585168));
        assertEquals("unknown", dispatch(42));
    }

    @Test
    public void aNullMessageIsAnException() throws Exception {
        assertEquals("exception,failure", dispatch(null));
    }
}
