/*
 * Tests EventBus with a recording subscriber: each test registers it under a command and key,
 * feeds responses through startRegister, then compares the subscriber's log with the Start and End
 * calls it expects.
 */
package com.valdezo.socket.respone;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventBusTest {
	public static class Subscriber {
		/**
		 * Records each Start or End call in order, and the assertions compare its toString.
		 */
		public List<String> log = new ArrayList<String>();
		public boolean fail;
		public long startDelay;
		public void aStart(String chat) throws InterruptedException {
			Thread.sleep(startDelay);
			log.add("aStart " + chat);
		}
		public void aEnd(String chat) { log.add("aEnd " + chat); }
		public void cStart(String chat) {
			if (fail) {
				throw new IllegalStateException("Start fails");
			}
			log.add("cStart " + chat);
		}
		public void cEnd(String chat) { log.add("cEnd " + chat); }
	}

	/**
	 * Both lists are comma-separated, and "b" sits in both so the tie rule can be checked.
	 */
	private final EventBus bus = new EventBus("a,b", "c,d,b");
	private final Subscriber sub = new Subscriber();

	@Test
	public void classifiesCommandsWithList1WinningOverList2() {
		assertEquals("one", bus.isOneOrTwo("a"));
		assertEquals("two", bus.isOneOrTwo("d"));
		assertEquals("", bus.isOneOrTwo("x"));
		assertEquals("one", bus.isOneOrTwo("b"));
	}

	@Test
	public void answersARegisteredRequestOnce() {
		bus.register(sub, "a", "k1");
		bus.register(sub, "c", "k2");
		// A list-one command is expected to accept "command", and a list-two command "c_ret_ret";
		// the third call should find nothing left under k2.
		bus.startRegister("k1", "hi", "command");
		bus.startRegister("k2", "yo", "c_ret_ret");
		bus.startRegister("k2", "again", "c");
		assertEquals("[aStart hi, cStart yo]", sub.log.toString());
	}

	@Test
	public void refusalsLeaveStartUncalled() {
		bus.register(sub, "c", "k");
		bus.startRegister("unknown", "x", "c");
		bus.startRegister("k", "x", "x");
		bus.startRegister("k", "x", "b");
		bus.startRegister("k", "x", "command");
		bus.register(sub, "a", "k2");
		bus.startRegister("k2", "x", "a");
		assertEquals("[]", sub.log.toString());
		bus.startRegister("k", "kept", "c");
		assertEquals("[cStart kept]", sub.log.toString());
	}

	@Test
	public void laterRegistrationReplacesAndNewBusDropsEntries() {
		bus.register(sub, "a", "k");
		bus.register(sub, "c", "k");
		bus.startRegister("k", "x", "command");
		bus.startRegister("k", "y", "c");
		bus.register(sub, "a", "k2");
		// This is expected to discard k2 even though k2 was registered on the other bus.
		new EventBus("a", "c");
		bus.startRegister("k2", "z", "command");
		assertEquals("[cStart y]", sub.log.toString());
	}

	@Test
	public void throwingStartKeepsTheEntry() {
		bus.register(sub, "c", "k");
		sub.fail = true;
		// The exception must leave k registered, so the retry below still reaches cStart.
		bus.startRegister("k", "x", "c");
		sub.fail = false;
		bus.startRegister("k", "retry", "c");
		assertEquals("[cStart retry]", sub.log.toString());
	}

	@Test
	public void endIsCalledAtTheTimeoutOnlyForUnansweredRequests() throws Exception {
		bus.register(sub, "a", "answered");
		bus.register(sub, "c", "waiting");
		bus.register(sub, "a", "slow");
		bus.startRegister("answered", "hi", "command");
		// Wakes at about 9.5 s, so slow is answered inside the 10 s window, but its Start then
		// sleeps until about 10.5 s.
		Thread.sleep(9500);
		// This Start is still running when the timeout comes, so End must wait and then skip it.
		sub.startDelay = 1000;
		bus.startRegister("slow", "in time", "command");
		Thread.sleep(1000);
		// Arrives after the timeout, so waiting gets only its End call and "late" is never logged.
		bus.startRegister("waiting", "late", "c");
		assertEquals("[aStart hi, aStart in time, cEnd zzzzzzzzzzzzzzz]", sub.log.toString());
	}
}
