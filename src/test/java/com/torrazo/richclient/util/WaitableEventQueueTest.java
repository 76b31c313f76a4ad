/*
 * Tests WaitableEventQueue. A blocked consumer wakes on put, and events come out first in, first
 * out. clear empties the queue, and dequeue on an empty queue gives null. The first-event time
 * ignores LOWEST events, keeps the earliest other put, drops to 0 on a dequeue or a new wait, and
 * survives clear. enqueue(null) throws and stores nothing.
 */
package com.torrazo.richclient.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.torrazo.richclient.events.PrioritizedEvent;
import com.torrazo.util.Priority;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

public class WaitableEventQueueTest {

	private final WaitableEventQueue queue = new WaitableEventQueue();

	// Starts a consumer that waits for an event and takes it, and returns once it waits.
	private Thread waitingConsumer(AtomicReference<Object> taken) throws InterruptedException {
		Thread consumer = new Thread(() -> {
			queue.waitForElement();
			taken.set(queue.dequeue());
		});
		consumer.start();
		// Polls until the consumer is blocked in waitForElement, so the puts that follow come
		// after it waits rather than before.
		while (consumer.getState() != Thread.State.WAITING)
			Thread.sleep(5);
		return consumer;
	}

	@Test
	public void aWaitingConsumerWakesAndTakesEventsInOrder() throws Exception {
		AtomicReference<Object> taken = new AtomicReference<>();
		Thread consumer = waitingConsumer(taken);
		queue.put("first");
		queue.put("second");
		consumer.join(5000);
		assertEquals("first", taken.get());
		assertEquals("second", queue.dequeue());
		assertTrue(queue.isEmpty());

		queue.put("third");
		queue.clear();
		assertTrue(queue.isEmpty());
		assertEquals(null, queue.dequeue());
	}

	@Test
	public void firstEventTimeSkipsLowestEventsAndResets() throws Exception {
		PrioritizedEvent lowest = () -> Priority.LOWEST;
		queue.put(lowest);
		assertEquals(0, queue.getFirstEventTime());

		queue.put("a");
		long first = queue.getFirstEventTime();
		assertNotEquals(0, first);
		// The pause makes a later put's time differ, so the unchanged value shows that the first
		// time is kept.
		Thread.sleep(5);
		queue.put((PrioritizedEvent) () -> Priority.LOW);
		assertEquals(first, queue.getFirstEventTime());

		assertEquals(lowest, queue.dequeue());
		// Dequeuing resets the time to 0 even while "a" and the LOW event remain.
		assertEquals(0, queue.getFirstEventTime());

		queue.put("b");
		queue.clear();
		assertNotEquals(0, queue.getFirstEventTime());
		AtomicReference<Object> taken = new AtomicReference<>();
		Thread consumer = waitingConsumer(taken);
		assertEquals(0, queue.getFirstEventTime());
		queue.put("c");
		consumer.join(5000);
		assertEquals("c", taken.get());
	}

	@Test
	public void nullIsRefused() {
		assertThrows(Exception.class, () -> queue.enqueue(null));
		assertTrue(queue.isEmpty());
	}
}
