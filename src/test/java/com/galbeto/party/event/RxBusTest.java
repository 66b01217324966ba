/*
 * Subscribes one list per event class to the shared default bus, posts a ResultEvent, and checks
 * that only the ResultEvent list received it, as the same instance. Both subscriptions are then
 * cancelled, and a second post must not reach the list. The bus is a process-wide default, so
 * cancelling keeps these subscribers from collecting events posted by later tests.
 */
package com.galbeto.party.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import rx.Subscription;


/** The bus hands a posted event to the subscribers of its class only. */
@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    @Test
    public void postReachesOnlySubscribersOfItsClass() {
        List<ResultEvent> results = new ArrayList<>();
        List<CommonEvent> commons = new ArrayList<>();
        Subscription resultSub = RxBus.getDefault().toObserverable(ResultEvent.class).subscribe(results::add);
        Subscription commonSub = RxBus.getDefault().toObserverable(CommonEvent.class).subscribe(commons::add);

        ResultEvent event = new ResultEvent(ResultEvent.EVENT_CODE_REFRESH);
        RxBus.getDefault().post(event);

        assertEquals(1, results.size());
        // assertSame checks identity: the bus hands on the posted object itself.
        assertSame(event, results.get(0));
        assertTrue(commons.isEmpty());

        resultSub.unsubscribe();
        commonSub.unsubscribe();
        // Posted after unsubscribing, so the count must stay at 1.
        RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_NEXT));
        assertEquals(1, results.size());
    }
}
