/*
 * Pairs each pending request, stored by message key in a static map, with a reply or a ten-second
 * timeout. Registering reflects over an object for one-argument methods named after the command
 * plus "Start" and "End". A later reply calls Start with the chat text, while the timer calls End
 * if the entry is still present. The constructor's two comma-separated lists decide which commands
 * may complete an entry.
 */
package com.valdezo.socket.respone;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class EventBus {
	/**
	 * Every instance shares this map, and each construction replaces it with an empty one.
	 */
	public static Map<String, SubscriberMethod> map;
	public ArrayList<String> list1 = new ArrayList<String>();
	public ArrayList<String> list2 = new ArrayList<String>();
	public EventBus(String one,String two ) {
		String[] ones = one.split(",");
		for (int i = 0; i < ones.length; i++) {
			list1.add(ones[i]);
		}
		String[] twos = two.split(",");
		for (int i = 0; i < twos.length; i++) {
			list2.add(twos[i]);
		}
		map = new HashMap<String, SubscriberMethod>();
	}

	/**
	 * Returns "one" if the command is in the first list, otherwise "two" if it is in the second,
	 * otherwise an empty string. A command in both lists counts as "one".
	 */
	public String isOneOrTwo(String command) {
		String str = "";
		for (int i = 0; i < list1.size(); i++) {
			if (command.equals(list1.get(i))) {
				str = "one";
				break;
			}
		}
		if ("".equals(str)) {
			for (int i = 0; i < list2.size(); i++) {
				if (command.equals(list2.get(i))) {
					str = "two";
				}
			}
		}
		return str;
	}

	public synchronized void register(Object object, String command, String messagekey) {
		registerNew(object.getClass(), command, object, messagekey);
	}

	public synchronized void startRegister(String messagekey, String chat, String command) {

		// Each "_ret" is stripped, so "login_ret" is checked as "login".
		command = command.replaceAll("_ret", "");
		SubscriberMethod subscription = map.get(messagekey);
		if (subscription == null) {
			return;
		}

		// For the literal "command", the registered command must be in list one; any other reply
		// command must itself be in list two, or the entry waits for the timer.
		if (!"command".equals(command)) {
			if (!"two".equals(isOneOrTwo(command))) {
				return;
			}
		} else {
			if (!"one".equals(isOneOrTwo(subscription.command))) {
				return;
			}
		}
		try {
			subscription.methodStart.invoke(subscription.objectStart, chat);
			// The entry is removed only after Start returns normally; if Start throws, the timer
			// later calls End.
			map.remove(messagekey);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public synchronized void registerNew(Class<?> subscriberClass, String command, Object objectStart, String messagekey) {
		// 获取监听类的方法
		Method[] m = subscriberClass.getMethods();
		SubscriberMethod methodNew = new SubscriberMethod();
		methodNew.command = command;
		for (Method method : m) {
			String methodName = method.getName();
			// Each matching overload with exactly one parameter overwrites the previous one, and a
			// slot with no match stays null.
			if (methodName.equals(command + "Start") || methodName.equals(command + "End")) {
				Class[] parameterTypes = method.getParameterTypes();
				if (parameterTypes.length == 1) {
					Class<?> eventType = parameterTypes[0];
					if (methodName.equals(command + "Start")) {
						methodNew.methodStart = method;
						methodNew.eventTypeStart = eventType;
						methodNew.objectStart = objectStart;
					}
					if (methodName.equals(command + "End")) {
						methodNew.methodEnd = method;
						methodNew.eventTypeEnd = eventType;
						methodNew.objectEnd = objectStart;
					}
				}
			}
		}
		// Registering again under the same key replaces the earlier entry, but both timers still
		// fire.
		map.put(messagekey, methodNew);
		// 超时后调用 End 方法并移除订阅
		Timer mTimer = new Timer();
		TimerTask mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Holds the same lock as register and startRegister, so Start and End never both run.
				synchronized (EventBus.this) {
					SubscriberMethod subscription = map.get(messagekey);
					if (subscription != null) {
						try {
							subscription.methodEnd.invoke(subscription.objectEnd, "zzzzzzzzzzzzzzz");
							Thread.sleep(50);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// The entry is removed whether or not End succeeded.
					map.remove(messagekey);
				}
				// Ends this Timer's thread, so finished timers do not pile up or keep the JVM alive.
				mTimer.cancel();
			}
		};

		mTimer.schedule(mTimerTask, 10000);

	}
}
